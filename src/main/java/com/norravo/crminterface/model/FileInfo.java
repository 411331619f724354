/*
 * Shared-file record kept in public fields: owner ID and name, stored and original names, an MD5
 * string, a creation-time string, two sizes and a status code. Each field also has a private
 * get/set pair prefixed FileInfo_ that reads or assigns it directly, with no validation or
 * conversion.
 */
package com.norravo.crminterface.model;

public class FileInfo {
    public short ownerID;
    public String ownerName;
    public String name;
    public String orgFileName;
    public String md5;
    public String ctime;
    /**
     * size and orgSize are int, so neither can hold a value above 2147483647.
     */
    public int size;
    public int orgSize;
    public int status;

    private short FileInfo_getOwnerID(){
    	return ownerID;
    }

    /**
     * The setters store the argument as given, so null names or negative sizes pass through
     * unchanged.
     */
    private void FileInfo_setOwnerID(short ownerID){
        this.ownerID = ownerID;
    }

    private String FileInfo_getOwnerName(){
        return ownerName;
    }

    private void FileInfo_setOwnerName(String ownerName){
        this.ownerName = ownerName;
    }

    private String FileInfo_getName(){
    	return name;
    }

    private void FileInfo_setName(String name){
        this.name = name;
    }

    private String FileInfo_getOrgFileName(){
        return orgFileName;
    }

    private void FileInfo_setOrgFileName(String orgFileName){
        this.orgFileName = orgFileName;
    }

    private String FileInfo_getMd5(){
        return md5;
    }

    private void FileInfo_setMd5(String md5){
        this.md5 = md5;
    }

    private String FileInfo_getCtime(){
        return ctime;
    }

    private void FileInfo_setCtime(String ctime){
        this.ctime = ctime;
    }

    private int FileInfo_getSize(){ return size;}

    private void  FileInfo_setSize(int size){
        this.size = size;
    }

    private int FileInfo_getOrgSize(){return orgSize;}

    private void FileInfo_setOrgSize(int orgSize){
        this.orgSize = orgSize;
    }

    private int FileInfo_getStatus(){return status;}

    private void FileInfo_setStatus(int status){
        this.status = status;
    }
}
