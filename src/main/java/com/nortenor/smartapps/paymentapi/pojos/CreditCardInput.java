package com.nortenor.smartapps.paymentapi.pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body of the payment gateway's card sale calls (POST cc/{clientId}/sa/sale/ for a new or
 * changed card, which also saves it as the profile when updateProfile is true, and
 * POST cc/{clientId}/sa/saleWithProfile/ for the saved profile). Gson writes the fields under
 * these names: customerAccountNumber (the member number padded to eight digits),
 * cardAccountNumber (the card number; for a saved profile its token), nameOnCard, cardType ("VI",
 * "MC", "DI", "AX"), expiryMonth, expiryYear (two digits), cvv, zip, amount (the sum paid to the
 * accounts), convenienceFee, updateProfile, and accountPayments: one {accountNumber, amount} per
 * account or invoice paid.
 */
public class CreditCardInput {

    /**
     * Gson writes fields by their Java names, so renaming a field changes the JSON key. String
     * fields left null are left out of the body, but unset numbers and booleans go out as 0 and
     * false.
     */
    private String customerAccountNumber;
    private String cardAccountNumber;
    private String nameOnCard;
    private String cardType;
    private long expiryMonth;
    private long expiryYear;
    private String cvv;
    private String zip;
    /**
     * This is the sum of the accountPayments amounts, without the fee. Two accounts paying 25.00
     * and 10.50 give an amount of 35.50, with convenienceFee sent on its own.
     */
    private double amount;
    private double convenienceFee;
    private boolean updateProfile;
    /**
     * Starts empty, so an unset list is written as []. setAccountPayments(null) leaves the key
     * out.
     */
    private List<AccountPayment> accountPayments = new ArrayList<AccountPayment>();

    public void setCustomerAccountNumber(String customerAccountNumber) {
        this.customerAccountNumber = customerAccountNumber;
    }

    public void setCardAccountNumber(String cardAccountNumber) {
        this.cardAccountNumber = cardAccountNumber;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setExpiryMonth(long expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setExpiryYear(long expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setConvenienceFee(double convenienceFee) {
        this.convenienceFee = convenienceFee;
    }

    public void setUpdateProfile(boolean updateProfile) {
        this.updateProfile = updateProfile;
    }

    public void setAccountPayments(List<AccountPayment> accountPayments) {
        this.accountPayments = accountPayments;
    }

    /**
     * The amount paid to one account (member separator) or invoice number.
     */
    public static class AccountPayment {

        private String accountNumber;
        private double amount;

        /**
         * Both values are fixed here. Gson writes the two fields as {accountNumber, amount}.
         */
        public AccountPayment(String accountNumber, double amount) {
            this.accountNumber = accountNumber;
            this.amount = amount;
        }
    }
}
