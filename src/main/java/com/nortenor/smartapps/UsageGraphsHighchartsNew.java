/*
 * Shows usage charts under up to three tabs (daily, monthly and interval), with one chart fragment
 * at a time placed in a frame through the child fragment manager. onCreate reads the arguments and
 * loads the app settings, account details and shared preferences into inherited fields.
 * onCreateView later relies on appSettings to decide which tabs are visible and how the interval
 * tab is labelled. Each tab's click listener turns its own label blue and the other two black,
 * shows only its own underline view, and swaps in a new chart fragment. The daily chart is loaded
 * every time the view is created.
 */
package com.nortenor.smartapps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;

public class UsageGraphsHighchartsNew extends AppFragmentManager {


    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View layout_view;
    private TabLayout tabLayout;
    private LinearLayout linearLayout_daily, linearLayout_monthly,linearLayout_interval;
    private TextView textView_daily, textView_monthly,textView_interval;
    private View view_daily, view_monthly,view_interval;
    private UsageGraphMonthlyFragment monthlyFragment;
    private UsageGraphDailyFragment dailyFragment;
    private UsageGraphIntervalFragment intervalFragment;

    public UsageGraphsHighchartsNew()
    {

    }

    /**
     * Puts both strings in the fragment's argument bundle rather than in fields, so the framework
     * can hand them back to onCreate when it recreates the fragment.
     */
    public static UsageGraphsHighchartsNew newInstance(String param1, String param2) {

        UsageGraphsHighchartsNew fragment = new UsageGraphsHighchartsNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // These must be set here because onCreate runs before onCreateView, which reads
        // appSettings straight away for the interval list and the tab flags.
        appSettings = AppSettingsPOJO.getAppSetings();
        accountDtls = AccountDtls.getAccountDtls();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
        // ADJUST_PAN makes the window pan instead of resizing when the soft keyboard appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Any exception while hiding the action bar is swallowed, so the screen still loads if
        // there is no action bar to hide.
        try {
            if (Data.Account.osVersion > 3.0) {
                getActivity().getActionBar().hide();
            }
        } catch (Exception e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        layout_view = inflater.inflate(R.layout.fragment_usage_graphs_highcharts_new, container, false);
        Data.Account.potrait = true;

        enableBottomMenu(layout_view, getActivity());
        // This header setup runs only while MainActivity.isUsageGraphsloaded is false; the flag is
        // set at once, so later view creations skip clearing the auto-pay flags, setting activity
        // code 14 and the header title.
        if (!MainActivity.isUsageGraphsloaded) {

            MainActivity.isUsageGraphsloaded = true;

            AutoPay_CreditCard.isinAutoPayCreditcard = false;
            AutoPay_Echeck.isinAutoPayEcheck = false;
            Data.Account.currentActivity = 14;
            MainActivity.setHeaderTitle(getContext(), 14);
        }
        linearLayout_daily = (LinearLayout) layout_view.findViewById(R.id.dialy_layout);
        linearLayout_monthly = (LinearLayout) layout_view.findViewById(R.id.monthly_layout);
        linearLayout_interval = (LinearLayout) layout_view.findViewById(R.id.interval_layout);
        textView_daily = (TextView) layout_view.findViewById(R.id.dialy);
        textView_monthly = (TextView) layout_view.findViewById(R.id.monthly);
        textView_interval = (TextView) layout_view.findViewById(R.id.interval);
        view_daily = layout_view.findViewById(R.id.dailyview);
        view_monthly = layout_view.findViewById(R.id.monthlyview);
        view_interval = layout_view.findViewById(R.id.intervalview);

        // Precondition: the interval list has the form "flag~a,b,c,d", with at least four comma
        // values after the '~'. Without a '~' or with fewer values, the data[1] or values[3]
        // lookup throws ArrayIndexOutOfBoundsException.
        String intrvls = appSettings.getIntervalList();
        String[] data = intrvls.split("~");
        String[] values= data[1].split(",");

        // Count enabled interval options; if only the 60-minute one is on, label the tab "Hourly"
        int enableuseper=0;

        // Each slot counts as enabled only when it holds its own minute value, so slot 0 must be
        // "5", slot 1 "15", slot 2 "30" and slot 3 "60".
        if(values[0].equals("5"))
        {
            enableuseper++;
        }
        if(values[1].equals("15"))
        {
            enableuseper++;
        }
        if(values[2].equals("30"))
        {
            enableuseper++;
        }
        if(values[3].equals("60"))
        {
            enableuseper++;
        }

        // Example: "1~0,0,0,60" gives a count of 1 with slot 3 equal to "60", so the tab reads
        // "Hourly". "1~5,15,0,60" gives a count of 3, so it reads "Interval", as does a count of
        // 0.
        if(enableuseper==1&&values[3].equals("60"))
        {
            textView_interval.setText("Hourly");
        }
        else
        {
            textView_interval.setText("Interval");
        }



        // The monthly tab is shown only when the setting is exactly 1; any other value hides it.
        if (appSettings.getShowMonthlyUsage() == 1) {
            linearLayout_monthly.setVisibility(View.VISIBLE);
        }
        else
            linearLayout_monthly.setVisibility(View.GONE);


        // The interval tab needs both the settings flag equal to 1 and the part before '~' equal
        // to "1". For "0~5,15,30,60" it stays hidden, even though its label was chosen above.
        if(appSettings.getIntervalUsageDataEnabled() == 1 && data[0].equalsIgnoreCase("1")) {
            linearLayout_interval.setVisibility(View.VISIBLE);
        }
        else
            linearLayout_interval.setVisibility(View.GONE);

        // The three listeners share one pattern: the tapped tab's text turns blue, the other two
        // turn black, only its underline stays visible, and its chart fragment replaces the frame
        // content.
        linearLayout_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_daily.setTextColor(getResources().getColor(R.color.colorBlack));
                textView_interval.setTextColor(getResources().getColor(R.color.colorBlack));
                textView_monthly.setTextColor(Color.parseColor("#0078CF"));
                view_daily.setVisibility(View.GONE);
                view_interval.setVisibility(View.GONE);
                view_monthly.setVisibility(View.VISIBLE);
                addMonthly();
            }
        });
        linearLayout_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_monthly.setTextColor(getResources().getColor(R.color.colorBlack));
                textView_interval.setTextColor(getResources().getColor(R.color.colorBlack));
                textView_daily.setTextColor(Color.parseColor("#0078CF"));
                view_monthly.setVisibility(View.GONE);
                view_interval.setVisibility(View.GONE);
                view_daily.setVisibility(View.VISIBLE);
                addDaily();
            }
        });
        linearLayout_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_daily.setTextColor(getResources().getColor(R.color.colorBlack));
                textView_monthly.setTextColor(getResources().getColor(R.color.colorBlack));
                textView_interval.setTextColor(Color.parseColor("#0078CF"));
                view_daily.setVisibility(View.GONE);
                view_monthly.setVisibility(View.GONE);
                view_interval.setVisibility(View.VISIBLE);
                addInterval();
            }
        });

        // The daily chart is placed directly, without going through the daily tab's listener, so
        // no label colour or underline is changed here.
        addDaily();


        return layout_view;
    }

    /**
     * Each tab tap builds a new chart fragment and puts it into the frame through this fragment's
     * child fragment manager, without a back-stack entry.
     */
    private void addDaily() {

        UsageGraphDailyFragment dailyfragment = new UsageGraphDailyFragment();
        FragmentTransaction transcation = getChildFragmentManager().beginTransaction();
        // replace removes whatever chart fragment is in the frame, so at most one of the three is
        // attached at a time. commit only schedules the change, so it happens after this method
        // returns.
        transcation.replace(R.id.framelayout, dailyfragment);
        transcation.commit();

    }

    private void addMonthly() {
        UsageGraphMonthlyFragment monthlyfragment = new UsageGraphMonthlyFragment();
        FragmentTransaction transcation = getChildFragmentManager().beginTransaction();
        transcation.replace(R.id.framelayout, monthlyfragment);
        transcation.commit();
    }

    private void addInterval() {
        // This local shadows the intervalFragment field of the same name, so the field is left
        // unassigned.
        UsageGraphIntervalFragment intervalFragment = new UsageGraphIntervalFragment();
        FragmentTransaction transcation = getChildFragmentManager().beginTransaction();
        transcation.replace(R.id.framelayout, intervalFragment);
        transcation.commit();
    }
}
