package com.nortenor.smartapps.pojo;

import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide list of the selected account's energy-assistance pledges. Empty until loaded.
 */
public class ViewPledgesPojo {

    private static ViewPledgesPojo instance;
    private Context context;
    /**
     * Starts empty rather than null, so readers can iterate before the first load.
     */
    private ArrayList<ViewPledgesItem> viewPledgesItems = new ArrayList<ViewPledgesItem>();

    private ViewPledgesPojo(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance; the Context given on the first call is kept.
     */
    public static ViewPledgesPojo getViewPledgesPojo(Context context) {
        if (instance == null) {
            instance = new ViewPledgesPojo(context);
        }
        return instance;
    }

    public ArrayList<ViewPledgesItem> getViewPledgesItems() {
        return viewPledgesItems;
    }

    /**
     * Replaces the list reference, not its contents. A list handed out earlier by
     * getViewPledgesItems keeps the old items.
     */
    public void setViewPledgesItems(ArrayList<ViewPledgesItem> viewPledgesItems) {
        this.viewPledgesItems = viewPledgesItems;
    }
}
