/*
 * Reads meeting attributes through native lookups. The overloads without a default pass "" for
 * strings and 0 for integers.
 */
package com.norravo.crminterface;

import com.norravo.crminterface.model.MeetingAttr;

public final class CRMeetingAttrCach
{
	private CRMeetingAttrCach(){
	}
    public static native MeetingAttr getAttr(String attrName);

	public static String getAttrValue(String keyname)
	{
		return getAttrValueJni(keyname, "");
	}
	private static native String getAttrValueJni(String keyname, String defval);
	public static String getAttrValue(String keyname, String defval)
	{
		return getAttrValueJni(keyname, defval);
	}
	public static int getAttrIntValue(String keyname)
	{
		return getAttrIntValueJni(keyname, 0);
	}
	public static native int getAttrIntValueJni(String keyname, int def);
	
	public static int getAttrIntValue(String keyname, int defval)
	{
		return getAttrIntValueJni(keyname, defval);
	}
}
