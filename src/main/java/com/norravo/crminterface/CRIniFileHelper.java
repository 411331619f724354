/*
 * Wraps three native INI calls (read a string, write a string, read a whole section) in overloads
 * that fill in missing arguments. A missing path becomes DEF_CFG_FILENAME and a missing group
 * becomes GROUP_CFG. Integers are stored as decimal text, and booleans as "1" or "0". Reads parse
 * the returned text, and a boolean is true when its integer is nonzero. Deleting a key is a write
 * of an empty value. Deleting a section is a write with an empty key and an empty value.
 */
package com.norravo.crminterface;

import java.util.Map;

public class CRIniFileHelper {
    /**
     * Used as the path by every overload that takes no cfg path argument.
     */
    private static String DEF_CFG_FILENAME = "";
    /**
     * Group used by every overload that takes only a key.
     */
    private static String GROUP_CFG = "CFG";

	public static String GetInifileString(String groupname, String keyname,String filename){
		// Passes an empty default to the native lookup.
		return GetInifileString(groupname, keyname, filename,"");
	}
	
	/**
	 * Text that Integer.parseInt rejects gives 0: "42" gives 42, while "abc", "" and " 7" (which
	 * is not trimmed) all give 0.
	 */
	public static int GetInifileInt(String groupname, String keyname,String filename){
		String str = GetInifileString( groupname,  keyname,  filename);
		int nRet = 0;
		if(str != null){
			try{
				nRet = Integer.parseInt(str);
			}catch(Exception e){
				// not a number: fall back to 0
			}
		}
		return nRet;
	}

	/**
	 * defstring only goes to the native lookup. Whatever text comes back is parsed here, so a
	 * non-numeric result still gives 0, not the default.
	 */
	public static int GetInifileInt(String groupname, String keyname,String filename, String defstring){
		String str = GetInifileString( groupname,  keyname,  filename, defstring);
		int nRet = 0;
		if(str != null){
			try{
				nRet = Integer.parseInt(str);
			}catch(Exception e){
				// not a number: fall back to 0
			}
		}
		return nRet;
	}

	public static boolean DelInifileSection(String groupname, String cfgpathfile) {
		// Section deletion is a write with an empty key and an empty value.
		return SetInifileString(groupname, "", "", cfgpathfile);
	}

    public static native Map<String, String> GetIniFileSection(String cfgpath, String groupname);
    public static native String GetInifileString(String groupname, String keyname, String cfgpath, String defstring);
	public static native boolean SetInifileString(String gp, String key,String value,String cfgpath);

    public static boolean DelInifileKey(String groupname, String keyname) {
        return SetInifileString(groupname, keyname, "",DEF_CFG_FILENAME);
    }

    public static String GetInifileString(String groupname, String keyname){
        return GetInifileString(groupname, keyname,DEF_CFG_FILENAME);
    }

    public static int GetInifileInt(String groupname, String keyname){
        return GetInifileInt(groupname, keyname,DEF_CFG_FILENAME);
    }

    public static boolean GetInifileBool(String groupname, String keyname){
        // Any nonzero integer counts as true, so "2" is true and "yes" is false because it parses
        // to 0.
        return GetInifileInt(groupname, keyname,DEF_CFG_FILENAME) != 0;
    }

    public static boolean SetInifileBool(String groupname, String keyname , boolean value){
        // Booleans are written as "1" or "0", which GetInifileBool reads back through the integer
        // path.
        return SetInifileString(groupname, keyname, value?(1+""):(0+""),DEF_CFG_FILENAME);
    }

    public static boolean SetInifileInt(String groupname, String keyname , int value){
        return SetInifileString(groupname, keyname, value+"",DEF_CFG_FILENAME);
    }

    public static boolean SetInifileString(String groupname,String keyname,String value){
        return SetInifileString(groupname, keyname, value,DEF_CFG_FILENAME);
    }

    public static boolean DelInifileSection(String groupname) {
        return SetInifileString(groupname, "", "",DEF_CFG_FILENAME);
    }

    public static Map<String, String> GetIniFileSection(String groupname) {
        return GetIniFileSection(DEF_CFG_FILENAME, groupname);
    }

    public static boolean DelInifileKey(String groupname, String keyname, String cfgpathfile) {
        return SetInifileString(groupname, keyname, "",cfgpathfile);
    }

    public static boolean DelInifileKey(String keyname) {
        return SetInifileString(GROUP_CFG, keyname, "",DEF_CFG_FILENAME);
    }

    public static String GetInifileString(String keyname){
        return GetInifileString(GROUP_CFG, keyname,DEF_CFG_FILENAME);
    }

    /**
     * def is turned into text so it travels through the string-default native lookup; for example
     * def 5 is sent as "5".
     */
    public static int GetInifileInt(String keyname, int def) {
        return GetInifileInt(GROUP_CFG, keyname, DEF_CFG_FILENAME, String.valueOf(def));
    }

    public static int GetInifileInt(String keyname){
        return GetInifileInt(GROUP_CFG, keyname,DEF_CFG_FILENAME);
    }

    public static boolean GetInifileBool(String keyname){
        return GetInifileInt(GROUP_CFG, keyname,DEF_CFG_FILENAME) != 0;
    }

    public static boolean GetInifileBool(String keyname, boolean def){
        // The default is sent as "1" or "0", so a missing key reads back as def through the
        // nonzero test.
        return GetInifileInt(GROUP_CFG, keyname,DEF_CFG_FILENAME, def?"1":"0") != 0;
    }

    public static boolean SetInifileBool(String keyname , boolean value){
        return SetInifileString(GROUP_CFG, keyname, value?(1+""):(0+""),DEF_CFG_FILENAME);
    }

    public static boolean SetInifileInt(String keyname , int value){
        return SetInifileString(GROUP_CFG, keyname, value+"",DEF_CFG_FILENAME);
    }

    public static boolean SetInifileString(String keyname,String value){
        return SetInifileString(GROUP_CFG, keyname, value,DEF_CFG_FILENAME);
    }

    public static boolean DelInifileSection() {
        return SetInifileString(GROUP_CFG, "", "",DEF_CFG_FILENAME);
    }

    /**
     * Removes a key from GROUP_CFG in an explicitly given file rather than DEF_CFG_FILENAME.
     */
    public static boolean DelDefaultInifileKey(String keyname, String cfgpathfile) {
        return SetInifileString(GROUP_CFG, keyname, "",cfgpathfile);
    }
}
