/*
 * Fills a RecyclerView with one row per past bill, in one of two modes fixed by the constructor
 * used: the four-argument constructor with a true flag gives prepaid (PPM) rows from
 * viewBillPPMList, and the three-argument one gives normal rows from billData. onCreateViewHolder
 * picks the row layout by the same flag, MyViewHolder looks up only that layout's views, and
 * onBindViewHolder writes text into them, so the other mode's holder fields stay null. A PPM row
 * can open a PDF of its bill through PDFService and, when it has a charge breakdown, a dialog
 * listing the charges through the nested BillPPMPopupAdapter. Creating a holder also creates the
 * UtilMethods used to format normal-row dates, so binding depends on a holder having been created
 * first.
 */
package com.nortenor.smartapps.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.ViewBill;
import com.nortenor.smartapps.pojo.ViewBillPPM;
import com.nortenor.smartapps.pojo.ViewBillPPMDetail;
import com.nortenor.smartapps.services.PDFService;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Class will hold the adapter for Billing history for NORMAL and PPM Account.
 */
public class BillHistoryAdapter extends RecyclerView.Adapter<BillHistoryAdapter.MyViewHolder> {

    /**
     * Used to build the charges dialog and the PDFService, and to read resources when a charge
     * cell is clicked.
     */
    Context context;
    /**
     * Rows for normal accounts; stays null when the PPM constructor is used, which getItemCount
     * treats as an empty list.
     */
    List<ViewBill> billData = null;
    List<ViewBillPPM> viewBillPPMList;
    /**
     * Assigned in MyViewHolder's constructor rather than in either adapter constructor, so it is
     * null until the first holder is created.
     */
    private UtilMethods utilMethods;
    /**
     * Selects the layout, the holder lookups, the binding branch and the item count; only the
     * four-argument constructor can set it true.
     */
    boolean isPPMAccount = false;
    /**
     * Holds the view most recently inflated by onCreateViewHolder; each holder keeps its own
     * reference, so a later inflation does not change earlier rows.
     */
    View itemView;
    /**
     * Passed unchanged to PDFService under the key "mbrsep" when a PPM row's PDF is requested.
     */
    String mbrsep;
    /**
     * Loaded only by the PPM constructor and read during binding to decide whether the PDF link
     * shows.
     */
    private AppSettingsPOJO appSettings;

    public BillHistoryAdapter(Context context, List viewBillPPMList, String mbrsep, boolean isPPMAccount) {
        this.viewBillPPMList = viewBillPPMList;
        this.context = context;
        this.mbrsep = mbrsep;
        this.isPPMAccount = isPPMAccount;
        appSettings = AppSettingsPOJO.getAppSetings();
    }

