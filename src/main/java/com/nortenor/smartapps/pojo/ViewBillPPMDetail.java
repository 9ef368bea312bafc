package com.nortenor.smartapps.pojo;

/**
 * One charge line of a prepaid (PPM) bill: amount and description, as the server writes them.
 */
public class ViewBillPPMDetail {

    private String amount;
    private String description;

    /**
     * Both values are fixed here as text, and no setters exist.
     */
    public ViewBillPPMDetail(String amount, String description) {
        this.amount = amount;
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
