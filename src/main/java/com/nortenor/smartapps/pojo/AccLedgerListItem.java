package com.nortenor.smartapps.pojo;

/**
 * One row of the account ledger (GetAccountLedger): system time, transaction date, type
 * ("Payment" and "Bill" rows open their details), description, amount, running balance, the
 * source sequence number that identifies the row to GetLedgerItemDetails, and the service type.
 */
public class AccLedgerListItem {

    /**
     * Every column is kept as the text the server sent. Nothing is parsed or checked, so the date,
     * amount and balance may hold any string, or null when never set.
     */
    private String systemTime;
    private String transDate;
    private String transType;
    private String transDesc;
    private String amount;
    private String balance;
    /**
     * Kept as text so it goes back to GetLedgerItemDetails exactly as received.
     */
    private String sourceSeqNo;
    private String servType;

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransDesc() {
        return transDesc;
    }

    public void setTransDesc(String transDesc) {
        this.transDesc = transDesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getSourceSeqNo() {
        return sourceSeqNo;
    }

    public void setSourceSeqNo(String sourceSeqNo) {
        this.sourceSeqNo = sourceSeqNo;
    }

    public String getServType() {
        return servType;
    }

    public void setServType(String servType) {
        this.servType = servType;
    }
}
