/*
 * Package-private holder for one mutable static int that starts at zero.
 */
package com.norravo.crminterface.model;

class CRENumHelper {
	static int SC_CMD_DEF_BUFF;
}
