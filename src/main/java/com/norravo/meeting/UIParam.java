/*
 * Plain holder for one UI parameter, filled from JSON by name.
 */
package com.norravo.meeting;

public class UIParam {
    public String name = "";
    public int hide = 0;
    public int value = 0;
    public String zh_CN = "";
    public String en_US = "";
}
