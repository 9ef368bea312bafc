package com.nortenor.smartapps.comnui;

/**
 * One cell of the bottom menu: its caption, the menu action type it opens, whether it belongs to
 * a submenu level (true) or the root level (false), and its icon's drawable resource id.
 */
public class MenuModel {

    private String menuTitle;
    private String menuActionType;
    private boolean subMenu;
    /**
     * A drawable resource id, stored as given and not checked.
     */
    private int menuResourceId;

    /**
     * All four values are fixed here, since the class has no setters.
     */
    public MenuModel(String menuTitle, String menuActionType, boolean subMenu, int menuResourceId) {
        this.menuTitle = menuTitle;
        this.menuActionType = menuActionType;
        this.subMenu = subMenu;
        this.menuResourceId = menuResourceId;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getmenuActionType() {
        return menuActionType;
    }

    public boolean isSubMenu() {
        return subMenu;
    }

    public int getMenuResourceId() {
        return menuResourceId;
    }
}
