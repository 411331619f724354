/*
 * Directory tree node with nested subDirs, FileInfo files and string attributes; name and
 * collections start empty, not null.
 */
package com.norravo.crminterface.model;

import java.util.ArrayList;
import java.util.HashMap;

public class DirNode {
    public String name = "";
    public HashMap<String, String> attributes = new HashMap<String, String>();
    public ArrayList<DirNode> subDirs = new ArrayList<DirNode>();
    public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
}
