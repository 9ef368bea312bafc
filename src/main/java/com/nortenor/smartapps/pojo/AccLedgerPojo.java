/*
 * Keeps one shared list of ledger items in a lazily created singleton that also holds the Context
 * passed when it was first built. clearLedgerData drops the static instance, so the next
 * getAccLedgerPojo call builds a new object with no items.
 */
package com.nortenor.smartapps.pojo;

import android.content.Context;

import java.util.ArrayList;

public class AccLedgerPojo {

    private static AccLedgerPojo accLedgerPojo;
    private Context context;
    private ArrayList<AccLedgerListItem> ledgerItems;

    private AccLedgerPojo(Context context) {
        this.context = context;
    }

    /**
     * While an instance exists, later calls return it and ignore their context argument.
     */
    public static AccLedgerPojo getAccLedgerPojo(Context context) {
        if(accLedgerPojo == null) {
            accLedgerPojo = new AccLedgerPojo(context);
        }
        return accLedgerPojo;
    }

    public void clearLedgerData() {
        accLedgerPojo = null;
    }

    public ArrayList<AccLedgerListItem> getLedgerItems() {
        return ledgerItems;
    }

    public void setLedgerItems(ArrayList<AccLedgerListItem> ledgerItems) {
        this.ledgerItems = ledgerItems;
    }
}
