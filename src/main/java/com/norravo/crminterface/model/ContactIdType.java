package com.norravo.crminterface.model;

/**
 * id and type together identify a member, so compare both.
 */
public class ContactIdType {
	/**
	 * 会中成员id
	 */
	public int id;
	/**
	 * 成员类型 '0'-联系人 '1'-邀请加入的呼出号码（和id共同组成成员唯一标识） -'2'-临时会议成员 '3'-全部成员
	 */
	public char type = ' ';
}
