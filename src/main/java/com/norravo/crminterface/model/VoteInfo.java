package com.norravo.crminterface.model;

/**
 * A vote that can be bound to a meeting.
 */
public class VoteInfo {
	/**
	 * Only the vote's id is kept here.
	 */
	public String voteId;
}
