/*
 * Lists the member's accounts in a swipeable recycler list, either every account or only the ones
 * worth showing (active, or with a nonzero balance). A "show all" checkbox switches between the
 * two, and its state is kept in Data.Account.showAllChk between visits. onCreateView finds the
 * views, builds the list from the saved state and only then attaches the checkbox listener. On the
 * first creation after login it may show a post-login alert and then an outage dialog naming
 * accounts with reported outages, which can open an outage map in a full-screen web view. Tapping
 * a row saves the show-all state and opens AccountInfo with the tapped position in
 * MainActivity.pos.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.SwipeRecyclerViewAdapter;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.util.ArrayList;

/**
 * Row taps from SwipeRecyclerViewAdapter come back through onEvent because this class is passed to
 * the adapter as its EventListener.
 */
public class AccountList extends AppFragmentManager implements SwipeRecyclerViewAdapter.EventListener {

    RecyclerView listView;
    LinearLayout showalloption;
    /**
     * Public static and reassigned in initRefs, so it always points at the checkbox of the most
     * recently created view.
     */
    public static CheckBox showAllChk;
    /**
     * True when isAcctsSameCatgry finds that the active-only filter would keep every account or
     * none, so choosing show-all would change nothing; the checkbox row is then hidden and all
     * accounts are listed.
     */
    boolean sameCatgry = false;
    private Handler outageHandler;
    /**
     * Progress dialog shared by onPageStarted, onPageFinished, the SSL handler and the map's close
     * button; null means a new one may be created on the next page start.
     */
    private ProgressDialog outagPgrs = null;
    private TextView txt_mem_number;
    private Dialog dialog_frag;

    /**
     * Both parameters are ignored; it only returns a new fragment.
     */
    public static AccountList newInstance(String param1, String param2) {
        AccountList fragment = new AccountList();
        return fragment;
    }

