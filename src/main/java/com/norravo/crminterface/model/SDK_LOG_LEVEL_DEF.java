/*
 * SDK log levels from debug to critical, whose integer codes are their ordinals, 0 to 4.
 */
package com.norravo.crminterface.model;

public enum SDK_LOG_LEVEL_DEF
{
    /**调试*/
    SDKLEVEL_DEBUG,
    /**信息*/
    SDKLEVEL_INFO,
    /**警告*/
    SDKLEVEL_WARN,
    /**错误*/
    SDKLEVEL_ERR,
    /**严重错误*/
    SDKLEVEL_CRIT;
    /**
     * Codes follow declaration order, so reordering or inserting constants changes them.
     */
    public int value()
    {
        return this.ordinal();
    }
    private int SDK_LOG_LEVEL_DEF_value()
    {
        return value();
    }

    /**
     * An unmatched code such as 5 maps to SDKLEVEL_DEBUG.
     */
    private static SDK_LOG_LEVEL_DEF valueOf(int value)
    {
        SDK_LOG_LEVEL_DEF temp = SDK_LOG_LEVEL_DEF.SDKLEVEL_DEBUG;
        SDK_LOG_LEVEL_DEF[] values = SDK_LOG_LEVEL_DEF.values();
        for (SDK_LOG_LEVEL_DEF v :  values)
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
