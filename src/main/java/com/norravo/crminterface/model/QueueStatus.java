/*
 * Per-queue counters for waiting, served and agent numbers, keyed by queID and exposed as public
 * fields.
 */
package com.norravo.crminterface.model;

public class QueueStatus {
    /**队列状态*/

    /**队列ID*/
    public int queID;
    /**等待数*/
    public int wait_num;
    /**服务数*/
    public int srv_num;
    /**坐席数*/
    public int agent_num;

    private void QueueStatus_setQueID(int queID)
    {
        this.queID = queID;
    }

    private int QueueStatus_getQueID()
    {
        return this.queID;
    }
}