    /**
     * Leaves isPPMAccount false and appSettings unset, so an adapter built this way only binds
     * normal rows.
     */
    public BillHistoryAdapter(Context context, ArrayList billData, String mbrsep) {
        this.billData = billData;
        this.context = context;
        this.mbrsep = mbrsep;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(isPPMAccount) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewbillppm_list_item, parent, false);

        }else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewbill_list_item, parent, false);
        }
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final boolean ppmFlag = isPPMAccount;
        // Any exception during binding is caught and dropped at the end of this method, so a row
        // with bad data keeps whatever was set before the failure.
        try {

            if (ppmFlag) {
                final ViewBillPPM viewBillPPM = viewBillPPMList.get(position);
                // "EMPTY" marks a missing value: every occurrence is removed and the rest trimmed,
                // so "EMPTY" shows as a blank cell and " 03/02/21 " as "03/02/21".
                holder.date.setText(viewBillPPM.getPpmDate().replace("EMPTY", "").trim());
                holder.meterreaddate.setText(viewBillPPM.getPpmReadDate().replace("EMPTY", "").trim());
                // Usage is shown only when present; otherwise the cell is cleared so a recycled
                // view does not keep its last text.
                if (!viewBillPPM.getPpmKwh().equalsIgnoreCase("EMPTY") && !viewBillPPM.getPpmKwh().equals("")) {
                    holder.totalusage.setText(viewBillPPM.getPpmKwh() + " kWh");
                } else {
                    holder.totalusage.setText("");
                }
                holder.charges.setText(viewBillPPM.getChargeTotal().replace("EMPTY", "").trim());
                // The dollar prefix is always added, so a missing balance shows as "$ " with
                // nothing after it.
                holder.balance.setText("$ "+viewBillPPM.getPpmBalance().replace("EMPTY", "").trim());

                // The PDF link shows only when the setting equals 1; any other value hides it
                // without keeping its space (GONE).
                if (appSettings.getPPMBillDisplay() == 1) {
                    holder.linearLayout_pdf.setVisibility(LinearLayout.VISIBLE);
                } else {
                    holder.linearLayout_pdf.setVisibility(LinearLayout.GONE);
                }

                holder.linearLayout_pdf.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The raw PPM date, not the cleaned text shown in the row, is sent as
                        // BillingDate along with the member number before PDFService is started
                        // with execute().
                        HashMap<String, Object> commandDetail = new HashMap();
                        commandDetail.put("mbrsep", mbrsep);
                        commandDetail.put("BillingDate", viewBillPPM.getPpmDate());
                        PDFService pdfService = new PDFService(context, commandDetail);
                        pdfService.execute();
                    }
                });

                // A balance of ".00" becomes "$ .00" above and is rewritten here as "$ 0.00"; a
                // value such as "12.50" stays "$ 12.50".
                if(holder.balance.getText().toString().trim().equalsIgnoreCase("$ .00")){
                    holder.balance.setText("$ 0.00");
                }

                // Only rows with a charge breakdown get the underlined, clickable charges; rows
                // without one have any earlier listener removed if the view is recycled.
                if (viewBillPPM.getChargeList() != null && viewBillPPM.getChargeList().size() > 0) {
                    // The underline spans the whole charge text already set above, from index 0 to
                    // its length.
                    SpannableString ss1 = new SpannableString(holder.charges.getText().toString());
                    ss1.setSpan(new UnderlineSpan(), 0, ss1.length(), 0);
                    holder.charges.setText(ss1);
                    holder.charges.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            final Dialog ppmDialog = new Dialog(context);
                            ppmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            ppmDialog.setContentView(R.layout.viewbill_ppmpopup);
                            // The dialog can't be closed with the back key or an outside tap; the
                            // cancel button below is its only way to close.
                            ppmDialog.setCancelable(false);
                            ppmDialog.setCanceledOnTouchOutside(false);
                            ppmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            // Dialog width is a share of the screen width, 80% when the device
                            // flag is "normal" and 50% otherwise: on a 1080-pixel-wide screen that
                            // is 864 or 540 pixels. Height wraps the content.
                            if (Data.Account.str_check_device.equals("normal")) {

                                ppmDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.80);
                                ppmDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

                            } else {
                                ppmDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.50);
                                ppmDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            ListView list = (ListView) ppmDialog.findViewById(R.id.tblBillPPM);
                            list.setDivider(null);
                            list.setDividerHeight(0);
                            // The charges are copied into a new list, so the popup adapter works
                            // on its own list object rather than the row's.
                            ArrayList<ViewBillPPMDetail> ppmDetails = new ArrayList<ViewBillPPMDetail>();
                            for (ViewBillPPMDetail detail : viewBillPPM.getChargeList()) {
                                ppmDetails.add(detail);
                            }
                            BillPPMPopupAdapter adapter = new BillPPMPopupAdapter(context, ppmDetails);
                            list.setAdapter(adapter);

                            Button cancelBtn = (Button) ppmDialog.findViewById(R.id.cancel);

                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    ppmDialog.dismiss();
                                }
                            });

                            // The heading is filled in its own try block, so a failure there still
                            // lets the dialog show.
                            try {
                                TextView servAdd = (TextView) ppmDialog.findViewById(R.id.ppm_detailcharges);
                                servAdd.setText(context.getResources().getString(R.string.ppm_detailcharges) + " " + viewBillPPM.getPpmDate());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ppmDialog.show();
                        }
                    });
                } else {
                    holder.charges.setOnClickListener(null);
                }
            } else {

                // A billing date of "00/00/00" means none and is left blank; any other date is
                // trimmed and reformatted by utilMethods, which a holder's constructor must
                // already have created.
                if (billData.get(position).getBillingDate().trim().equalsIgnoreCase("00/00/00")) {
                    holder.billdate.setText("");
                } else {
                    holder.billdate.setText(utilMethods.dateForamtMMddyyyy(billData.get(position).getBillingDate().trim()));
                }

                if (billData.get(position).getDueDate().trim().equalsIgnoreCase("00/00/00")) {
                    holder.duedate.setText("");
                } else {
                    holder.duedate.setText(utilMethods.dateForamtMMddyyyy(billData.get(position).getDueDate().trim()));
                }
                // The balance gets "$" with no space, so ".00" gives "$.00", which the next check
                // turns into "$ 0.00"; other values keep the no-space form, such as "$45.10".
                holder.amount.setText("$" + billData.get(position).getBalance().trim());

                if (holder.amount.getText().toString().trim().equalsIgnoreCase("$.00")) {
                    holder.amount.setText("$ 0.00");
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public int getItemCount() {

        // PPM mode returns the list size directly; normal mode returns 0 when billData is null or
        // empty.
        if (isPPMAccount) {
            return viewBillPPMList.size();
        } else {
            return (billData != null && billData.size() > 0) ? billData.size() : 0;
        }
    }

    /**
     * Non-static so it can read isPPMAccount and set the adapter's utilMethods; it looks up only
     * the views of the current mode's layout and leaves the rest null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView amount, date, meterreaddate, totalusage, charges, balance, billdate, duedate;
        private LinearLayout linearLayout_pdf;
        ImageView pdf;

        public MyViewHolder(View view) {
            super(view);

            // Each new holder replaces the shared UtilMethods instance that onBindViewHolder uses
            // for date formatting.
            utilMethods = new UtilMethods();
            if (isPPMAccount) {
                date = (TextView) view.findViewById(R.id.ppm_date);
                meterreaddate = (TextView) view.findViewById(R.id.ppm_meterreaddate);
                totalusage = (TextView) view.findViewById(R.id.ppm_totalusage);
                charges = (TextView) view.findViewById(R.id.ppm_charges);
                balance = (TextView) view.findViewById(R.id.ppm_balance);

                linearLayout_pdf= (LinearLayout) view.findViewById(R.id.pdflayout);

            } else {
                amount = (TextView) view.findViewById(R.id.balance);
                billdate = (TextView) view.findViewById(R.id.billdate);
                duedate = (TextView) view.findViewById(R.id.duedate);

                pdf = (ImageView) view.findViewById(R.id.pdf);

            }
        }
    }

    /**
     * Turns an "MM/dd/yy" date into "dd MMMM, yy" with the full month name, so "03/15/21" becomes
     * "15 March, 21" in an English locale; if parsing throws, the input is returned unchanged.
     */
    private String changeDateForamt(String dbDate) {
        try {
            DateFormat originalFormat = new SimpleDateFormat("MM/dd/yy");
            Date date = originalFormat.parse(dbDate);
            DateFormat targetFormat = new SimpleDateFormat("dd MMMM, yy");
            String formattedDate = targetFormat.format(date);
            return formattedDate;
        } catch (Exception e) {
        }
        return dbDate;
    }

    /**
     * Lists one description and amount per charge in the dialog; ArrayAdapter gets resource id 0
     * because getView inflates its own row layout.
     */
    class BillPPMPopupAdapter extends ArrayAdapter<ViewBillPPMDetail> {
        public BillPPMPopupAdapter(Context context, ArrayList<ViewBillPPMDetail> provider) {
            super(context, 0, provider);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            ViewBillPPMDetail pojo = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.viewbillppmpopup_list_item, parent, false);
            }
            // Lookup view for data population
            TextView desc = (TextView) convertView.findViewById(R.id.ppm_desc);
            TextView value = (TextView) convertView.findViewById(R.id.ppm_val);
            // Populate the data into the template view using the data object

            desc.setText(pojo.getDescription());
            // The amount is shown as given, without the currency prefix or "EMPTY" cleanup applied
            // to the main rows.
            value.setText(pojo.getAmount());

            // Return the completed view to render on screen
            return convertView;

        }
    }
}
