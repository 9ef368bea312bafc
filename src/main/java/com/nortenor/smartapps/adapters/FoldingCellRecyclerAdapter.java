/*
 * Shows each member account of an AccountDtls in a folding cell whose collapsed title and expanded
 * content both show the account number, name, status, due date, balance and meter, with extra
 * billing dates in the content. onBindViewHolder reads member list entries by position and fills
 * every view, wrapping each group of fields in its own try block so that missing data in one group
 * leaves the others bound. Fold state is kept as a set of positions, changed through
 * registerToggle, registerFold and registerUnfold. Clicks on a cell and on its pay, request, quick
 * pay and overflow views become calls on the ItemClickListener passed to the constructor, which is
 * stored in a static field shared by all holders.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.util.UtilMethods;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/*
* Class will hold the adapter for Manage Account same as listview
* */

public class FoldingCellRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // positions of unfolded cells
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();

    private Context mContext;
    private AccountDtls accountDtls;
    /**
     * Static, so the newest adapter's listener replaces the one seen by every holder's null check;
     * each holder also keeps a weak reference to whatever listener was set when the holder was
     * created.
     */
    private static ItemClickListener clickListener;
    private AppSettingsPOJO appSettings;
    Intent intent = null;
    public boolean enableNotifyVal = false;
    public boolean customizeAlertsVal = false;
    private UtilMethods utilMethods;
    boolean navToUsage;


    public FoldingCellRecyclerAdapter(Context mContext, AccountDtls accountDtls, ItemClickListener clickListener) {
        this.mContext = mContext;
        this.accountDtls = accountDtls;
        FoldingCellRecyclerAdapter.clickListener = clickListener;
        navToUsage = false;
        appSettings = AppSettingsPOJO.getAppSetings();
        utilMethods=new UtilMethods(mContext);
    }

    /**
     * simple methods for register cell state changes
     */
    public void registerToggle(int position) {
        // A position found in the set is folded and any other is unfolded, so two toggles in a row
        // restore the first state.
        if (unfoldedIndexes.contains(position))
            registerFold(position);
        else
            registerUnfold(position);
    }

    public void registerFold(int position) {
        unfoldedIndexes.remove(position);
    }

    /**
     * The set ignores duplicates, so unfolding an unfolded position changes nothing; likewise,
     * folding a position not in the set does nothing.
     */
    public void registerUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    /**
     * create new cell for first initialization
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cellView = null;
        try {
            // If inflation throws, the error is printed and a null view is passed on to the
            // holder.
            cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SimpleViewHolder(cellView);
    }

    /**
     * bind data from selected element to cell
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SimpleViewHolder simpleViewHolder = ((SimpleViewHolder)holder);

        // Nothing is bound when there are no members; getItemCount also reports 0 in that case.
        if (accountDtls != null && accountDtls.getMemberList().size() > 0) {
            simpleViewHolder.account.setText(accountDtls.getMemberList().get(position).getMemberSep());
            simpleViewHolder.contentAccNum.setText(accountDtls.getMemberList().get(position).getMemberSep());
            simpleViewHolder.name.setText(accountDtls.getMemberList().get(position).getName());
            simpleViewHolder.conName.setText(accountDtls.getMemberList().get(position).getName());

            simpleViewHolder.status.setText(accountDtls.getMemberList().get(position).getAccStatus());
            simpleViewHolder.conStatus.setText(accountDtls.getMemberList().get(position).getAccStatus());

            // Status is matched case-insensitively to pick the indicator, header and text colours;
            // a status other than these three sets none, so a recycled cell keeps its previous
            // account's colours.
            if (accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("Active")) {
                simpleViewHolder.indicatorView.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_titleleftpurple));
                simpleViewHolder.contentTopHeader.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_contenttoppurple));
                simpleViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.bgTitleLeft));
            } else if (accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("INACTIVE")) {
                simpleViewHolder.indicatorView.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_titleleftgrey));
                simpleViewHolder.contentTopHeader.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_contenttopgrey));
                simpleViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
            } else if (accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("NEW APPLICANT")) {
                simpleViewHolder.indicatorView.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_titleleft_new));
                simpleViewHolder.contentTopHeader.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_content_top_new));
                simpleViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            }

            /* Set Due Date*/
            try {
                // The placeholder "-------" means no due date and blanks both due-date views.
                if (accountDtls.getMemberList().get(position).getDueDate().equals("-------")) {
                    simpleViewHolder.dueDt.setText("");
                    simpleViewHolder.condueDate.setText("");
                } else {
                    simpleViewHolder.dueDt.setText(accountDtls.getMemberList().get(position).getDueDate());
                    simpleViewHolder.condueDate.setText(accountDtls.getMemberList().get(position).getDueDate());
                }

            } catch (NullPointerException ne) {
            }

            /* Set Balance */
            try {
                // Both balance views get "$ " in front of the raw value, so "45.10" shows as "$
                // 45.10".
                simpleViewHolder.bal.setText("$ " + accountDtls.getMemberList().get(position).getBalance());
                simpleViewHolder.conBalance.setText("$ " + accountDtls.getMemberList().get(position).getBalance());
            } catch (NullPointerException ne) {
            }

            /* Set Meter number*/
            try {
                // After "EMPTY" is removed, a meter of at most one character shows as "0": "EMPTY"
                // leaves "" (length 0) and "7" has length 1, both shown as "0", while "12345" is
                // shown as is. When shown, the raw value is used, not the stripped one.
                if((accountDtls.getMemberList().get(position).getMeter().replace("EMPTY", "")).length() <=1){
                    simpleViewHolder.meter.setText("0");
                    simpleViewHolder.conMeterNum.setText("0");
                }else {
                    simpleViewHolder.meter.setText(accountDtls.getMemberList().get(position).getMeter());
                    simpleViewHolder.conMeterNum.setText(accountDtls.getMemberList().get(position).getMeter());
                }

            } catch (NullPointerException ne) {
            }

            /* Set ServiceAddr */
            try {
                // Only the content view shows the service address; an empty address clears it.
                if (accountDtls.getMemberList().get(position).getServiceAddr().length() > 0) {
                    simpleViewHolder.conServiceAdd.setText(accountDtls.getMemberList().get(position).getServiceAddr());
                } else {
                    simpleViewHolder.conServiceAdd.setText("");
                }
            } catch (NullPointerException ne) {
            }

            // Cutoff and disconnect views are cleared first so a recycled cell shows no stale values.
            try {
                simpleViewHolder.cutoffdateVal.setText("");
                simpleViewHolder.disconnectdateVal.setText("");
                // Past due follows the same rule, blank when empty and otherwise shown as given;
                // if this throws, the two date views cleared just above stay blank.
                if (accountDtls.getMemberList().get(position).getPastDue().length() > 0) {
                    simpleViewHolder.pastdueVal.setText(accountDtls.getMemberList().get(position).getPastDue());
                } else {
                    simpleViewHolder.pastdueVal.setText("");
                }
            } catch (Exception e) {

            }

            // The DM balance is written to dmbalanceVal.
            try {
                // String.valueOf turns the DM balance into text; if the lookup throws, the view
                // keeps what it showed before.
                simpleViewHolder.dmbalanceVal.setText(String.valueOf(accountDtls.getMemberList().get(position).getDm_Balance()));
            } catch (Exception e) {

            }

            // The cutoff date has its own view, beside the past due.
            try {
                // Written only when non-empty; otherwise the blank set at the start of the
                // past-due group stays.
                if (accountDtls.getMemberList().get(position).getCutoffdate().length() > 0) {
                    simpleViewHolder.cutoffdateVal.setText(accountDtls.getMemberList().get(position).getCutoffdate());
                }
            } catch (Exception e) {

            }

            // The disconnect date has its own view, beside the DM balance.
            try {
                // As with the cutoff date, an empty disconnect date keeps the blank written
                // earlier.
                if (accountDtls.getMemberList().get(position).getDisconnectdate().length() > 0) {
                    simpleViewHolder.disconnectdateVal.setText(String.valueOf(accountDtls.getMemberList().get(position).getDisconnectdate()));
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public int getItemCount() {

        // Zero when the AccountDtls or its member list is missing or the list is empty; otherwise
        // there is one cell per member.
        return (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().size() > 0) ? accountDtls.getMemberList().size() : 0;
    }

    /**
     * Static holder that reads the adapter's static listener when it is built and handles clicks
     * on the whole cell and on four child views itself.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WeakReference<ItemClickListener> listenerRef;
        TextView account, name, meter, dueDt, bal, pay, quickPay, pay2, status;
        TextView contentAccNum, conBalance, conName, condueDate, conStatus, conServiceAdd, conMeterNum;
        RelativeLayout contentTopHeader;
        View indicatorView;
        TextView pastdueVal,dmbalanceVal,cutoffdateVal,disconnectdateVal;

        FrameLayout overflowMenu;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            // Captures the listener current at creation; a later change to the static field
            // reaches this holder only through the default branch of onClick.
            listenerRef = new WeakReference<>(clickListener);
            account = (TextView) itemView.findViewById(R.id.lblAccNoVal);
            name = (TextView) itemView.findViewById(R.id.lblNameVal);
            status = (TextView) itemView.findViewById(R.id.lblStatusVal);
            meter = (TextView) itemView.findViewById(R.id.lblMeterVal);
            dueDt = (TextView) itemView.findViewById(R.id.lblDateVal);
            bal = (TextView) itemView.findViewById(R.id.lblBalanceVal);
            pay = (TextView) itemView.findViewById(R.id.btn_pay_now);
            pay2 = (TextView) itemView.findViewById(R.id.content_request_btn);
            quickPay = (TextView) itemView.findViewById(R.id.btn_fast_pay);
            overflowMenu = (FrameLayout) itemView.findViewById(R.id.overflow_menu);

            /* Find view for content view*/
            contentAccNum = (TextView) itemView.findViewById(R.id.contentAccountnum);
            conBalance = (TextView) itemView.findViewById(R.id.content_name_view);
            conName = (TextView) itemView.findViewById(R.id.contentName);
            condueDate = (TextView) itemView.findViewById(R.id.contentDueDate);
            conStatus = (TextView) itemView.findViewById(R.id.contentStatus);
            conServiceAdd = (TextView) itemView.findViewById(R.id.contentServAdd);
            conMeterNum = (TextView) itemView.findViewById(R.id.contentMeter);
            contentTopHeader = (RelativeLayout) itemView.findViewById(R.id.topHeader);
            indicatorView = itemView.findViewById(R.id.indicator);

            pastdueVal = (TextView)itemView.findViewById(R.id.pastDueDateVal);
            dmbalanceVal = (TextView)itemView.findViewById(R.id.dmBalanceVal);
            cutoffdateVal = (TextView)itemView.findViewById(R.id.cutoffDateVal);
            disconnectdateVal = (TextView)itemView.findViewById(R.id.disconnectDateVal);


            // One listener, this holder, serves the cell and its pay, request, quick pay and
            // overflow views; onClick tells them apart by view id.
            itemView.setOnClickListener(this);
            pay.setOnClickListener(this);
            pay2.setOnClickListener(this);
            quickPay.setOnClickListener(this);

            overflowMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            //noinspection ConstantConditions
            if (clickListener != null) {

                // Pay and request both lead to onPayNowClick, quick pay to onPayQucikClick and
                // overflow to onQuicklinkOptionClick with the tapped view. Each passes
                // getAdapterPosition(), which is RecyclerView.NO_POSITION (-1) when the item has
                // no current position.
                if (v.getId() == pay.getId() || v.getId() == pay2.getId()) {
                    listenerRef.get().onPayNowClick(getAdapterPosition());
                } else if (v.getId() == quickPay.getId()) {
                    listenerRef.get().onPayQucikClick(getAdapterPosition());
                } else if (v.getId() == overflowMenu.getId()) {
                    listenerRef.get().onQuicklinkOptionClick(getAdapterPosition(), v);
                } else {
                    // A tap anywhere else on the cell goes here, using the static listener
                    // directly rather than the holder's weak reference.
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }
    }
}
