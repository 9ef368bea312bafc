package com.nortenor.smartapps.pojo;

/**
 * One message of a customer support case thread: its type ("User" for the member's own
 * messages), text and date.
 */
public class CSCommunication {

    /**
     * Compared as text. Any value other than "User" marks a message that is not the member's own.
     */
    private String type;
    private String msg;
    private String msgDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }
}
