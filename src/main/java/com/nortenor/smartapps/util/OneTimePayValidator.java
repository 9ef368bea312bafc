/*
 * Builds the warning shown before a one-time payment when any selected account already has a draft
 * or auto pay, judged by each entry's "printcode". It collects the "mbrsep" of every matching
 * entry and joins them into one sentence. The wording of the payment method depends on which kinds
 * were seen, and the method returns null when no entry matches.
 */
package com.nortenor.smartapps.util;

import java.util.ArrayList;
import java.util.HashMap;

public class OneTimePayValidator {


    public String checkAutoPayDraftExist(ArrayList<HashMap<String, String>> selActList){

        String valMsg =null;
        StringBuffer msgBuffer = new StringBuffer();
        // printcode values: 0, 1, 5 = Bank Draft
        //        2 = Credit Card Draft
        //        3 = Auto Pay by Credit Card
        //        4 = Auto Pay by E-Check
        ArrayList<String> existedAccList = new ArrayList<>();
        boolean isBankDraft=false,isCreditDraft=false,isCreditAutoPay=false,isECheckAutoPay=false;
        for(int i=0;i<selActList.size();i++){
            HashMap<String, String> act = selActList.get(i);
            int apdtype = -1;
            // A missing or non-numeric printcode leaves apdtype at -1, so that entry matches no
            // kind and is skipped.
            try{ apdtype =  Integer.parseInt(act.get("printcode"));
            }catch(Exception e){}

            if(apdtype==0 || apdtype == 1 || apdtype ==5){
                existedAccList.add(act.get("mbrsep"));
                isBankDraft = true;
            }else if(apdtype==2){
                existedAccList.add(act.get("mbrsep"));
                isCreditDraft = true;
            }else if(apdtype==3){
                existedAccList.add(act.get("mbrsep"));
                isCreditAutoPay = true;
            }else if(apdtype==4){
                existedAccList.add(act.get("mbrsep"));
                isECheckAutoPay = true;
            }
        }

        if(existedAccList.size()==0){
            return valMsg;
        }else if(existedAccList.size()==1){
            msgBuffer.append("Your account ");
        }else{
            msgBuffer.append("Your account(s) ");
        }

        if(existedAccList.size()==1){
            msgBuffer.append(existedAccList.get(0));
        }else{
            // Joins with commas and a final "and", so accounts A, B and C give "A, B and C". An
            // mbrsep that appears in two matching entries is listed twice.
            for(int i=0;i<existedAccList.size();i++){
                if(i==0){
                    msgBuffer.append(existedAccList.get(i));
                }else if(i==existedAccList.size()-1){
                    msgBuffer.append(" and "+existedAccList.get(i));
                }else {
                    msgBuffer.append(", "+existedAccList.get(i));
                }
            }
        }


        if(existedAccList.size()==1){
            msgBuffer.append(" is already configured for ");
        }else{
            msgBuffer.append(" are already configured for ");
        }

        // A draft kind mixed with an auto pay kind wins over every other case, and the two draft
        // kinds together give the general "Pay by Draft." For example, printcode 1 on account X
        // and 2 on account Y give "Your account(s) X and Y are already configured for Pay by
        // Draft. Select OK to proceed or Cancel to remain the same."
        if((isBankDraft || isCreditDraft) && (isCreditAutoPay || isECheckAutoPay)){
            msgBuffer.append("Auto Pay/Draft.");
        }else if(isBankDraft && isCreditDraft){
            msgBuffer.append("Pay by Draft.");
        }else if(isBankDraft){
            msgBuffer.append("Bank Draft.");
        }else if(isCreditDraft){
            msgBuffer.append("Credit Card Draft.");
        }else if(isCreditAutoPay && isECheckAutoPay){
            msgBuffer.append("Auto Pay.");
        }else if(isCreditAutoPay){
            msgBuffer.append("Auto Pay by Credit Card.");
        }else if(isECheckAutoPay){
            msgBuffer.append("Auto Pay by E-Check.");
        }


        msgBuffer.append(" Select OK to proceed or Cancel to remain the same.");
        return msgBuffer.toString();
    }

}
