/*
 * Carries one notification as three independent strings, each with a plain getter and setter and
 * null until set.
 */
package com.nortenor.smartapps.pojo;

/**
 * One notification message for the member: subject, text and date.
 */
public class NotificationItem {

    private String messageSubject;
    private String messageText;
    /**
     * Kept as text, not a date type, so no format is checked or parsed here.
     */
    private String messageDate;

    public String getMessageSubject() {
        return messageSubject;
    }

    public void setMessageSubject(String messageSubject) {
        this.messageSubject = messageSubject;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }
}
