/*
 * Moves the user between the account screens. requestAuthenticate fetches the account list and, on
 * success, either lays the AccountList fragment over the main content or swaps in an AccountInfo
 * fragment whose arguments hold the selected position and member mbrsep. The selected index is
 * shared through the static MainActivity.pos: navigateToAccountInfo writes it before the fetch,
 * and getBundleData reads it and may clamp it to the last member. A null member list leads to a
 * logout dialog that restarts at Splash. It also maps quick-link labels to MenuActionType names.
 */
package com.nortenor.smartapps.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.AccountInfo;
import com.nortenor.smartapps.AccountList;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.Login;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.Splash;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ChildInfo;
import com.nortenor.smartapps.pojo.GroupInfo;
import com.nortenor.smartapps.services.FetchAccountList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MenuUtils {

    private static final MenuUtils instance = new MenuUtils();

    public static MenuUtils getInstance() {
        return instance;
    }

    private ArrayList<GroupInfo> addProduct(String groupName, String name,
                                            String actionType) {

        LinkedHashMap<String, GroupInfo> hashMap = new LinkedHashMap<String, GroupInfo>();
        GroupInfo gru = hashMap.get(groupName);
        if (gru == null) {
            gru = new GroupInfo();
            gru.setName(groupName);
            hashMap.put(groupName, gru);
        }
        ArrayList<ChildInfo> productList = gru.getProductList();
        int listSize = productList.size();
        listSize++;
        if (!TextUtils.isEmpty(name)) {
            ChildInfo product = new ChildInfo();
            product.setSequence(String.valueOf(listSize));
            product.setName(name);
            product.setActionType(actionType);
            productList.add(product);
        }
        gru.setProductList(productList);
        return null;

    }


    /**
     * Translates a quick-link label into the name of its MenuActionType constant. Each alias pair
     * collapses to one constant, so "Payments" and "MakePayment" both give "MakePayment". A label
     * with no case, such as "Outage Map", comes back unchanged. The label must not be null,
     * because switching on a null String throws NullPointerException.
     */
    public static String getQuickLinkDisplayName(String quickLink)
    {
        String links = null;
        switch (quickLink)
        {
            case "Account Ledger" :
                links = MenuActionType.AccountLedger.name();
                break;
            case "Usage Graphs" :
                links = MenuActionType.UsageGraphs.name();
                break;
            case "Pay by Draft" :
                links =  MenuActionType.PayByDraft.name();
                break;
            case "Levelized Billing" :
                links = MenuActionType.LevelizedBilling.name();
                break;
            case "Payment Arrangement" :
                links = MenuActionType.PaymentArr.name();
                break;
            case "MakePayment" :
            case "Payments" :
                links = MenuActionType.MakePayment.name();
                break;
            case "Create Or Change User Id" :
                links = MenuActionType.CreateUserId.name();
                break;
            case "MeterReading" :
            case "Meter Reading" :
                links = MenuActionType.MeterReading.name();
                break;
            case "Payment History" :
                links= MenuActionType.PaymentHist.name();
                break;
            case "Account Profile" :
                links = MenuActionType.AccountProfile.name();
                break;
            case "E-Notifications" :
            case "ENotifications" :
                 links =MenuActionType.ENotification.name();
                break;
            case "Bill History" :
                links =  MenuActionType.BillHistory.name();
                break;
            case "View Arrangements" :
            case "Arrangements" :
                links =MenuActionType.ViewArrangements.name();
                break;
            case "One-time Scheduled Payment" :
                links = MenuActionType.OTP.name();
                break;
            case "UtilitCommunications" :
            case "UtilityCommunications" :
                links = MenuActionType.UtilityCommunications.name();
                break;
            case "Auto-Pay" :
                links = MenuActionType.AutoPay.name();
                break;
            case "Estimate a Bill" :
                links = MenuActionType.EstimateBill.name();
                break;
            case "Report an Outage" :
                links = MenuActionType.ReportOutage.name();
                break;
            case  "Alerts" :
                links =  MenuActionType.Alerts.name();
                break;
            case "Account Info" :
                links =  MenuActionType.AccountInfo.name();
                break;
            default :
                // unknown links keep their own name
                links = quickLink;
                break;

        }
        return links;
    }


    /**
     * Replaces the main content container with the given fragment after attaching the bundle built
     * from the shared AccountDtls and MainActivity.pos. The arguments are set before the
     * transaction, so the fragment already has them when it is attached. The context must be a
     * FragmentActivity, or the cast throws ClassCastException.
     */
    public void navigateToScreen(final Context context, Fragment fragment)
    {
        AccountDtls accountDtls = AccountDtls.getAccountDtls();

        FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        fragment.setArguments(getBundleData(accountDtls, MainActivity.pos));

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_content_fragment,fragment);
        fragmentTransaction.commit();
    }


    /**
     * Puts the position and the matching member's mbrsep into a bundle. When MainActivity.pos is
     * at or past the end of the member list, the last member is used and MainActivity.pos is
     * pulled back to it. For example, with three members and pos 5, mbrsep comes from index 2 and
     * pos becomes 2.
     */
    public Bundle getBundleData(AccountDtls accountDtls,int position){

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        if (MainActivity.pos < accountDtls.getMemberList().size()) {
            bundle.putString("mbrsep", accountDtls.getMemberList().get(position).getMemberSep());
        } else {
            bundle.putString("mbrsep", accountDtls.getMemberList().get(accountDtls.getMemberList().size()-1).getMemberSep());
            MainActivity.pos = accountDtls.getMemberList().size()-1;
        }
        return bundle;
    }

    public void navigateToAccountInfo(final Context context,int pos)
    {
        // Stored before the fetch because navigateToScreen reads it later through getBundleData.
        MainActivity.pos = pos;
        requestAuthenticate(context,false);
    }

    public void popupAccountList(final Context context)
    {
        requestAuthenticate(context,true);
    }

    /**
     * Sends Data.Account.acctNo as "mbrsep" to the account list fetch and acts only when the fetch
     * reports success; a failed fetch leaves the screen as it is. The flag chooses between the
     * account list overlay and the account info screen.
     */
    public void requestAuthenticate(final Context context,final boolean toAccountList)
    {

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("mbrsep", Data.Account.acctNo);
        new FetchAccountList(context, param, toAccountList, new FetchAccountList.FetchAccountListListener() {
            @Override
            public void onCompleted(boolean status, String msg) {
                if (status) {
                    if (toAccountList) {
                        try {
                            if (AccountDtls.getAccountDtls().getMemberList() != null) {
                                FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                                AccountList accountListDialog = new AccountList();
                                // Records AccountList as the selected menu in shared preferences.
                                AppSharedPreferences.getSharedPreferences(context).setSelectMenu(MenuActionType.AccountList.name());
                                // Adding instead of replacing keeps the current content underneath
                                // the account list.
                                fragmentTransaction.add(R.id.activity_main_content_fragment,accountListDialog);
                                fragmentTransaction.commit();
                            } else {
                                // With no member list there is nothing to show, so the user is
                                // sent through the logout dialog.
                                alertmessage(context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        navigateToScreen(context, new AccountInfo());
                    }
                }
            }
        }).execute();

    }

    /**
     * Shows a dialog that back presses and outside taps cannot dismiss. Its only way out is OK,
     * which marks the app logged out, resets the change-password flag and MainActivity.pos to 0,
     * and starts Splash.
     */
    private void alertmessage(final Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setTitle(Utils.getApplicationName(context));
                alertDialogBuilder.setMessage("Some issue while getting the Account list, Please Logout and Login again");
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AppData.getInstance().setLoggedOut(true);
								Login.changePasswordFirst = "no";
								MainActivity.pos=0;
								Intent intent = new Intent(context, Splash.class);
								context.startActivity(intent);
							}
						});
				alertDialogBuilder.show();
    }

}
