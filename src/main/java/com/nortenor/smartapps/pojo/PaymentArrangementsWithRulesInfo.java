/*
 * Lazily created shared instance: the first getPayArrangementsPojo call builds it with its
 * Context, and every later call returns that same object. Setters overwrite fields one by one and
 * nothing here resets them, so a reader may see values left from an earlier arrangement until each
 * one is replaced.
 */
package com.nortenor.smartapps.pojo;

import android.content.Context;

import java.util.ArrayList;

/**
 * Process-wide payment arrangement that the server offers or has made for the selected account
 * (amount, balance, past due amount, fee, installment schedule) and, once made, its confirmation
 * number, date and the e-mail addresses it was sent to. The installment list starts empty, not
 * null. The Context given on the first call is kept.
 */
public class PaymentArrangementsWithRulesInfo {

    private static PaymentArrangementsWithRulesInfo instance;
    private Context context;

    /**
     * Plain doubles starting at 0.0; nothing here ties them together, so the fee is not added to
     * the amount and the past due amount is not checked against the balance.
     */
    private double arrangementAmount;
    private double accountBalance;
    private double pastDueAmount;
    private double arrangementFee;
    /**
     * setInstallments stores the given list itself, so a null argument makes getInstallments
     * return null and later changes to the caller's list show here.
     */
    private ArrayList<InstallmentSchedulePojo> installments = new ArrayList<InstallmentSchedulePojo>();
    /**
     * These four strings stay null until the arrangement is made and the caller sets them.
     */
    private String confirmationNumber;
    private String arrangementDate;
    private String email1;
    private String email2;

    private PaymentArrangementsWithRulesInfo(Context context) {
        this.context = context;
    }

    /**
     * The Context argument is used only when no instance exists yet; later calls ignore it.
     */
    public static PaymentArrangementsWithRulesInfo getPayArrangementsPojo(Context context) {
        if (instance == null) {
            instance = new PaymentArrangementsWithRulesInfo(context);
        }
        return instance;
    }

    public double getArrangementAmount() {
        return arrangementAmount;
    }

    public void setArrangementAmount(double arrangementAmount) {
        this.arrangementAmount = arrangementAmount;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public double getPastDueAmount() {
        return pastDueAmount;
    }

    public void setPastDueAmount(double pastDueAmount) {
        this.pastDueAmount = pastDueAmount;
    }

    public double getArrangementFee() {
        return arrangementFee;
    }

    public void setArrangementFee(double arrangementFee) {
        this.arrangementFee = arrangementFee;
    }

    public ArrayList<InstallmentSchedulePojo> getInstallments() {
        return installments;
    }

    public void setInstallments(ArrayList<InstallmentSchedulePojo> installments) {
        this.installments = installments;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getArrangementDate() {
        return arrangementDate;
    }

    public void setArrangementDate(String arrangementDate) {
        this.arrangementDate = arrangementDate;
    }

    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }
}
