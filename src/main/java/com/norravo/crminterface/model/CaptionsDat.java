/*
 * One caption record: terminal ID, timestamp, end flag, a string-to-string text map and ordered
 * word segments.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both collections start as empty containers rather than null.
 */
public class CaptionsDat {
	/**
	 * 用户ID
	 */
	public short termID;
	/**
	 * 时戳
	 */
	public long time;
	/**
	 * 分到最后一个词语
	 */
	public boolean capsEnd = false;
	/**
	 * 多语言文本
	 */
	public HashMap<String, String> txt = new HashMap<String, String>();
	/**
	 * 分词结果(仅支持中文)语序顺序 如: 我/是/中国/人
	 */
	public ArrayList<String> words = new ArrayList<String>();
}
