/*
 * Lists the ledger entries of the shared AccLedgerPojo and, when the type of a Payment or Bill
 * entry is tapped, fetches that entry's details and shows them in a popup dialog. A tap writes
 * request keys into the caller's inputData map and starts BillNPaymntServices with the row
 * position. Its onPostExecute picks the payment, PPM bill or regular bill popup, and each popup
 * reads tags from the returned result through getTheNodeValue. The static MainActivity.pos selects
 * which member of AccountDtls supplies the account status and balance, and inputData must already
 * hold "mbrsep" before any popup is filled.
 */
package com.nortenor.smartapps.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AccLedgerListItem;
import com.nortenor.smartapps.pojo.AccLedgerPojo;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.services.AccLedgerServices;
import com.nortenor.smartapps.services.PDFService;
import com.nortenor.smartapps.util.UtilMethods;

import java.util.ArrayList;
import java.util.HashMap;

public class AcctLedgerListAdapter extends
        RecyclerView.Adapter<AcctLedgerListAdapter.MyViewHolder> {
    Context cntxt;

    private AccLedgerPojo ledgerPojo;

    /**
     * The caller's map, kept by reference: row taps and the PDF link add keys to it, so the keys
     * set by one tap stay in it for later requests.
     */
    HashMap<String, Object> inputData;

    private AccountDtls accountDtls;

    /**
     * Instance made without a context, used only for formatNegativeValue on row amounts; the
     * context-built utils instance serves the node lookups in the popups.
     */
    private UtilMethods utilMethods;


    /**
     * Holds the five row text views, looked up once when a row is inflated so binding does not
     * search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView systemval, typeval, amountval, balanceval, textViewDesc;

        public MyViewHolder(View view) {
            super(view);
            systemval = (TextView) view.findViewById(R.id.systemval);
            typeval = (TextView) view.findViewById(R.id.typeval);
            amountval = (TextView) view.findViewById(R.id.amountval);
            balanceval = (TextView) view.findViewById(R.id.balanceval);
            textViewDesc = (TextView) view.findViewById(R.id.description);
        }
    }


    public AcctLedgerListAdapter(ArrayList<HashMap<String, String>> list, Context cntxt, HashMap<String, Object> inputData) {
        // Rows come from the ledger object obtained for this context; getItemCount and
        // onBindViewHolder both read its getLedgerItems() at call time.
        ledgerPojo = AccLedgerPojo.getAccLedgerPojo(cntxt);
        this.cntxt = cntxt;
        this.inputData = inputData;
        // Shared account details, read later with MainActivity.pos to get the selected member's
        // status and balance.
        accountDtls = AccountDtls.getAccountDtls();
        utils = new UtilMethods(cntxt);
        utilMethods = new UtilMethods();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.account_ledger_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Context-built helper whose getTheNodeValue reads tags from service results in the payment
     * popup.
     */
    private UtilMethods utils;


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Everything that binds the row sits in one try, so an exception midway leaves the
        // remaining views of a recycled holder with what they showed for an earlier row.
        try {
            final AccLedgerListItem ledgerItem = ledgerPojo.getLedgerItems()
                    .get(position);

            String strDate = new String(ledgerItem.getSystemTime());
            // Splitting on an escaped dot keeps the part before the first dot; for example
            // "10:15:30.0" shows as "10:15:30", and a value with no dot is shown whole.
            String[] datearr = strDate.split("\\.");

            holder.systemval.setText(datearr[0]);
            // Setting plain text first also drops any underline span left on a recycled holder, so
            // only Payment and Bill rows end up underlined.
            holder.typeval.setText(ledgerItem.getTransType());

            if (ledgerItem.getTransType().equals("Payment")
                    || ledgerItem.getTransType().equals("Bill")) {

                SpannableString content = new SpannableString(holder.typeval
                        .getText().toString());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                holder.typeval.setText(content);

                holder.typeval.setTextColor(Color.parseColor("#c62828"));
            } else
                holder.typeval.setTextColor(Color.parseColor("#000000"));

            // A null, blank or ".00" amount shows as "$ 0.00"; anything else goes through
            // formatNegativeValue. The balance below follows the same rule.
            if (ledgerItem.getAmount() != null &&
                    !ledgerItem.getAmount().trim()
                            .equals("")
                    && !ledgerItem.getAmount().trim()
                    .equals(".00"))
                holder.amountval.setText("$ "
                        + utilMethods.formatNegativeValue(ledgerItem
                        .getAmount()));
            else
                holder.amountval.setText("$ 0.00");

            if (ledgerItem.getBalance() != null &&
                    !ledgerItem.getBalance().trim()
                            .equals("")
                    && !ledgerItem.getBalance().trim()
                    .equals(".00"))
                holder.balanceval.setText("$ "
                        + utilMethods.formatNegativeValue(ledgerItem
                        .getBalance()));
            else
                holder.balanceval.setText("$ 0.00");

            holder.textViewDesc.setText(ledgerItem.getTransDesc());

            // The listener is attached to every row but acts only for Payment and Bill entries,
            // matching the rows styled as links above.
            holder.typeval.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ledgerItem.getTransType().equals("Payment")
                            || ledgerItem.getTransType().equals("Bill")) {
                        // These keys are written into the shared map before the service is built,
                        // because the BillNPaymntServices constructor reads "transType" from it
                        // straight away.
                        inputData.put("method", "GetLedgerItemDetails");
                        inputData.put("sourceSeqNo",
                                ledgerItem.getSourceSeqNo());
                        inputData.put("transType", ledgerItem.getTransType());
                        // Status and balance come from the member at MainActivity.pos, not from
                        // the ledger entry.
                        inputData.put("accountStatus", accountDtls
                                .getMemberList().get(MainActivity.pos)
                                .getAccStatus());
                        inputData
                                .put("systemDate", ledgerItem.getSystemTime());
                        inputData.put("transDate", ledgerItem.getTransDate());
                        inputData.put("billType", ledgerItem.getTransDesc());
                        inputData.put("accountBalance", accountDtls
                                .getMemberList().get(MainActivity.pos)
                                .getBalance());
                        inputData.put("servtype", ledgerItem.getServType());
                        BillNPaymntServices bllSrvice = new BillNPaymntServices(
                                cntxt, inputData);
                        // The row position travels as the task's string parameter so that the bill
                        // popup can later fetch this same ledger entry.
                        bllSrvice.execute(String.valueOf(position));
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subclass of AccLedgerServices that remembers the tapped row and the transaction type, then
     * routes the response to the matching popup.
     */
    class BillNPaymntServices extends AccLedgerServices {
        int pos;

        String transType = "";

        public BillNPaymntServices(Context mctx, HashMap<String, Object> data) {
            super(mctx, data);
            // Reads the type once at construction; a map without "transType" would throw here,
            // before the task starts.
            this.transType = data.get("transType").toString();
        }

        @Override
        protected String doInBackground(String... params) {
            // Parses the position passed to execute and stores it before delegating, so
            // onPostExecute knows which ledger entry was tapped.
            pos = Integer.parseInt(params[0]);
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(final String result) {
            // The superclass runs first; popups open only when the result is non-null and the
            // inherited editShn flag is false.
            super.onPostExecute(result);

            if (result != null && !editShn) {
                // A trimmed "Payment" gets the payment popup; every other type, which from the row
                // listener means Bill, goes to a bill popup chosen by whether the selected
                // member's status contains "PPM".
                if (transType.trim().equals("Payment")) {
                    setDataForPmtPopupNShow(result);
                } else {
                    // For PPM account member
                    if (accountDtls.getMemberList()
                            .get(MainActivity.pos)
                            .getAccStatus().contains("PPM"))
                        setDataForPPMBillPopupNShow(result);
                    else setDataForBillPopupNShow(result, pos);
                }

            }

        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 while the ledger items are null, so a null list shows no rows instead of
        // throwing.
        if (ledgerPojo.getLedgerItems() != null)
            return ledgerPojo.getLedgerItems().size();
        return 0;
    }

    /**
     * Holds the most recently built payment dialog; each payment tap creates a new one, and the
     * cancel button reads this field when pressed.
     */
    Dialog acctLedgerPaymentDilog = null;

    void setDataForPmtPopupNShow(String result) {
        // Each payment tap builds a fresh dialog with no title bar and a transparent window
        // background, so only the layout's own drawing shows.
        acctLedgerPaymentDilog = new Dialog(cntxt);
        acctLedgerPaymentDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        acctLedgerPaymentDilog
                .setContentView(R.layout.acctledger_paymentpopup_new);
        acctLedgerPaymentDilog.setCancelable(true);

        acctLedgerPaymentDilog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // On a device flagged "normal" the dialog takes 95% of the screen width, otherwise 60%; on
        // a 1080-pixel-wide screen that is 1026 or 648 pixels, with the height wrapping the
        // content. The other two popups size themselves the same way.
        if (Data.Account.str_check_device.equals("normal")) {
            acctLedgerPaymentDilog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            DisplayMetrics metrics = cntxt.getResources().getDisplayMetrics();
            int height = (int) (metrics.widthPixels * .95);
            acctLedgerPaymentDilog.getWindow().setLayout(height,
                    WindowManager.LayoutParams.WRAP_CONTENT);

        } else {
            acctLedgerPaymentDilog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            DisplayMetrics metrics = cntxt.getResources().getDisplayMetrics();
            int height = (int) (metrics.widthPixels * .6);
            acctLedgerPaymentDilog.getWindow().setLayout(height,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        TextView acctnoval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.acctnoval);
        TextView paymentval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.paymentval);
        TextView paymenttimeval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.paymenttimeval);
        TextView amountval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.amountval);
        TextView memberval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.memberval);
        TextView depositval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.depositval);
        TextView otherdepositval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.otherdepval);
        TextView checkval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.checkval);
        TextView appval = (TextView) acctLedgerPaymentDilog
                .findViewById(R.id.appval);

        Button cancel = (Button) acctLedgerPaymentDilog.findViewById(
                R.id.cancel);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                acctLedgerPaymentDilog.dismiss();
            }
        });

        // One try covers the whole fill, so a failure such as a title without a dash skips every
        // field after it, yet the dialog is still shown.
        try {
            // The time is the second word after the dash in the title
            String temp = utils.getTheNodeValue(result, "Title").split("-")[1]
                    .trim().split(" ")[1];

            paymenttimeval.setText(temp);
            // inputData must hold "mbrsep" here; a missing key throws and ends the fill.
            acctnoval.setText(inputData.get("mbrsep").toString());
            paymentval.setText(utils.getTheNodeValue(result, "PaymentDate"));

            String str;
            amountval.setText("$ "
                    + utils.getTheNodeValue(result, "Amount"));
            memberval.setText("$ "
                    + utils.getTheNodeValue(result, "MemberFee"));

            // Deposit and other deposit each have their own try, so that a failure in either still
            // lets the check number and approval code be filled.
            try {
                str = utils.getTheNodeValue(result, "Deposit");

                // Exactly "0.00" hides the whole table row rather than showing a zero amount; any
                // other value is shown after "$ ".
                if (str != null && str.equals("0.00")) {
                    TableRow r = (TableRow) acctLedgerPaymentDilog
                            .findViewById(R.id.tablerow6);
                    r.setVisibility(View.GONE);

                } else
                    depositval.setText("$ " + str);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                str = utils.getTheNodeValue(result, "OtherDeposit");
                if (str != null && str.equals("0.00")) {
                    TableRow r = (TableRow) acctLedgerPaymentDilog
                            .findViewById(R.id.tablerow7);
                    r.setVisibility(View.GONE);

                } else
                    otherdepositval.setText("$ " + str);
            } catch (Exception e) {
                e.printStackTrace();
            }

            checkval.setText(utils.getTheNodeValue(result, "CheckNbr"));
            appval.setText(utils.getTheNodeValue(result, "ApprovedCode"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        acctLedgerPaymentDilog.show();
    }

    Dialog acctLedgerBillDilog;

    /**
     * Builds, fills and shows the regular bill popup; pos is the row position carried through the
     * task and selects the ledger entry whose service type and balance are shown.
     */
    void setDataForBillPopupNShow(final String result, int pos) {

        // Get the ledger Item for position pos
        final AccLedgerListItem ledgerItem = ledgerPojo.getLedgerItems()
                .get(pos);


        acctLedgerBillDilog = new Dialog(cntxt);
        acctLedgerBillDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        acctLedgerBillDilog.setContentView(R.layout.acctledger_billpopup_new);
        acctLedgerBillDilog.setCancelable(true);
        acctLedgerBillDilog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        if (Data.Account.str_check_device.equals("normal")) {
            acctLedgerBillDilog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            DisplayMetrics metrics = cntxt.getResources().getDisplayMetrics();
            int height = (int) (metrics.widthPixels * .95);
            acctLedgerBillDilog.getWindow().setLayout(height,
                    WindowManager.LayoutParams.WRAP_CONTENT);

        } else {
            acctLedgerBillDilog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            DisplayMetrics metrics = cntxt.getResources().getDisplayMetrics();
            int height = (int) (metrics.widthPixels * .6);
            acctLedgerBillDilog.getWindow().setLayout(height,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        TextView tvTotalUsageUnit = null;
        TextView acctnoval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.acctnoval);
        TextView billval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.billval);
        TextView billingtimeval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.billingtimeVal);
        TextView dueval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.dueval);
        TextView meterval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.meterval);
        TextView usageval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.usageval);
        TextView billtypeval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.billtypeval);
        TextView balval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.balval);
        TextView accbalval = (TextView) acctLedgerBillDilog
                .findViewById(R.id.accbalval);
        TextView pdfLink = (TextView) acctLedgerBillDilog
                .findViewById(R.id.pdfLink);
        tvTotalUsageUnit = (TextView) acctLedgerBillDilog
                .findViewById(R.id.lblTotalUsage);

        Button cancel = (Button) acctLedgerBillDilog.findViewById(R.id.cancel);


        SpannableString content = new SpannableString("View PDF Bill");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        pdfLink.setText(content);
        // A local helper shadows the utils field; the PDF link listener captures it for use when
        // tapped.
        final UtilMethods utils = new UtilMethods(cntxt);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                acctLedgerBillDilog.dismiss();
            }
        });

        pdfLink.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The billing date is read from the result at tap time and added to the shared
                // map, so PDFService receives it along with every key the ledger tap already
                // stored.
                inputData.put("BillingDate",
                        utils.getTheNodeValue(result, "BillingDate"));
                new PDFService(cntxt, inputData).execute();
            }
        });

        // The usage label defaults to KWH; it changes only for service type "01" (GAL) or "02"
        // (CCF), and a null, empty or other value keeps the default.
        String temp, totalUsageUnitStr = "Total Usage (KWH)";
        try {
            String servType = ledgerItem.getServType();
            if (servType != null) {
                if (servType.length() > 0) {

                    if (servType.equals("00"))
                        totalUsageUnitStr = "Total Usage (KWH)";
                    else if (servType.equals("01"))
                        totalUsageUnitStr = "Total Usage (GAL)";
                    else if (servType.equals("02"))
                        totalUsageUnitStr = "Total Usage (CCF)";

                }
            }
        } catch (Exception e) {
        }

        // As in the payment popup, the time is the second word after the dash, and a failure here
        // leaves every later field in this try unset.
        try {
            // The time is the second word after the dash in the title
            temp = utils.getTheNodeValue(result, "Title").split("-")[1].trim()
                    .split(" ")[1];

            billingtimeval.setText(temp);
            acctnoval.setText(inputData.get("mbrsep").toString());
            billval.setText(utils.getTheNodeValue(result, "BillingDate"));
            dueval.setText(utils.getTheNodeValue(result, "DueDate"));
            meterval.setText(utils.getTheNodeValue(result, "MeterReadDate"));
            usageval.setText(utils.getTheNodeValue(result, "TotalUsage"));
            billtypeval.setText(utils.getTheNodeValue(result, "BillType"));
            // The entry's balance is shown as stored, without the zero handling or
            // formatNegativeValue used in the list rows.
            balval.setText("$ " + ledgerItem.getBalance().toString());
            accbalval.setText("$ "
                    + accountDtls.getMemberList().get(MainActivity.pos)
                    .getBalance());

            // The unit label is set last, inside the same try, so a parse failure above leaves it
            // unchanged.
            tvTotalUsageUnit.setText(totalUsageUnitStr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        acctLedgerBillDilog.show();
    }

    Dialog acctLedgerPPMBillDilog;

    // PPM Bill Pop up
    void setDataForPPMBillPopupNShow(final String result) {
        // Order matters: createPPMDialog must build the dialog before initNSetDataForUIPPM looks
        // up its views, and show comes last so the dialog opens already filled.
        createPPMDialog();
        initNSetDataForUIPPM(result);
        acctLedgerPPMBillDilog.show();
    }

    // Initialize ui components. Set click listeners and set the data
    private void initNSetDataForUIPPM(final String result) {

        TextView billinfo_T, acctNoVal_T, billDate_T,
                meterReadD_T, usage_T, charge_T, baseCharg_T, misCharge_T,
                locTax_T, franTax_T, ppmBal_T;

        billinfo_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.billinginfo);
        acctNoVal_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.acctnoval);
        billDate_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.dateval);
        meterReadD_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.meterval);
        usage_T = (TextView) acctLedgerPPMBillDilog.findViewById(R.id.usageval);
        charge_T = (TextView) acctLedgerPPMBillDilog.findViewById(R.id.chrgval);
        baseCharg_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.bseChrgval);
        misCharge_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.misechrgval);
        locTax_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.lcltxval);
        franTax_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.frnchstxval);
        ppmBal_T = (TextView) acctLedgerPPMBillDilog
                .findViewById(R.id.ppmbalval);

        Button cancel = (Button) acctLedgerPPMBillDilog
                .findViewById(R.id.cancel);


        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss bill detail pop-up window
                acctLedgerPPMBillDilog.dismiss();
            }
        });

        final UtilMethods utils = new UtilMethods(cntxt);
        try {
            // Unlike the other popups, the title is shown whole, amounts carry "$" with no space,
            // and the date comes from the "Date" tag.
            billinfo_T.setText(utils.getTheNodeValue(result, "Title"));
            acctNoVal_T.setText(inputData.get("mbrsep").toString());

            billDate_T.setText(utils.getTheNodeValue(result, "Date"));

            meterReadD_T.setText(utils.getTheNodeValue(result, "MeterReadDate"));
            usage_T.setText(utils.getTheNodeValue(result, "TotalUsage"));
            charge_T.setText("$" + utils.getTheNodeValue(result, "Charges"));

            baseCharg_T
                    .setText("$" + utils.getTheNodeValue(result, "BaseCharge"));
            misCharge_T.setText("$"
                    + utils.getTheNodeValue(result, "MiscellaneousCharge"));
            locTax_T.setText("$" + utils.getTheNodeValue(result, "LocalTax"));
            franTax_T.setText("$"
                    + utils.getTheNodeValue(result, "FranchiseTax"));
            ppmBal_T.setText("$" + utils.getTheNodeValue(result, "PPMBalance"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Create a PPM Dialog bill for set base properties
    private void createPPMDialog() {
        acctLedgerPPMBillDilog = new Dialog(cntxt);
        acctLedgerPPMBillDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        acctLedgerPPMBillDilog.setContentView(R.layout.acctledger_ppmbillpopup);
        acctLedgerPPMBillDilog.setCancelable(true);
        // Touches outside the dialog do not close it; back still does, because the dialog stays
        // cancelable.
        acctLedgerPPMBillDilog.setCanceledOnTouchOutside(false);
        if (Data.Account.str_check_device.equals("normal")) {
            acctLedgerPPMBillDilog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            DisplayMetrics metrics = cntxt.getResources().getDisplayMetrics();
            int height = (int) (metrics.widthPixels * .95);
            acctLedgerPPMBillDilog.getWindow().setLayout(height,
                    WindowManager.LayoutParams.WRAP_CONTENT);

        } else {
            acctLedgerPPMBillDilog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            DisplayMetrics metrics = cntxt.getResources().getDisplayMetrics();
            int height = (int) (metrics.widthPixels * .6);
            acctLedgerPPMBillDilog.getWindow().setLayout(height,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

}
