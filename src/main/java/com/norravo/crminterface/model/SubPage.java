/*
 * Identifies a page by owner user ID and page number, so it can serve as a hash key.
 */
package com.norravo.crminterface.model;

/**
 * 分页信息
 */
public class SubPage {
    public String userID = null; //用户id
    public short pageID = 0; //页面id

    @Override
    public boolean equals(Object o) {
        if(o instanceof SubPage) {
            SubPage tt = (SubPage)o;
            // Matches on pageID and userID. This object's userID is dereferenced, so it must be
            // set before comparing.
            return pageID == tt.pageID && userID.equals(tt.userID);
        }
        // o is not a SubPage, so it cannot be this object and the result is false.
        return super.equals(o);
    }

    @Override
    public String toString() {
        // Prints e.g. u1_3 for userID u1 and page 3.
        return userID + "_" + (int)pageID;
    }

    @Override
    public int hashCode() {
        // Equal pages build the same string and so hash alike; a null userID hashes as the text
        // null.
        return (userID + (int)pageID).hashCode();
    }

    private void SubPage_setUserID(String userID){
        this.userID = userID;}
    private String SubPage_getUserID(){
        return userID;}
    private void SubPage_setPageID(short pageID){
        this.pageID = pageID;}
    private short SubPage_getPageID(){
        return this.pageID;}
}
