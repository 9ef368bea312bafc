package com.nortenor.smartapps.paymentapi.pojos;

/**
 * JSON body of the payment gateway's POST cc/{clientId}/profile (create or update the member's
 * card profile). Gson writes the fields under these names: customerAccountNumber (the member
 * number padded to eight digits), cardAccountNumber, nameOnCard, cardType ("VI", "MC", "DI",
 * "AX"), expiryMonth, expiryYear (two digits), street, city, state, zip.
 */
public class CCInputForUpdate {

    /**
     * Gson writes fields by their Java names, so renaming a field changes the JSON key the gateway
     * receives. Gson's default drops null fields, so an unset string is left out of the body.
     */
    private String customerAccountNumber;
    private String cardAccountNumber;
    private String nameOnCard;
    private String cardType;
    /**
     * The two longs are always written, as 0 when unset, and as JSON numbers, so month 3 goes out
     * as 3, not "03".
     */
    private long expiryMonth;
    private long expiryYear;
    private String street;
    private String city;
    private String state;
    private String zip;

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

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
