package com.nortenor.smartapps.pojo;

/**
 * One submenu of a root menu as the server's menu list gives it: caption, action type (a
 * MenuActionType name) and whether it is switched on.
 */
public class SubMenu {

    private String caption;
    /**
     * A plain name string rather than the enum, so any value the server sends fits here.
     */
    private String actionType;
    private boolean active;

    /**
     * All values are fixed at construction, and there are no setters.
     */
    public SubMenu(String caption, String actionType, boolean active) {
        this.caption = caption;
        this.actionType = actionType;
        this.active = active;
    }

    public String getCaption() {
        return caption;
    }

    public String getActionType() {
        return actionType;
    }

    public boolean isActive() {
        return active;
    }
}
