/*
 * Shows one day of interval electricity usage as a scrollable column chart, with temperature,
 * humidity, heat index and wind speed drawn as lines on a second axis, for the account member
 * picked elsewhere in the app. On view creation it reads app settings. In aggregate mode it builds
 * the interval list from settings and calls the aggregate service. Otherwise IntervalTypes first
 * asks the server which intervals exist for the date, then chooses the label list, the default and
 * which load to start. Choosing an interval in the spinner, or a new date in the picker, starts
 * one of the AsyncTask loaders. Each loader parses its reply into the static usgListParsedVals
 * list and calls setupGraph, which rebuilds the whole chart from that list and the four legend
 * flags.
 */
package com.nortenor.smartapps;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIScrollablePlotArea;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HISpline;
import com.highsoft.highcharts.common.hichartsclasses.HIStackLabels;
import com.highsoft.highcharts.common.hichartsclasses.HISubtitle;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the chart view, the interval selector, the date field and the five legend cards. Every
 * chart redraw goes through setupGraph, and every network call is made by one of the three inner
 * AsyncTask classes.
 */
public class UsageGraphIntervalFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two string arguments and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Helper used by parseUsageData for tag-list parsing; onCreateView builds a separate util
     * helper for the spinner adapters.
     */
    UtilMethods utils = new UtilMethods(this.getActivity());
    /**
     * Set to true by IntervalTypes whenever it shows an alert instead of loading usage. The two
     * usage tasks declare their own String errMsg, which hides this field inside them.
     */
    boolean errMsg;
    /**
     * Static reference to the host activity, assigned in onAttach before the base class handles
     * the attach.
     */
    static Activity activity_ref;

    private String mParam1;
    private String mParam2;

    private HIChartView chartView;
    private AppSharedPreferences sharedPreferences;
    private AppSettingsPOJO appSettings;
    private AccountDtls accountDtls;
    private UtilMethods util;
    /**
     * Labels behind the interval selector, in the slot order 5 Mins, 15 Mins, 30 Mins, Hourly once
     * rebuilt. spinnerListener maps a position back to a label through this array, so it must be
     * the same array the spinner's current adapter was built from. The initial {"Hourly"} only
     * backs the first adapter created in onCreateView.
     */
    private String[] usgTypes = new String[]{"Hourly"};
    private  Spinner spinnerUsageType;
    private TextView textViewDate;
    private DatePickerDialog pickerTo = null;
    private View layout_view;
    private ArrayAdapter adapter;
    private CardView cardViewKwh;
    private CardView cardViewTemp;
    private CardView cardViewHumidity;
    private CardView cardViewHeat;
    private CardView cardViewWind;
    private LinearLayout linearLayout_temp;
    private LinearLayout linearLayout_humidity;
    private LinearLayout linearLayout_heat;
    private LinearLayout linearLayout_wind;
    private TextView textView_usageTypeTextview;
    private LinearLayout linearLayout_usageTypeTextviewLayout;
    private LinearLayout linearLayout_usageTypeSpinnerLayout;
    /**
     * strDate holds the shown date as MM/dd/yyyy and is the date that spinner-driven loads
     * request. strAggregate is the first "~" segment of the aggregate setting, and the value "1"
     * switches the fragment into aggregate mode.
     */
    private String strDate, strAggregate;
    /**
     * strColorKwh colors the kWh legend card; setupGraph overwrites it with strColorUsageKwh
     * whenever it adds at least one parsed row.
     */
    private String strColorKwh = "#73b3ff", strColorUsageKwh = "#0078CF";
    private String strColorTemp = "#1E90FF";
    private String strColorHumidity = "#4682B4";
    private String strColorHeat = "#FF6347";
    private String strColorWind = "#20B2AA";
    /**
     * Grey for the legend card of any hidden weather line, and for all five cards when a reply
     * leaves nothing to show.
     */
    private String strColorUnSelect = "#a9a9a9";
    /**
     * True when the last UsagegraphServ reply held only "nan" kWh values. setupGraph then skips
     * the parsed list entirely and adds no series.
     */
    private boolean boolNoUsageData;
    /**
     * Reset to false at the start of each IntervalTypes run, and set to true only when that run
     * resolved an interval method to load. The legend listeners ignore taps while it is false. In
     * aggregate mode IntervalTypes is never started, so the flag keeps its initial false.
     */
    boolean noIntervalData = false;
    /**
     * Set from plain text searches for the INTERVAL tags in the GetIntervalTypes reply, and reset
     * to false at the start of every IntervalTypes run.
     */
    boolean fiveMintsInterVal = false;
    boolean fifteenMintsInterVal = false;
    boolean thirtyMintsInterVal = false;
    boolean sixtyMintsInterVal = false;
    /**
     * Parsed interval rows, one map per row, keyed by KWH, Temp, Humidity, HeatIndex, WindSpeed
     * and UsageHourDateFormat. parseUsageData replaces the list and setupGraph reads it. Because
     * it is static, it is shared by every instance of this fragment.
     */
    public static ArrayList<HashMap<String, String>> usgListParsedVals = new ArrayList<>();
    /**
     * strIntervalType is the PostVar method that IntervalTypes will load, and
     * strIntervalTypeSelect is the spinner label to preselect for it. Both are cleared and
     * recomputed on every successful IntervalTypes reply.
     */
    private String strIntervalType = "", strIntervalTypeSelect = "";
    /**
     * strIntervalTypeCheckDefault becomes non-empty once any interval is enabled in the interval
     * list setting, and that lets the configured default override the pick. strIntervalDefault is
     * read in onCreateView, and the checks that use it compare it with "60", "30", "15" and "5".
     */
    private String strIntervalTypeCheckDefault = "", strIntervalDefault;
    /**
     * Second "~" segment of the aggregate setting, sent as IntervalValue by the aggregate task.
     */
    private String getStrAggregateInterval;
    /**
     * Decide which weather lines setupGraph adds and how their legend cards are colored. Tapping a
     * card toggles one flag. A new date resets all four to true, and a no-data reply sets all four
     * to false.
     */
    private boolean showLegendTemp = true, showLegendHumidity = true, showLegendHeat = true, showLegendWind = true;
    /**
     * Last progress dialog shown by any task, kept so onDestroyView can dismiss it if a task is
     * still running when the view is torn down.
     */
    private ProgressDialog usageProgressDialog;

    /**
     * NULL makes setupGraph draw empty axes with no data points; INIT draws categories and values
     * from usgListParsedVals.
     */
    private enum GraphType {
        NULL, INIT
    }
    /**
     * Stores both strings in the argument bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read them back.
     */
    public static UsageGraphIntervalFragment newInstance(String param1, String param2) {
        UsageGraphIntervalFragment fragment = new UsageGraphIntervalFragment();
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
        // The preferences supply the service host, the app settings supply the interval and
        // aggregate settings, and the account details supply the member postVar sent by the usage
        // tasks.
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
        appSettings = AppSettingsPOJO.getAppSetings();
        accountDtls = AccountDtls.getAccountDtls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout_view=inflater.inflate(R.layout.fragment_usage_graph_interval, container, false);
        chartView=layout_view.findViewById(R.id.hc);
        spinnerUsageType = (Spinner)layout_view.findViewById(R.id.usageType);
        textViewDate = (TextView)layout_view.findViewById(R.id.date);
        cardViewKwh = (CardView)layout_view.findViewById(R.id.view_legendKwh);
        cardViewTemp = (CardView)layout_view.findViewById(R.id.view_legendTemp);
        cardViewHumidity = (CardView)layout_view.findViewById(R.id.view_legendHumidity);
        cardViewHeat = (CardView)layout_view.findViewById(R.id.view_legendHeat);
        cardViewWind = (CardView)layout_view.findViewById(R.id.view_legendWind);
        linearLayout_temp = (LinearLayout)layout_view.findViewById(R.id.layout_temp);
        linearLayout_humidity = (LinearLayout)layout_view.findViewById(R.id.layout_humidity);
        linearLayout_heat = (LinearLayout)layout_view.findViewById(R.id.layout_heat);
        linearLayout_wind = (LinearLayout)layout_view.findViewById(R.id.layout_wind);
        textView_usageTypeTextview = (TextView)layout_view.findViewById(R.id.usageTypeTextview);
        linearLayout_usageTypeTextviewLayout = (LinearLayout)layout_view.findViewById(R.id.usageTypeTextviewLayout);
        linearLayout_usageTypeSpinnerLayout = (LinearLayout)layout_view.findViewById(R.id.usageTypeSpinnerLayout);
        util = new UtilMethods(this.getActivity());
        // Built from the initial {"Hourly"} array and not attached to the spinner here; the
        // branches below, or IntervalTypes, attach an adapter built from the final usgTypes.
        adapter = util.creatSpinAdapter(usgTypes, this.getActivity());
        // The first date shown is yesterday, because previousDateString subtracts one day from the
        // current time.
        strDate = previousDateString();
        textViewDate.setText(strDate);
        textViewDate.setOnClickListener(selectDateListener);
        linearLayout_temp.setOnClickListener(tempLegendListener);
        linearLayout_humidity.setOnClickListener(humidityLegendListener);
        linearLayout_heat.setOnClickListener(heatLegendListener);
        linearLayout_wind.setOnClickListener(windLegendListener);
        spinnerUsageType.setOnItemSelectedListener(spinnerListener);
        // Chart drawing stays off until a usage task has drawn real data and turns it back on.
        chartView.setWillNotDraw(true);
        strIntervalDefault = appSettings.getIntervalDefault();
        // The setting must contain a "~", because index 1 is read without a check; for example,
        // "1~15" gives an aggregate flag of "1" and an interval value of "15".
        String aggregateValue[] = appSettings.getAggValue().split("~");  //index 0 gets aggegate and index 1 gets interval value
        strAggregate = aggregateValue[0];
        getStrAggregateInterval = aggregateValue[1];
        if(strAggregate.equals("1")){ //If aggregate is 1
            // A fixed four-slot array puts each enabled label in its own slot, so removeNullValue
            // keeps the 5, 15, 30, Hourly order. For example, the segment "0,15,30,60" gives
            // [null, "15 Mins", "30 Mins", "Hourly"], which compacts to three labels.
            usgTypes = new String[4];
            // Only the second "~" segment of the interval list is used, and it must hold at least
            // four comma-separated values, one per fixed slot. Index 0 enables 5 Mins, 1 enables
            // 15 Mins, 2 enables 30 Mins and 3 enables Hourly.
            String IntervalList = appSettings.getIntervalList().split("~")[1];
            String[] arrInterval = IntervalList.split(",");
            if (arrInterval[0].equalsIgnoreCase( "5")) {
                usgTypes[0] = "5 Mins";
            }

            if (arrInterval[1].equalsIgnoreCase( "15")) {
                usgTypes[1] = "15 Mins";
            }

            if (arrInterval[2].equalsIgnoreCase( "30")) {
                usgTypes[2] = "30 Mins";
            }

            if (arrInterval[3].equalsIgnoreCase( "60")) {
                usgTypes[3] = "Hourly";
            }
            usgTypes = removeNullValue(usgTypes);
            // With a single enabled interval there is nothing to choose: the spinner is hidden,
            // the label is shown as text and the aggregate service is called at once for the shown
            // date.
            if (usgTypes.length == 1) {
                linearLayout_usageTypeSpinnerLayout.setVisibility(View.GONE);
                linearLayout_usageTypeTextviewLayout.setVisibility(View.VISIBLE);
                textView_usageTypeTextview.setText(usgTypes[0]);
                new UsagegraphServAggreGateInterval(this.getActivity(), new String[]{textViewDate.getText().toString()}, "GetIntervalAggUsageData").execute();
            } else {
                linearLayout_usageTypeSpinnerLayout.setVisibility(View.VISIBLE);
                linearLayout_usageTypeTextviewLayout.setVisibility(View.GONE);
                // No task is started in this branch; the load comes from spinnerListener once the
                // spinner reports the preselected item.
                adapter = util.creatSpinAdapter(usgTypes, this.getActivity());
                spinnerUsageType.setAdapter(adapter);
                List list = Arrays.asList(usgTypes);
                // If no Hourly label is enabled, indexOf returns -1 and that value goes to
                // setSelection.
                int position = list.indexOf("Hourly");
                spinnerUsageType.setSelection(position);
            }

        }else {
            // Outside aggregate mode the server is asked first which intervals exist for the date,
            // and IntervalTypes then decides the labels and which load to start.
            new IntervalTypes(textViewDate.getText().toString()).execute();
        }
        return layout_view;
    }

    /**
     * Starts a UsagegraphServ load of methodName for one MM/dd/yyyy date. An exception while
     * creating or starting the task is printed and otherwise ignored.
     */
    private void Intervaldata(String methodName, String date) {
        try {
            new UsagegraphServ(this.getActivity(), new String[]{date}, methodName).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a configured default interval in minutes to its PostVar method name; for example, "30"
     * gives Get30minIntervalUsageDataPostVar. Any value other than the four cases yields an empty
     * name, which the caller passes on as is.
     */
    private String getDefaultMethodType(String strIntervalDefault) {

        String strMethodType = "";
        switch (strIntervalDefault) {
            case "60":
                strMethodType = "Get60minIntervalUsageDataPostVar";
                break;
            case "30":
                strMethodType = "Get30minIntervalUsageDataPostVar";
                break;
            case "15":
                strMethodType = "Get15minIntervalUsageDataPostVar";
                break;
            case "5":
                strMethodType = "Get5minIntervalUsageDataPostVar";
                break;
        }


        return strMethodType;
    }

    /**
     * Returns the non-null, non-empty entries in their original order, so the fixed slot order
     * carries into the spinner. An input with every slot empty gives a zero-length array.
     */
    private String[] removeNullValue(String[] usgTypes) {
        List<String> lst = new ArrayList<>();
        for (String str : usgTypes) {
            if (str != null && str.length() > 0) {
                lst.add(str);
            }
        }
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Opens a date picker seeded from the shown date, with the latest selectable day capped at the
     * current time so no future day can be chosen.
     */
    private View.OnClickListener selectDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Calendar cal = Calendar.getInstance();
            String getValue = textViewDate.getText().toString();
            // The field always holds MM/dd/yyyy text written by this fragment, which is the format
            // getStringtoDate parses.
            cal.setTime(getStringtoDate(getValue));
            int dayA = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            pickerTo = new DatePickerDialog(UsageGraphIntervalFragment.this.getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            // getInstance starts from now, and only the year, month and day are
                            // replaced. The picker's month is zero-based, which is the same
                            // convention Calendar.MONTH uses.
                            Calendar myCal = Calendar.getInstance();
                            myCal.set(Calendar.YEAR, selectedYear);
                            myCal.set(Calendar.MONTH, selectedMonth);
                            myCal.set(Calendar.DAY_OF_MONTH, selectedDay);

                            dateWithZeroTime(myCal.getTime());
                            // Written back as MM/dd/yyyy, the format that getDateString,
                            // convertDate and getStringtoDate all expect.
                            String formatee = new SimpleDateFormat("MM/dd/yyyy").format(myCal.getTime());
                            textViewDate.setText(formatee);
                            strDate = formatee;
                            // A new date brings back all four weather lines, even ones the user
                            // had hidden.
                            showLegendTemp = true;
                            showLegendHeat = true;
                            showLegendHumidity = true;
                            showLegendWind = true;
                            // In aggregate mode a single option loads directly. Otherwise,
                            // resetting the adapter and selection fires the spinner listener,
                            // which performs the load.
                            if(strAggregate.equals("1") && usgTypes.length == 1){
                                new UsagegraphServAggreGateInterval(UsageGraphIntervalFragment.this.getActivity(), new String[]{formatee}, "GetIntervalAggUsageData").execute();
                            }else if(strAggregate.equals("1")){
                                adapter = util.creatSpinAdapter(usgTypes, UsageGraphIntervalFragment.this.getActivity());
                                spinnerUsageType.setAdapter(adapter);
                                List list = Arrays.asList(usgTypes);
                                int position = list.indexOf("Hourly"); //by default hourly has to be selected
                                spinnerUsageType.setSelection(position);
                            }else {
                                new IntervalTypes(formatee).execute();
                            }
                        }

                    }, year, month, dayA);


            Calendar cal1 = Calendar.getInstance();

            // The cap is the current time in milliseconds, so later days of the current month are
            // blocked too.
            pickerTo.getDatePicker().setMaxDate(cal1.getTimeInMillis());
            pickerTo.show();

        }
    };

    /**
     * Toggles the temperature line and redraws from the already parsed rows without a new request;
     * taps do nothing while noIntervalData is false. The three listeners below repeat this pattern
     * for their own line.
     */
    private View.OnClickListener tempLegendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(noIntervalData) {
                if (showLegendTemp) {
                    showLegendTemp = false;
                } else {
                    showLegendTemp = true;
                }
                setupGraph(GraphType.INIT);
            }
        }
    };

    /**
     * Same toggle as the temperature card, applied to the humidity line.
     */
    private View.OnClickListener humidityLegendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(noIntervalData) {
                if (showLegendHumidity) {
                    showLegendHumidity = false;
                } else {
                    showLegendHumidity = true;
                }
                setupGraph(GraphType.INIT);
            }
        }
    };

    /**
     * Same toggle, applied to the heat index line.
     */
    private View.OnClickListener heatLegendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(noIntervalData) {
                if (showLegendHeat) {
                    showLegendHeat = false;
                } else {
                    showLegendHeat = true;
                }
                setupGraph(GraphType.INIT);
            }
        }
    };

    /**
     * Same toggle, applied to the wind speed line.
     */
    private View.OnClickListener windLegendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(noIntervalData) {
                if (showLegendWind) {
                    showLegendWind = false;
                } else {
                    showLegendWind = true;
                }
                setupGraph(GraphType.INIT);
            }
        }
    };

    /**
     * Maps the selected label to a usage method name and starts its load for strDate. The
     * aggregate and non-aggregate switches produce the same names, and a label outside the four
     * cases leaves the name empty.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#0078CF"));
            // position indexes usgTypes, so this array must match the adapter the spinner
            // currently holds.
            String selectedItem = usgTypes[position];
            String strMethodType = "";
            if (strAggregate.equals("1")) {
                /*for aggregate interval*/
                switch (selectedItem) {
                    case "Hourly":
                        strMethodType = "Get60minIntervalUsageData";
                        break;
                    case "30 Mins":
                        strMethodType = "Get30minIntervalUsageData";
                        break;
                    case "15 Mins":
                        strMethodType = "Get15minIntervalUsageData";
                        break;
                    case "5 Mins":
                        strMethodType = "Get5minIntervalUsageData";
                        break;
                }
            }else {
                /*Each Interval*/
                switch (selectedItem) {
                    case "Hourly":
                        strMethodType = "Get60minIntervalUsageData";
                        break;
                    case "30 Mins":
                        strMethodType = "Get30minIntervalUsageData";
                        break;
                    case "15 Mins":
                        strMethodType = "Get15minIntervalUsageData";
                        break;
                    case "5 Mins":
                        strMethodType = "Get5minIntervalUsageData";
                        break;
                }
            }

            if(strAggregate.equals("1") && strMethodType.equals("Get60minIntervalUsageData") ) { // Aggregate default hourly interval
                new UsagegraphServAggreGateInterval(UsageGraphIntervalFragment.this.getActivity(), new String[]{strDate}, "GetIntervalAggUsageData").execute();
            }else{
                // Every other choice, including Hourly outside aggregate mode, goes through
                // UsagegraphServ with the non-PostVar method name.
                Intervaldata(strMethodType, strDate);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    /**
     * Loads one day of usage through the named method, without the aggregate parameters, and draws
     * it or reports why it can't; Intervaldata is the only place it is started.
     */
    public class    UsagegraphServ extends AsyncTask<Integer, Integer, Integer> {
        Context contxt;
        ProgressDialog pgrsDialog;
        ServiceConnection client;
        boolean comErr;
        String strRes;
        /**
         * Default alert text for a failed call. handleEditMsgs replaces it with the server's own
         * message when the reply carries one. Inside this task it hides the fragment's boolean
         * errMsg.
         */
        String errMsg = "Communication failure with Server.";
        UtilMethods util = new UtilMethods(UsageGraphIntervalFragment.this.getActivity());
        String[] dates;
        String methodName;

        public UsagegraphServ(Context contxt, String[] dates, String methodName) {
            this.contxt = contxt;
            this.dates = dates;
            this.methodName = methodName;

        }

        @Override
        protected void onPreExecute() {
            // The dialog can't be dismissed by back or outside taps, so the user waits until
            // onPostExecute closes it. It is also stored in usageProgressDialog so onDestroyView
            // can close it.
            pgrsDialog = new ProgressDialog(UsageGraphIntervalFragment.this.getActivity());
            pgrsDialog.setTitle("Usage Graphs");
            pgrsDialog.setMessage("Loading...");
            pgrsDialog.setCancelable(false);
            pgrsDialog.setCanceledOnTouchOutside(false);
            pgrsDialog.show();
            usageProgressDialog = pgrsDialog;

        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // The MM/dd/yyyy date is turned into the yyyy-MM-dd'T'hh:mm:ss form. If that fails,
            // dateStr1 stays null and is still sent as usageDate.
            String dateStr1 = null;

            try {
                String startdate = dates[0];
                if (startdate != null)
                    dateStr1 = getDateString(startdate.trim());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {

                // postVar stays "0" unless the member at Data.Account.position has a non-empty
                // value of its own.
                String postVar = "0";
                if (accountDtls != null
                        && accountDtls.getMemberList() != null
                        && accountDtls.getMemberList().get(Data.Account.position).getPostvar() != null
                        && accountDtls.getMemberList().get(Data.Account.position).getPostvar().length() > 0) {
                    postVar = accountDtls.getMemberList().get(Data.Account.position).getPostvar();
                }
                String url = sharedPreferences.getHost();
                // The action string is the method name behind a fixed namespace prefix, so
                // methodName must match a service operation name exactly.
                client = new ServiceConnection(UsageGraphIntervalFragment.this.getActivity(), url, methodName, "http://tempuri.org/" + methodName);
                // Hyphens are stripped from the member identifier before it is sent.
                client.AddParam("memberSep", Data.Account.membersep.trim().replace("-", ""));
                client.AddParam("usageDate", dateStr1);
                client.AddParam("postVar", postVar);
                client.Execute();
                // An error status, or any exception in this block, leaves strRes null, which
                // onPostExecute treats as a communication failure.
                strRes = client.getErrorStatus() ? null : client.getResponse();
            } catch (Exception ex) {
            }
            return null;
        }

        protected void onPostExecute(Integer result) {
            if (pgrsDialog.isShowing())
                pgrsDialog.dismiss();
            // A null reply clears the chart to empty axes and shows the default failure message.
            if (strRes == null) {
                setupGraph(GraphType.NULL);
                new AlertBoxes().alertUtil(UsageGraphIntervalFragment.this.getActivity(), errMsg);
                return;
            }
            int numOfnullValues = 0;

            try {
                // A reply carrying an edit or error tag is a server message rather than data, and
                // handleEditMsgs shows it.
                if (!strRes.contains("<edit>") && !strRes.contains("<error>")) {
                    UsageGraphIntervalFragment.this.parseUsageData(strRes);

                    // Counts rows whose KWH is "nan". The list is empty when parsing failed or
                    // found no rows, and 0 equal to 0 then also counts as no data. Three rows with
                    // "nan", "1.2" and "nan" give 2 of 3, so that chart is drawn.
                    for (int i = 0; i < usgListParsedVals.size(); i++) {

                        if (usgListParsedVals.get(i).get("KWH").equalsIgnoreCase("nan")) {
                            numOfnullValues++;
                        }
                    }

                    if (usgListParsedVals.size() == numOfnullValues) { //means no data exists
                        // boolNoUsageData must be set before setupGraph reads it; with it true,
                        // setupGraph builds no points and adds no series.
                        boolNoUsageData = true;
                        showLegendTemp = false;
                        showLegendHumidity = false;
                        showLegendHeat = false;
                        showLegendWind = false;
                        setupGraph(GraphType.NULL);
                        handleEditMsgsNoData();
                    } else {
                        boolNoUsageData = false;
                        // The chart is reset to empty data first, then rebuilt with the parsed
                        // rows, and only then is drawing switched back on.
                        setupGraph(GraphType.NULL);
                        setupGraph(GraphType.INIT);
                        chartView.setWillNotDraw(false);
                    }
                } else {
                    setupGraph(GraphType.NULL);
                    handleEditMsgs();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Tries the reply's edit, message, fullMessage and data nodes in that order, moving to the
         * next one only when getTheNodeValue throws; the first lookup that returns wins. As a last
         * step the data tags are stripped and message is looked up again. If the reply doesn't
         * contain "data", errMsg keeps its default text.
         */
        void handleEditMsgs() {
            try {
                errMsg = util.getTheNodeValue(strRes, "edit");
                comErr = true;
            } catch (Exception ex) {
                try {
                    errMsg = util.getTheNodeValue(strRes, "message");
                    comErr = true;
                } catch (Exception e) {
                    try {
                        errMsg = util.getTheNodeValue(strRes, "fullMessage");
                        comErr = true;
                    } catch (Exception e1) {
                        try {
                            errMsg = util.getTheNodeValue(strRes, "data");
                            comErr = true;
                        } catch (Exception el) {
                            try {
                                if (strRes.contains("data")) {
                                    String strData = strRes.replace("<data>", "").replace("</data>", "");
                                    errMsg = strData;
                                    errMsg = util.getTheNodeValue(strData, "message");
                                    comErr = true;
                                }
                            } catch (Exception ee) {
                                // Only a throw from that final lookup reaches here, and it sets
                                // the longer fallback message.
                                comErr = true;
                                errMsg = "Communication failure with Server. Please try later.";
                            }
                        }
                    }
                }
            }
            // The chosen message is alerted on every path through the chain.
            AlertBoxes alertBoxes = new AlertBoxes();
            alertBoxes.alertUtil(UsageGraphIntervalFragment.this.getActivity(), errMsg);
        }

        /**
         * Shown when every parsed row had a "nan" kWh value, including when no rows were parsed at
         * all.
         */
        void handleEditMsgsNoData() {
            AlertBoxes alertBoxes = new AlertBoxes();
            alertBoxes.alertUtil(UsageGraphIntervalFragment.this.getActivity(), "No Usage Data");
        }
    }


    /**
     * Splits an M/D/Y string on "/" into numbers. Fewer than three parts, or a non-numeric part,
     * throws here, and both usage tasks catch that.
     */
    public String getDateString(String date) {
        String[] getDateSegs = date.split("/");
        int month = Integer.parseInt(getDateSegs[0]);
        int day = Integer.parseInt(getDateSegs[1]);
        int year = Integer.parseInt(getDateSegs[2]);
        return getDateString(month, day, year);
    }

    /**
     * Builds a local midnight Date from month, day and year and formats it as
     * yyyy-MM-dd'T'hh:mm:ss. Because hh is the 12-hour field, midnight prints as 12:00:00. Any
     * exception inside the try returns null.
     */
    public String getDateString(int month, int day, int year) {
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat;
        String formatee;

        String isoFormat = "yyyy-MM-dd'T'hh:mm:ss";
        dateFormat = new SimpleDateFormat(isoFormat);
        try {
            int[] values = {month, day, year};
            String forCurryear = values[2] + "";
            // A year of at most two digits gets the first two digits of the current year as a text
            // prefix; with a prefix of 20, the value 24 parses to the integer 2024.
            if (forCurryear.length() <= 2) {
                String currentYear = cal.get(Calendar.YEAR) + "";
                String mnthMls = currentYear.substring(0, 2);
                forCurryear = values[2] + "";
                values[2] = Integer.parseInt(mnthMls + forCurryear);
            }
            // A day of zero or below is raised to 1. Larger days are left as given, and the
            // lenient Date rolls them over; day 32 of month 1, for example, lands on day 1 of
            // month 2.
            if (values[1] <= 0)
                values[1] = 1;
            // The deprecated constructor takes the year minus 1900 and a zero-based month, hence
            // the two offsets; it uses the device time zone.
            Date date = new Date((values[2]) - 1900, values[0] - 1, values[1]);
            formatee = dateFormat.format(date);
            return formatee;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * The list is replaced before parsing, so if the parser throws, the shared list is left empty
     * rather than still holding the previous reply's rows.
     */
    void parseUsageData(String strRes) {
        try {
            usgListParsedVals = null;
            usgListParsedVals = new ArrayList<>();
            usgListParsedVals = utils.parseListofTagsToArryLst("IntervalDataItem", "IntervalDataItems", strRes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole chart configuration from usgListParsedVals, the legend flags and the
     * GraphType, then hands it to the chart view; nothing from the previous configuration is
     * reused. An exception is printed, and the view is not given new options in that case.
     */
    private void setupGraph(GraphType type) {
        try {
            chartView.theme = "grid-light";
            List col = new ArrayList<String>();

            List arrKwh = new ArrayList<Float>();

            List arrTemp = new ArrayList<Float>();
            List arrHumidity = new ArrayList<Float>();
            List arrHeatIndex = new ArrayList<Float>();
            List arrWindSpeed = new ArrayList<Float>();

            List<String> color = new ArrayList<String>();

            // With boolNoUsageData set, every list stays empty, so no series is added further
            // down.
            if(!boolNoUsageData) {
                for (int i = 0; i < usgListParsedVals.size(); i++) {
                    col.add(usgListParsedVals.get(i).get("UsageHourDateFormat"));
                    // "nan" becomes 0, so each series keeps one value per category and its points
                    // stay aligned with the x axis labels.
                    if (usgListParsedVals.get(i).get("KWH").equalsIgnoreCase("nan")) {
                        arrKwh.add(Float.parseFloat("0"));
                    } else {
                        // US symbols make the rounded text use a dot, which Float.valueOf needs.
                        // kWh is rounded to at most two decimals, so 1.23456 becomes 1.23 and 2.5
                        // stays 2.5.
                        DecimalFormat decim = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                        String amount = decim.format(Float.valueOf(usgListParsedVals.get(i).get("KWH")));
                        arrKwh.add(Float.valueOf(amount));
                    }
                    if (usgListParsedVals.get(i).get("Temp").equalsIgnoreCase("nan")) {
                        arrTemp.add(Float.parseFloat("0"));
                    } else {

                        // Weather values are charted unrounded.
                        arrTemp.add(Float.valueOf(usgListParsedVals.get(i).get("Temp")));
                    }
                    if (usgListParsedVals.get(i).get("Humidity").equalsIgnoreCase("nan")) {
                        arrHumidity.add(Float.parseFloat("0"));
                    } else {

                        arrHumidity.add(Float.valueOf(usgListParsedVals.get(i).get("Humidity")));
                    }
                    if (usgListParsedVals.get(i).get("HeatIndex").equalsIgnoreCase("nan")) {
                        arrHeatIndex.add(Float.parseFloat("0"));
                    } else {

                        arrHeatIndex.add(Float.valueOf(usgListParsedVals.get(i).get("HeatIndex")));
                    }
                    if (usgListParsedVals.get(i).get("WindSpeed").equalsIgnoreCase("nan")) {
                        arrWindSpeed.add(Float.parseFloat("0"));
                    } else {

                        arrWindSpeed.add(Float.valueOf(usgListParsedVals.get(i).get("WindSpeed")));
                    }
                    // One color per point, which the column series uses through colorByPoint;
                    // every entry is the same usage blue.
                    color.add(strColorUsageKwh);
                    strColorKwh = strColorUsageKwh;
                }
            }

            HIOptions options = new HIOptions();
            HICredits credits = new HICredits();
            HIExporting hiExporting = new HIExporting();
            credits.setEnabled(false);
            hiExporting.setEnabled(false);
            options.setCredits(credits);
            options.setExporting(hiExporting);

            options.setColors(new ArrayList<String>(color));
            HIChart chart = new HIChart();
            int calculatedWidth = 50;
            // Each category gets 50 pixels of scrollable plot width, so 24 hourly points need 1200
            // pixels and 96 quarter-hour points need 4800. Scrolling starts at the left edge.
            int plotWidth = calculatedWidth * col.size();
            chart.setScrollablePlotArea(new HIScrollablePlotArea());
            chart.getScrollablePlotArea().setMinWidth(plotWidth);
            chart.getScrollablePlotArea().setScrollPositionX(0);
            options.setChart(chart);
            HITitle title = new HITitle();
            title.setText("");
            options.setTitle(title);

            HISubtitle subtitle = new HISubtitle();
            subtitle.setText("");
            options.setSubtitle(subtitle);

            HIXAxis xaxis = new HIXAxis();

            // The NULL type shows no x categories, even when parsed rows exist.
            if(type == GraphType.NULL)
                xaxis.setCategories(new ArrayList<String>(Arrays.asList(new String[]{})));
            else 
                xaxis.setCategories(new ArrayList<String>(col));

            options.setXAxis(new ArrayList<HIXAxis>(Collections.singletonList(xaxis)));

            // Axis 0 carries kWh from zero upward, with stacked totals labelled. Axis 1, on the
            // opposite side, carries all four weather lines, labelled in °F.
            HIYAxis yaxis_1 = new HIYAxis();
            yaxis_1.setMin(0.0);
            yaxis_1.setStackLabels(new HIStackLabels());
            yaxis_1.getStackLabels().setEnabled(true);
            HITitle titleYaxis = new HITitle();
            titleYaxis.setStyle(new HICSSObject());
            titleYaxis.setText("Usage (kwh)");
            yaxis_1.setTitle(titleYaxis);
            HILabels labels = new HILabels();
            labels.setEnabled(true);

            HIYAxis yaxis_2 = new HIYAxis();
            yaxis_2.setMin(0.0f);
            yaxis_2.setTitle(new HITitle());
            yaxis_2.setOpposite(true);
            yaxis_2.setType("temp");
            yaxis_2.setLabels(new HILabels());
            yaxis_2.getLabels().setFormat("{value}°F");
            HITitle title1 = new HITitle();
            title1.setStyle(new HICSSObject());
            title1.setRotation(270);
            title1.setText("temperature (°F)");
            yaxis_2.setTitle(title1);
            yaxis_2.setOpposite(true);
            options.setYAxis(new ArrayList<HIYAxis>(Arrays.asList(yaxis_1, yaxis_2)));

            HILegend legend1 = new HILegend();
            legend1.setEnabled(false);
            options.setLegend(legend1);
            HITooltip tooltip = new HITooltip();
            // This chart-wide tooltip formats kWh; each weather line below sets its own tooltip
            // with its own label and suffix.
            tooltip.setPointFormat("kWh: <b>{point.y}</b><br/>");
            tooltip.setHeaderFormat("Time: {point.x}<br/>");
            options.setTooltip(tooltip);
            HIPlotOptions plotOptions = new HIPlotOptions();
            plotOptions.setColumn(new HIColumn());
            // Columns stack normally with a fixed 20 pixel width, and colorByPoint draws each
            // column in the matching entry of the options color list.
            plotOptions.getColumn().setStacking("normal");
            plotOptions.getColumn().setPointWidth(20);
            plotOptions.getColumn().setColorByPoint(true);
            options.setPlotOptions(plotOptions);
            HITooltip tip = new HITooltip();
            tip.setPointFormat("Temp: <b>{point.y}</b><br/>");
            HISpline dataA = new HISpline();
            dataA.setName("Temp:");
            dataA.setData(new ArrayList<Float>(arrTemp));
            dataA.setColor(HIColor.initWithName(strColorTemp));
            // Index 1 places this line, like the other three weather lines, on the opposite
            // weather axis.
            dataA.setYAxis(1);
            dataA.setTooltip(tip);
            dataA.getTooltip().setValueSuffix("°F");

            HITooltip tipHumidity = new HITooltip();
            tipHumidity.setPointFormat("Humidity: <b>{point.y}</b><br/>");
            HISpline dataHumidity = new HISpline();
            dataHumidity.setName("Humidity:");
            dataHumidity.setData(new ArrayList<Float>(arrHumidity));
            dataHumidity.setColor(HIColor.initWithName(strColorHumidity));
            dataHumidity.setYAxis(1);
            dataHumidity.setTooltip(tipHumidity);
            dataHumidity.getTooltip().setValueSuffix("%");

            HITooltip tipHeatIndex = new HITooltip();
            tipHeatIndex.setPointFormat("Heat Index: <b>{point.y}</b><br/>");
            HISpline dataHeatIndex = new HISpline();
            dataHeatIndex.setName("Heat Index:");
            dataHeatIndex.setData(new ArrayList<Float>(arrHeatIndex));
            dataHeatIndex.setColor(HIColor.initWithName(strColorHeat));
            dataHeatIndex.setYAxis(1);
            dataHeatIndex.setTooltip(tipHeatIndex);
            dataHeatIndex.getTooltip().setValueSuffix("HI");

            HITooltip tipWind = new HITooltip();
            tipWind.setPointFormat("Wind Speed(Mph): <b>{point.y}</b><br/>");
            HISpline dataWindSpeed = new HISpline();
            dataWindSpeed.setName("Wind Speed(Mph):");
            dataWindSpeed.setData(new ArrayList<Float>(arrWindSpeed));
            dataWindSpeed.setColor(HIColor.initWithName(strColorWind));
            dataWindSpeed.setYAxis(1);
            dataWindSpeed.setTooltip(tipWind);
            dataWindSpeed.getTooltip().setValueSuffix("Mph");

            HIColumn column0 = new HIColumn();

            // For NULL every series is emptied, so the chart shows axes only.
            if(type == GraphType.NULL){
                column0.setName("");
                dataA.setData(new ArrayList<Float>());
                dataHumidity.setData(new ArrayList<Float>());
                dataHeatIndex.setData(new ArrayList<Float>());
                dataWindSpeed.setData(new ArrayList<Float>());
                column0.setData(new ArrayList<Float>());
            }else
                column0.setData(new ArrayList<Float>(arrKwh));


            ArrayList<HISeries> series = new ArrayList<>();

            if (arrKwh.size() != 0) { // series are added only when kWh data exists
                // The check is on arrKwh, not on the type, so a NULL draw after rows were parsed
                // still adds the empty column and the visible empty lines.
                series.add(column0);
                if (showLegendTemp == true) {
                    series.add(dataA);
                }
                if (showLegendHumidity == true) {
                    series.add(dataHumidity);
                }
                if (showLegendHeat == true) {
                    series.add(dataHeatIndex);
                }
                if (showLegendWind == true) {
                    series.add(dataWindSpeed);
                }
            }

            // Legend cards are recolored on every call. The kWh card always takes strColorKwh, and
            // each weather card takes its own color when shown or grey when hidden.
            cardViewKwh.setCardBackgroundColor(Color.parseColor(strColorKwh));
            if (showLegendTemp == true) {
                cardViewTemp.setCardBackgroundColor(Color.parseColor(strColorTemp));
            } else {
                cardViewTemp.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
            }

            if (showLegendHumidity == true) {
                cardViewHumidity.setCardBackgroundColor(Color.parseColor(strColorHumidity));
            } else {
                cardViewHumidity.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
            }

            if (showLegendHeat == true) {
                cardViewHeat.setCardBackgroundColor(Color.parseColor(strColorHeat));
            } else {
                cardViewHeat.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
            }

            if (showLegendWind == true) {
                cardViewWind.setCardBackgroundColor(Color.parseColor(strColorWind));
            } else {
                cardViewWind.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
            }

            options.setSeries(series);
            chartView.setOptions(options);
            chartView.reload();
            chartView.redraw();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Yesterday as MM/dd/yyyy, taken from the device clock and time zone.
     */
    public String previousDateString(){
        Calendar cal1 = Calendar.getInstance();

        cal1.add(Calendar.DATE, -1);

        String formatee = new SimpleDateFormat("MM/dd/yyyy")
                .format(new Date(cal1.getTimeInMillis()));
        return formatee;
    }

    @Override
    public void onAttach(Activity activity) {
        // The static field is filled before the base class attach runs.
        activity_ref = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Closes a progress dialog left showing by an unfinished task, so it isn't left on screen
        // after the view is gone.
        if (usageProgressDialog != null && usageProgressDialog.isShowing()) {
            usageProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Round-trips the date through MM/dd/yyyy so the time of day is dropped. On any failure the
     * input date is returned unchanged.
     */
    private Date dateWithZeroTime(Date date) {
        DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        try {
            try {
                return formatter.parse(formatter.format(date));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable tt) {
        }
        return date;
    }

    /**
     * Converts MM/dd/yyyy to yyyy-MM-dd for GetIntervalTypes. Unparseable input yields an empty
     * string, which is then sent as UsageDate.
     */
    private String convertDate(String date) {
        SimpleDateFormat parseFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parseDate;
        String time = "";
        try {
            parseDate = parseFormat.parse(date);
            time = displayFormat.format(parseDate);
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Parses MM/dd/yyyy text; null, empty or unparseable input gives null.
     */
    private Date getStringtoDate(String date) {
        if (date != null && date.length() > 0) {
            try {
                return new SimpleDateFormat("MM/dd/yyyy").parse(date);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Asks the server which interval lengths exist for one date. It then rebuilds the selector
     * from the interval list setting, and either starts a usage load or shows an alert and clears
     * the chart.
     */
    public class IntervalTypes extends AsyncTask<Long , Integer, Integer> {
        ProgressDialog backPrgs;
        String strRes = null;
        String date;

        public IntervalTypes(String date) {
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Unlike the two usage tasks, this dialog keeps the default cancelable setting.
            backPrgs = new ProgressDialog(UsageGraphIntervalFragment.this.getActivity());
            backPrgs.setTitle("Usage Graphs");
            backPrgs.setMessage("Loading...");
            backPrgs.show();
            usageProgressDialog = backPrgs;

        }

        @Override
        protected Integer doInBackground(Long... params) {
            // The flags are cleared before the request, so a failed request leaves them all false.
            noIntervalData = false;
            fiveMintsInterVal = false;
            fifteenMintsInterVal = false;
            thirtyMintsInterVal = false;
            sixtyMintsInterVal = false;
            String url = sharedPreferences.getHost();
            ServiceConnection client = new ServiceConnection(UsageGraphIntervalFragment.this.getActivity(), url, "GetIntervalTypes", "http://tempuri.org/GetIntervalTypes");

            client.AddParam("MemberSep", Data.Account.membersep.trim()
                    .replace("-", ""));
            // This call sends the date as yyyy-MM-dd and names its parameters MemberSep and
            // UsageDate, unlike the usage tasks.
            client.AddParam("UsageDate", convertDate(date));
            try {
                client.Execute();
                // The reply is kept whatever the connection's error status is; only an exception
                // leaves strRes null.
                strRes = client.getResponse();

            } catch (Exception ex) {
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            backPrgs.dismiss();
            // An edit tag means the server sent a message for this date instead of interval types.
            // The selector is still rebuilt from settings, and the chart is cleared at the end of
            // this branch.
            if (strRes != null && strRes.contains("<edit>")) {
                errMsg = true;
                usgTypes = new String[4];

                String IntervalList = appSettings.getIntervalList().split("~")[1];
                String[] arrInterval = IntervalList.split(",");
                if (arrInterval[0].equalsIgnoreCase( "5")) {
                    usgTypes[0] = "5 Mins";
                }

                if (arrInterval[1].equalsIgnoreCase( "15")) {
                    usgTypes[1] = "15 Mins";
                }

                if (arrInterval[2].equalsIgnoreCase( "30")) {
                    usgTypes[2] = "30 Mins";
                }

                if (arrInterval[3].equalsIgnoreCase( "60")) {
                    usgTypes[3] = "Hourly";
                }
                usgTypes = removeNullValue(usgTypes);
                AlertBoxes alertBoxes = new AlertBoxes();

                if(usgTypes.length > 0) {
                    if (usgTypes.length == 1) {
                        linearLayout_usageTypeSpinnerLayout.setVisibility(View.GONE);
                        linearLayout_usageTypeTextviewLayout.setVisibility(View.VISIBLE);
                        textView_usageTypeTextview.setText(usgTypes[0]);
                        // With a single label, only the alert text depends on whether it is
                        // Hourly, and no load is started.
                        if(usgTypes[0].equals("Hourly")){
                            alertBoxes.alertUtil(UsageGraphIntervalFragment.this.getActivity(), "No hourly data exists.");
                        }else{
                            alertBoxes.alertUtil(UsageGraphIntervalFragment.this.getActivity(), "No interval data exists.");
                        }

                    } else {
                        linearLayout_usageTypeSpinnerLayout.setVisibility(View.VISIBLE);
                        linearLayout_usageTypeTextviewLayout.setVisibility(View.GONE);
                        adapter = util.creatSpinAdapter(usgTypes, UsageGraphIntervalFragment.this.getActivity());
                        spinnerUsageType.setAdapter(adapter);
                        List list = Arrays.asList(usgTypes);
                        int position = list.indexOf("Hourly");
                        spinnerUsageType.setSelection(position);
                    }
                }else{
                    // No interval is enabled in settings, so the configured default is shown as a
                    // label and the server's edit message is alerted.
                    linearLayout_usageTypeSpinnerLayout.setVisibility(View.GONE);
                    linearLayout_usageTypeTextviewLayout.setVisibility(View.VISIBLE);
                        if(strIntervalDefault.equals("60")){
                            textView_usageTypeTextview.setText("Hourly");
                        }else{
                            textView_usageTypeTextview.setText(strIntervalDefault + " Mins");
                        }
                        UtilMethods utilMethods = new UtilMethods(UsageGraphIntervalFragment.this.getActivity());
                        String msg = utilMethods.getTheNodeValue(strRes, "edit");
                        alertBoxes.alertUtil(UsageGraphIntervalFragment.this.getActivity(), msg);
                }

                // All weather lines are hidden and the parsed list emptied before the empty draw.
                // Every legend card is then greyed, which overrides the colors setupGraph just
                // applied.
                showLegendTemp = false;
                showLegendHumidity = false;
                showLegendHeat = false;
                showLegendWind = false;
                usgListParsedVals = new ArrayList<>();
                setupGraph(GraphType.NULL);

                cardViewKwh.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                cardViewTemp.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                cardViewHumidity.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                cardViewHeat.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                cardViewWind.setCardBackgroundColor(Color.parseColor(strColorUnSelect));

            } else {
                if (strRes != null) {
                    // Each flag comes from a plain text search of the reply for its INTERVAL tag.
                    if (strRes.contains("<INTERVAL>5</INTERVAL>")) {
                        fiveMintsInterVal = true;
                    }

                    if (strRes.contains("<INTERVAL>15</INTERVAL>")) {
                        fifteenMintsInterVal = true;
                    }

                    if (strRes.contains("<INTERVAL>30</INTERVAL>")) {
                        thirtyMintsInterVal = true;
                    }

                    if (strRes.contains("<INTERVAL>60</INTERVAL>")) {
                        sixtyMintsInterVal = true;
                    }
                    usgTypes = new String[4];
                    strIntervalTypeCheckDefault = "";
                    strIntervalType = "";
                    strIntervalTypeSelect = "";
                    String IntervalList = appSettings.getIntervalList().split("~")[1];
                    String[] arrInterval = IntervalList.split(",");

                    // Slots are filled from 60 down to 5, so after these checks strIntervalType
                    // names the shortest enabled interval. The segment "0,15,30,60", for example,
                    // leaves the 15 minute method chosen.
                    if (arrInterval[3].equalsIgnoreCase( "60")) {
                        usgTypes[3] = "Hourly";
                        strIntervalType = "Get60minIntervalUsageDataPostVar";
                        strIntervalTypeCheckDefault = "Get60minIntervalUsageDataPostVar";
                    }

                    if (arrInterval[2].equalsIgnoreCase( "30")) {
                        usgTypes[2] = "30 Mins";
                        strIntervalType = "Get30minIntervalUsageDataPostVar";
                        strIntervalTypeCheckDefault = "Get30minIntervalUsageDataPostVar";
                    }

                    if (arrInterval[1].equalsIgnoreCase( "15")) {
                        usgTypes[1] = "15 Mins";
                        strIntervalType = "Get15minIntervalUsageDataPostVar";
                        strIntervalTypeCheckDefault = "Get15minIntervalUsageDataPostVar";
                    }

                    if (arrInterval[0].equalsIgnoreCase( "5")) {
                        usgTypes[0] = "5 Mins";
                        strIntervalType = "Get5minIntervalUsageDataPostVar";
                        strIntervalTypeCheckDefault = "Get5minIntervalUsageDataPostVar";
                    }

                    usgTypes = removeNullValue(usgTypes);
                    // If any interval is enabled and the configured default is 60, 30, 15 or 5,
                    // that default replaces the pick and its label is preselected. With the
                    // example above and a default of "60", the 60 minute method is chosen, and
                    // "Hourly" is index 2 of the three labels.
                    if (strIntervalDefault.equalsIgnoreCase("60") && strIntervalTypeCheckDefault.length() > 0) {
                        strIntervalType = "Get60minIntervalUsageDataPostVar";
                        strIntervalTypeSelect = "Hourly";
                    } else if (strIntervalDefault.equalsIgnoreCase("30") && strIntervalTypeCheckDefault.length() > 0) {
                        strIntervalType = "Get30minIntervalUsageDataPostVar";
                        strIntervalTypeSelect = "30 Mins";
                    } else if (strIntervalDefault.equalsIgnoreCase("15") && strIntervalTypeCheckDefault.length() > 0) {
                        strIntervalType = "Get15minIntervalUsageDataPostVar";
                        strIntervalTypeSelect = "15 Mins";
                    } else if (strIntervalDefault.equalsIgnoreCase("5") && strIntervalTypeCheckDefault.length() > 0) {
                        strIntervalType = "Get5minIntervalUsageDataPostVar";
                        strIntervalTypeSelect = "5 Mins";
                    }

                    // strIntervalType is non-empty whenever any interval is enabled in settings.
                    if (strIntervalType.length() > 0) {
                        if (usgTypes.length == 1) {
                            linearLayout_usageTypeSpinnerLayout.setVisibility(View.GONE);
                            linearLayout_usageTypeTextviewLayout.setVisibility(View.VISIBLE);
                            textView_usageTypeTextview.setText(usgTypes[0]);
                            // With one label, the chosen PostVar method is loaded straight away
                            // for this task's date.
                            Intervaldata(strIntervalType, date);

                        } else {
                            linearLayout_usageTypeSpinnerLayout.setVisibility(View.VISIBLE);
                            linearLayout_usageTypeTextviewLayout.setVisibility(View.GONE);
                            adapter = util.creatSpinAdapter(usgTypes, UsageGraphIntervalFragment.this.getActivity());
                            spinnerUsageType.setAdapter(adapter);
                            List list = Arrays.asList(usgTypes);
                            // With several labels, the spinner preselects strIntervalTypeSelect
                            // and spinnerListener loads its non-PostVar method. If no default
                            // matched, the label is empty and indexOf gives -1.
                            int position = list.indexOf(strIntervalTypeSelect);
                            spinnerUsageType.setSelection(position);

                        }
                        // Enables the legend card toggles.
                        noIntervalData = true;

                    } else if (strIntervalDefault.length() > 0) {
                        // No interval is enabled, but a default is configured: the default is
                        // shown and loaded through getDefaultMethodType.
                        linearLayout_usageTypeSpinnerLayout.setVisibility(View.GONE);
                        linearLayout_usageTypeTextviewLayout.setVisibility(View.VISIBLE);
                        if(strIntervalDefault.equals("60")){
                            textView_usageTypeTextview.setText("Hourly");
                        }else{
                            textView_usageTypeTextview.setText(strIntervalDefault + " Mins");
                        }
                        Intervaldata(getDefaultMethodType(strIntervalDefault), date);

                    } else {
                        // Neither an enabled interval nor a default exists: alert, empty the list,
                        // draw an empty chart and grey every legend card.
                        errMsg = true;
                        AlertBoxes alertBoxes = new AlertBoxes();
                        alertBoxes.alertUtil(UsageGraphIntervalFragment.this.getActivity(), "No interval data exists.");
                        usgListParsedVals = new ArrayList<>();
                        setupGraph(GraphType.NULL);

                        cardViewKwh.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                        cardViewTemp.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                        cardViewHumidity.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                        cardViewHeat.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                        cardViewWind.setCardBackgroundColor(Color.parseColor(strColorUnSelect));
                    }
                } else {
                    // A null reply only alerts; the chart, selector and legend cards are left as
                    // they were.
                    AlertBoxes alertBoxes = new AlertBoxes();
                    alertBoxes.alertUtil(UsageGraphIntervalFragment.this.getActivity(), "Communication failure with Server.");
                    errMsg = true;
                }
            }
        }

    }


    /**
     * Same flow as UsagegraphServ, but it also sends Aggregate "A" and the configured
     * IntervalValue. Every start in this class passes GetIntervalAggUsageData: for aggregate
     * mode's Hourly choice, for a single enabled interval, and on a date change with a single
     * interval.
     */
    public class UsagegraphServAggreGateInterval extends AsyncTask<Integer, Integer, Integer> {
        Context contxt;
        ProgressDialog pgrsDialog;
        ServiceConnection client;
        boolean comErr;
        String strRes;
        /**
         * Default alert text; inside this task it hides the fragment's boolean errMsg.
         */
        String errMsg = "Communication failure with Server.";
        UtilMethods util = new UtilMethods(UsageGraphIntervalFragment.this.getActivity());
        String[] dates;
        String methodName;

        public UsagegraphServAggreGateInterval(Context contxt, String[] dates, String methodName) {
            this.contxt = contxt;
            this.dates = dates;
            this.methodName = methodName;

        }

        @Override
        protected void onPreExecute() {
            // Same non-cancelable dialog as UsagegraphServ, also stored for onDestroyView.
            pgrsDialog = new ProgressDialog(UsageGraphIntervalFragment.this.getActivity());
            pgrsDialog.setTitle("Usage Graphs");
            pgrsDialog.setMessage("Loading...");
            pgrsDialog.setCancelable(false);
            pgrsDialog.setCanceledOnTouchOutside(false);
            pgrsDialog.show();
            usageProgressDialog = pgrsDialog;

        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            // The date is converted as in UsagegraphServ; a failed conversion sends a null
            // usageDate.
            String dateStr1 = null;

            try {
                String startdate = dates[0];
                if (startdate != null)
                    dateStr1 = getDateString(startdate.trim());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {

                String postVar = "0";
                if (accountDtls != null
                        && accountDtls.getMemberList() != null
                        && accountDtls.getMemberList().get(Data.Account.position).getPostvar() != null
                        && accountDtls.getMemberList().get(Data.Account.position).getPostvar().length() > 0) {
                    postVar = accountDtls.getMemberList().get(Data.Account.position).getPostvar();
                }
                String url = sharedPreferences.getHost();
                client = new ServiceConnection(UsageGraphIntervalFragment.this.getActivity(), url, methodName, "http://tempuri.org/" + methodName);
                client.AddParam("memberSep", Data.Account.membersep.trim().replace("-", ""));
                client.AddParam("usageDate", dateStr1);
                // These two parameters set this request apart from UsagegraphServ; IntervalValue
                // is the second segment of the aggregate setting.
                client.AddParam("Aggregate", "A");
                client.AddParam("IntervalValue", getStrAggregateInterval);
                client.AddParam("postVar", postVar);

                client.Execute();
                // An error status or an exception leaves strRes null.
                strRes = client.getErrorStatus() ? null : client.getResponse();
            } catch (Exception ex) {
            }
            return null;
        }

        protected void onPostExecute(Integer result) {
            if (pgrsDialog.isShowing())
                pgrsDialog.dismiss();
            // The chart is cleared before the reply is checked, so any failure leaves empty axes.
            setupGraph(GraphType.NULL);
            if (strRes == null) {
                new AlertBoxes().alertUtil(UsageGraphIntervalFragment.this.getActivity(), errMsg);
                return;
            }
            try {
                // There is no all-"nan" check here: "nan" kWh rows are drawn as zero-height
                // columns. boolNoUsageData is not changed either, so setupGraph uses whatever
                // value the last UsagegraphServ reply left.
                if (!strRes.contains("<edit>") && !strRes.contains("<error>")) {
                    UsageGraphIntervalFragment.this.parseUsageData(strRes);
                    setupGraph(GraphType.INIT);
                    chartView.setWillNotDraw(false);
                } else {
                    handleEditMsgs();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Same fallback chain as UsagegraphServ.handleEditMsgs: edit, message, fullMessage and
         * data nodes, then message inside stripped data tags, then the long fallback text.
         */
        void handleEditMsgs() {
            try {
                errMsg = util.getTheNodeValue(strRes, "edit");
                comErr = true;
            } catch (Exception ex) {
                try {
                    errMsg = util.getTheNodeValue(strRes, "message");
                    comErr = true;
                } catch (Exception e) {
                    try {
                        errMsg = util.getTheNodeValue(strRes, "fullMessage");
                        comErr = true;
                    } catch (Exception e1) {
                        try {
                            errMsg = util.getTheNodeValue(strRes, "data");
                            comErr = true;
                        } catch (Exception el) {
                            try {
                                if (strRes.contains("data")) {
                                    String strData = strRes.replace("<data>", "").replace("</data>", "");
                                    errMsg = strData;
                                    errMsg = util.getTheNodeValue(strData, "message");
                                    comErr = true;
                                }
                            } catch (Exception ee) {
                                comErr = true;
                                errMsg = "Communication failure with Server. Please try later.";
                            }
                        }
                    }
                }
            }
            AlertBoxes alertBoxes = new AlertBoxes();
            alertBoxes.alertUtil(UsageGraphIntervalFragment.this.getActivity(), errMsg);
        }


    }





}
