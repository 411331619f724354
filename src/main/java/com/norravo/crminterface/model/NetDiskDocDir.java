/*
 * One node of a net disk directory tree: a name, its files, and child directories that are each
 * another node of the same type.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;

public class NetDiskDocDir {
	public String name = null;
	public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
	public ArrayList<NetDiskDocDir> subDirs = new ArrayList<NetDiskDocDir>();

	private String NetDiskDocDir_getName() {
		return this.name;
	}
	
	private void NetDiskDocDir_setName(String value) {
		this.name = value;
	}
	
	private ArrayList<FileInfo> NetDiskDocDir_getFiles() {
		return this.files;
	}
	
	private ArrayList<NetDiskDocDir> NetDiskDocDir_getSubDirs() {
		return this.subDirs;
	}
}
