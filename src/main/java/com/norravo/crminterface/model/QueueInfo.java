/*
 * Queue description with public ID, name, description and priority fields; its ID and name
 * accessors are private, so other classes use the fields directly.
 */
package com.norravo.crminterface.model;

public class QueueInfo {
    /**队列信息*/

    /**队列ID*/
    public int queID;

    /**队列名称*/
    public String name;
    /**队列描述*/
    public String desc;
    /**队列优先级*/
    public int prio;

    private void QueueInfo_setQueID(int queID)
    {
        this.queID = queID;
    }

    private int QueueInfo_getQueID()
    {
        return this.queID;
    }

    private String QueueInfo_getName()
    {
        return this.name;
    }
    private void QueueInfo_setName(String name)
    {
        this.name = name;
    }
}
