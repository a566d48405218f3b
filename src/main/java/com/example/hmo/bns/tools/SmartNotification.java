package com.example.hmo.bns.tools;

/**
 * Input of NotificationsManager.canGetSmartNotification: time is in seconds (the time since the
 * last notification).
 */
public class SmartNotification {

    private long time;

    public long getTime() {
        return time;
    }
}
