/*
 * Binds each entry of the account's member list to a swipeable row that shows the account number,
 * holder name, colored status, service address, due date, balance, outage notice and prepaid (PPM)
 * fields, plus quick-link buttons and a "more" link. A tap on a row's surface goes to the owner's
 * EventListener with the row position. The quick-link, more-link and completion callbacks instead
 * record the chosen row in shared static fields of MainActivity, CountTimer and Data.Account, and
 * then open a dialog or start an activity. Helpers that launch screens read the row back from
 * MainActivity.pos, so that field must be set before they run. Invoice lookup goes through a
 * request service whose completion callback saves the invoice numbers to preferences and then
 * opens the account-info screen.
 */
package com.nortenor.smartapps.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.nortenor.smartapps.AccountList;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.ServiceListeners.InvoiceListListener;
import com.nortenor.smartapps.UsageGraphsHighchartsNew;
import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.dialog.AccountListDialog;
import com.nortenor.smartapps.dialog.UserIdFragment;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.InvoiceListData;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.services.BPPMaintenanceService;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuActionType;
import com.nortenor.smartapps.util.MenuConfigs_Navigations;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Extends the swipe library's RecyclerView adapter, whose item manager keeps each row's swipe
 * state. The Context passed in is used to inflate views, resolve colors, show dialogs and start
 * activities.
 */
public class SwipeRecyclerViewAdapter extends RecyclerSwipeAdapter<SwipeRecyclerViewAdapter.SimpleViewHolder> {

