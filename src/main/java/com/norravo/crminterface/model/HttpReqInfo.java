/*
 * Holds the inputs for one HTTP file transfer: local path, URL, file version, a flag choosing
 * upload or download, form parameters and extra headers. The constructor sets every string to ""
 * and creates both maps, so callers can put entries straight into params and extHeaders without
 * null checks.
 */
package com.norravo.crminterface.model;

import java.util.HashMap;

/**
 * http参数实体类
 */
public class HttpReqInfo {
    // 属性
    public String   filePathName;          // 文件路径名
    public String   httpUrl;               // HTTP地址
    public String   fileVersion;           // 文件版本
    public boolean  bUploadType;           // true: 上传文件 false:下载文件
    public HashMap<String, String> params;     // 存放要提交的参数   参数值不需要编码
    public HashMap<String, String> extHeaders; // 额外的HTTP头
    /*
     * 构造函数
     */
    public HttpReqInfo(){
        this.filePathName = "";
        this.httpUrl      = "";
        this.fileVersion  = "";
        this.bUploadType  = false;

        this.params       = new HashMap<String, String>();
        this.extHeaders   = new HashMap<String, String>();
    }
    private String HttpReqInfo_getFilePathName() {
        return filePathName;
    }
    private void HttpReqInfo_setFilePathName(String filePathName) {
        this.filePathName = filePathName;
    }
}
