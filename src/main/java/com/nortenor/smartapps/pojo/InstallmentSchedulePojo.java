package com.nortenor.smartapps.pojo;

/**
 * One installment of a payment arrangement: its due date as the server writes it
 * (yyyy-MM-dd'T'HH:mm:ss) and its amount.
 */
public class InstallmentSchedulePojo {

    /**
     * Kept as the server's text; nothing here parses it, so a reader must use that same pattern.
     */
    private String date;
    /**
     * A plain double that stays 0 until set.
     */
    private double amount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
