/*
 * Integer result codes for HTTP file transfers: values 0 through 7 report local outcomes, with 0
 * meaning success, and the two constants at the end mark a separate band for errors returned by
 * the server.
 */
package com.norravo.crminterface.model;

// HTTP操作返回值定义
public class HTTP_TRANSFER_RESULT {
	public static final int HTTPR_Success            = 0;     // 操作成功
	public static final int HTTPR_InnerErr           = 1;     // 内部错误
	public static final int HTTPR_ParamErr           = 2;     // 参数错误
	public static final int HTTPR_NetworkFail        = 3;     // 网络错误
	public static final int HTTPR_NetworkTimeout     = 4;     // 网络超时
	public static final int HTTPR_FileOperationFail  = 5;     // 文件操作失败，包括读、写，或者创建本地文件。
	public static final int HTTPR_PathNotSupprot     = 6;     // 文件名中存在不支持路径 如指向外置存储卡中内容
	public static final int HTTPR_FileTransfering    = 7;     // 文件正在传输中

	//1000-1999 是服务器返回的错误码，减去(HTTPR_HTTPERR_BEGIN - 1) 是真实的错误对应的枚举
	public static final int HTTPR_HTTPERR_BEGIN      = 1000;
	public static final int HTTPR_HTTPERR_END        = 1999;
}
