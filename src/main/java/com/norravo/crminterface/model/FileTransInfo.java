/*
 * HTTP transfer progress: state starts at HTTPFS_NULL and both sizes at zero; the private state
 * accessors convert between the enum and its int code.
 */
package com.norravo.crminterface.model;

public class FileTransInfo extends HttpReqInfo  {
    public HTTP_TRANSFER_STATE state;
    public int fileSize;
    public int finishedSize;

    public FileTransInfo() {
        state = HTTP_TRANSFER_STATE.HTTPFS_NULL;
        fileSize = 0;
        finishedSize = 0;
    }

    private int FileTransInfo_getState(){return state.value();}

    private void FileTransInfo_setState(int state){this.state = HTTP_TRANSFER_STATE.valueOf(state);}
};
