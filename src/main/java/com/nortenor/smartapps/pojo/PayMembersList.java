package com.nortenor.smartapps.pojo;

import java.util.ArrayList;

/**
 * Process-wide payment in progress: the accounts (or invoices) being paid, the payment type
 * ("CC", "EC" or "Other"; null until chosen), whether a new profile is being entered, and the
 * totals. The member list starts empty, not null.
 */
public class PayMembersList {

    private static PayMembersList payMembersList;

    private ArrayList<PayMember> payMembers = new ArrayList<PayMember>();
    /**
     * Null until chosen. "CC".equals(paymentType) stays safe while it is unset.
     */
    private String paymentType;
    private boolean newProfile;
    /**
     * The three totals stay 0 until set. Nothing here sums the members into them, so they must be
     * reset after the members change.
     */
    private double totalAmount;
    private double totalConvFee;
    private double totalPayAmt;

    private PayMembersList() {
    }

    public static PayMembersList getPayMembersList() {
        if (payMembersList == null) {
            payMembersList = new PayMembersList();
        }
        return payMembersList;
    }

    /**
     * Drops the shared instance so the next getPayMembersList starts a new payment; references
     * already held keep the old members.
     */
    public void clearPayMembers() {
        payMembersList = null;
    }

    public ArrayList<PayMember> getPayMembers() {
        return payMembers;
    }

    public void setPayMembers(ArrayList<PayMember> payMembers) {
        // Stores the given list itself, null included.
        this.payMembers = payMembers;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setNewProfile(boolean newProfile) {
        this.newProfile = newProfile;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * The convenience fee added to the payment.
     */
    public double getTotalConvFee() {
        return totalConvFee;
    }

    public void setTotalConvFee(double totalConvFee) {
        this.totalConvFee = totalConvFee;
    }

    public double getTotalPayAmt() {
        return totalPayAmt;
    }

    public void setTotalPayAmt(double totalPayAmt) {
        this.totalPayAmt = totalPayAmt;
    }
}
