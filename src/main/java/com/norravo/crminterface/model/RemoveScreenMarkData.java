/*
 * Names the user whose screen marks are removed by a user ID and its serial number; the getters
 * and setters are private, so other classes use the public fields.
 */
package com.norravo.crminterface.model;

public class RemoveScreenMarkData {
    /**
     * 删除对方屏幕标注信息
     */
    //用户id
    public short userID;

    //用户id流水号
    public short useridSN;

    private short RemoveScreenMarkData_getUserID()
    {
        return this.userID;
    }
    private void RemoveScreenMarkData_setUserID(short userID)
    {
        this.userID = userID;
    }
    private short RemoveScreenMarkData_getUseridSN()
    {
        return this.useridSN;
    }
    private void RemoveScreenMarkData_setUseridSN(short useridSN)
    {
        this.useridSN = useridSN;
    }
}
