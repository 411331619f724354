/*
 * Page size and page file list for a net disk document; width and height start at 0 and the list
 * starts empty.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;

public class NetDiskDocFilePageInfo {
	public int width = 0;
	public int height = 0;
	public ArrayList<String> fileList = new ArrayList<String>();
	
	private int NetDiskDocPageInfo_getWidth() {
		return width;
	}
	
	private void NetDiskDocPageInfo_setWidth(int value) {
		width = value;
	}
	
	private int NetDiskDocPageInfo_getHeight() {
		return height;
	}
	
	private void NetDiskDocPageInfo_setHeight(int value) {
		height = value;
	}
	
	/**
	 * Returns the live list, so edits made through it change this object.
	 */
	private ArrayList<String> NetDiskDocPageInfo_getFileList() {
		return fileList;
	}
}
