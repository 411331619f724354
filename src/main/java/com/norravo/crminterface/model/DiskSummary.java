/*
 * Meeting disk capacity and usage in megabytes; remaining space is limit minus used.
 */
package com.norravo.crminterface.model;

public class DiskSummary {
    public int confDiskLimit;//会议总容量(单位：M)
    public int confDiskUsed;//会议已经使用容量(单位：M)
}
