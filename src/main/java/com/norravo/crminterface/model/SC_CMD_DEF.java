/*
 * Screen-sharing command codes: SC_START is 1 and each later constant is one higher, ending with
 * SC_CLEARALLMARKS at 19; value() gives the code and a private valueOf(int) maps it back.
 */
package com.norravo.crminterface.model;

public enum SC_CMD_DEF {

    /**
     * 开始共享
     */
    SC_START (1),


    /**
     * 停止共享
     */
    SC_STOP ,


    /**
     * 设置控制状态
     */
    SC_SETCTRLREQ_STATE  ,


    /**
     * 请求控制
     */
    SC_REQCTL,


    /**
     * 取消请求控制
     */
    SC_CANCEL_CTLREQ,

    /**
     * 拒绝请求控制
     */
    SC_REJECT_CTLREQ,


    /**
     * 授权控制权
     */
    SC_GIVECTL,


    /**
     * 取消临时授权控制
     */
    SC_RELEASECTL,


    /**
     * 控制权消息
     */
    SC_CTLMSG,


    /**
     * 临时获取控制权
     */
    SC_TMP_CTRLRIGHT,


    /**
     * 请求屏幕标注权
     */
    SC_REQMARK,

    /**
     * 取消请求屏幕标注权
     */
    SC_CANCEL_MARKREQ,

    /**
     * 开始屏幕标注
     */
    SC_STARTMARK,

    /**
     * 停止屏幕标注
     */
    SC_STOPMARK,

    /**
     * 设置屏幕标注权限
     */
    SC_ENABLEMARK,

    /**
     * 共享请求
     */
    SC_REQSHARE,

    /**
     * 取消共享
     */
    SC_CANCEL_REQSHARE,

    /**
     * 拒绝共享
     */
    SC_REJECT_REQSHARE,


    /**
     * 清除所有标注
     */
    SC_CLEARALLMARKS;

    private int value;
    /**
     * Used by SC_START, the first constant, which sets the static counter
     * CRENumHelper.SC_CMD_DEF_BUFF to the given value so numbering starts there.
     */
    private SC_CMD_DEF(int valueinput)
    {
        CRENumHelper.SC_CMD_DEF_BUFF = valueinput;
        this.value = CRENumHelper.SC_CMD_DEF_BUFF;
    }
    /**
     * Constants are built in declaration order, so each no-argument one takes the counter plus
     * one: SC_STOP gets 2 and SC_SETCTRLREQ_STATE 3. Inserting or moving a constant renumbers
     * every one after it.
     */
    private SC_CMD_DEF()
    {
        CRENumHelper.SC_CMD_DEF_BUFF+=1;
        this.value = CRENumHelper.SC_CMD_DEF_BUFF;
    }
    public int value()
    {
        return value;
    }
    /**
     * An unknown code such as 0 or 20 maps to SC_START.
     */
    private static SC_CMD_DEF valueOf(int value)
    {
        SC_CMD_DEF temp = SC_CMD_DEF.SC_START;
        SC_CMD_DEF[] values = SC_CMD_DEF.values();
        for (SC_CMD_DEF v :  values)
        {
            if(v.value() == value){
                temp = v;
                break;
            }
        }
        return temp;
    }
}
