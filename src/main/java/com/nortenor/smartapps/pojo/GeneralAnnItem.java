/*
 * Holds one announcement as a plain mutable bean. The four string fields start null and are stored
 * and returned unchanged, with no HTML handling or date parsing here.
 */
package com.nortenor.smartapps.pojo;

/**
 * One general announcement of the utility: subject, text (HTML), date and an optional link.
 */
public class GeneralAnnItem {

    private String messageSubject;
    private String messageText;
    private String messageDate;
    /**
     * Stays null unless a link is set, so callers should check it before opening it.
     */
    private String messageUrl;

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

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }
}
