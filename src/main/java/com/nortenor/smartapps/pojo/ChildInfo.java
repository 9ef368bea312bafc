package com.nortenor.smartapps.pojo;

/**
 * One child row of a side-menu group: its caption, the menu action type it opens and its
 * one-based position in the group, as text.
 */
public class ChildInfo {

    /**
     * Fields start empty, not null, so a row can be drawn before it is filled. The sequence is
     * one-based, so the first child holds "1".
     */
    private String sequence = "";
    private String name = "";
    private String actionType = "";

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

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
}
