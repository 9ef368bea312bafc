/*
 * Holds three independent strings with plain getters and setters; nothing is checked, so each
 * stays null until its setter runs.
 */
package com.nortenor.smartapps.pojo;

/**
 * One push notification as the app keeps it: title, text and date.
 */
public class NotificationModel {

    private String title;
    private String notification;
    /**
     * Stored as text, not parsed, so the date keeps whatever format the caller sets.
     */
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
