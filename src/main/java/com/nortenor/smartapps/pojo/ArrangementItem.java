/*
 * Holds one payment arrangement row as a plain mutable bean. Every setter stores its value
 * unchanged and every getter returns it, with no parsing, validation or derived fields. Only the
 * arrangement number is numeric; every other field stays text.
 */
package com.nortenor.smartapps.pojo;

/**
 * One payment arrangement of an account (GetArrangementsList): number, continue date, idle code
 * (e.g. "Open"), application type ("00" for a payment arrangement), original and payment amount,
 * balance, installment and due date, as the server writes them.
 */
public class ArrangementItem {

    /**
     * An int that defaults to 0 until set, so a 0 here does not show that a number was loaded.
     */
    private int arrangeNbr;
    private String continueDate;
    /**
     * Codes are kept as text, so a value such as "00" keeps its leading zeros, which a numeric
     * field would drop.
     */
    private String idleCode;
    private String applType;
    /**
     * Amounts are strings as written, so they must be converted before summing or comparing.
     * String order is not numeric order: "9.00" sorts after "10.00".
     */
    private String originalAmt;
    private String payAmt;
    private String arrangeBalance;
    private String installment;
    private String dueDate;

    public int getArrangeNbr() {
        return arrangeNbr;
    }

    public void setArrangeNbr(int arrangeNbr) {
        this.arrangeNbr = arrangeNbr;
    }

    public String getContinueDate() {
        return continueDate;
    }

    public void setContinueDate(String continueDate) {
        this.continueDate = continueDate;
    }

    public String getIdleCode() {
        return idleCode;
    }

    public void setIdleCode(String idleCode) {
        this.idleCode = idleCode;
    }

    public String getApplType() {
        return applType;
    }

    public void setApplType(String applType) {
        this.applType = applType;
    }

    public String getOriginalAmt() {
        return originalAmt;
    }

    public void setOriginalAmt(String originalAmt) {
        this.originalAmt = originalAmt;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getArrangeBalance() {
        return arrangeBalance;
    }

    public void setArrangeBalance(String arrangeBalance) {
        this.arrangeBalance = arrangeBalance;
    }

    public String getInstallment() {
        return installment;
    }

    public void setInstallment(String installment) {
        this.installment = installment;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }
}
