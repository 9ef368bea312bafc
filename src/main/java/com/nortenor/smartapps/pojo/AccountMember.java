/*
 * Carries one member account's display and billing data as plain fields, read and written through
 * getter and setter pairs with no checks or conversions. Dates, balances and codes stay as
 * strings, while the share amount and the dm balance are doubles. compareTo lets a list of members
 * be sorted by account status in descending string order.
 */
package com.nortenor.smartapps.pojo;

public class AccountMember implements Comparable {

    /**
     * These string fields start as null until set, so a getter for a value that was never supplied
     * returns null.
     */
    private String name, memberSep, balance, accStatus, dueDate, amrID,emailAddr,ppmAmtPaid,ppmPaymentLabel,
            sedcPPM, meter, serviceAddr, location, postvar, cutoffdate, discnonpay, demandcode, disconnectdate;
    private double shareAmount, dm_Balance;
    /**
     * Both flags default to false until set.
     */
    private boolean outage,secondaryAccount;
    /**
     * Ints default to 0 except dmStatus, which starts at -1; a member whose dm status was never
     * set therefore reports -1, not 0.
     */
    private int checkCode, ccallow, dmStatus = -1, invoiceExist, servType;
    private String statusCode;
    private String pastDue;

    public String getMemberSep() {
        return memberSep;
    }

    public void setMemberSep(String memberSep) {
        this.memberSep = memberSep;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public String getAccStatus() {
        return this.accStatus;
    }

    public void setDueDate(String dueDate) {

        this.dueDate = dueDate;
    }

    public String getDueDate() {

        return this.dueDate;
    }

    /**
     * Balance keeps the exact text it was given and nothing here parses it, unlike dm_Balance,
     * which is already a double.
     */
    public void setBalance(String balance) {

        this.balance = balance;
    }

    public String getBalance() {

        return this.balance;
    }

    public void setDm_Balance(double dmBalance) {

        this.dm_Balance = dmBalance;
    }

    public double getDm_Balance() {

        return this.dm_Balance;
    }

    public void setDmStatus(int dm_status) {
        this.dmStatus = dm_status;
    }

    public int getDmStatus() {

        return this.dmStatus;
    }

    public void setServiceAddr(String serviceAddr) {

        this.serviceAddr = serviceAddr;
    }

    public String getServiceAddr() {

        return this.serviceAddr;
    }

    public void setShareAmount(double shareAmount) {

        this.shareAmount = shareAmount;
    }

    public double getShareAmount() {

        return this.shareAmount;
    }

    public void setMeter(String meter) {

        this.meter = meter;
    }

    public String getMeter() {

        return this.meter;
    }

    public void setOutage(boolean outage) {

        this.outage = outage;
    }

    public boolean getOutage() {

        return this.outage;
    }

    public void setLocation(String location) {

        this.location = location;
    }

    public String getLocation() {

        return this.location;
    }

    public void setAMRID(String amrID) {

        this.amrID = amrID;
    }

    public String getAMRID() {

        return this.amrID;
    }

    public void setCheckCode(int checkCode) {

        this.checkCode = checkCode;
    }

    public int getCheckCode() {

        return this.checkCode;
    }

    public void setSecondaryAccount(boolean secondary) {
        this.secondaryAccount = secondary;
    }

    public boolean getSecondaryAccount() {
        return this.secondaryAccount;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusCode() {
        return this.statusCode;
    }
    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public String getEmailAddr() {
        return this.emailAddr;
    }

    public void setPPMAmtPaid(String ppmAmtPaid) {
        this.ppmAmtPaid = ppmAmtPaid;
    }

    public String getPPMAmtPaid() {
        return this.ppmAmtPaid;
    }

    public void setPPMPaymentLabel(String ppmPaymentLabel) {
        this.ppmPaymentLabel = ppmPaymentLabel;
    }

    public String getPPMPaymentLabel() {
        return this.ppmPaymentLabel;
    }

    public void setSEDCPPM(String sedcPPM) {
        this.sedcPPM = sedcPPM;
    }

    public String getSEDCPPM() {
        return this.sedcPPM;
    }

    public void setPastDue(String pastDue) {
        this.pastDue = pastDue;
    }

    public String getPastDue() {
        return this.pastDue;
    }

    /**
     * servType and invoiceExist are plain ints that stay 0 until set.
     */
    public void setServType(int serviceType) {
        this.servType = serviceType;
    }

    public int getServType() {
        return this.servType;
    }

    public void setInvoiceExist(int invoice) {
        this.invoiceExist = invoice;
    }

    public int getInvoiceExist() {
        return this.invoiceExist;
    }

    /**
     * Compares the other member's status against this one's, which reverses natural string order.
     * With this status "A" and the other "B", "B".compareTo("A") is positive, so this member sorts
     * after the other. Only accStatus is used, so equal statuses compare as 0 and a stable sort
     * such as Collections.sort keeps their input order. A non-AccountMember argument throws
     * ClassCastException, and a null status on either member throws NullPointerException.
     */
    @Override
    public int compareTo(Object another) {
        AccountMember accountMemberTemp = (AccountMember)another;
        return  accountMemberTemp.getAccStatus().compareTo(this.getAccStatus());
    }

    /**
     * ccallow is a plain int that defaults to 0; nothing here limits it to particular values.
     */
    public int getCcallow() {
        return ccallow;
    }

    public void setCcallow(int ccallow) {
        this.ccallow = ccallow;
    }
    /**
     * cutoffdate, disconnectdate, discnonpay, demandcode and postvar are stored and returned as
     * the strings given, with no date or format checks.
     */
    public String getCutoffdate() {
        return cutoffdate;
    }

    public void setCutoffdate(String cutoffdate) {
        this.cutoffdate = cutoffdate;
    }

    public String getDisconnectdate() {
        return disconnectdate;
    }

    public void setDisconnectdate(String disconnectdate) {
        this.disconnectdate = disconnectdate;
    }

    public String getDiscnonpay() {
        return discnonpay;
    }

    public void setDiscnonpay(String discnonpay) {
        this.discnonpay = discnonpay;
    }

    public String getDemandcode() {
        return demandcode;
    }

    public void setDemandcode(String demandcode) {
        this.demandcode = demandcode;
    }

    public String getPostvar() {
        return postvar;
    }

    public void setPostvar(String postvar) {
        this.postvar = postvar;
    }
}
