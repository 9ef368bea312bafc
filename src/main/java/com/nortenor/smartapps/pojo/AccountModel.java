package com.nortenor.smartapps.pojo;

/**
 * One account row of the multiple-payment list: account number, balance and the amount to pay,
 * as shown.
 */
public class AccountModel {

    /**
     * All three are kept as display text. None is parsed, and each is null until set.
     */
    private String accountNo;
    private String balance;
    /**
     * The amount to pay as the user sees it. It does not have to match the balance.
     */
    private String amount;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
