/*
 * Mutable holder for one speaker's captions, keyed by a short term ID. It has plain getters and
 * setters with no checks. The text fields start as empty strings rather than null, and time starts
 * at 0.
 */
package com.norravo.meeting;

/**
 * Captions of one speaker: the committed text (source and translation), the text still being
 * recognised, and when the speaker last said something.
 */
public class CaptionsBean {
    private short termID;
    private String sourceTxt = "";
    private String translateTxt = "";
    private String tempSource = "";
    private String tempTranslate = "";
    /**
     * Stays 0 until setTime is called; the unit is whatever the caller passes.
     */
    private long time = 0;

    public CaptionsBean(short termID) {
        this.termID = termID;
    }

    /**
     * The strings are stored as given, so a null argument replaces the empty default.
     */
    public CaptionsBean(short termID, String sourceTxt, String translateTxt) {
        this.termID = termID;
        this.sourceTxt = sourceTxt;
        this.translateTxt = translateTxt;
    }

    public short getTermID() { return termID; }
    public void setTermID(short termID) { this.termID = termID; }
    public String getSourceTxt() { return sourceTxt; }
    public void setSourceTxt(String sourceTxt) { this.sourceTxt = sourceTxt; }
    public String getTranslateTxt() { return translateTxt; }
    public void setTranslateTxt(String translateTxt) { this.translateTxt = translateTxt; }
    public String getTempSource() { return tempSource; }
    public void setTempSource(String tempSource) { this.tempSource = tempSource; }
    public String getTempTranslate() { return tempTranslate; }
    public void setTempTranslate(String tempTranslate) { this.tempTranslate = tempTranslate; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