    boolean navToUsage = false;
    /**
     * Holds one caption list for each bind that has quick links. createNshowDialog reads an entry
     * back using the row position as its index.
     */
    ArrayList<ArrayList<String>> moreOptList;
    /**
     * Captions shown by the most recent more-options dialog. That dialog's item listener indexes
     * into this array.
     */
    String[] values = null;
    private Context mContext;
    private AccountDtls accountDtls;
    private AppSettingsPOJO appSettings;
    private AccountListDialog dialog_frag;
    private UtilMethods utilMethods;
    private MenuConfigs_Navigations menuConfigsNavigations;
    private InvoiceListData invoiceListData;
    /**
     * Shared intent. onCreateViewHolder and ViewAccountInfo recreate it, and setIntentData adds
     * extras to whatever instance it holds at that moment.
     */
    Intent intent = null;
    /**
     * Overwritten on every bind, so it holds the value of the row bound most recently.
     */
    double dm_status;
    /**
     * The more-options dialog created last. Its own listeners dismiss it.
     */
    Dialog devcNamedialog;
    /**
     * Receives the position of a row whose surface was tapped.
     */
    EventListener eventListener;
    /**
     * Looks up each row's views once when the holder is created, so binding does no further
     * lookups.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView account;
        TextView name;
        TextView status;
        TextView address;
        TextView addressval;
        TextView dueDate;
        TextView dueDateval;
        TextView bal;
        TextView outage;

        LinearLayout ppm_fields;
        TextView ppm_label;
        TextView ppm_amt_paid;
        ImageButton quickLinkList[];
        TextView moreOptLink;

        public SimpleViewHolder(View view) {
            super(view);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            account = (TextView) view.findViewById(R.id.acctext);
            name = (TextView) view.findViewById(R.id.nametext);
            status = (TextView) view.findViewById(R.id.statustext);
            addressval = (TextView) view.findViewById(R.id.serviceval);
            dueDate = (TextView) view.findViewById(R.id.duedate);
            dueDateval = (TextView) view.findViewById(R.id.duedateval);
            bal = (TextView) view.findViewById(R.id.balancetext);
            outage = (TextView) view.findViewById(R.id.outagetext);
            ppm_fields = (LinearLayout) view.findViewById(R.id.ppm_fields);
            ppm_label = (TextView) view.findViewById(R.id.ppm_label);
            ppm_amt_paid = (TextView) view.findViewById(R.id.ppm_amt_paid);
            // The array length comes from QUICK_LINK_COUNT, but six slots are filled from layout
            // ids. The loops in onBindViewHolder walk QUICK_LINK_COUNT slots, so the constant and
            // these six lookups must agree.
            quickLinkList = new ImageButton[Data.Account.QUICK_LINK_COUNT];
            quickLinkList[0] = (ImageButton) view.findViewById(R.id.quickLink1);
            quickLinkList[1] = (ImageButton) view.findViewById(R.id.quickLink2);
            quickLinkList[2] = (ImageButton) view.findViewById(R.id.quickLink3);
            quickLinkList[3] = (ImageButton) view.findViewById(R.id.quickLink4);
            quickLinkList[4] = (ImageButton) view.findViewById(R.id.quickLink5);
            quickLinkList[5] = (ImageButton) view.findViewById(R.id.quickLink6);
            moreOptLink = (TextView) view.findViewById(R.id.moreOptLink);
        }

    }

    /**
     * Keeps the context and member data for binding and navigation. The xlarge branch of the BPP
     * callback casts the context to FragmentActivity, so it must be one on that path.
     */
    public SwipeRecyclerViewAdapter(Context mContext, AccountDtls accountDtls,EventListener eventListener) {
        this.mContext = mContext;
        this.accountDtls = accountDtls;
        navToUsage = false;
        appSettings = AppSettingsPOJO.getAppSetings();
        moreOptList = new ArrayList<>();

        utilMethods = new UtilMethods(mContext);
        menuConfigsNavigations = new MenuConfigs_Navigations(mContext);
        this.eventListener = eventListener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        try {
            // attachToRoot is false because RecyclerView attaches the row itself. An inflation
            // failure is only logged.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.acc_list_item_new_ui, parent, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each new holder replaces the shared intent with a fresh MainActivity intent, which drops
        // any extras setIntentData put on the previous one.
        intent = new Intent(mContext, MainActivity.class);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, int position) {
        final int pos = position;
        // Every read below indexes the member list by position, so the list must not shrink
        // between getItemCount and binding.
        viewHolder.account.setText(accountDtls.getMemberList().get(position).getMemberSep());
        viewHolder.name.setText(accountDtls.getMemberList().get(position).getName());

        // The trimmed, resource-based block further down sets the color again for every status, so
        // the color set here is not the one that stays visible.
        if (accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("Active")) {
            viewHolder.status.setTextColor(Color.parseColor("#3d8505"));
        } else if (accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("New Applicant")) {
            viewHolder.status.setTextColor(Color.parseColor("#FF0000FF"));
        } else {
            viewHolder.status.setTextColor(Color.parseColor("#858383"));
        }

        viewHolder.status.setText(accountDtls.getMemberList().get(position).getAccStatus());

        // This match trims the status, so " Active " still shows dark green. API 23 and later
        // resolve the color through ContextCompat; older releases use Resources.getColor.
        if (accountDtls.getMemberList().get(position).getAccStatus().trim().equalsIgnoreCase("Active")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                viewHolder.status.setTextColor(ContextCompat.getColor(mContext, R.color.darkGreen));
            else
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.darkGreen));
        } else if (accountDtls.getMemberList().get(position).getAccStatus().trim().equalsIgnoreCase("New Applicant")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                viewHolder.status.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            else
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                viewHolder.status.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreyPaymentHistory));
            else
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.colorGreyPaymentHistory));
        }

        // The address view is hidden when the address is null or empty and shown otherwise.
        // Because recycled rows arrive with the previous row's visibility, both cases are set
        // explicitly.
        if (accountDtls.getMemberList().get(position).getServiceAddr() != null && accountDtls.getMemberList().get(position).getServiceAddr().length() > 0) {
            viewHolder.addressval.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressval.setVisibility(View.GONE);
        }

        viewHolder.addressval.setText(accountDtls.getMemberList().get(position).getServiceAddr());
        viewHolder.dueDateval.setText(accountDtls.getMemberList().get(position).getDueDate());

        // A due date that is empty, or that contains "--" anywhere, hides both the label and the
        // value.
        if (accountDtls.getMemberList().get(position).getDueDate().equals("") || accountDtls.getMemberList().get(position).getDueDate().contains("--")) {
            viewHolder.dueDate.setVisibility(View.GONE);
            viewHolder.dueDateval.setVisibility(View.GONE);
        } else {
            viewHolder.dueDate.setVisibility(View.VISIBLE);
            viewHolder.dueDateval.setVisibility(View.VISIBLE);
        }

        dm_status = accountDtls.getMemberList().get(position).getDmStatus();

        // Any null or unparsable PPM amount met while setting the balance or outage aborts the
        // rest of this block silently.
        // The outage view then keeps whatever visibility it had before.
        try {
            // The balance is shown as "$ " followed by the raw string, so "125.40" appears as "$
            // 125.40".
            viewHolder.bal.setText("$" + " " + accountDtls.getMemberList().get(position).getBalance());
            // For the statuses "PPM" and "Active PPM" (case-insensitive), the balance turns red
            // when the amount paid, with commas removed, is above zero, and dark green otherwise.
            // For example, "1,250.00" parses to 1250.0 and shows red, while "0.00" shows green.
            // Other statuses keep their current text color.
            if (accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("PPM") || accountDtls.getMemberList().get(position).getAccStatus().equalsIgnoreCase("Active PPM")) {
                if (accountDtls.getMemberList().get(position).getPPMAmtPaid() != null
                        && (Double.parseDouble(accountDtls.getMemberList().get(position).getPPMAmtPaid().replace(",", ""))) > 0) {
                    viewHolder.bal.setTextColor(mContext.getResources().getColor(R.color.colorRedBtMenu));
                } else {
                    viewHolder.bal.setTextColor(mContext.getResources().getColor(R.color.darkGreen));
                }
            }
            if (accountDtls.getMemberList().get(position).getOutage()) {
                viewHolder.outage.setVisibility(View.VISIBLE);
                viewHolder.outage.setText("Outage has been reported.");
            } else {
                viewHolder.outage.setVisibility(View.GONE);
            }
        } catch (NullPointerException | NumberFormatException e) {

        }

        try {
            // The PPM row appears only when both the label and the amount exist and the trimmed
            // status contains "PPM". This check is case-sensitive, so "Active PPM" qualifies but
            // "active ppm" does not. Any exception hides the row.
            if (accountDtls.getMemberList().get(position).getPPMPaymentLabel() != null && accountDtls.getMemberList().get(position).getPPMAmtPaid() != null && accountDtls.getMemberList().get(position).getAccStatus().trim().contains("PPM")) {
                viewHolder.ppm_fields.setVisibility(View.VISIBLE);
                viewHolder.ppm_label.setText(accountDtls.getMemberList().get(position).getPPMPaymentLabel());
                viewHolder.ppm_amt_paid.setText("$" + accountDtls.getMemberList().get(position).getPPMAmtPaid());
            }else{
                viewHolder.ppm_fields.setVisibility(View.GONE);
            }
        }catch(Exception e) {
            viewHolder.ppm_fields.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // Built for each bind from the row position.
        ArrayList<QuickLinkItem> quickLinkList = prepareQuickLinkList(pos);
        // PullOut mode slides the surface aside to reveal the side layout. Each addDrag call ties
        // one edge to its own layout.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, viewHolder.swipeLayout.findViewById(R.id.leftSwipeLay));
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.rightSwipeLay));

        // pos is captured at bind time, so the listener reports the position this holder was bound
        // to.
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventListener.onEvent(pos);
            }
        });

        // With no links, the more link and every quick-link slot are hidden, so a recycled row
        // keeps no buttons from an earlier bind.
        if (quickLinkList.size()==0) {
            viewHolder.moreOptLink.setVisibility(View.GONE);
            for (int i=0; i<Data.Account.QUICK_LINK_COUNT; i++) {
                viewHolder.quickLinkList[i].setVisibility(View.GONE);
            }
        }else {
            // Visible count. On xlarge screens, fewer than six links are shown as-is and six or
            // more fill QUICK_LINK_COUNT slots. On other screens, exactly three links stay three,
            // more than three are cut to two, and fewer than three are shown as-is. For example,
            // five links on a phone give two buttons, and the other three go to the more list.
            int noOfDefltMenus = (Data.Account.str_check_device.equals("xlarge")) ? ((quickLinkList.size() <6) ? quickLinkList.size() :Data.Account.QUICK_LINK_COUNT): ((quickLinkList.size()==3)?3:((quickLinkList.size() >=3) ? 2 : quickLinkList.size()));
            ArrayList<String> moreList = new ArrayList<String>();
            QuickLinkItem quickLinkItem = null;
            // On xlarge screens, hidden links are collected only when every slot is filled. On
            // other screens they are collected whenever links exceed the visible count. For
            // example, four links on a phone give two visible and moreExist true.
            boolean moreExist = (Data.Account.str_check_device.equals("xlarge"))? ((noOfDefltMenus==Data.Account.QUICK_LINK_COUNT)? true:false) : ((quickLinkList.size() > noOfDefltMenus) ? true : false);
            for (int j=0; j<Data.Account.QUICK_LINK_COUNT; j++) {
                if (j < noOfDefltMenus) {
                    quickLinkItem = quickLinkList.get(j);
                    viewHolder.quickLinkList[j].setVisibility(View.VISIBLE);
                    // The row position is stored in the tag as a string. The shared listeners
                    // parse it back with Integer.parseInt.
                    viewHolder.quickLinkList[j].setTag(""+pos);
                    viewHolder.quickLinkList[j].setImageResource(quickLinkItem.getMenuItemImgResId());
                    viewHolder.quickLinkList[j].setContentDescription(MenuUtils.getQuickLinkDisplayName(quickLinkItem.getMenuItemName()));
                    viewHolder.quickLinkList[j].setOnClickListener(quickLinkListener);
                }else {
                    viewHolder.quickLinkList[j].setVisibility(View.GONE);
                    // Each hidden slot adds its caption, in slot order, to the more list. Links
                    // beyond the last slot are not added.
                    if (moreExist) {
                        if(j < quickLinkList.size()) //index out of exception
                            moreList.add(getQuickCaption(quickLinkList.get(j).getMenuItemName()));
                    }
                }
            }
            // Added even when empty, so there is one entry for each bind that reaches this branch.
            moreOptList.add(moreList);
            // The more link is only managed off xlarge screens. On xlarge its visibility is left
            // as it was.
            if(!Data.Account.str_check_device.equals("xlarge")) {
                if (moreExist) {
                    viewHolder.moreOptLink.setVisibility(View.VISIBLE);
                    viewHolder.moreOptLink.setTag("" + pos);
                    viewHolder.moreOptLink.setOnClickListener(moreOptLinkListener);
                } else {
                    viewHolder.moreOptLink.setVisibility(View.GONE);
                }
            }
        }

        // Registers the row with the base adapter's item manager so that swipe open and closed
        // state follows the position.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Copies the tapped row into each shared position holder and Data.Account, marks that a quick
     * link was used and that the flow has left the account list. Nothing is started from here.
     */
    private View.OnClickListener quickLinkListener = new View.OnClickListener(){
        public void onClick(View v) {
            int pos = Integer.parseInt(v.getTag().toString());
            MainActivity.pos = pos;
            CountTimer.pos =pos;
            Data.Account.position = pos;
            accountDtls.setPosition(pos);
            ImageButton quickLinkBtn = (ImageButton)v;
            Data.Account.inAccList = false;
            Data.Account.QL_CLICK = true;
        }
    };

    /**
     * Syncs the shared positions from the tag, then opens the caption dialog for that row.
     */
    private View.OnClickListener moreOptLinkListener = new View.OnClickListener(){
        public void onClick(View v) {
            int pos = Integer.parseInt(v.getTag().toString());
            MainActivity.pos = pos;
            CountTimer.pos =pos;
            Data.Account.position = pos;
            createNshowDialog(pos);
        }
    };

    /**
     * On xlarge screens, completion shows a non-cancelable user-id dialog for the row in
     * MainActivity.pos and returns. On other screens it starts MainActivity for that row, with
     * FromMain set unless Data.Account.fromAcctList is true.
     */
    private BPPMaintenanceService.BPPMaintenanceListener bppMaintenanceListener = new BPPMaintenanceService.BPPMaintenanceListener() {
        @Override
        public void onBppMaintenanceComplete() {
            if (Data.Account.xlargeScreen) {
                FragmentActivity activity = (FragmentActivity) mContext;
                UserIdFragment userIdFragment = UserIdFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                bundle.putInt("position", MainActivity.pos);
                userIdFragment.setArguments(bundle);
                userIdFragment.setCancelable(false);
                userIdFragment.show(activity.getSupportFragmentManager(), "dialog");
                if (!Data.Account.xlargeScreen && devcNamedialog != null && devcNamedialog.isShowing()) {
                    devcNamedialog.dismiss();
                }
                return;
            }
            Intent intent = new Intent(mContext, MainActivity.class);
            if (!Data.Account.fromAcctList) {
                intent.putExtra("FromMain", true);
            }
            launchQuickLinkActivity(intent);
        }

        @Override
        public void parseBPPResponse(String response) {
        }
    };

    /**
     * Looks up a menu id in the sub-menu caption map. An id the map lacks returns null.
     */
    private String getQuickCaption(String id) {return Menus.getMenusData().getSubMenuMap().get(id);}

    /**
     * Copies the Show All checkbox state into Data.Account only while the box exists and is
     * visible; otherwise the value is false. Both screen-size branches apply the same rule.
     */
    private void readShowAllStatus(){
        if(Data.Account.xlargeScreen) {
            if (AccountList.showAllChk != null && AccountList.showAllChk.getVisibility() == View.VISIBLE) {
                Data.Account.showAllChk = AccountList.showAllChk.isChecked();
            } else
                Data.Account.showAllChk = false;
        }else {
            if (AccountList.showAllChk != null && AccountList.showAllChk.getVisibility() == View.VISIBLE) {
                Data.Account.showAllChk = AccountList.showAllChk.isChecked();
            } else
                Data.Account.showAllChk = false;
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the member list directly.
        return (accountDtls.getMemberList().size());
    }

    /**
     * Builds a dialog with no title, a transparent background and the keyboard kept hidden,
     * listing the captions stored for row pos, plus a close button. moreOptList must already have
     * an entry at index pos.
     */
    void createNshowDialog(final int pos) {

        devcNamedialog = new Dialog(this.mContext);
        devcNamedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        devcNamedialog.setContentView(R.layout.morelist);
        devcNamedialog.getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        devcNamedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView list = (ListView) devcNamedialog.findViewById(R.id.list);
        Button b_cancel = (Button) devcNamedialog.findViewById(R.id.btnClose);

        // Copied into the values field so the item listener can check the chosen caption.
        ArrayList<String> moreList = moreOptList.get(pos);
        values = new String[moreList.size()];
        for (int i = 0; i < moreList.size(); i++) {
            values[i] = moreList.get(i);
        }

        MainActivity.pos = pos;
        Data.Account.position = pos;
        CountTimer.pos =pos;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.moretext, R.id.moreText, values);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any caption other than "Close" records the member number of the row in
                // MainActivity.pos. Every choice dismisses the dialog.
                if(!values[position].equals("Close"))
                    Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                devcNamedialog.dismiss();
            }
        });

        b_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                devcNamedialog.dismiss();
            }
        });
        devcNamedialog.show();
    }

    /**
     * Reads the row from MainActivity.pos, copies it to the other position holders and to the
     * member-number fields, adds the member number and position as extras, then starts the intent.
     */
    private void launchQuickLinkActivity(Intent intent){
        int pos = MainActivity.pos;
        Data.Account.position = pos;
        CountTimer.pos =pos;
        accountDtls.setPosition(pos);
        MainActivity.pos= pos;
        MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
        Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();
        intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
        intent.putExtra("position", pos);
        mContext.startActivity(intent);
    }

    /**
     * Sizes the flag array to the member list and marks only index pos true. A pos outside the
     * list leaves every entry false.
     */
    void setBoolArray(int pos){
        Data.Account.arrayBoolean = new boolean[this.accountDtls.getMemberList().size()];
        for(int ar = 0; ar<this.accountDtls.getMemberList().size(); ar++){
            if(ar == pos){
                Data.Account.arrayBoolean[ar]= true;
            }else{
                Data.Account.arrayBoolean[ar]=false;
            }

        }
    }

    /**
     * Decides whether usage graphs may open for row pos, and shows an alert in place of navigation
     * when they may not.
     */
    void navUsage(int pos) {
        AlertBoxes alertBoxes = new AlertBoxes();
        // New-applicant accounts (matched case-insensitively) whose AMR id contains the run of
        // zeros are refused immediately.
        if (accountDtls.getMemberList().get(pos).getAccStatus().toLowerCase(Locale.US).contains("new applicant") && accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000")) {
            alertBoxes.alertUtil(mContext, "Meter Usage graph is not allowed on New Applicant accounts.");
        } else {
            // Passes when the meter number exists, is not blank and is not "empty" in any case, or
            // when the AMR id lacks the zero run. For example, meter "12345" with a zero-run AMR
            // id passes here, then gets the no-AMI alert below.
            if ((accountDtls.getMemberList().get(pos).getMeter() != null && !((accountDtls.getMemberList().get(pos).getMeter().trim().equals("")) || accountDtls.getMemberList().get(pos).getMeter().toLowerCase(Locale.US).equals("empty"))) || !accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000")) {

                // Only an AMR id without the zero run opens usage. After syncing the shared
                // position and member number, xlarge screens open UsageGraphsHighchartsNew and
                // other screens open MainActivity.
                if (!accountDtls.getMemberList().get(pos).getAMRID().contains("0000000000000000000000")) {
                    Data.Account.position = pos;
                    accountDtls.setPosition(pos);
                    MainActivity.pos= pos;
                    MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
                    Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();
                    Intent usageIntent = null;
                    if(Data.Account.xlargeScreen)
                        usageIntent = new Intent(mContext, UsageGraphsHighchartsNew.class);
                    else
                        usageIntent = new Intent(mContext, MainActivity.class);

                    usageIntent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
                    usageIntent.putExtra("position", pos);
                    mContext.startActivity(usageIntent);
                } else {
                    // A configured message from app settings replaces the default alert text.
                    if (appSettings.getUsageAMIVerfEditMsg() != null) {
                        alertBoxes.alertUtil(mContext, appSettings.getUsageAMIVerfEditMsg());
                    } else {
                        alertBoxes.alertUtil(mContext, "There is no AMI meter associated with this account.");
                    }
                }
            } else {
                alertBoxes.alertUtil(mContext, "Meter number doesn't exists.");
            }
        }
    }

    /**
     * Puts the member number and position on the shared intent and in the MainActivity fields. The
     * intent must already exist, as created in onCreateViewHolder or ViewAccountInfo.
     */
    private void setIntentData(int pos) {
        MainActivity.pos = pos;
        MainActivity.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
        Data.Account.membersep = accountDtls.getMemberList().get(pos).getMemberSep();

        this.intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());

        this.intent.putExtra("position", pos);
    }

    /**
     * Resets these MainActivity feature flags. ViewAccountInfo calls this before choosing where to
     * go.
     */
    private void setAlltoFalse() {
        MainActivity.bills = false;
        MainActivity.outage = false;
        MainActivity.usage = false;
        MainActivity.payment = false;
        MainActivity.autoPay = false;
        MainActivity.oneTimePay = false;
        MainActivity.paybydraft = false;
        MainActivity.eNotificationsFlag = false;
        MainActivity.levelizedBillFlag = false;
        MainActivity.arrangementsFlag = false;
        MainActivity.payArrangements = false;
        MainActivity.payProfileFlag = false;
        MainActivity.alertsFlag = false;
        MainActivity.accProfileFlag = false;
        MainActivity.accLedgerFlag = false;
        MainActivity.estmtBillFlag = false;
        MainActivity.meterReadFlag = false;
        MainActivity.payHistFlag = false;
        MainActivity.createChangeUserId = false;
        MainActivity.memberCommunicationsFlag = false;
    }

    /**
     * Nothing adds items to this list here, so it comes back empty and onBindViewHolder takes the
     * branch that hides all quick links.
     */
    private ArrayList<QuickLinkItem> prepareQuickLinkList(int position) {
        ArrayList<QuickLinkItem> quickLinkList = new ArrayList<QuickLinkItem>();
        appSettings.getQuickLinksList();
        return quickLinkList;
    }

    /**
     * Requests the invoice list for the row in MainActivity.pos, with dashes removed from the
     * member number (so "123-45" is sent as "12345") and invoice details turned off. The service
     * shows "Please wait..." and reports completion to invoiceDataListener.
     */
    private void FetchInvoiceDetails(){
        String memberSep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("memberSep", memberSep.replace("-", ""));
        parameterMap.put("includeInvDetails", "false");
        InvoiceListListener invoiceListListener = new InvoiceListListener(mContext, invoiceDataListener);
        RequestService invoiceListService = new RequestService(mContext, invoiceListListener, "GetInvoices", parameterMap, null, "Please wait...", true);
        invoiceListService.execute();
    }

    /**
     * Maps a menu action to its quick-link icon. PaymentProfile reuses the MakePayment icon, and
     * any action not listed returns -1, which is not a resource id.
     */
    private int getMenuItemImgResId(MenuActionType menuActionType) {
        int resId = -1;
        switch (menuActionType) {
            case AccountInfo:
                resId = R.drawable.ic_accountinfo_72x72_quick;
                break;
            case Alerts:
                resId = R.drawable.ic_alerts_72x72_quick;
                break;
            case AccountProfile:
                resId = R.drawable.ic_accountprofile_72x72_quick;
                break;
            case AccountLedger:
                resId = R.drawable.ic_accountledger_72x72_quick;
                break;
            case ENotification:
                resId = R.drawable.ic_enotification_72x72_quick;
                break;
            case BillHistory:
                resId = R.drawable.ic_billhistory_72x72_quick;
                break;
            case MakePayment:
                resId = R.drawable.ic_makepayment_72x72_quick;
                break;
            case AutoPay:
                resId = R.drawable.ic_autopay_72x72_quick;
                break;
            case OTP:
                resId = R.drawable.ic_onetimepayment_72x72_quick;
                break;
            case PayByDraft:
                resId = R.drawable.ic_paybydraft_72x72_quick;
                break;
            case PaymentArr:
                resId =   R.drawable.ic_paymentarrangement_72x72_quick;
                break;
            case PaymentProfile:
                resId = R.drawable.ic_makepayment_72x72_quick;
                break;
            case PaymentHist:
                resId =   R.drawable.ic_paymenthistory_72x72_quick;
                break;
            case ViewArrangements:
                resId =   R.drawable.ic_viewarrangements_72x72_quick;
                break;
            case UsageGraphs:
                resId =   R.drawable.ic_usagegraphs_72x72_quick;
                break;
            case ReportOutage:
                resId =   R.drawable.ic_reportanoutage_72x72_quick;
                break;
            case MeterReading:
                resId =   R.drawable.ic_meterreading_72x72_quick;
                break;
            case EstimateBill:
                resId =   R.drawable.ic_estimatebill_72x72_quick;
                break;
            case LevelizedBilling:
                resId =   R.drawable.ic_levelizedbilling_72x72_quick;
                break;
            case CreateUserId:
                resId =   R.drawable.ic_createuserid_72x72_quick;
                break;
            case UtilityCommunications:
                resId =   R.drawable.ic_utilitycommunications_72x72_quick;
                break;
            case ViewPledges:
                resId =   R.drawable.ic_viewpledges_72x72_quick;
                break;
            case RoundUp:
                resId =   R.drawable.ic_roundup_72_quick;
                break;
        }
        return resId;
    }

    /**
     * Returns the name unchanged.
     */
    private String getDisplayName(String menuName) {
        return menuName;
    }

    /**
     * When the invoice list loaded, stores every invoice number as text in shared preferences. In
     * either case it then opens account info.
     */
    private InvoiceListListener.InvoiceDataCompleteListener invoiceDataListener = new InvoiceListListener.InvoiceDataCompleteListener() {
        @Override
        public void onGetInvoiceComplete() {
            invoiceListData = InvoiceListData.getInvoiceListData(mContext);
            if(invoiceListData != null && invoiceListData.getInvoiceList() != null){
                int invListSize = invoiceListData.getInvoiceList().size();
                ArrayList<String> invNoList = new ArrayList<String>();
                AppSharedPreferences preferences = AppSharedPreferences.getSharedPreferences(mContext);
                for(int i=0;i<invListSize;i++){
                    invNoList.add(String.valueOf(invoiceListData.getInvoiceList().get(i).getInvoiceNumber()));
                }
                preferences.setInvoiceNumber(invNoList);
            }
            ViewAccountInfo();
        }
    };

    /**
     * Resets the feature flags and opens account info for MainActivity.pos. Show All stays true
     * only when the box is checked, the balance is exactly "0.00" and the trimmed status is
     * neither "ACTIVE" nor "ACTIVE PPM", compared case-sensitively. For example, a checked box,
     * "0.00" and "Active" keeps it true because the case differs. showAllChkRtn always takes the
     * raw checkbox state. Any exception, such as a missing checkbox, is printed and nothing opens.
     */
    void ViewAccountInfo(){
        try{
            setAlltoFalse();
            final int pos = MainActivity.pos;
            accountDtls.setPosition(pos);
            Data.Account.position = pos;
            if (Data.Account.xlargeScreen) {
                if (AccountList.showAllChk.isChecked() && accountDtls.getMemberList().get(pos).getBalance().equals("0.00") &&
                        !(accountDtls.getMemberList().get(pos).getAccStatus().trim().equals("ACTIVE")) &&
                        !(accountDtls.getMemberList().get(pos).getAccStatus().trim().equals("ACTIVE PPM"))) {
                    Data.Account.showAllChk = AccountList.showAllChk.isChecked();
                } else {
                    Data.Account.showAllChk = false;
                }
                Data.Account.showAllChkRtn = AccountList.showAllChk.isChecked();
                Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                accountDtls.setPosition(pos);
                // On xlarge screens the AccountInfo activity opens directly, and the timer's
                // member number is also set.
                Intent intent = new Intent(mContext, AccountInfo.class);
                intent.putExtra("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());

                CountTimer.mbrsep = accountDtls.getMemberList().get(pos).getMemberSep();
                intent.putExtra("position", pos);
                accountDtls.setPosition(pos);
                mContext.startActivity(intent);
            } else {
                if (AccountList.showAllChk.isChecked() && accountDtls.getMemberList().get(pos).getBalance().equals("0.00") &&
                        !(accountDtls.getMemberList().get(pos).getAccStatus().trim().equals("ACTIVE")) &&
                        !(accountDtls.getMemberList().get(pos).getAccStatus().trim().equals("ACTIVE PPM"))) {
                    Data.Account.showAllChk = AccountList.showAllChk.isChecked();
                } else {
                    Data.Account.showAllChk = false;
                }
                // On other screens the shared intent is replaced by a MainActivity intent carrying
                // the member number and position.
                this.intent = new Intent(mContext, MainActivity.class);
                this.intent.putExtra("mbrsep", accountDtls.getMemberList().get(MainActivity.pos).getMemberSep());
                MainActivity.mbrsep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                Data.Account.membersep = accountDtls.getMemberList().get(MainActivity.pos).getMemberSep();
                Data.Account.showAllChkRtn = AccountList.showAllChk.isChecked();
                this.intent.putExtra("position", pos);
                MainActivity.pos = pos;
                mContext.startActivity(this.intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setDMVisibleStatus(SimpleViewHolder holder, int position){
    }
    private void setVisibleStatus(SimpleViewHolder holder, int position){
    }

    /**
     * Implemented by the owner to handle a tap on a row's surface. It receives the row position.
     */
    public interface EventListener {
        void onEvent(int position);
    }

    /**
     * Every row returns the same SwipeLayout id, which the base adapter uses to find the swipe
     * layout inside each row.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Pairs a menu name with its icon resource for one quick-link button.
     */
    class QuickLinkItem {
        int menuItemImgResId;
        String menuItemName;

        public void setMenuItemName(String menuItemName) {
            this.menuItemName = menuItemName;
        }

        public String getMenuItemName() {
            return menuItemName;
        }

        public void setMenuItemImgResId(int menuItemImgResId) {
            this.menuItemImgResId = menuItemImgResId;
        }

        public int getMenuItemImgResId() {
            return menuItemImgResId;
        }
    }
}
