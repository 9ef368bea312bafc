/*
 * Mutable record for one line of a payment, filled and read through plain setters and getters; it
 * checks nothing and computes nothing, so totals and limit tests are not derived from these fields
 * here.
 */
package com.nortenor.smartapps.pojo;

/**
 * One account (or invoice) in a payment: its member separator or invoice number, status, balance,
 * the amount the user enters and the account's payment restrictions (checkCode 1 refuses
 * e-checks, ccallow 1 refuses cards). Amounts are plain numbers; they start at 0.
 */
public class PayMember {

    private String payMember;
    private String accStatus;
    private String accStatusCode;
    /**
     * Kept as text, unlike the amounts below, so it must be parsed before any arithmetic.
     */
    private String ppmAmtPaid;
    /**
     * Unset amounts read as 0.0, so a balance that was never set cannot be told apart from a zero
     * balance; enteredAmount is kept apart from balance and is not limited by it here.
     */
    private double balance, enteredAmount, pastDue, shareAmount, dm_Balance;
    /**
     * Both default to 0, not the refusing value 1 named above.
     */
    private int checkCode, ccallow;
    /**
     * -1 means unset, as in AccountMember.
     */
    private int dmStatus = -1;

    public String getPayMember() {
        return payMember;
    }

    public void setPayMember(String payMember) {
        this.payMember = payMember;
    }

    public String getAccStatus() {
        return accStatus;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public String getAccStatusCode() {
        return accStatusCode;
    }

    public void setAccStatusCode(String accStatusCode) {
        this.accStatusCode = accStatusCode;
    }

    public String getPPMAmtPaid() {
        return ppmAmtPaid;
    }

    public void setPPMAmtPaid(String ppmAmtPaid) {
        this.ppmAmtPaid = ppmAmtPaid;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getEnteredAmount() {
        return enteredAmount;
    }

    public void setEnteredAmount(double enteredAmount) {
        this.enteredAmount = enteredAmount;
    }

    public double getPastDue() {
        return pastDue;
    }

    public void setPastDue(double pastDue) {
        this.pastDue = pastDue;
    }

    public double getShareAmount() {
        return shareAmount;
    }

    public void setShareAmount(double shareAmount) {
        this.shareAmount = shareAmount;
    }

    public double getDm_Balance() {
        return dm_Balance;
    }

    public void setDm_Balance(double dm_Balance) {
        this.dm_Balance = dm_Balance;
    }

    /**
     * Returns -1 until setDmStatus runs, so -1 must be read as unset rather than as a status.
     */
    public int getDmStatus() {
        return dmStatus;
    }

    public void setDmStatus(int dmStatus) {
        this.dmStatus = dmStatus;
    }

    public int getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(int checkCode) {
        this.checkCode = checkCode;
    }

    public int getCcallow() {
        return ccallow;
    }

    public void setCcallow(int ccallow) {
        this.ccallow = ccallow;
    }
}
