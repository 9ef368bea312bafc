/*
 * Holds one arrangement history line as a plain mutable bean. Each of the seven fields has a
 * getter and setter that store and return the value unchanged, with no checks, parsing or derived
 * values.
 */
package com.nortenor.smartapps.pojo;

/**
 * One line of an arrangement's history (GetArrangementDetailedHistory): due date, record type,
 * amount due, amount paid, balance, paid date and number of payments.
 */
public class ArrangementDetailsItem {

    /**
     * Dates stay as the server's text. Nothing here parses or formats them, so callers must handle
     * whatever date form arrives.
     */
    private String dueDateDetails;
    private String typeDetails;
    /**
     * Money amounts are doubles that start at 0.0 until set, so an unset amount cannot be told
     * apart from a real zero.
     */
    private double amountDue;
    private double amountPaid;
    private double balDetails;
    private String paidDate;
    /**
     * The number of payments is kept as text, not as a number, so it must be parsed before any
     * arithmetic.
     */
    private String nbrPay;

    public String getDueDateDetails() {
        return dueDateDetails;
    }

    public void setDueDateDetails(String dueDateDetails) {
        this.dueDateDetails = dueDateDetails;
    }

    public String getTypeDetails() {
        return typeDetails;
    }

    public void setTypeDetails(String typeDetails) {
        this.typeDetails = typeDetails;
    }

    public double getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(double amountDue) {
        this.amountDue = amountDue;
    }

    public double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public double getBalDetails() {
        return balDetails;
    }

    public void setBalDetails(double balDetails) {
        this.balDetails = balDetails;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public String getNbrPay() {
        return nbrPay;
    }

    public void setNbrPay(String nbrPay) {
        this.nbrPay = nbrPay;
    }
}
