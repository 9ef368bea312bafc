package com.nortenor.smartapps.paymentapi.pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body of the payment gateway's e-check sale call (POST ec/{clientId}/sa/sale/). Gson writes
 * the fields under these names: customerAccountNumber (the member number padded to eight digits),
 * firstName, lastName, bankRoutingNumber, bankAccountNumber, accountType ("C" checking, "S"
 * savings), amount (the sum paid to the accounts), convenienceFee, updateProfile (also save the
 * bank account as the member's e-check profile), and accountPayments: one {accountNumber, amount}
 * per account or invoice paid.
 */
public class ECheckInput {

    /**
     * Gson writes fields by their Java names, so renaming a field changes the JSON key. Null
     * strings are left out, while unset numbers and booleans go out as 0 and false.
     */
    private String customerAccountNumber;
    private String firstName;
    private String lastName;
    private String bankRoutingNumber;
    private String bankAccountNumber;
    private String accountType;
    /**
     * This is the sum of the accountPayments amounts, without the fee. Payments of 40.00 and 12.25
     * give an amount of 52.25.
     */
    private double amount;
    private double convenienceFee;
    private boolean updateProfile;
    /**
     * Shares CreditCardInput's entry type, so each entry has the same {accountNumber, amount}
     * shape for both payment kinds. It starts empty, so an unset list is written as [].
     */
    private List<CreditCardInput.AccountPayment> accountPayments = new ArrayList<CreditCardInput.AccountPayment>();

    public void setCustomerAccountNumber(String customerAccountNumber) {
        this.customerAccountNumber = customerAccountNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBankRoutingNumber(String bankRoutingNumber) {
        this.bankRoutingNumber = bankRoutingNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setConvenienceFee(double convenienceFee) {
        this.convenienceFee = convenienceFee;
    }

    public boolean isUpdateProfile() {
        return updateProfile;
    }

    public void setUpdateProfile(boolean updateProfile) {
        this.updateProfile = updateProfile;
    }

    public void setAccountPayments(List<CreditCardInput.AccountPayment> accountPayments) {
        this.accountPayments = accountPayments;
    }
}
