package com.nortenor.smartapps.pojo;

import java.util.List;

/**
 * One prepaid (PPM) bill of the bill history: date, meter read date, kWh, charge total, balance,
 * amount and its charge lines, as the server writes them ("EMPTY" where it has no value).
 */
public class ViewBillPPM {

    /**
     * Every value is text exactly as written by the server, including its "EMPTY" marker.
     */
    private String ppmDate;
    private String ppmReadDate;
    private String ppmKwh;
    private String chargeTotal;
    private String ppmBalance;
    private String amount;
    private List<ViewBillPPMDetail> chargeList;

    /**
     * Only getters follow. The charge list is held as given, not copied, so later changes to the
     * caller's list show through getChargeList.
     */
    public ViewBillPPM(String ppmDate, String ppmReadDate, String ppmKwh, String chargeTotal,
                       String ppmBalance, String amount, List<ViewBillPPMDetail> chargeList) {
        this.ppmDate = ppmDate;
        this.ppmReadDate = ppmReadDate;
        this.ppmKwh = ppmKwh;
        this.chargeTotal = chargeTotal;
        this.ppmBalance = ppmBalance;
        this.amount = amount;
        this.chargeList = chargeList;
    }

    public String getPpmDate() {
        return ppmDate;
    }

    public String getPpmReadDate() {
        return ppmReadDate;
    }

    public String getPpmKwh() {
        return ppmKwh;
    }

    public String getChargeTotal() {
        return chargeTotal;
    }

    public String getPpmBalance() {
        return ppmBalance;
    }

    public List<ViewBillPPMDetail> getChargeList() {
        return chargeList;
    }
}
