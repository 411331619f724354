/*
 * Settings passed at SDK start-up: data directory, config file name, language, client identity
 * strings and a fixed conference string. Call server support defaults on; portrait and projection
 * default off.
 */
package com.norravo.crminterface.model;

public class SdkInitDat {
    public String sdkDatDir; //sdk data dir
	public String cfgFileName; //config file name

    public String curLanguage; //current language

    public String oemID;
    public String clientVer;
    public String deviceType;
    public String productType;
    public String bridgeType;

    public boolean supportCallServer = true;
    public boolean supportPortrait = false;
    public boolean supportProjection = false; //投影
    public String fixConfInfo;
}
