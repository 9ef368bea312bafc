package com.nortenor.smartapps.pojo;

import java.util.LinkedHashMap;

/**
 * One root menu (category) as the server's menu list gives it: caption, action type, whether it
 * is switched on, and its submenus in the server's order. The submenu map starts empty and is
 * returned live, so submenus are added with getSubmenus().put(key, subMenu).
 */
public class RootMenu {

    private String caption;
    private String actionType;
    private boolean active;
    /**
     * A put with a key that is already present replaces that submenu but keeps its original
     * position.
     */
    private LinkedHashMap<String, SubMenu> submenus = new LinkedHashMap<String, SubMenu>();

    /**
     * Caption, action type and active state are fixed once the menu is built. Only the submenus
     * can change.
     */
    public RootMenu(String caption, String actionType, boolean active) {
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

    public LinkedHashMap<String, SubMenu> getSubmenus() {
        return submenus;
    }
}
