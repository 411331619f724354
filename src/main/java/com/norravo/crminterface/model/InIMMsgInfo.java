/*
 * One incoming chat message with target terminal, nickname, text and send time; color and size
 * come from IMFont, and every field starts empty or zero.
 */
package com.norravo.crminterface.model;

public class InIMMsgInfo extends IMFont{
	public short targetTermId;		///目标终端ID
	public String targetNickname;	///目标终端昵称
	public String msg;				///消息UTF-8
	public int sendTime;			///发送时间
	
	public InIMMsgInfo()
	{
		super();
		targetTermId = 0;
		targetNickname = "";
		msg = "";
		sendTime = 0;
	}
}
