package com.nortenor.smartapps.pojo;

import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide list of the selected account's open invoices, as GetInvoices returns them. Empty
 * until the first list is loaded.
 */
public class InvoiceListData {

    private static InvoiceListData instance;
    private Context context;
    /**
     * Starts empty so callers can loop before the first load. The setter stores the given list
     * itself, null included.
     */
    private ArrayList<InvoiceItem> invoiceList = new ArrayList<InvoiceItem>();

    private InvoiceListData(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance; the Context given on the first call is kept.
     */
    public static InvoiceListData getInvoiceListData(Context context) {
        if (instance == null) {
            instance = new InvoiceListData(context);
        }
        return instance;
    }

    public ArrayList<InvoiceItem> getInvoiceList() {
        return invoiceList;
    }

    public void setInvoiceList(ArrayList<InvoiceItem> invoiceList) {
        // Keeps the caller's list, not a copy, so later changes to it show here.
        this.invoiceList = invoiceList;
    }
}
