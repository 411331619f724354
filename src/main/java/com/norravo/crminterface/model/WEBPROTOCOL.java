/*
 * Lists the web protocols the client SDK accepts.
 */
package com.norravo.crminterface.model;

/**
 * ClientSDK支持的协议枚举类
 */
public enum WEBPROTOCOL {
	WEBP_HTTP,
	WEBP_HTTPS,
	WEBP_HTTPS_NOVERIFY
}
