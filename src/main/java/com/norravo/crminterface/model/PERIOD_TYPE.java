/*
 * Repetition periods, each bound to a fixed integer code from 0 to 5, with valueOf(int) turning a
 * code back into its constant.
 */
package com.norravo.crminterface.model;

public enum PERIOD_TYPE
{
    /*0 不重复*/
    PT_NONE(0), 
    /*1 每天*/
    PT_EVERY_DAY(1), 
    /*2 每个工作日*/
    PT_EVERY_WORKDAY(2),
    /*3 每周*/
    PT_EVERY_WEEK(3),
    /*4 每2周*/
    PT_EVERY_TWOWEEK(4),
    /*5 每月*/
    PT_EVERY_MONTH(5);

    private int value = 0;
    private PERIOD_TYPE(int valueinput)
    {
        this.value = valueinput;
    }
    public int value()
    {
        return value;
    }
    /**
     * Scans values() in order; a code with no match, such as 7 or -1, yields PT_NONE rather than
     * null or an exception.
     */
    public static PERIOD_TYPE valueOf(int value)
    {
        PERIOD_TYPE temp = PERIOD_TYPE.PT_NONE;
        PERIOD_TYPE[] values = PERIOD_TYPE.values();
        for (PERIOD_TYPE v :  values)
        {
            if(v.value() == value)
            {
                temp = v;
                break;
            }
        }
        return temp;
    }
}
