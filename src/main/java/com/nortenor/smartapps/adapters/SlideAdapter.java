package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortenor.smartapps.AccountInfoFragment;
import com.nortenor.smartapps.dialog.QuickPayDialog;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.BPPMaintenancePojo;
import com.nortenor.smartapps.util.MenuConfigs_Navigations;
import com.nortenor.smartapps.util.PaymentUtils;
import com.nortenor.smartapps.util.PaymentValidator;
import com.nortenor.smartapps.util.SwitchView;
import com.nortenor.smartapps.util.UtilMethods;

/**
 * Pager of account pages, one AccountInfoFragment per member in the shared account details. The
 * state-keeping adapter saves pages that are scrolled away and rebuilds them from their index.
 */
public class SlideAdapter extends FragmentStatePagerAdapter {

    /** The duedate. */
    TextView duedate;

    /** The dmbalance. */
    TextView dmbalance;

    /** The balance. */
    TextView balance;

    /** The pastdue. */
    TextView pastdue;

    /** The dollarpastdue. */
    TextView dollarpastdue;

    /** The context. */
    Context context;

    /** The service. */
    TextView service;

    /** The ppm info button. */
    Button ppmInfo;

    TextView  txtPastDueMessage;

    /** The status. */
    TextView status;

    /** The btn quick pay. */
    Button btnQuickPay;

    /** The btn single pay. */
    Button singlePay;

    /** The outage map. */
    Button outageMap;

    /** The mbr sep. */
    TextView mbrSep;

    /** The view. */
    private View view;

    /** The notification_lay. */
    LinearLayout notification_lay;

    /** The pastdue_lay. */
    LinearLayout pastdue_lay;

    /** The dmbal_lay. */
    LinearLayout dmbal_lay;

    LinearLayout outageLay;

    Button customizeAlerts;

    Button pastDueInfo;

    /** The pos. */
    int pos = 0;

    /** The fragment activity. */
    private FragmentActivity fragmentActivity;

    /** The inflater. */
    LayoutInflater inflater;

    /** The enable notify. */
    SwitchView enableNotify;

    /** The notify help. */
    Button notifyHelp;

    /** The mbr sep. */
    private String mbrsep;

    /** The outage url. */
    private String outageUrl;

    /** The slide listener. */
    private SlideListener slideListener;

    /** The account dtls. */
    public final AccountDtls accountDtls;

    /** The utilomethods. */
    private UtilMethods utilMethods;

    /** The app settings. */
    private final AppSettingsPOJO appSettings;

    /** The shared preferences. */
    private final AppSharedPreferences sharedPreferences;
    /** The menu configs navigations. */
    private final MenuConfigs_Navigations menuConfigsNavigations;

    /** The list size. */
    private int listSize = 0;

    /** The payment utils. */
    private PaymentUtils paymentUtils;

    /** The alert dialog. */
    private QuickPayDialog alertDialog;

    /** The payment validator. */
    private PaymentValidator paymentValidator;

    /** The is first load. */
    boolean isFirstLoad = true;

    /** The bppmaintenance pojo. */
    private BPPMaintenancePojo bppmaintenancePojo;

    /** The device status res. */
    private String deviceStatusRes;

    private String deviceName;

    public SlideAdapter(final FragmentManager fragmentManager,
                        final Context context, final FragmentActivity fragmentActivity,
                        final SlideListener slideListener) {
        super(fragmentManager);

        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.slideListener = slideListener;
        accountDtls = AccountDtls.getAccountDtls();
        utilMethods = new UtilMethods();

        appSettings = AppSettingsPOJO.getAppSetings();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(context);
        menuConfigsNavigations = new MenuConfigs_Navigations(context);
    }

    @Override
    public int getCount() {
        // Recomputed on every call, so the page count follows the member list as it changes; a
        // missing account or member list gives zero pages.
        if (accountDtls != null && accountDtls.getMemberList() != null)
            listSize = accountDtls.getMemberList().size();
        else
            listSize = 0;
        return listSize;
    }

    @Override
    public Fragment getItem(final int i) {
        // Fragments are created only from the position; the page looks up its member by that
        // index.
        return AccountInfoFragment.newInstance(i);
    }

    /**
     * Gets the view.
     *
     * @return the view
     */
    public View getView() {
        return view;
    }

    /**
     * The listener interface for receiving slide events.
     */
    public interface SlideListener {

        /**
         * On quick pay clicked.
         */
        void onQuickPayClicked(int pos);

        /**
         * On customize clicked.
         */
        void onCustomizeClicked(int pos);

    }
}
