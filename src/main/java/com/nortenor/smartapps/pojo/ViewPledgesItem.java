/*
 * Holds one pledge as twelve text fields, each with a getter and a setter and no other logic. A
 * new item has every field null until a setter fills it. Nothing is parsed, validated or
 * converted, so amounts and dates keep whatever text was set, and callers must convert them before
 * adding or comparing.
 */
package com.nortenor.smartapps.pojo;

/**
 * One energy-assistance pledge of an account (GetPledges), as the server writes it.
 */
public class ViewPledgesItem {

    private String pledgenbr;
    private String agencyname;
    private String agencyrefnbr;
    private String status;
    /**
     * Amounts are strings, so summing or sorting them needs parsing by the caller; compared as
     * text, "10.00" sorts before "9.00".
     */
    private String pledgeamount;
    private String dueamount;
    private String paidamount;
    /**
     * Dates are kept as text in whatever format was set; string comparison orders them correctly
     * only if that format puts the year first.
     */
    private String createddate;
    private String duedate;
    private String systemdate;
    private String paiddate;
    /**
     * checknbr is text as well, so any leading zeros in it are kept.
     */
    private String checknbr;

    public String getPledgenbr() {
        return pledgenbr;
    }

    public void setPledgenbr(String pledgenbr) {
        this.pledgenbr = pledgenbr;
    }

    public String getAgencyname() {
        return agencyname;
    }

    public void setAgencyname(String agencyname) {
        this.agencyname = agencyname;
    }

    public String getAgencyrefnbr() {
        return agencyrefnbr;
    }

    public void setAgencyrefnbr(String agencyrefnbr) {
        this.agencyrefnbr = agencyrefnbr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPledgeamount() {
        return pledgeamount;
    }

    public void setPledgeamount(String pledgeamount) {
        this.pledgeamount = pledgeamount;
    }

    public String getDueamount() {
        return dueamount;
    }

    public void setDueamount(String dueamount) {
        this.dueamount = dueamount;
    }

    public String getPaidamount() {
        return paidamount;
    }

    public void setPaidamount(String paidamount) {
        this.paidamount = paidamount;
    }

    public String getCreateddate() {
        return createddate;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
    }

    public String getDuedate() {
        return duedate;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public String getSystemdate() {
        return systemdate;
    }

    public void setSystemdate(String systemdate) {
        this.systemdate = systemdate;
    }

    public String getPaiddate() {
        return paiddate;
    }

    public void setPaiddate(String paiddate) {
        this.paiddate = paiddate;
    }

    public String getChecknbr() {
        return checknbr;
    }

    public void setChecknbr(String checknbr) {
        this.checknbr = checknbr;
    }
}
