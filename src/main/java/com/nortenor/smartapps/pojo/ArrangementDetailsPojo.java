package com.nortenor.smartapps.pojo;

import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide details of the arrangement last opened (GetArrangementDetailedHistory): its number
 * and its history lines. The Context given on the first call is kept.
 */
public class ArrangementDetailsPojo {

    private static ArrangementDetailsPojo instance;
    private Context context;
    /**
     * 0 until set. It has the same int type as ArrangementItem.arrangeNbr.
     */
    private int arrangeNbr;
    /**
     * Null until the first history is set, unlike ArrangementsPojo, whose list starts empty.
     * Readers must check for null.
     */
    private ArrayList<ArrangementDetailsItem> arrangementDtlsItems;

    private ArrangementDetailsPojo(Context context) {
        this.context = context;
    }

    public static ArrangementDetailsPojo getArrangementsDtlsPojo(Context context) {
        // Only the first Context is kept. Later arguments are ignored.
        if (instance == null) {
            instance = new ArrangementDetailsPojo(context);
        }
        return instance;
    }

    public int getArrangeNbr() {
        return arrangeNbr;
    }

    public void setArrangeNbr(int arrangeNbr) {
        this.arrangeNbr = arrangeNbr;
    }

    public ArrayList<ArrangementDetailsItem> getArrangementDtlsItems() {
        return arrangementDtlsItems;
    }

    public void setArrangementDtlsItems(ArrayList<ArrangementDetailsItem> arrangementDtlsItems) {
        this.arrangementDtlsItems = arrangementDtlsItems;
    }
}
