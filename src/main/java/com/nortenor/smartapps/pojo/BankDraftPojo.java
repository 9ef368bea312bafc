/*
 * Keeps one bank draft record for the whole process through a lazily created singleton.
 * getBankDraftPojo creates it on the first call and returns that same object afterward, so every
 * caller reads and writes the same fields. No method in this class clears the fields, so one
 * account's values stay until they are overwritten.
 */
package com.nortenor.smartapps.pojo;

import android.content.Context;

/**
 * Process-wide bank draft details of the selected account, as the server's bankDraftDetails
 * reply gives them. accountType is 0 for checking, 1 for savings and -1 when unknown. The Context
 * given on the first call is kept.
 */
public class BankDraftPojo {

    private static BankDraftPojo bankDraftPojo;
    private Context context;

    /**
     * Starts false until a setter runs.
     */
    private boolean draftDateEnable;
    private String cycle, bankTansitNumber, bankAccountNumber, bankName, nameOfAccount, draftCode;
    /**
     * Starts at -1 rather than Java's default 0, because 0 means checking. Without this, a record
     * that was never loaded would read as a checking account.
     */
    private int accountType = -1;

    private BankDraftPojo(Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is the one stored. Any Context passed on later calls is
     * ignored.
     */
    public static BankDraftPojo getBankDraftPojo(Context context) {
        if (bankDraftPojo == null) {
            bankDraftPojo = new BankDraftPojo(context);
        }
        return bankDraftPojo;
    }

    public boolean isDraftDateEnable() {
        return draftDateEnable;
    }

    public void setDraftDateEnable(boolean draftDateEnable) {
        this.draftDateEnable = draftDateEnable;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getBankTansitNumber() {
        return bankTansitNumber;
    }

    public void setBankTansitNumber(String bankTansitNumber) {
        this.bankTansitNumber = bankTansitNumber;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getNameOfAccount() {
        return nameOfAccount;
    }

    public void setNameOfAccount(String nameOfAccount) {
        this.nameOfAccount = nameOfAccount;
    }

    public String getDraftCode() {
        return draftCode;
    }

    public void setDraftCode(String draftCode) {
        this.draftCode = draftCode;
    }
}
