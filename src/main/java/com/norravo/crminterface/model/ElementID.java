/*
 * Identifies an element by its owner ID and element ID; equals and hashCode both use that pair, so
 * equal elements fall in the same hash bucket.
 */
package com.norravo.crminterface.model;

public class ElementID {
    /**
     * 发起人id
     */
    public short ownerID;
    public short ID;

    /**
     * 发起人id与元素id均相同时视为同一元素
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (obj instanceof ElementID) {
            ElementID that = (ElementID) obj;
            if (this.ownerID == that.ownerID && this.ID == that.ID) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, ownerID 2 with ID 5 gives 31*2+5 = 67.
        return 31 * ownerID + ID;
    }

    @Override
	public String toString() {
		// Prints the owner first, for example 2.5.
		return String.format("%d.%d",ownerID,ID);
	}
}
