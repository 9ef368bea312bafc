package com.nortenor.smartapps.pojo;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Process-wide messages of the member: notifications, general announcements, customer support
 * cases, the messages of the case last opened, and the support case categories with the priority
 * and status titles keyed by their ids. Lists and maps start empty, not null. The Context given on
 * the first call is kept.
 */
public class MessagePojo {

    private static MessagePojo messagePojo;
    private Context context;

    /**
     * These start empty. Each setter stores its argument itself, so a null argument is kept as
     * null.
     */
    private ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
    private ArrayList<GeneralAnnItem> generalAnnItems = new ArrayList<GeneralAnnItem>();
    private ArrayList<CSMsg> csMsgs = new ArrayList<CSMsg>();
    private ArrayList<CSCommunication> communications = new ArrayList<CSCommunication>();
    private ArrayList<CSCategory> categories = new ArrayList<CSCategory>();
    /**
     * Insertion order is kept, so titles come back in the order they were put in.
     */
    private LinkedHashMap<String, String> priorityMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> statusMap = new LinkedHashMap<String, String>();

    private MessagePojo(Context context) {
        this.context = context;
    }

    public static MessagePojo getMessagePojo(Context context) {
        if (messagePojo == null) {
            messagePojo = new MessagePojo(context);
        }
        return messagePojo;
    }

    public ArrayList<NotificationItem> getNotificationItems() {
        return notificationItems;
    }

    public void setNotificationItems(ArrayList<NotificationItem> notificationItems) {
        this.notificationItems = notificationItems;
    }

    public ArrayList<GeneralAnnItem> getGeneralAnnItems() {
        return generalAnnItems;
    }

    public void setGeneralAnnItems(ArrayList<GeneralAnnItem> generalAnnItems) {
        this.generalAnnItems = generalAnnItems;
    }

    public ArrayList<CSMsg> getCSMsgs() {
        return csMsgs;
    }

    /**
     * Shares the caller's list rather than copying it.
     */
    public void setCSMsgs(ArrayList<CSMsg> csMsgs) {
        this.csMsgs = csMsgs;
    }

    public ArrayList<CSCommunication> getCommunications() {
        return communications;
    }

    public void setCommunications(ArrayList<CSCommunication> communications) {
        // Replaced as a whole each time a case is opened, so the previous case's messages go with
        // it.
        this.communications = communications;
    }

    public ArrayList<CSCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CSCategory> categories) {
        this.categories = categories;
    }

    /**
     * The category titles in the categories' order, as a spinner shows them.
     */
    public ArrayList<String> getCategoriesDisplayedString() {
        ArrayList<String> titles = new ArrayList<String>();
        // Index i of the result is categories.get(i), so a spinner position selects the category
        // at that same index.
        for (CSCategory category : categories) {
            titles.add(category.getCat_title());
        }
        return titles;
    }

    /**
     * The category with that id, or null when there is none.
     */
    public CSCategory getCategoryById(String id) {
        for (CSCategory category : categories) {
            // Only the category's id is trimmed, not the argument. A category id " 7 " matches
            // "7", but the argument " 7" does not. A null argument never matches.
            if (category.getCat_id() != null && category.getCat_id().trim().equals(id)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Priority id to priority title.
     */
    public LinkedHashMap<String, String> getPriorityMap() {
        return priorityMap;
    }

    public void setPriorityMap(LinkedHashMap<String, String> priorityMap) {
        // Stores the given map itself, so its order is the order the caller built.
        this.priorityMap = priorityMap;
    }

    /**
     * Status id to status title.
     */
    public LinkedHashMap<String, String> getStatusMap() {
        return statusMap;
    }

    public void setStatusMap(LinkedHashMap<String, String> statusMap) {
        this.statusMap = statusMap;
    }
}
