/*
 * Holds one open invoice as a plain mutable bean. Values are stored and returned unchanged, and
 * the restriction codes are plain ints that this class does not interpret.
 */
package com.nortenor.smartapps.pojo;

/**
 * One open invoice of an account (GetInvoices): number, bill date, amount, share (round-up)
 * amount and the payment restrictions (checkCode 1 refuses e-checks, ccAllow 1 refuses cards).
 */
public class InvoiceItem {

    /**
     * A long, so invoice numbers above 2,147,483,647 still fit.
     */
    private long invoiceNumber;
    private String billDate;
    private double invoiceAmt;
    private double shareAmount;
    /**
     * Both restriction codes are 0 until set, which differs from the refusing value 1.
     */
    private int checkCode;
    private int ccAllow;

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public double getInvoiceAmt() {
        return invoiceAmt;
    }

    public void setInvoiceAmt(double invoiceAmt) {
        this.invoiceAmt = invoiceAmt;
    }

    public double getShareAmount() {
        return shareAmount;
    }

    public void setShareAmount(double shareAmount) {
        this.shareAmount = shareAmount;
    }

    public int getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(int checkCode) {
        this.checkCode = checkCode;
    }

    public int getCcAllow() {
        return ccAllow;
    }

    public void setCcAllow(int ccAllow) {
        this.ccAllow = ccAllow;
    }
}
