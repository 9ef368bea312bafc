/*
 * Carries one round-up account line as seven strings with plain getters and setters; nothing is
 * converted or checked, so every value stays exactly as set and null until set.
 */
package com.nortenor.smartapps.pojo;

/**
 * One account of the round-up program (GetRoundUp): member separator, account status and its
 * description, round-up flag, other status, prepaid balance and balance, as shown.
 */
public class Roundupdata {

    /**
     * Identifies the account; no format is checked.
     */
    private String mbrsep;
    private String acctstatus;
    private String acctstatus_desc;
    /**
     * The flag is kept as text, not a boolean, so any test on it is a string comparison.
     */
    private String roundup;
    private String otherstatus;
    /**
     * Both balances are strings, so they need parsing before any arithmetic or comparison by
     * amount.
     */
    private String ppmbal;
    private String balance;

    public String getMbrsep() {
        return mbrsep;
    }

    public void setMbrsep(String mbrsep) {
        this.mbrsep = mbrsep;
    }

    public String getAcctstatus() {
        return acctstatus;
    }

    public void setAcctstatus(String acctstatus) {
        this.acctstatus = acctstatus;
    }

    public String getAcctstatus_desc() {
        return acctstatus_desc;
    }

    public void setAcctstatus_desc(String acctstatus_desc) {
        this.acctstatus_desc = acctstatus_desc;
    }

    public String getRoundup() {
        return roundup;
    }

    public void setRoundup(String roundup) {
        this.roundup = roundup;
    }

    public String getOtherstatus() {
        return otherstatus;
    }

    public void setOtherstatus(String otherstatus) {
        this.otherstatus = otherstatus;
    }

    public String getPpmbal() {
        return ppmbal;
    }

    public void setPpmbal(String ppmbal) {
        this.ppmbal = ppmbal;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
