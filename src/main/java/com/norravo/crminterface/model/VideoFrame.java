/*
 * A RawFrame with an added camera display number, camShowNo.
 */
package com.norravo.crminterface.model;

public class VideoFrame extends RawFrame {
    public int camShowNo ;
}
