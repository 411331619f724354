/*
 * Virtual background kinds with codes 0 to 2, which here equal their ordinals.
 */
package com.norravo.crminterface.model;

/*虚拟背景类型*/
public enum VIRTUALBK_TYPE{

    VBKT_NULL(0), //无虚拟背景
    VBKT_COLORKEY(1),
    VBKT_HUMANSEG(2); // 根据人像分割生成背景

    private int value;
    VIRTUALBK_TYPE(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
    /**
     * A private alias of value() that valueOf uses.
     */
    private int VIRTUALBK_TYPE_value() {
        return this.value();
    }

    /**
     * Unmatched codes such as 3 fall back to VBKT_NULL, the no-background kind.
     */
    protected static VIRTUALBK_TYPE valueOf(int type) {
        VIRTUALBK_TYPE result;
        result = VBKT_NULL;
        for (VIRTUALBK_TYPE element : VIRTUALBK_TYPE.values()) {
            if (element.VIRTUALBK_TYPE_value() == type) {
                result = element;
                break;
            }
        }
        return result;
    }
}
