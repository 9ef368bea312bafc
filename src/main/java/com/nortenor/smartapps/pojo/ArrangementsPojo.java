package com.nortenor.smartapps.pojo;

import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide list of the selected account's payment arrangements, as GetArrangementsList returns
 * them. Empty until the first list is loaded.
 */
public class ArrangementsPojo {

    private static ArrangementsPojo instance;
    private Context context;
    /**
     * Starts empty, not null, so callers can iterate before any load.
     */
    private ArrayList<ArrangementItem> arrangementItems = new ArrayList<ArrangementItem>();

    private ArrangementsPojo(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance; the Context given on the first call is kept.
     */
    public static ArrangementsPojo getArrangementsPojo(Context context) {
        if (instance == null) {
            instance = new ArrangementsPojo(context);
        }
        return instance;
    }

    public ArrayList<ArrangementItem> getArrangementItems() {
        return arrangementItems;
    }

    public void setArrangementItems(ArrayList<ArrangementItem> arrangementItems) {
        // Replaces the list reference itself. A null argument makes later reads return null.
        this.arrangementItems = arrangementItems;
    }
}
