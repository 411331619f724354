/*
 * Describes one page of shared content: its SubPage key, title, size, page count, current page and
 * two position values. Two infos are equal only when all of these match.
 */
package com.norravo.crminterface.model;

//分页信息
public class SubPageInfo {
    public SubPage page;
    public String title; //标题
    public int width;
    public int height;
    public int pageCount; //页面总数
    public int curPage; //当前页

    public int pagePos1;

    public int pagePos2;

    @Override
    public boolean equals(Object o) {
        if(o instanceof SubPageInfo){
            SubPageInfo tt = (SubPageInfo)o;
            return (this.width == tt.width
                    && this.height == tt.height
                    && this.pageCount == tt.pageCount
                    && this.title.equals(tt.title)
                    && this.page.equals(tt.page)
                    && this.curPage == tt.curPage
                    && this.pagePos1 == tt.pagePos1
                    && this.pagePos2 == tt.pagePos2);
        }
        // o is not a SubPageInfo, so it cannot be this object and the result is false.
        return super.equals(o);
    }

    /**
     * The private accessor pairs read and write the public fields directly, with no checks.
     */
    private SubPage SubPageInfo_getPage(){
        return this.page;
    }

    private void SubPageInfo_setPage(SubPage page){
        this.page = page;
    }

    private String SubPageInfo_getTitle(){
        return this.title;
    }

    private void SubPageInfo_setTitle(String title){
        this.title = title;
    }

    private int SubPageInfo_getWidth(){
        return this.width;
    }

    private void SubPageInfo_setWidth(int width){
        this.width = width;
    }

    private int SubPageInfo_getHeight(){
        return this.height;
    }

    private void SubPageInfo_setHeight(int height){
        this.height = height;
    }

    private int SubPageInfo_getPageCount(){
        return this.pageCount;
    }

    private void SubPageInfo_setPageCount(int pageCount){
        this.pageCount = pageCount;
    }

    private int SubPageInfo_getCurPage(){
        return this.curPage;
    }

    private void SubPageInfo_setCurPage(int curPage){
        this.curPage = curPage;
    }

    private int SubPageInfo_getPagePos1(){
        return this.pagePos1;
    }

    private void SubPageInfo_setPagePos1(int pagePos1){
        this.pagePos1 = pagePos1;
    }

    private int SubPageInfo_getPagePos2(){
        return this.pagePos2;
    }

    private void SubPageInfo_setPagePos2(int pagePos2){
        this.pagePos2 = pagePos2;
    }
}
