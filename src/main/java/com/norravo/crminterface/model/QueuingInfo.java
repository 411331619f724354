/*
 * Position and waiting time of a queued entry in queue queID; the accessors are private, so other
 * classes read and write the public fields.
 */
package com.norravo.crminterface.model;

public class QueuingInfo {
    /**排队信息*/

     /**队列ID*/
    public int queID;
    /**排队位置*/
    public int position;
    /**排队时间*/
    public int queuingTime;

    private void QueuingInfo_setQueID(int queID)
    {
        this.queID = queID;
    }
    private int QueuingInfo_getQueID()
    {
        return this.queID;
    }

    private int QueuingInfo_getQueuingTime()
    {
        return this.queuingTime;
    }
    private void QueuingInfo_setQueuingTime(int queuingTime)
    {
        this.queuingTime = queuingTime;
    }
}
