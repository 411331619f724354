/*
 * Meeting schedule recurrence settings that default to PT_NONE; periodType() converts that enum to
 * its int code.
 */
package com.norravo.crminterface.model;

public class MeetOrderCfg {
	public PERIOD_TYPE periodType;
	public long periodEndTime;
	public int scheduleTime;
	public int scheduleEndTime;
	public MeetOrderCfg() {
		periodType = PERIOD_TYPE.PT_NONE;
	}
	private int periodType() {
		return periodType.value();
	}
}
