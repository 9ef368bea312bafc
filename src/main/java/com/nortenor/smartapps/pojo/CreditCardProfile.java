package com.nortenor.smartapps.pojo;

/**
 * A saved or entered credit card. The payment gateway returns it as the JSON body of
 * GET cc/{clientId}/profile/{customerAccountNumber}, whose fields carry these names: token,
 * cardNumber, cardName, cardType (1 Visa, 2 MasterCard, 3 Discover, 4 American Express),
 * cardExpMonth, cardExpYear (two digits), cardZIP and CVV. A saved profile comes back with the
 * gateway's token and no card number; a card typed in by the user has its number instead.
 * hasProfile, profileChanged and old_token are kept by the app, not sent by the gateway.
 */
public class CreditCardProfile {

    /**
     * A saved card has a token and no number, while a typed card has a number instead. Check both
     * to tell them apart.
     */
    private String token;
    private String cardNumber;
    /**
     * Empty, not null, until a name is loaded or typed: an empty name marks "no saved card".
     */
    private String cardName = "";
    /**
     * 0 until set, which matches none of the card types 1 to 4.
     */
    private int cardType;
    private int cardExpMonth;
    /**
     * Only the last two digits of the year are kept. Widen it before comparing with a four-digit
     * year.
     */
    private int cardExpYear;
    private String cardZIP;
    private String CVV;

    /**
     * These two flags start false. They are never among the gateway's fields, so only the app
     * changes them.
     */
    private boolean hasProfile;
    private boolean profileChanged;
    /**
     * The unmasked token kept while the screen shows it masked.
     */
    private String old_token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardExpMonth() {
        return cardExpMonth;
    }

    public void setCardExpMonth(int cardExpMonth) {
        this.cardExpMonth = cardExpMonth;
    }

    public int getCardExpYear() {
        return cardExpYear;
    }

    public void setCardExpYear(int cardExpYear) {
        this.cardExpYear = cardExpYear;
    }

    public String getCardZIP() {
        return cardZIP;
    }

    public void setCardZIP(String cardZIP) {
        this.cardZIP = cardZIP;
    }

    public String getCVV() {
        return CVV;
    }

    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    public boolean isHasProfile() {
        return hasProfile;
    }

    public void setHasProfile(boolean hasProfile) {
        this.hasProfile = hasProfile;
    }

    public boolean isProfileChanged() {
        return profileChanged;
    }

    public void setProfileChanged(boolean profileChanged) {
        this.profileChanged = profileChanged;
    }

    public void setOld_token(String old_token) {
        this.old_token = old_token;
    }
}
