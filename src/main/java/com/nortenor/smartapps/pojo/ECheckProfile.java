/*
 * Holds one e-check profile as a plain mutable bean, with no checks or conversions; every setter
 * stores its value unchanged. Only some fields have getters: first, middle and last name, bank
 * routing and account number, birth date, account type and ecExist. The other fields can be set
 * but cannot be read back through this class.
 */
package com.nortenor.smartapps.pojo;

/**
 * A saved or entered e-check (bank account) profile, filled from the server's GetPaymentProfile
 * reply or from the e-check form. accountType is "C" (checking) or "S" (savings). ecExist tells
 * whether the server has a saved e-check profile for the member.
 */
public class ECheckProfile {

    /**
     * Every string starts null, not empty, until its setter runs. A caller reading a getter before
     * the profile is filled must therefore allow for null.
     */
    private String firstName, middleName, lastName, suffix, companyName, telephone, emailAddress,
            address1, address2, city, state, zip, countryCode, bankRouting, bankAcctNumber,
            driverLicNumber, driverLicState, birthDate, profileSSN, accountType;
    /**
     * Defaults to false, so a profile that was never loaded reads as having no saved e-check.
     */
    private boolean ecExist;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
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

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Routing and account numbers are text so leading zeros survive. A numeric type would turn a
     * routing number that starts with 0 into a shorter value.
     */
    public String getBankRouting() {
        return bankRouting;
    }

    public void setBankRouting(String bankRouting) {
        this.bankRouting = bankRouting;
    }

    public String getBankAcctNumber() {
        return bankAcctNumber;
    }

    public void setBankAcctNumber(String bankAcctNumber) {
        this.bankAcctNumber = bankAcctNumber;
    }

    public void setDriverLicNumber(String driverLicNumber) {
        this.driverLicNumber = driverLicNumber;
    }

    public void setDriverLicState(String driverLicState) {
        this.driverLicState = driverLicState;
    }

    /**
     * Kept as text in whatever form the caller gives; nothing here parses or checks it.
     */
    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setProfileSSN(String profileSSN) {
        this.profileSSN = profileSSN;
    }

    /**
     * Stored exactly as given. Nothing here limits the value to "C" or "S".
     */
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public boolean isEcExist() {
        return ecExist;
    }

    public void setEcExist(boolean ecExist) {
        this.ecExist = ecExist;
    }
}
