package com.norravo.crminterface.model;

/**
 * New position of one whiteboard element, in board pixels.
 */
public class WBElementPos {
	public ElementID eID = new ElementID();
	public int left = 0;
	public int top = 0;
}
