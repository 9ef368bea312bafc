package com.nortenor.smartapps.pojo;

import com.nortenor.smartapps.Data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide holder of the menus that the server sends (GetMenus), shared through
 * getMenusData. Root menus are keyed by their caption, in the server's order. Until setMenus
 * runs, the menus are empty.
 */
public class Menus {

    private static Menus menus;

    private LinkedHashMap<String, RootMenu> rootMenus = new LinkedHashMap<String, RootMenu>();
    /**
     * Submenu action type to submenu caption, rebuilt by setMenus.
     */
    private HashMap<String, String> subMenuMap = new HashMap<String, String>();
    /**
     * Index of the side-menu group that the shown screen belongs to.
     */
    private int groupPos = 0;

    private Menus() {
    }

    public static Menus getMenusData() {
        if (menus == null) {
            menus = new Menus();
        }
        return menus;
    }

    public LinkedHashMap<String, RootMenu> getMenus() {
        return rootMenus;
    }

    /**
     * Replaces the menus with the server's list and rebuilds the action type to caption map from
     * their submenus (also Data.Account.hashMap). A null list leaves the menus empty.
     */
    public void setMenus(LinkedHashMap<String, RootMenu> rootMenus) {
        // A null list becomes an empty map, so the loops below and the lookups never meet null.
        this.rootMenus = rootMenus != null ? rootMenus : new LinkedHashMap<String, RootMenu>();
        // A new map rather than clear(), so whoever still holds the old map keeps its entries.
        subMenuMap = new HashMap<String, String>();
        for (RootMenu rootMenu : this.rootMenus.values()) {
            for (SubMenu subMenu : rootMenu.getSubmenus().values()) {
                // Only submenus are mapped, never a root menu's own action type. When two submenus
                // share an action type, the later one's caption wins.
                subMenuMap.put(subMenu.getActionType(), subMenu.getCaption());
            }
        }
        // the quick links of the account info pages show these captions
        Data.Account.hashMap = subMenuMap;
    }

    public HashMap<String, String> getSubMenuMap() {
        return subMenuMap;
    }

    public void setGroupPos(int groupPos) {
        this.groupPos = groupPos;
    }

    /**
     * True when the action type (ignoring case) belongs to an active root menu, or to an active
     * submenu of an active root menu. An action the server's menus lack is not active.
     */
    public static boolean getActiveMenu(String actionType) {
        if (actionType == null) {
            return false;
        }
        // Walks the shared instance's root menus in the server's order.
        for (RootMenu rootMenu : getMenusData().getMenus().values()) {
            // An inactive root menu hides all its submenus, even active ones.
            if (!rootMenu.isActive()) {
                continue;
            }
            // The root menu's own action type is checked before its submenus.
            if (actionType.equalsIgnoreCase(rootMenu.getActionType())) {
                return true;
            }
            for (SubMenu subMenu : rootMenu.getSubmenus().values()) {
                if (subMenu.isActive() && actionType.equalsIgnoreCase(subMenu.getActionType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps a menu caption (as shown on a quick link) to its action type: the first submenu, or
     * else root menu, whose caption equals it ignoring case and surrounding spaces. Returns null
     * when no menu has that caption.
     */
    public static String getMenuAction(String caption) {
        if (caption == null) {
            return null;
        }
        // Only the argument is trimmed here. Menu captions are trimmed at each compare.
        String name = caption.trim();
        String rootAction = null;
        for (Map.Entry<String, RootMenu> entry : getMenusData().getMenus().entrySet()) {
            RootMenu rootMenu = entry.getValue();
            for (SubMenu subMenu : rootMenu.getSubmenus().values()) {
                // A submenu match returns at once, even when an earlier root menu has the same
                // caption.
                if (subMenu.getCaption() != null && subMenu.getCaption().trim().equalsIgnoreCase(name)) {
                    return subMenu.getActionType();
                }
            }
            // Only the first matching root is kept. With roots A then B both captioned "Pay" and
            // no such submenu, A's action type is returned.
            if (rootAction == null && rootMenu.getCaption() != null
                    && rootMenu.getCaption().trim().equalsIgnoreCase(name)) {
                rootAction = rootMenu.getActionType();
            }
        }
        return rootAction;
    }

    /**
     * Maps an action type to the caption the server gives it: the first submenu, or else root
     * menu, with that action type (ignoring case). Returns null when no menu has it.
     */
    public static String getMenuString(String actionType) {
        if (actionType == null) {
            return null;
        }
        String rootCaption = null;
        for (RootMenu rootMenu : getMenusData().getMenus().values()) {
            for (SubMenu subMenu : rootMenu.getSubmenus().values()) {
                if (actionType.equalsIgnoreCase(subMenu.getActionType())) {
                    return subMenu.getCaption();
                }
            }
            // Only the first root match is kept, and any later submenu match still wins over it.
            if (rootCaption == null && actionType.equalsIgnoreCase(rootMenu.getActionType())) {
                rootCaption = rootMenu.getCaption();
            }
        }
        return rootCaption;
    }
}
