package com.nortenor.smartapps.pojo;

/**
 * One bill of the bill history: billing date, due date, balance, total kWh and meter read date,
 * as the server writes them.
 */
public class ViewBill {

    /**
     * Dates, balance and kWh stay text in the server's format. Sorting or adding them needs
     * parsing first, and a field never set stays null.
     */
    private String billingDate;
    private String dueDate;
    private String balance;
    private String totalKWH;
    private String meterReadDate;

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTotalKWH() {
        return totalKWH;
    }

    public void setTotalKWH(String totalKWH) {
        this.totalKWH = totalKWH;
    }

    public String getMeterReadDate() {
        return meterReadDate;
    }

    public void setMeterReadDate(String meterReadDate) {
        this.meterReadDate = meterReadDate;
    }
}
