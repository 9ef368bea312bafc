/*
 * Loads the invoices for the selected member through a "GetInvoices" request and lists them with a
 * checkbox each. All checkboxes start ticked, and a running total of the ticked amounts is kept up
 * to date. invoiceCheckList runs parallel to the invoice list held by InvoiceListData, and every
 * total, check and payment step reads the two lists together by index. Pressing the pay button
 * runs BPPMaintenanceService. Its completion callback compares the ticked invoices with the
 * e-check and card settings, then either shows a blocking message, asks for confirmation, or goes
 * straight to makePayment. makePayment fills the shared PayControlFlags and PayMembersList
 * singletons and starts GetPaymentProfiles.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.ServiceListeners.InvoiceListServiceListener;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.InvoiceListAdapter;
import com.nortenor.smartapps.pojo.InvoiceListData;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.GetPaymentProfiles;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvoiceList extends AppFragmentManager {

    private ListView invoiceList;
    private InvoiceListData invoiceListData;
    private TextView totalInvoiceAmt;
    private View layout_view;
    private Button mulInvoicePayment;
    /**
     * Holds one entry per invoice, in the same order as InvoiceListData's list; true means the
     * invoice is ticked for payment. It is created in onGetInvoiceComplete, so it is null until
     * the invoices arrive.
     */
    private ArrayList<Boolean> invoiceCheckList;

    /**
     * Sets the shared page-tracking fields before calling super.onCreateView, so the parent class
     * sees this fragment as the current one.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentFragment = this;
        currentPage = "Account Info";
        Data.Account.currentActivity = 2;
        super.onCreateView(inflater, container, savedInstanceState);

        layout_view = inflater.inflate(R.layout.invoice_list, container, false);

        // initReferences works here because getView() falls back to layout_view while the
        // fragment's own view is still unset.
        initReferences();
        arrangeUI();
        initDataUI();
        loadData();
        setListeners();

        return layout_view;
    }

    /**
     * Calls getView() rather than layout_view directly. The override below makes both refer to the
     * same inflated layout.
     */
    private void initReferences() {
        invoiceList = (ListView) getView().findViewById(R.id.invoiceList);
        totalInvoiceAmt = (TextView) getView().findViewById(R.id.totalInvoiceAmt);
        mulInvoicePayment = (Button) getView().findViewById(R.id.mulInvoicePayment);
    }

    private void arrangeUI() {}

    private void initDataUI() {}

    /**
     * Uses the member at index pos in accountDtls. The callback invoiceDataListener runs once
     * InvoiceListServiceListener has handled the response.
     */
    private void loadData() {
        String memberSep = accountDtls.getMemberList().get(pos).getMemberSep();
        Map<String, String> params = new HashMap<>();
        // Hyphens are removed for this request. For example, "123-45" is sent as "12345".
        params.put("memberSep", memberSep.replace("-", ""));
        params.put("includeInvDetails", "false");
        InvoiceListServiceListener responseListener = new InvoiceListServiceListener(getActivity(), invoiceDataListener);
        RequestService invoiceService = new RequestService(getActivity(), responseListener,
                "GetInvoices", params,
                null, "Please wait...", true);
        invoiceService.execute();
    }

    private void setListeners() {
        mulInvoicePayment.setOnClickListener(mulInvoicePayListener);
    }

    private InvoiceListServiceListener.InvoiceDataCompleteListener invoiceDataListener =
            new InvoiceListServiceListener.InvoiceDataCompleteListener() {

        @Override
        public void onGetInvoiceComplete() {
            invoiceListData = InvoiceListData.getInvoiceListData(getActivity());
            int size = invoiceListData.getInvoiceList().size();
            invoiceCheckList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                invoiceCheckList.add(true);
            }
            setData();
        }
    };

    private void setData() {
        // Reads the invoice data again so the total and adapter use the same InvoiceListData as
        // the check list.
        invoiceListData = InvoiceListData.getInvoiceListData(getActivity());

        totalInvoiceAmt.setText(formatter.format(calTotalInvoiceAmt()));
        invoiceList.setAdapter(new InvoiceListAdapter(getActivity(), invoiceCheckListChangeListener, invoiceCheckList));
    }

    /**
     * Keeps invoiceCheckList in step with the adapter's checkboxes by position, then recomputes
     * the total. The total also shows or hides the pay button.
     */
    private InvoiceListAdapter.InvoiceCheckListChangeListener invoiceCheckListChangeListener =
            new InvoiceListAdapter.InvoiceCheckListChangeListener() {
                @Override
                public void onInvoiceCheckListChange(int position, boolean isChecked) {
                    invoiceCheckList.set(position, isChecked);
                    totalInvoiceAmt.setText(formatter.format(calTotalInvoiceAmt()));
                }
            };

    /**
     * Fragment.getView() returns null until onCreateView has returned, so this falls back to the
     * inflated layout during setup.
     */
    @Override
    public View getView() {
        View v = super.getView();
        return v == null ? layout_view : v;

    }

    private View.OnClickListener mulInvoicePayListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Payment starts only after BPPMaintenanceService finishes, in
            // onBppMaintenanceComplete below.
            new BPPMaintenanceService(getActivity(), "Please wait...", bppMaintenanceListener).execute();
        }
    };

    /**
     * Adds up the ticked invoices only. For example, with amounts 10.0, 25.5 and 4.0 and ticks
     * true, false, true, the result is 14.0. Both lists are read by the same index, so they must
     * be the same length.
     */
    private double calTotalInvoiceAmt() {
        double totalAmt = 0;
        for (int i = 0; i < invoiceListData.getInvoiceList().size(); i++) {
            if (invoiceCheckList.get(i)) {
                totalAmt = totalAmt + invoiceListData.getInvoiceList().get(i).getInvoiceAmt();
            }
        }
        // As a side effect, the pay button is hidden once nothing is ticked. In that case the
        // total is 0.
        if (invoiceCheckList.contains(true)) {
            mulInvoicePayment.setVisibility(View.VISIBLE);
        } else {
            mulInvoicePayment.setVisibility(View.GONE);
        }
        return totalAmt;
    }

    private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener =
            new BPPMaintenanceService.BPPMaintenanceListener() {

                @Override
                public void parseBPPResponse(String result) {}

                @Override
                public void onBppMaintenanceComplete() {

                    AlertBoxes alertBoxes = new AlertBoxes();

                    // When e-checks are enabled, this lists, numbered from 1, the ticked invoices
                    // whose check code is 1. The messages below present them as invoices that
                    // cannot be paid by check.
                    StringBuffer echeckValue = new StringBuffer();
                    int echeckInvNo = 0;
                    if (appSettings.getPaymentECEnabled() == 1 && appSettings.getEcheck() == 1) {
                        for (int i = 0; i < invoiceCheckList.size(); i++) {
                            if (invoiceCheckList.get(i) && invoiceListData.getInvoiceList().get(i).getCheckCode() == 1) {

                                echeckValue.append((echeckInvNo + 1) + ". " + invoiceListData.getInvoiceList().get(i).getInvoiceNumber() + "\n");
                                echeckInvNo++;
                            }
                        }
                    }

                    StringBuffer cc = new StringBuffer();
                    // numbering of the card list continues after the e-check list
                    int ccInvNo = echeckInvNo;

                    // When cards are enabled, this lists the ticked invoices whose card-allow
                    // value is 1, numbering on from the e-check list. For example, two e-check
                    // entries are "1." and "2.", so the first card entry is "3.".
                    if (appSettings.getPaymentCCEnabled() == 1 && !appSettings.getDisableCreditCard()) {
                        for (int i = 0; i < invoiceCheckList.size(); i++) {
                            if (invoiceCheckList.get(i) && invoiceListData.getInvoiceList().get(i).getCcAllow() == 1) {

                                cc.append((ccInvNo + 1) + ". " + invoiceListData.getInvoiceList().get(i).getInvoiceNumber() + "\n");
                                ccInvNo++;
                            }
                        }
                    }

                    // Neither method is enabled, so no payment can go ahead whatever is ticked.
                    if ((appSettings.getEcheck() == 0 || appSettings.getPaymentECEnabled() == 0) &&
                            (appSettings.getDisableCreditCard() || appSettings.getPaymentCCEnabled() == 0)) {
                        alertBoxes.alertUtil(getActivity(), "Payments are currently not accepted. Please try again later.");
                    } else if (!echeckValue.toString().isEmpty() && ccInvNo == invoiceListData.getInvoiceList().size() &&
                            (appSettings.getDisableCreditCard() || appSettings.getPaymentCCEnabled() == 0) &&
                            appSettings.getEcheck() != 0 && appSettings.getPaymentECEnabled() != 0) {
                        // With cards off, ccInvNo equals the e-check count. So this case fires
                        // when the flagged e-check invoices number as many as the whole invoice
                        // list.
                        alertBoxes.alertUtil(getActivity(), "Payments are currently not accepted for selected Invoice(s).");
                    } else if (!echeckValue.toString().trim().isEmpty() && !cc.toString().trim().isEmpty()) {
                        // Both lists are non-empty, so some ticked invoices are flagged under each
                        // method.
                        alertBoxes.alertUtil(getActivity(), "Payments are currently not accepted from this invoice(s).");
                    } else if (!echeckValue.toString().trim().isEmpty()) {

                        // Only e-check entries exist. With cards off, the user is told to untick
                        // them; with cards on, the user can confirm to pay by card.
                        if (!echeckValue.toString().isEmpty() && (appSettings.getDisableCreditCard() || appSettings.getPaymentCCEnabled() == 0) &&
                                appSettings.getEcheck() != 0 && appSettings.getPaymentECEnabled() != 0) {
                            alertBoxes.alertUtil(getActivity(), "E-check: Checks are not allowed for Invoice(s) :\n" + echeckValue.toString() +
                                    "Please click OK and uncheck the above listed Invoice(s).");
                        } else if (!echeckValue.toString().isEmpty() && appSettings.getDisableCreditCard() == false &&
                                appSettings.getPaymentCCEnabled() != 0 && appSettings.getEcheck() != 0 && appSettings.getPaymentECEnabled() != 0) {

                            AlertDialog.Builder mParent;
                            mParent = new AlertDialog.Builder(getActivity());
                            mParent.setTitle(Utils.getApplicationName(getActivity()));
                            mParent.setCancelable(false);
                            mParent.setMessage("E-Check: Checks are not allowed for Invoice(s):\n" + echeckValue.toString() +
                                    "Please click Cancel and uncheck the above listed Invoice(s) or click OK to proceed with Credit Card payment.");

                            // OK goes ahead with the same ticked set, and Cancel just closes the
                            // dialog so the user can untick invoices.
                            mParent.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    makePayment();
                                }
                            });

                            mParent.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            mParent.show();
                        } else {
                            makePayment();
                        }
                    } else if (!cc.toString().trim().isEmpty()) {

                        // Only card entries exist. With e-checks off, the user must untick them;
                        // otherwise the dialog below lets the user continue by e-check.
                        if (appSettings.getEcheck() == 0 || appSettings.getPaymentECEnabled() == 0) {
                            alertBoxes.alertUtil(getActivity(), "Credit-Card: Cards are not allowed for Invoice(s) :\n" + cc.toString() +
                                    "Please click OK and uncheck the above listed Invoice(s).");
                        } else if (!cc.toString().trim().isEmpty()) {

                            AlertDialog.Builder mParent;
                            mParent = new AlertDialog.Builder(getActivity());
                            mParent.setTitle(Utils.getApplicationName(getActivity()));
                            mParent.setCancelable(false);
                            mParent.setMessage("Credit-Card: Cards are not allowed for Invoice(s):\n" + cc.toString() +
                                    "Please click Cancel and uncheck the above listed Invoice(s) or click OK to proceed with E-check payment.");

                            mParent.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    makePayment();
                                }
                            });

                            mParent.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            mParent.show();
                        } else {
                            makePayment();
                        }

                    } else {
                        // No ticked invoice is flagged under either method, so payment goes ahead
                        // without a prompt.
                        makePayment();
                    }
                }
            };

    /**
     * Both singletons are cleared before being refilled, so entries from an earlier payment do not
     * carry over.
     */
    private void makePayment() {
        PayControlFlags.getPayControlFlags().clearPayControlFlags();
        PayControlFlags payControlFlag = PayControlFlags.getPayControlFlags();
        payControlFlag.setInvoicePayment(true);

        PayMembersList.getPayMembersList().clearPayMembers();
        PayMembersList ePayMembersList = PayMembersList.getPayMembersList();
        ArrayList<PayMember> pList = new ArrayList<PayMember>();
        boolean shareAvail = false;
        for (int i = 0; i < invoiceCheckList.size(); i++) {
            if (invoiceCheckList.get(i)) {
                PayMember pM = new PayMember();
                double payMemberAmt = invoiceListData.getInvoiceList().get(i).getInvoiceAmt();

                // The entered amount is never negative, but the balance below keeps the raw
                // amount. For example, an invoice of -12.5 gets entered amount 0 and balance
                // -12.5.
                if (payMemberAmt <= 0) {
                    payMemberAmt = 0;
                }
                pM.setPayMember("" + invoiceListData.getInvoiceList().get(i).getInvoiceNumber());
                pM.setBalance(invoiceListData.getInvoiceList().get(i).getInvoiceAmt());
                pM.setCheckCode(invoiceListData.getInvoiceList().get(i).getCheckCode());
                pM.setAccStatusCode("");
                pM.setAccStatus("");
                pM.setPPMAmtPaid("0.00");
                pM.setEnteredAmount(payMemberAmt);

                pM.setCcallow(invoiceListData.getInvoiceList().get(i).getCcAllow());

                final double shareAmt = invoiceListData.getInvoiceList().get(i).getShareAmount();
                // A share amount is set only when both it and the entered amount are positive. If
                // any ticked invoice qualifies, share handling is turned on for the whole payment.
                if (shareAmt > 0 && payMemberAmt > 0) {
                    pM.setShareAmount(shareAmt);
                    shareAvail = true;
                }

                pList.add(pM);
            }
        }
        payControlFlag.setShareEnable(shareAvail);
        ePayMembersList.setPayMembers(pList);

        HashMap<String, Object> requestParms = new HashMap<String, Object>();
        requestParms.put("position", pos);


        // Unlike loadData, the member separator is passed here with its hyphens kept.
        requestParms.put("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());

        // The payment flow goes on from GetPaymentProfiles, which gets the member position and
        // separator along with the singletons filled above.
        GetPaymentProfiles mPayProc = new GetPaymentProfiles(getActivity(), requestParms, null);
        mPayProc.execute();
    }
}
