/*
 * Holds the logged-in account's session data in one shared object: login ID, password, user name,
 * the member list and a second list slot for a copy, a selected position and display texts.
 * getAccountDtls creates the object on first use and clearAccountDtls drops it. The next call then
 * returns a fresh object with position -1 and an empty touchIdText.
 */
package com.nortenor.smartapps.pojo;

import java.util.ArrayList;

public class AccountDtls {


    private String loginID;

    private String password;
    private String userName;
    private boolean showAll;
    private String memberNumber;
    private ArrayList<AccountMember> memberList;
    private ArrayList<AccountMember> copyOfMemberList;

    private String loginremainmsg;

    /**
     * Stays -1 until setPosition is called, and returns to -1 after a clear because the next call
     * builds a new object.
     */
    private int position = -1;
    /**
     * This field is public, so code can read or replace the shared instance without going through
     * getAccountDtls.
     */
    public static AccountDtls account;
    private String touchIdText = "";

    private AccountDtls(){

    }

    public static AccountDtls getAccountDtls(){
        if(account == null)
        {
            account   =	new	AccountDtls();
        }
        return account;
    }

    public void clearAccountDtls(){

        account = null;

    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public String getloginremainmsg() {
        return this.loginremainmsg;
    }

    public void setloginremainmsg(String loginremaining) {
        loginremainmsg = loginremaining;
    }

    public void setLoginID(String loginID){
        this.loginID = loginID;
    }

    public String getLoginID(){
        return this.loginID;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public String getPassword(){
        return this.password;
    }


    public void setShowAll(boolean showAll){
        this.showAll = showAll;
    }

    public boolean getShowAll(){
        return this.showAll;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show up here. The copy
     * slot is set separately through setCopyOfMemberList and is never filled from this list.
     */
    public void setMemberList(ArrayList<AccountMember> memberList){
        this.memberList = memberList;

    }

    public ArrayList<AccountMember> getMemberList(){
        return this.memberList;
    }


    public void setCopyOfMemberList(ArrayList<AccountMember> copyOfMemberList){
        this.copyOfMemberList = copyOfMemberList;

    }

    public ArrayList<AccountMember> getCopyOfMemberList(){
        return this.copyOfMemberList;
    }

    public void setPosition(int position){

        this.position = position;

    }

    public int getPosition(){

        return this.position;

    }

    public String getTouchIdText() {
        return touchIdText;
    }

    public void setTouchIdText(String touchIdText) {
        this.touchIdText = touchIdText;
    }
}
