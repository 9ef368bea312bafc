/*
 * Holds process-wide navigation state in an eagerly created singleton: whether the swipe menu is
 * active, the current feature name and the quick-link labels. Setters overwrite the shared values,
 * and getQuickLinks returns the stored array itself.
 */
package com.nortenor.smartapps.util;

public class NavigationFlags {

    private static NavigationFlags ourInstance = new NavigationFlags();

    public static NavigationFlags getInstance() {
        return ourInstance;
    }
    private NavigationFlags() {
    }

   boolean swipeMenu;
   String feature;
   String[] quickLinks;

    public boolean isSwipeMenu() {
        return swipeMenu;
    }

    public void setSwipeMenu(boolean swipeMenu) {
        this.swipeMenu = swipeMenu;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String[] getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(String[] quickLinks) {
        this.quickLinks = quickLinks;
    }
}
