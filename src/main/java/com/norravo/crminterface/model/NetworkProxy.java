/*
 * Proxy connection settings, with type 0 by default and the port held as text.
 */
package com.norravo.crminterface.model;

public class NetworkProxy {
	public int type;
	public String host;
	public String port;
	public String usrName;
	public String pswd;
	
	public NetworkProxy() {
		type = 0;
	}
}