    /**
     * Attached in setListeners after loadData, so restoring the saved checked state in loadData
     * does not trigger a second list rebuild through this listener.
     */
    private CompoundButton.OnCheckedChangeListener showAllListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {

            if (isChecked) {
                // Here all Account numbers should be shown.
                showAllActs();
            } else {
                //Here active accounts..
                showTheAccountsOnUnChk();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initRefs must run before loadData, because loadData and the methods it calls use
        // showAllChk, showalloption and listView, which initRefs assigns.
        View view = inflater.inflate(R.layout.fragment_account_list, container, false);
        enableBottomMenu(view, getActivity());
        MainActivity.setHeaderTitle(getContext(), 1);
        initRefs(view);
        loadData();
        setListeners();
        return view;
    }

    void initRefs(View view) {
        UtilMethods.getFormatter();
        showAllChk = (CheckBox) view
                .findViewById(R.id.chkAccount);

        Button btnClose = (Button) view.findViewById(R.id.btnClose);
        showalloption = (LinearLayout) view.findViewById(R.id.showalloption);


        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The close button only navigates when the checkbox is still shown and the header
                // title reads "Accounts"; in every other case the tap does nothing.
                if (showAllChk.getVisibility() == View.VISIBLE && MainActivity.txtActionTitle.getText().toString().equals("Accounts")) {
                    MenuUtils.getInstance().navigateToScreen(getContext(), new AccountInfo());
                }

            }
        });

        listView = (RecyclerView) view.findViewById(R.id.listview);
        txt_mem_number = (TextView) view.findViewById(R.id.mem_number);
        txt_mem_number.setText(accountDtls.getMemberNumber());
        // The flag is cleared before the dialogs run, so later recreations of this view never show
        // them again.
        if (Data.Account.first_time) {
            Data.Account.first_time = false;

            postLoginAlertAndOutageDialog();
        }


    }

    private void loadData() {
        // Restores the state that readShowAllStatus saved when the user last left this list by
        // tapping a row.
        showAllChk.setChecked(Data.Account.showAllChk);

        if (showAllChk.isChecked()) {
            // Here all Account numbers should be shown.
            showAllActs();
        } else {
            //Here active accounts..
            showTheAccountsOnUnChk();
        }
    }

    private void setListeners() {
        showAllChk.setOnCheckedChangeListener(showAllListener);
    }

    void showAllActs() {
        // Restores the full list from the copy, undoing any filter that showTheAccountsOnUnChk
        // applied earlier.
        accountDtls.setMemberList(accountDtls.getCopyOfMemberList());
        isAcctsSameCatgry(); // redunant but needed to populate sameCatgry field for global
        if (sameCatgry) {
            try {
                // Any exception thrown while hiding the views is swallowed, and nothing in this
                // class makes them visible again.
                showAllChk.setVisibility(View.GONE);
                showalloption.setVisibility(View.GONE);
            } catch (Exception err) {
            }

        }
        setDataAdapter(accountDtls);
    }

    void showTheAccountsOnUnChk() {
        // The filter starts from the member's whole list, not from the one an earlier visit filtered.
        accountDtls.setMemberList(accountDtls.getCopyOfMemberList());

        // Reset before recomputing, because isAcctsSameCatgry may leave the field unchanged. A
        // single account always counts as one category, so no scan is needed.
        sameCatgry = false;
        if (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().size() == 1) {
            sameCatgry = true;
        } else {
            isAcctsSameCatgry();
        }
        // accounts are of same sort
        if (sameCatgry) {
            // With one category the full list is shown, the show-all row is hidden and accountDtls
            // is flagged as show-all.
            showAllActs();
            showAllChk.setVisibility(View.GONE);
            showalloption.setVisibility(View.GONE);
            accountDtls.setShowAll(sameCatgry);

            return;

        }

        // Find all active accounts
        ArrayList<AccountMember> actAccounts = new ArrayList<AccountMember>();
        if (accountDtls.getMemberList() != null) {
            for (AccountMember mem : accountDtls
                    .getMemberList()) {
                // An account is kept if its trimmed status is ACTIVE or ACTIVE PPM, or otherwise
                // if its balance is nonzero. For example, "INACTIVE" with "1,250.00" parses to
                // 1250.0 and is kept, while "INACTIVE" with "-.00", ".00" or "0.00" is dropped.
                if (mem.getAccStatus().trim()
                        .equals("ACTIVE")
                        || mem.getAccStatus().trim()
                        .equals("ACTIVE PPM")) {
                    actAccounts.add(mem);
                } else if (mem.getBalance().trim().equals("-.00")
                        || mem.getBalance().trim().equals(".00")
                        || Double.parseDouble(mem.getBalance().replace(",", "")) == 0) {
                    // Do Nothing !
                } else {
                    actAccounts.add(mem);
                }
            }
        }
        // Only the visible member list is replaced; the full list stays in the copy, so
        // showAllActs and later visits can restore it.
        accountDtls.setMemberList(actAccounts);

        setDataAdapter(accountDtls);
    }

    void setDataAdapter(AccountDtls accountDtls) {

        // A new layout manager and adapter are built on each call. The adapter receives
        // accountDtls and this fragment as its tap listener.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        SwipeRecyclerViewAdapter swipeRecyclerViewAdapter = new SwipeRecyclerViewAdapter(getActivity(), accountDtls, this);

        // Single mode lets only one row be swiped open at a time.
        swipeRecyclerViewAdapter.setMode(Attributes.Mode.Single);
        listView.setAdapter(swipeRecyclerViewAdapter);
    }

    /**
     * Two passes. The first sets sameCatgry true only if every account is active or has a nonzero
     * balance. If that fails, the second sets it true only if every account is inactive with a
     * zero balance. For example, [ACTIVE 0.00, INACTIVE 12.50] passes the first pass. [ACTIVE
     * 0.00, INACTIVE 0.00] fails the first pass at the second account and the second pass at the
     * first, so the result is false. An empty list runs neither loop and leaves the field as it
     * was.
     */
    void isAcctsSameCatgry() {
        if (accountDtls != null && accountDtls.getMemberList() != null) {
            for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
                // Balances have their commas removed before parsing, so "1,250.00" parses as
                // 1250.0. Status is compared here without trimming.
                if (Double.parseDouble(accountDtls.getMemberList()
                        .get(i).getBalance().replace(",", "")
                        .trim()) > 0
                        || Double.parseDouble(accountDtls
                        .getMemberList().get(i).getBalance()
                        .replace(",", "").trim()) < 0
                        || accountDtls.getMemberList().get(i)
                        .getAccStatus().equals("ACTIVE")
                        || accountDtls.getMemberList().get(i)
                        .getAccStatus()
                        .equals("ACTIVE PPM")) {

                    sameCatgry = true;
                } else {
                    sameCatgry = false;
                    break;
                }
            }

        }
        if (sameCatgry == false) {
            if (accountDtls != null
                    && accountDtls.getMemberList() != null) {
                for (int i = 0; i < accountDtls.getMemberList()
                        .size(); i++) {
                    if (accountDtls.getMemberList().get(i)
                            .getAccStatus().equals("ACTIVE")
                            || accountDtls.getMemberList().get(i)
                            .getAccStatus()
                            .equals("ACTIVE PPM")

                            || Double.parseDouble(accountDtls
                            .getMemberList().get(i).getBalance()
                            .replace(",", "").trim()) != 0) {
                        sameCatgry = false;
                        break;
                    } else {
                        sameCatgry = true;
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(int position) {

        // The saved state must be written before navigating. The position indexes accountDtls'
        // current member list, which is the filtered one when show-all is off.
        readShowAllStatus(position);
        AccountInfo.check_pos = false;
        MainActivity.pos = position;

        MenuUtils.getInstance().navigateToScreen(getContext(), new AccountInfo());


    }

    /**
     * Keeps the show-all state only when the selected account is an inactive
     * account with a zero balance, so that it is still listed when coming back
     * to the account list; otherwise the show-all state is reset.
     */
    private void readShowAllStatus(int position) {
        // The balance must be exactly "0.00" as a string. For example, ".00" or "-.00" does not
        // match here, so show-all is reset for those accounts even though the filter treats them
        // as zero.
        if (showAllChk.isChecked() && accountDtls.getMemberList().get(position).getBalance().equals("0.00") && !accountDtls.getMemberList().get(position).getAccStatus().trim().equals("ACTIVE")
                && !accountDtls.getMemberList().get(position).getAccStatus().trim().equals("ACTIVE PPM")) {
            Data.Account.showAllChk = showAllChk.isChecked();
        } else {
            Data.Account.showAllChk = false;
        }
    }

    private void postLoginAlertAndOutageDialog() {
        // fromLogin is cleared afterwards, so this runs at most once per login. With the
        // post-login alert enabled, the outage dialog is reached only through that alert's
        // buttons.
        if (Data.Account.fromLogin) {

            if (appSettings.getPostLoginEnabled() == 1) {
                getPostLoginAlert();
            } else {
                getOutageDialog();
            }
            Data.Account.fromLogin = false;
        }
    }

    /**
     * display post login message dialog
     */

    public void getPostLoginAlert() {
        try {
            // The setting is checked again here, so callers other than
            // postLoginAlertAndOutageDialog also respect it.
            if (appSettings.getPostLoginEnabled() == 1) {

                AlertDialog.Builder postLoginAlertDialog = new AlertDialog.Builder(getActivity());

                postLoginAlertDialog.setTitle(Utils.getApplicationName(getActivity()));
                postLoginAlertDialog.setMessage(appSettings.getPostLoginMsg().toString());
                postLoginAlertDialog.setCancelable(false);

                // With "OkCancel", OK opens the post-login URL through an ACTION_VIEW intent and
                // does not show the outage dialog, while Cancel shows it. With "Ok", OK shows the
                // outage dialog. Any other value adds no buttons.
                if (appSettings.getPostLoginButton().toString().equalsIgnoreCase("OkCancel")) {
                    postLoginAlertDialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            appSettings.getPostLoginURL().toString()));
                                    startActivity(webIntent);
                                }
                            });

                    postLoginAlertDialog.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getOutageDialog();
                                }
                            });
                } else if (appSettings.getPostLoginButton().toString().equalsIgnoreCase("Ok")) {
                    postLoginAlertDialog.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getOutageDialog();
                                }
                            });
                }


                postLoginAlertDialog.show();
            }
        } catch (Exception e) {
            // Any exception while building or showing the alert is printed and swallowed, so no
            // dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * dispaly outage dialog messages and outage viewer url page in webview
     */

    public void getOutageDialog() {

        try {
            // The gate is cleared at the end of this block even when no outage is found, so the
            // outage check runs once until something sets showOutage again.
            if (Data.Account.showOutage) {

                AlertDialog.Builder outageDlg = new AlertDialog.Builder(getActivity());
                boolean outageReported = false;
                StringBuffer outageAccounts = new StringBuffer();

                if ((accountDtls != null) && (accountDtls.getMemberList() != null)) {
                    for (int i = 0; i < accountDtls.getMemberList().size(); i++) {

                        if (accountDtls.getMemberList().get(i).getOutage()) {
                            // Each outage account adds its separator value followed by ", ".
                            outageAccounts.append(accountDtls.getMemberList().get(i).getMemberSep() + ", ");
                            outageReported = true;
                        }
                    }
                }
                String outagaccts = outageAccounts.toString().trim();
                if (outagaccts.length() > 0) {
                    // The trim removes the final space and the substring removes the final comma.
                    // For example, "101, 102, " becomes "101, 102,", then "101, 102".
                    outagaccts = outagaccts.substring(0, outagaccts.length() - 1);
                }
                if (outageReported) {
                    outageDlg.setTitle("Outage has been reported for these account(s):");

                    outageDlg.setCancelable(false);
                    // The map prompt, the map on OK and the Cancel button all require the viewer
                    // to be enabled and a viewer URL to be set. Without them, OK only closes the
                    // dialog.
                    if ((appSettings.getOutageViewerEnabled() == 1) && (appSettings.getOutageViewerURL() != null)) {
                        outageDlg.setMessage(outagaccts + "." + "\n" + "Please click OK to view outage map.");
                    } else {
                        outageDlg.setMessage(outagaccts + ".");
                    }
                    outageDlg.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if ((appSettings.getOutageViewerEnabled() == 1) && (appSettings.getOutageViewerURL() != null)) {

                                        String url = getOutagUrl();
                                        outageMapDialog(url, true);

                                    }


                                }

                            });
                    if ((appSettings.getOutageViewerEnabled() == 1) && (appSettings.getOutageViewerURL() != null)) {
                        outageDlg.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    }
                    outageDlg.show();
                }

                Data.Account.showOutage = false;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the outage map page in a full-screen dialog with a web view.
     */
    private void outageMapDialog(String url, boolean iscancel) {

        final Dialog outageDialog = new Dialog(getActivity());
        outageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outageDialog.setContentView(R.layout.outage_popup_new);

        WebView webView = (WebView) outageDialog.findViewById(R.id.webview);
        webView.clearCache(true);

        webView.getSettings().setJavaScriptEnabled(true);
        outageDialog.setCancelable(false);
        // A transparent background and a fill-parent layout make the map dialog cover the whole
        // screen.
        outageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        outageDialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        ImageView btnClose = (ImageView) outageDialog.findViewById(R.id.closePop);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (outageDialog != null) {
                    outageDialog.dismiss();
                    // Resetting the field lets the next map dialog create a new progress dialog on
                    // its first page start.
                    outagPgrs = null;
                }
            }
        });
        try {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {

                    // A progress dialog is created only if none exists. Each page start, including
                    // links reloaded by shouldOverrideUrlLoading, posts its own 20000 ms (20 s)
                    // dismissal on a new Handler.
                    if (outagPgrs == null) {
                        outagPgrs = new ProgressDialog(getActivity());
                        outagPgrs.setMessage("Loading...");
                        outagPgrs.show();
                    }

                    outageHandler = new Handler();

                    // dismiss the progress dialog after 20 seconds at the latest
                    outageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (outagPgrs != null) {
                                outagPgrs.dismiss();
                            }

                        }
                    }, 20000);


                    super.onPageStarted(view, url, favicon);


                }


                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                    // Loading is cancelled on any SSL error. The alert then receives the URL
                    // passed to outageMapDialog, not the page that failed, and the map dialog
                    // itself.
                    handler.cancel();


                    if (outagPgrs != null) {
                        outagPgrs.dismiss();


                    }
                    AlertBoxes alert = new AlertBoxes();

                    alert.showSSLErrorAlert(url, getActivity(), outageDialog);

                }


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the page follows is loaded inside this same web view; returning
                    // true marks the navigation as handled here.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    if (outagPgrs != null) {
                        // Dismissing and nulling lets a later page start show a fresh progress
                        // dialog. Delayed dismissals that are still queued find outagPgrs null
                        // unless a newer page has started.
                        outagPgrs.dismiss();
                        outagPgrs = null;

                    }
                    outageHandler = null;

                    super.onPageFinished(view, url);
                }

            });
            webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        outageDialog.show();

    }

    /**
     * to create outage map urls with account location.
     */

    public String getOutagUrl() {
        // The locations parameter is joined with "&" when the viewer URL already has a query,
        // otherwise with "?". For example, "viewer?x=1" with outage locations L1 and L2 becomes
        // "viewer?x=1&locations=L1,L2".
        StringBuffer url = new StringBuffer();
        if (appSettings.getOutageViewerURL().toLowerCase().contains("?")) {
            url.append(appSettings.getOutageViewerURL() + "&locations=");
        } else {
            url.append(appSettings.getOutageViewerURL() + "?locations=");
        }
        int count = 0;
        if ((accountDtls != null) && (accountDtls.getMemberList() != null)) {
            for (int i = 0; i < accountDtls.getMemberList().size(); i++) {

                if (accountDtls.getMemberList().get(i).getOutage()) {
                    if (count == 0) {
                        url.append(accountDtls.getMemberList().get(i).getLocation());
                    } else {
                        url.append("," + accountDtls.getMemberList().get(i).getLocation());
                    }
                    count++;
                }
            }
        }
        // With no outage accounts, the plain viewer URL is returned without any locations
        // parameter.
        if (count == 0) {
            return appSettings.getOutageViewerURL();
        } else {
            return url.toString();
        }
    }

}
