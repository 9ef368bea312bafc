/*
 * Shows a payment-arrangement summary and its installment schedule, both read from the
 * PaymentArrangementsWithRulesInfo object returned by getPayArrangementsPojo. onCreateView copies
 * the account key and list position from the fragment arguments into intntValues, inflates the
 * layout, and then runs initReference, setData and setListners in that order. The Create button
 * first runs BPPMaintenanceService, and only its completion callback starts
 * PaymentArrangementService with intntValues. Cancel opens AccountInfo with the same account key
 * and position.
 */
package com.nortenor.smartapps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.InstallmentSchedulePojo;
import com.nortenor.smartapps.pojo.PaymentArrangementsWithRulesInfo;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.PaymentArrangementService;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CreateArrangements extends AppFragmentManager {
    public String viewL = null;
    public String mbrsep = null;
    public int pos;
    private View layout_view;
    private AppSettingsPOJO appSettings;
    private HashMap<String, Object> intntValues;
    private TextView arrangmntFee, remaningBalVal, arrgmntFeeVal,
            arrangemntAmountVal, totInstllmntAmtVal, totamountDueVal,
            totamountDue, create, cancel;
    private EditText noOfInstallmntsVal;
    private PaymentArrangementsWithRulesInfo payArrangementsWithRules;
    /**
     * Stays 0.00 unless the arrangement amount exactly equals the account balance or the past-due
     * amount, so an amount matching neither shows "$ 0.00" as the arrangement and total due.
     */
    private double arrangemntAmtDue = 0.00d;
    private ListView createArrangementsListView;
    /**
     * Sends mbrsep and position back so AccountInfo reopens the same account. The Integer cast
     * works because onCreateView stored pos, an int, in the map, where it was boxed.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            MainActivity.fragment = new AccountInfo();
            Bundle bun = new Bundle();
            bun.putString("mbrsep", intntValues.get("mbrsep").toString());
            bun.putInt("position", (Integer) intntValues.get("position"));
            MainActivity.fragment.setArguments(bun);
            MainActivity.arrangeMenu2();

        }
    };
    /**
     * Builds a new BPPMaintenanceService on each click. The arrangement request is not sent here
     * but from bppMaintenanceListener once maintenance completes.
     */
    private View.OnClickListener okayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            BPPMaintenanceService mBPPMaintenanceService = new BPPMaintenanceService(getActivity(), "Please Wait...",
                    bppMaintenanceListener);
            mBPPMaintenanceService.execute();
        }
    };

    DecimalFormat formatter;

    private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener = new BPPMaintenanceService.BPPMaintenanceListener() {
        @Override
        public void parseBPPResponse(String response) {

        }

        @Override
        public void onBppMaintenanceComplete() {
            // Runs on maintenance completion, so the arrangement is created only after that step.
            // It reuses the account key and position collected in onCreateView.
            PaymentArrangementService mPaymentArrangementService = new PaymentArrangementService(getActivity(), intntValues, "CreatePaymentArrangementByArrangemnetContext");
            mPaymentArrangementService.execute();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appSettings = AppSettingsPOJO.getAppSetings();
        Data.Account.currentActivity = Data.Account.SCREEN_CREATE_ARRANGEMENTS;
        Bundle bundle = getArguments();

        // With no arguments, mbrsep stays null and pos stays 0, and those defaults are what
        // intntValues and later the cancel and create paths receive.
        if (bundle != null) {

            mbrsep = bundle.getString("mbrsep");
            pos = bundle.getInt("position");
        }
        try {
            intntValues = new HashMap<String, Object>();
            intntValues.put("mbrsep", mbrsep);
            intntValues.put("position", pos);


        } catch (Exception e) {

        }

        // The formatter must exist before setData and the list adapter run, because both format
        // every amount with it.
        formatter = UtilMethods.getFormatter();
        layout_view = inflater.inflate(R.layout.create_arrangements, container, false);
        enableBottomMenu(layout_view, getActivity());
        MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_CREATE_ARRANGEMENTS);
        // Order matters: setData and setListners use the view fields that initReference looks up,
        // so running either one first would hit null fields.
        initReference();
        setData();
        setListners();
        return layout_view;
    }

    private void initReference() {
        arrangmntFee = (TextView) layout_view.findViewById(R.id.arrgmntFee);
        arrangemntAmountVal = (TextView) layout_view.findViewById(R.id.arrangemntAmountVal);
        arrgmntFeeVal = (TextView) layout_view.findViewById(R.id.arrgmntFeeVal);
        totInstllmntAmtVal = (TextView) layout_view.findViewById(R.id.totInstllmntAmtVal);
        totamountDueVal = (TextView) layout_view.findViewById(R.id.totamountDueVal);
        remaningBalVal = (TextView) layout_view.findViewById(R.id.remaningBalVal);
        noOfInstallmntsVal = (EditText) layout_view.findViewById(R.id.noOfInstallmntsVal);
        totamountDue = (TextView) layout_view.findViewById(R.id.totamountDue);
        createArrangementsListView = (ListView) layout_view.findViewById(R.id.createArrangementsList);

        create = (TextView) layout_view.findViewById(R.id.btn_sticky_submit);
        create.setText(R.string.create);
        cancel = (TextView) layout_view.findViewById(R.id.btn_sticky_cancel);
        cancel.setText(R.string.cancel);
    }

    private void setData() {
        payArrangementsWithRules = PaymentArrangementsWithRulesInfo.getPayArrangementsPojo(getActivity());
        createArrangementsListView.setAdapter(new CreateArrangementDtlsListAdapter());
        // The amounts are compared as doubles with ==. For example, an arrangement amount of
        // 120.50 and a balance of 120.50 show the balance, while 120.50 against a balance of
        // 150.00 falls through to the past-due check.
        if (payArrangementsWithRules.getArrangementAmount() == payArrangementsWithRules.getAccountBalance())
            arrangemntAmtDue = payArrangementsWithRules.getAccountBalance();
        else if (payArrangementsWithRules.getArrangementAmount() == payArrangementsWithRules.getPastDueAmount())
            arrangemntAmtDue = payArrangementsWithRules.getPastDueAmount();

        arrangemntAmountVal.setText("$ " + formatter.format(arrangemntAmtDue));
        // The fee value and its label are both hidden when the fee is zero or negative.
        if (payArrangementsWithRules.getArrangementFee() > 0.0) {
            arrgmntFeeVal.setText("$ " + formatter.format(payArrangementsWithRules.getArrangementFee()));
        } else {
            arrgmntFeeVal.setVisibility(View.GONE);
            arrangmntFee.setVisibility(View.GONE);
        }
        // The installment count is the size of the schedule list, the same list that drives the
        // adapter's row count.
        noOfInstallmntsVal.setText("" + payArrangementsWithRules.getInstallments().size());
        totInstllmntAmtVal.setText("$ " + formatter.format(payArrangementsWithRules.getArrangementAmount()));
        totamountDueVal.setText("$ " + formatter.format(arrangemntAmtDue));
        // An app setting value of exactly 1 selects the "Total Arrangement Amount" label, and any
        // other value selects "Total Amount Due".
        if (appSettings.getParam614() == 1) {
            totamountDue.setText("Total Arrangement Amount");
        } else {
            totamountDue.setText("Total Amount Due");
        }
        remaningBalVal.setText("$ 0.00");
    }

    private void setListners() {
        cancel.setOnClickListener(cancelListener);
        create.setOnClickListener(okayListener);
    }

    static class ViewHolder {
        EditText amountDueText;
        TextView installmentTxt;
        EditText instllmntDueDt;
    }

    /**
     * Drops everything from the first '+' onward (an offset suffix), parses the rest as
     * yyyy-MM-dd'T'kk:mm:ss, and returns it as MM/dd/yyyy. A null or unparsable input is caught
     * and yields an empty string, so the due-date field is left blank.
     */
    private String getFormatedDate(String dateTime) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss", Locale.ENGLISH);
            Date d_1 = sdf1.parse(dateTime.trim().split("\\+")[0].trim());

            return sdf.format(d_1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the installment list live from payArrangementsWithRules, so setData must assign that
     * field before the list asks for rows. getItem always returns null and getItemId always
     * returns 0.
     */
    public class CreateArrangementDtlsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return payArrangementsWithRules.getInstallments().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, so the child views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.create_arrngmnts_list, viewGroup, false);

                // set up the ViewHolder
                holder = new ViewHolder();
                holder.installmentTxt = (TextView) convertView.findViewById(R.id.installmentTxt);
                holder.instllmntDueDt = (EditText) convertView.findViewById(R.id.instllmntDueDt);
                holder.amountDueText = (EditText) convertView.findViewById(R.id.amountDueText);

                // store the holder with the view.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            InstallmentSchedulePojo installmentSchedule = payArrangementsWithRules.getInstallments().get(i);

            // The last row is labelled "Final" and the others get 1-based numbers. For example,
            // three installments show 1, 2, Final, and a single installment shows only "Final".
            if (payArrangementsWithRules.getInstallments().size() == (i + 1))
                holder.installmentTxt.setText("Final");
            else
                holder.installmentTxt.setText("" + (i + 1));
            holder.instllmntDueDt.setText(getFormatedDate(installmentSchedule.getDate()));
            holder.amountDueText.setText(formatter.format(installmentSchedule.getAmount()));
            return convertView;
        }
    }

}
