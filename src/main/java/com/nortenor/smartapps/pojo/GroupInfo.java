package com.nortenor.smartapps.pojo;

import java.util.ArrayList;

/**
 * One side-menu group: its caption, its own action type, the action type of the root menu it
 * comes from and its child rows. The child list starts empty, not null, so a group can be read
 * before any child is added.
 */
public class GroupInfo {

    /**
     * Strings start empty, not null, like the ones in ChildInfo.
     */
    private String name = "";
    private String actionType = "";
    private String rootActionType = "";
    /**
     * Whether the group is drawn opened (down arrow, red line); groups start closed.
     */
    private boolean open = false;
    private ArrayList<ChildInfo> productList = new ArrayList<ChildInfo>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getRootActionType() {
        return rootActionType;
    }

    public void setRootActionType(String rootActionType) {
        this.rootActionType = rootActionType;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Returns the live list, so adding to it adds children to this group.
     */
    public ArrayList<ChildInfo> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ChildInfo> productList) {
        // Replaces the list reference. A null argument makes getProductList return null despite
        // the empty default.
        this.productList = productList;
    }
}
