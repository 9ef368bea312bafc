/*
 * Shows an account's monthly kWh usage as a Highcharts column chart over a chosen range of months.
 * When the view is created, it fills the from and to labels with a default twelve-month span and
 * starts UsagegraphServ, which sends the range and account identifiers to the
 * GetMonthlyUsageDataPostVar service off the main thread. The XML reply is parsed into the static
 * usgListParsedVals records and into the list of usage types for the spinner. setupGraph then
 * turns those records into chart options, colouring each column and marking the month with the
 * highest peak demand. Picking months sends a new request, while switching the usage type only
 * redraws from the records already parsed.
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
import com.highsoft.highcharts.common.hichartsclasses.HIDataLabels;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HILoading;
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
import com.highsoft.highcharts.core.HIFunction;
import com.nortenor.smartapps.dialog.MonthYearPickerDialogUsageGraphs;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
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

public class UsageGraphMonthlyFragment extends Fragment {

    private HIChartView chartView;
    private Spinner spinnerUsageType;
    private static TextView textView_fromMonth, textView_toMonth;
    UtilMethods utils = new UtilMethods(getActivity());
    /**
     * Holds one map per MonthlyUsageRecord from the last parsed reply, and parseUsageData replaces
     * the whole list each time. setupGraph reads the MONTHYEAR, TOTAL_KWH and PEAK_KW entries of
     * each map. Because the field is static, every instance of this fragment shares it.
     */
    public static ArrayList<HashMap<String, String>> usgListParsedVals =
            new ArrayList<HashMap<String, String>>();
    /**
     * These are parallel arrays: the spinner shows usgTypes, and spinnerListener reads the tag at
     * the same index from usgTypeTags, so both arrays must keep the same length and order.
     * setUsageTypesNCheckBoxes rebuilds both from each reply.
     */
    private String[] usgTypes = {"Monthly Usages (kWh)"};
    private String[] usgTypeTags = {"TOTALENERGY"};
    private HashMap<String, String> usgMap = new HashMap<>();
    private DatePickerDialog pickerFrom = null;
    private DatePickerDialog pickerTo = null;
    private static String dateFrom = "";
    static Calendar calendar1 = Calendar.getInstance();
    static Calendar calendar2 = Calendar.getInstance();
    private View layout_view;
    /**
     * Colour of the legend card. setupGraph sets it to strColorUsageTOU for the MONTHLYTOU type
     * and to strColorUsageKwh for any other type.
     */
    private String strColorKwh = "#73b3ff";
    /**
     * Tag of the selected usage type. It stays empty until the spinner first reports a selection,
     * and setupGraph treats an empty tag like any non-TOU type.
     */
    private String strUsageTypeSelect = "";
    /**
     * Kept across replies so that setUsageTypesNCheckBoxes can reselect the same entry after it
     * rebuilds the adapter.
     */
    private int spinnerSelectedPosition = 0;
    static Activity activity_ref;
    private static int mDay;
    private static int mMonth;
    private static int mYear;
    private TextView textView_usageTypeTextview;
    private LinearLayout linearLayout_usageTypeTextviewLayout;
    private LinearLayout linearLayout_usageTypeSpinnerLayout;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private AccountDtls accountDtls;
    private AppSettingsPOJO appSettings;
    private CardView cardViewKwh;
    private AppSharedPreferences sharedPreferences;
    private String strColorUsageKwh = "#0078CF";
    private String strColorUsageTOU = "#8A2BE2";
    /**
     * Peak demand for each month in record order, rebuilt on every setupGraph call; 0 stands for a
     * missing or nan PEAK_KW.
     */
    private ArrayList<Float> arl_usageListPeak = new ArrayList<>();
    private String strColorUsagePeakDemandHighest = "#CF1515";
    /**
     * Points at the dialog of the latest UsagegraphServ, so onDestroyView can dismiss it if the
     * view is destroyed before the reply arrives.
     */
    private ProgressDialog usageProgressDialog;
    /**
     * Stores the chosen index and its tag, then redraws from the records already in
     * usgListParsedVals without sending a new request. The tag decides the column colours in
     * setupGraph.
     */
    Spinner.OnItemSelectedListener spinnerListener = new Spinner.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            spinnerSelectedPosition = pos;
            strUsageTypeSelect = usgTypeTags[pos];
            ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#0078CF"));
            setupGraph(GraphType.INIT);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    public UsageGraphMonthlyFragment() {
        // Required empty public constructor
    }


    /**
     * Packs both strings into the argument bundle, so onCreate can read them back even after the
     * system recreates the fragment.
     */
    public static UsageGraphMonthlyFragment newInstance(String param1, String param2) {
        UsageGraphMonthlyFragment fragment = new UsageGraphMonthlyFragment();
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
        // UsagegraphServ reads these account, settings and preference objects when it builds each
        // request, so they are loaded here, before the view starts the first fetch.
        accountDtls = AccountDtls.getAccountDtls();
        appSettings = AppSettingsPOJO.getAppSetings();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout_view = inflater.inflate(R.layout.fragment_monthly_usage, container, false);
        chartView = (HIChartView) layout_view.findViewById(R.id.hc);
        spinnerUsageType = (Spinner) layout_view.findViewById(R.id.usageType);
        textView_fromMonth = (TextView) layout_view.findViewById(R.id.fromMonth);
        textView_toMonth = (TextView) layout_view.findViewById(R.id.toMonth);
        cardViewKwh = (CardView) layout_view.findViewById(R.id.view_legendKwh);
        textView_usageTypeTextview = layout_view.findViewById(R.id.usageTypeTextview);
        linearLayout_usageTypeTextviewLayout = layout_view.findViewById(R.id.usageTypeTextviewLayout);
        linearLayout_usageTypeSpinnerLayout = layout_view.findViewById(R.id.usageTypeSpinnerLayout);
        UtilMethods utilMethods = new UtilMethods(getActivity());
        ArrayAdapter<String> adapter = utilMethods.creatSpinAdapter(usgTypes, getActivity());
        spinnerUsageType.setAdapter(adapter);


        // Keeps the chart from drawing until a reply has been charted; onPostExecute turns drawing
        // back on.
        chartView.setWillNotDraw(true);

        // Sets the default range and starts the first request before the listeners below are
        // attached. The reply is handled later on the main thread.
        sixMonths();

        textView_fromMonth.setOnClickListener(fromDateListenerNew);
        textView_toMonth.setOnClickListener(toDateListenerNew);
        spinnerUsageType.setOnItemSelectedListener(spinnerListener);
        return layout_view;
    }


    /************Automatic 12 months selection calendar****************/
    private void sixMonths() {
        // Builds a range of twelve calendar months ending with the current month. month is
        // 1-based, but cal.set reads it as 0-based, so cal lands in the next month; subtracting 12
        // months and adding 1 back to the 0-based month gives the from month. Example: on 15 March
        // 2024, month is 3, cal becomes 15 April 2024 and then 15 April 2023, so the labels read
        // 4/2023 and 3/2024.
        int year, month, date;
        Calendar mCalendar1 = Calendar.getInstance();
        year = mCalendar1.get(Calendar.YEAR);
        month = mCalendar1.get(Calendar.MONTH) + 1;
        date = mCalendar1.get(Calendar.DATE);
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date);
        cal.setTime(cal.getTime());
        cal.add(Calendar.MONTH, -12);//minus number would decrement the months
        int new_year = cal.get(Calendar.YEAR);
        int new_month = cal.get(Calendar.MONTH) + 1;
        textView_fromMonth.setText(new_month + "/" + new_year);
        textView_toMonth.setText(month + "/" + year);
        // Both values use unpadded M/yyyy, the form that doInBackground splits on the slash.
        new UsagegraphServ(getActivity(), new String[]{new_month + "/" + new_year, month + "/" + year}, "monthly").execute();
    }


    /*******Date format** mm/dd/yyyy *************/
    public String getDateString(String date) {
        // Expects month/day/year with three numeric parts. A missing part or non-numeric text
        // throws here rather than inside the other overload.
        String dateSep[] = date.split("/");
        int dateInt[] = {Integer.parseInt(dateSep[0]),
                Integer.parseInt(dateSep[1]),
                Integer.parseInt(dateSep[2])};
        return getDateString(dateInt[0], dateInt[1], dateInt[2]);
    }

    /**
     * Turns a month, day and year into a yyyy-MM-dd'T'hh:mm:ss string at local midnight, and
     * returns null if building the date throws. A year of one or two digits gets the current
     * century prefix, and a day of 0 or less becomes 1. The hh pattern prints midnight as 12, so
     * month 3, day -1, year 2024 gives 2024-03-01T12:00:00.
     */
    public String getDateString(int month, int day, int year) {
        Calendar dateCal = Calendar.getInstance();
        String dateString = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
        try {
            int dateInt[] = {month, day, year};

            dateString = "" + dateInt[2];
            if (dateString.length() <= 2) {
                // Takes the first two digits of the current year, so while the current year is
                // 2024, a year of 23 becomes 2023.
                dateString = ("" + dateCal.get(Calendar.YEAR)).substring(0, 2);
                dateInt[2] = Integer.parseInt(dateString + dateInt[2]);
            }
            if (dateInt[1] <= 0) dateInt[1] = 1;
            // The deprecated Date constructor counts years from 1900 and months from 0, which is
            // why both are reduced before the call.
            dateString = dateFormat.format(new Date(dateInt[2] - 1900, dateInt[0] - 1, dateInt[1]));
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        return dateString;
    }

    /**
     * Fetches one range of monthly records off the main thread. The reply travels in the strRes
     * field rather than in the return value. errMsg and comErr hold the outcome that
     * handleEditMsgs works out from a service message.
     */
    public class UsagegraphServ extends AsyncTask<Integer, Integer, Integer> {
        String strRes, errMsg = "Communication failure with Server.";
        boolean comErr;
        ProgressDialog pgrsDialog;
        ServiceConnection client;
        UtilMethods util = new UtilMethods(getActivity());
        Context contxt;
        String[] dates;
        String type;

        public UsagegraphServ(Context ctxt, String[] dates, String type) {
            contxt = ctxt;
            this.dates = dates;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by back or by an outside touch, so it stays up until
            // onPostExecute or onDestroyView dismisses it.
            pgrsDialog = new ProgressDialog(getActivity());
            pgrsDialog.setTitle("Usage Graphs");
            pgrsDialog.setMessage("Loading...");
            pgrsDialog.setCancelable(false);
            pgrsDialog.setCanceledOnTouchOutside(false);
            pgrsDialog.show();
            usageProgressDialog = pgrsDialog;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                String strSDate, strEDate;
                String strPostVar = "0";
                // Each label, such as 3/2024, is split into month and year and passed with day -1,
                // which getDateString turns into the first day of that month.
                if ((strSDate = dates[0]) != null) {
                    String[] dateSep = strSDate.trim().split("/");
                    strSDate = getDateString(Integer.parseInt(dateSep[0].trim()), -1,
                            Integer.parseInt(dateSep[1].trim()));
                }
                if ((strEDate = dates[1]) != null) {
                    String[] dateSep = strEDate.trim().split("/");
                    strEDate = getDateString(Integer.parseInt(dateSep[0].trim()), -1,
                            Integer.parseInt(dateSep[1].trim()));
                }
                // postVar comes from the member at Data.Account.position when that member has a
                // non-empty value; otherwise the request sends 0.
                if (accountDtls != null && accountDtls.getMemberList() != null &&
                        accountDtls.getMemberList().get(Data.Account.position).getPostvar() != null &&
                        accountDtls.getMemberList().get(Data.Account.position).getPostvar().length() > 0) {
                    strPostVar = accountDtls.getMemberList().get(Data.Account.position).getPostvar();
                }
                client = new ServiceConnection(getActivity(), sharedPreferences.getHost()
                        , "GetMonthlyUsageDataPostVar", "http://tempuri.org/GetMonthlyUsageDataPostVar"
                );
                // The member separator is sent trimmed and with every hyphen removed.
                client.AddParam("MemberSep", Data.Account.membersep.trim().replace("-", ""));
                client.AddParam("StartMonth", strSDate);
                client.AddParam("EndMonth", strEDate);
                client.AddParam("postVar", strPostVar);
                client.Execute();
                // Any exception in this block is swallowed and strRes stays null, as it does for an
                // error status. onPostExecute then shows errMsg.
                strRes = client.getErrorStatus() ? null : client.getResponse();
            } catch (Exception e) {
            }
            // The returned value is not used; onPostExecute reads strRes instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is closed on every outcome before the reply is examined.
            if (pgrsDialog.isShowing()) {
                pgrsDialog.dismiss();
            }
            if (strRes == null) {
                new AlertBoxes().alertUtil(getActivity(), errMsg);
                return;
            }
            try {
                // A reply that carries an edit or error element is treated as a service message
                // and shown to the user instead of being charted.
                if (strRes.contains("<edit>") || strRes.contains("<error>")) {
                    handleEditMsgs();
                    return;
                }
                // The order of these steps matters. Parsing refreshes both the records and the
                // usage types, the NULL pass clears the axis categories and series, and the INIT
                // pass then draws the new data.
                parseUsageData(strRes);
                setupGraph(GraphType.NULL);
                setupGraph(GraphType.INIT);
                chartView.setWillNotDraw(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Tries the names edit, message, fullMessage and data in that order, moving on to the next
         * name whenever getTheNodeValue throws. As a last step it strips the data tags and reads
         * message from what remains; if that also throws, a fixed retry message is used. If the
         * reply holds no data text at that step, errMsg keeps its earlier value. Whatever errMsg
         * ends up as is shown in a single alert.
         */
        void handleEditMsgs() {
            try {
                errMsg = util.getTheNodeValue(strRes, "edit");
                comErr = true;
            } catch (Exception e) {
                try {
                    errMsg = util.getTheNodeValue(strRes, "message");
                    comErr = true;
                } catch (Exception e1) {
                    try {
                        errMsg = util.getTheNodeValue(strRes, "fullMessage");
                        comErr = true;
                    } catch (Exception e2) {
                        try {
                            errMsg = util.getTheNodeValue(strRes, "data");
                            comErr = true;
                        } catch (Exception e3) {
                            try {
                                if (strRes.contains("data")) {
                                    String removeDataTag = strRes.replace("<data>", "");
                                    removeDataTag = removeDataTag.replace("</data>", "");
                                    errMsg = removeDataTag;
                                    errMsg = util.getTheNodeValue(removeDataTag, "message");
                                    comErr = true;
                                }
                            } catch (Exception e4) {
                                comErr = true;
                                errMsg = "Communication failure with Server. Please try later.";
                            }
                        }
                    }
                }
            }
            AlertBoxes alertBoxes = new AlertBoxes();
            alertBoxes.alertUtil(getActivity(), errMsg);
        }

    }

    /**
     * If parsing the records throws, usgListParsedVals stays as the empty list created just
     * before, and the chart that follows has no series.
     */
    void parseUsageData(String xmlString) {
        try {
            usgListParsedVals = null;
            usgListParsedVals = new ArrayList<HashMap<String, String>>();
            usgListParsedVals = utils.parseListofTagsToArryLst("MonthlyUsageRecord",
                    "MonthlyRecords", xmlString);
            // The same reply also lists the chart types, so the spinner is rebuilt after every
            // successful fetch.
            setUsageTypesNCheckBoxes(xmlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NULL builds options with no categories and no data, which clears the chart; INIT builds them
     * from usgListParsedVals.
     */
    private enum GraphType {NULL, INIT}

    /****************Setup Graph*******************/
    private void setupGraph(GraphType t) {
        // Rebuilds every chart option from scratch on each call. Any exception, such as one from a
        // record with no TOTAL_KWH or with non-numeric text, is caught at the end, and the chart
        // keeps its previous options.
        try {
            chartView.theme = "grid-light";
            ArrayList<String> dates = new ArrayList<String>();
            ArrayList<String> datesMonth = new ArrayList<String>();
            ArrayList<Float> usageList = new ArrayList<Float>();
            List<String> colorList = new ArrayList<>();
            arl_usageListPeak = new ArrayList<Float>();
            ArrayList<Float> lineDataList = new ArrayList<Float>();
            // A missing PEAK_KW and a nan PEAK_KW both count as 0, so this list stays aligned with
            // datesMonth.
            for (int i = 0; i < usgListParsedVals.size(); i++) {
                datesMonth.add(usgListParsedVals.get(i).get("MONTHYEAR"));
                if (usgListParsedVals != null && usgListParsedVals.get(i).get("PEAK_KW") != null && usgListParsedVals.get(i).get("PEAK_KW").equalsIgnoreCase("nan")) {
                    arl_usageListPeak.add(Float.parseFloat("0"));
                } else if (usgListParsedVals.get(i).get("PEAK_KW") != null)
                    arl_usageListPeak.add(Float.parseFloat(usgListParsedVals.get(i).get("PEAK_KW")));
                else arl_usageListPeak.add(Float.parseFloat("0"));
            }
            String peakValueDate = "";
            if (arl_usageListPeak.size() > 0) {
                float peakValueList = 0;
                int peakPostion = -1;
                // Finds the highest non-zero peak, and a tie keeps the earlier month. Example:
                // peaks 5.2, 0 and 7.1 give peakPostion 2, so the third month is marked. When
                // every peak is 0, peakPostion stays -1 and no month is marked.
                for (int i = 0; i < arl_usageListPeak.size(); i++) {
                    if (!arl_usageListPeak.get(i).toString().equals("0.0") && arl_usageListPeak.get(i) > peakValueList) {
                        peakValueList = arl_usageListPeak.get(i);
                        peakPostion = i;
                    }
                }
                if (peakPostion >= 0) {
                    peakValueDate = datesMonth.get(peakPostion);
                }
            }
            for (int i = 0; i < usgListParsedVals.size(); i++) {
                dates.add(usgListParsedVals.get(i).get("MONTHYEAR"));

                // A nan total is charted as 0. Other totals are rounded to at most two decimals
                // using US symbols, so a locale with decimal commas cannot break Float.valueOf;
                // for example, 1234.567 becomes 1234.57.
                if (usgListParsedVals.get(i).get("TOTAL_KWH").equalsIgnoreCase("nan"))
                    usageList.add(Float.parseFloat("0"));
                else {
                    DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                    String format = df.format(Float.valueOf(usgListParsedVals.get(i).get("TOTAL_KWH")));
                    usageList.add(Float.valueOf(format));
                }

                // colorList gets one colour per month in record order: all purple for MONTHLYTOU,
                // otherwise blue with the peak month in red. The peak is matched on the MONTHYEAR
                // text, so every record that shares that text is coloured red.
                if (strUsageTypeSelect.equalsIgnoreCase("MONTHLYTOU")) {
                    colorList.add(strColorUsageTOU);
                    strColorKwh = strColorUsageTOU;
                } else {
                    strColorKwh = strColorUsageKwh;
                    if (peakValueDate != null && peakValueDate.length() > 0) {
                        if (peakValueDate.equals(usgListParsedVals.get(i).get("MONTHYEAR"))) {
                            colorList.add(strColorUsagePeakDemandHighest);
                        } else {
                            colorList.add(strColorUsageKwh);
                        }
                    } else {
                        colorList.add(strColorUsageKwh);
                    }
                }
                // The spline gets a constant value of 100 for each month.
                lineDataList.add(100.0f);
            }
            HIOptions options = new HIOptions();
            HICredits credits = new HICredits();
            HIExporting exporting = new HIExporting();
            credits.setEnabled(false);
            exporting.setEnabled(false);
            options.setCredits(credits);
            options.setExporting(exporting);
            // With colorByPoint set on the column series, each column takes the colour at its own
            // index in this list.
            options.setColors(new ArrayList(colorList));

            // For example, 12 months give a minimum plot width of 600, so the plot scrolls when
            // the view is narrower, and scroll position 0 starts at the first month.
            int tooltip = 50 * dates.size(); // 50 px of scrollable plot width per month
            HIChart chart = new HIChart();
            HIScrollablePlotArea hiScrollablePlotArea = new HIScrollablePlotArea();
            hiScrollablePlotArea.setMinWidth(tooltip);
            hiScrollablePlotArea.setScrollPositionX(0);
            chart.setScrollablePlotArea(hiScrollablePlotArea);
            options.setChart(chart);

            HITitle title = new HITitle();
            title.setText("");
            options.setTitle(title);

            HISubtitle subtitle = new HISubtitle();
            subtitle.setText("");
            options.setSubtitle(subtitle);

            HIXAxis xAxis = new HIXAxis();
            // The empty category list on the NULL pass clears the month labels left from the
            // previous chart.
            if (t == GraphType.NULL)
                xAxis.setCategories(new ArrayList<String>(Arrays.asList(new String[]{})));
            else
                xAxis.setCategories(new ArrayList(dates));
            options.setXAxis(new ArrayList(Collections.singletonList(xAxis)));

            /*************setYAxis1******************/

            HIYAxis yAxis = new HIYAxis();
            yAxis.setStackLabels(new HIStackLabels());
            yAxis.getStackLabels().setEnabled(true);
            HITitle yAxisTitle = new HITitle();
            HICSSObject yAxisTitleCSS = new HICSSObject();
            yAxisTitle.setStyle(yAxisTitleCSS);
            yAxisTitle.setText("Usage (kwh)");
            yAxis.setTitle(yAxisTitle);
            HILabels yAxisLabels = new HILabels();
            yAxisLabels.setEnabled(true);
            // Whole values print with no decimals and other values with one decimal, both with
            // comma grouping; for example, 2500 shows as 2,500 and 2.5 shows as 2.5.
            HIFunction yAxisFunction = new HIFunction("function () { return (this.value % 1 === 0) ? Highcharts.numberFormat(this.value, 0, '.', ',') : Highcharts.numberFormat(this.value, 1, '.', ','); }");
            yAxisLabels.setFormatter(yAxisFunction);
            yAxis.setLabels(yAxisLabels);
            yAxisLabels = new HILabels();
            yAxisLabels.setEnabled(true);

            /*************setYAxis2******************/
            HIYAxis yAxis2 = new HIYAxis();
            // This second axis sits on the right, starts at 0 and suffixes its labels with °F; the
            // spline is bound to it through index 1.
            yAxis2.setMin(0f);
            yAxis2.setTitle(new HITitle());
            yAxis2.setOpposite(true);
            yAxis2.setType("temp");
            yAxis2.setLabels(new HILabels());
            yAxis2.getLabels().setFormat("{value}°F");
            HITitle title2 = new HITitle();
            HICSSObject title2CSS = new HICSSObject();
            title2.setStyle(title2CSS);
            title2.setRotation(270);
            title2.setText("temperature (°F)");
            yAxis2.setTitle(title2);
            yAxis2.setOpposite(true);

            // The order of this list sets the indices that setYAxis uses: 0 is the usage axis and
            // 1 is the temperature axis.
            options.setYAxis(new ArrayList(Arrays.asList(new HIYAxis[]{yAxis, yAxis2})));

            HILegend legend = new HILegend();
            legend.setEnabled(false);
            options.setLegend(legend);

            HITooltip tooltip1 = new HITooltip();
            tooltip1.setPointFormat("kWh: <b>{point.y}</b><br/>");
            tooltip1.setHeaderFormat("Date: {point.x}<br/>");
            options.setTooltip(tooltip1);

            HIPlotOptions plotOptions = new HIPlotOptions();
            plotOptions.setColumn(new HIColumn());
            plotOptions.getColumn().setStacking("normal");
            plotOptions.getColumn().setPointWidth(20);
            plotOptions.getColumn().setColorByPoint(true);
            options.setPlotOptions(plotOptions);

				/*************setSeries1******************/

            HITooltip tooltip2 = new HITooltip();
            tooltip2.setPointFormat("Temp: <b>{point.y}</b><br/>");

            // The spline's colour has alpha 0, so its line is invisible, yet it still sits on axis
            // 1 and has its own tooltip with a °F suffix.
            HISpline spline = new HISpline();
            spline.setName("Avg Temp:");
            spline.setData(new ArrayList(lineDataList));
            HIColor hiColor;
            hiColor = HIColor.initWithRGBA(255, 255, 255, 0.0);
            spline.setColor(hiColor);
            spline.setYAxis(1);
            spline.setTooltip(tooltip2);
            spline.getTooltip().setValueSuffix("°F");

            /*************setSeries2******************/
            HIColumn column = new HIColumn();
            column.setColorByPoint(true);

            List<HIDataLabels> labels = new ArrayList<>();
            // Labels sit at the top of each column, shifted 20 pixels up, in black, and are
            // allowed to overlap each other.
            HIDataLabels label = new HIDataLabels();
            label.setEnabled(true); // change this to false and you don't see any labels.
            label.setAllowOverlap(true);

            label.setAlign("center");
            label.setVerticalAlign("top");
            label.setY(-20);
            label.setColor("#000000");
            // Labels are rounded to whole numbers with comma grouping; for example, 1234.57 shows
            // as 1,235.
            HIFunction func = new HIFunction("function() { return Highcharts.numberFormat(this.y, 0, '.', ','); }");
            label.setFormatter(func);
            labels.add(label);
            column.setDataLabels(new ArrayList(labels));

            // On the NULL pass both series get empty data, which clears the bars and the line of
            // the previous chart.
            if (t == GraphType.NULL) {
                column.setName("");
                spline.setData(new ArrayList<String>());
                column.setData(new ArrayList<String>());
            } else
                column.setData(new ArrayList(usageList));

            ArrayList<HISeries> series = new ArrayList<>();
            // Series are added only when there is at least one month, so an empty reply leaves the
            // chart with no series. The column series comes first, then the spline.
            if (usageList.size() != 0) {
                series.add(column);
                series.add(spline);
            }
            options.setSeries(series);
            HILoading loading = new HILoading();
            options.setLoading(loading);

            label = new HIDataLabels();
            label.setEnabled(false); // change this to false and you don't see any labels.
            plotOptions = new HIPlotOptions();

            options.setPlotOptions(plotOptions);
            // The legend card follows the colour chosen in the loop; with no records, it keeps its
            // last value.
            cardViewKwh.setCardBackgroundColor(Color.parseColor(strColorKwh));
            chartView.setOptions(options);
            chartView.reload();
            chartView.redraw();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats each value with US grouping, so 1234.5 becomes 1,234.5. An exact zero is returned as
     * the plain text 0.0.
     */
    private List<String> formatThousandUS(List<Float> countsOrigin) {
        List<String> countsStringsList = new ArrayList<>();
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();

        symbols.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);

        for (int i = 0; i < countsOrigin.size(); i++) {
            if (String.valueOf(countsOrigin.get(i)).equals("0.0"))
                countsStringsList.add(String.valueOf(countsOrigin.get(i)));
            else
                countsStringsList.add(formatter.format(countsOrigin.get(i)));
        }

        return countsStringsList;
    }


    /**
     * Opens the month-and-year picker prefilled from the from label, passing 1, which
     * dateSetListener treats as the from label.
     */
    private View.OnClickListener fromDateListenerNew = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MonthYearPickerDialogUsageGraphs pd = new MonthYearPickerDialogUsageGraphs();
            pd.setListener(dateSetListener, textView_fromMonth.getText().toString(), 1);
            pd.show(getFragmentManager(), "MonthYearPickerDialog");
        }
    };

    /**
     * Opens the same picker for the to label, passing 2, which dateSetListener treats as the to
     * label.
     */
    private View.OnClickListener toDateListenerNew = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MonthYearPickerDialogUsageGraphs pd = new MonthYearPickerDialogUsageGraphs();
            pd.setListener(dateSetListener, textView_toMonth.getText().toString(), 2);
            pd.show(getFragmentManager(), "MonthYearPickerDialog");
        }
    };

    /**
     * A picker that works on full dates. It opens at the month in the from label, caps the choice
     * at today and checks that the chosen month is not after the to month. It then writes the
     * month as MM/yyyy and sends a new request.
     */
    private View.OnClickListener fromDateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Calendar mCalendar1 = Calendar.getInstance();
            final String valS = textView_fromMonth.getText().toString();
            final String valE = textView_toMonth.getText().toString();
            // The label must hold a readable M/yyyy value: otherwise getStringtoDate returns null,
            // and Calendar.setTime throws on null.
            mCalendar1.setTime(getStringtoDate(valS));
            int day = mCalendar1.get(Calendar.DATE);
            int month = mCalendar1.get(Calendar.MONTH);
            int year = mCalendar1.get(Calendar.YEAR);

            pickerFrom = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.set(Calendar.YEAR, year);
                            calendar1.set(Calendar.MONTH, month);
                            calendar1.set(Calendar.DATE, day);

                            // The chosen day is dropped so that the comparison is month against
                            // month. Example: picking 17 May 2023 against a to label of 3/2024
                            // compares 1 May 2023 with 1 March 2024, and the check passes.
                            Date date1 = dateWithZeroTime(calendar1.getTime());
                            Date date2 = getStringtoDate(valE);
                            if (isValidaDateRange(date1, date2)) {
                                // MM/yyyy writes the month with two digits, such as 05/2023;
                                // doInBackground parses both the padded and the unpadded form.
                                SimpleDateFormat format1 = new SimpleDateFormat("MM/yyyy");
                                String date = format1.format(calendar1.getTime());
                                textView_fromMonth.setText(date);
                                new UsagegraphServ(getActivity(), new String[]{date, textView_toMonth.getText().toString()}, "monthly").execute();
                            }
                        }
                    }, year, month, day);

            Calendar stdcal1 = Calendar.getInstance();
            // No date after today can be picked.
            pickerFrom.getDatePicker().setMaxDate(stdcal1.getTimeInMillis());
            pickerFrom.show();
        }
    };

    /**
     * Mirrors fromDateListener for the to label: it opens at the to month and requires the from
     * month to come no later than the chosen month.
     */
    private View.OnClickListener toDateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Calendar mCalendar1 = Calendar.getInstance();
            final String valS = textView_fromMonth.getText().toString();
            final String valE = textView_toMonth.getText().toString();
            mCalendar1.setTime(getStringtoDate(valE));
            int day = mCalendar1.get(Calendar.DATE);
            int month = mCalendar1.get(Calendar.MONTH);
            int year = mCalendar1.get(Calendar.YEAR);

            pickerTo = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.set(Calendar.YEAR, year);
                            calendar1.set(Calendar.MONTH, month);
                            calendar1.set(Calendar.DATE, day);

                            Date date1 = dateWithZeroTime(calendar1.getTime());
                            Date date2 = getStringtoDate(valS);
                            // The arguments are swapped here, because the from label is the start
                            // and the picked date is the end.
                            if (isValidaDateRange(date2, date1)) {
                                SimpleDateFormat format1 = new SimpleDateFormat("MM/yyyy");
                                String date = format1.format(calendar1.getTime());
                                textView_toMonth.setText(date);
                                new UsagegraphServ(getActivity(), new String[]{textView_fromMonth.getText().toString(), date}, "monthly").execute();
                            }
                        }
                    }, year, month, day);

            Calendar stdcal1 = Calendar.getInstance();
            pickerTo.getDatePicker().setMaxDate(stdcal1.getTimeInMillis());
            pickerTo.show();
        }
    };

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // which selects the label: 1 for from and 2 for to. Any other value changes
                // neither label, but a request is still sent for the current labels. The month is
                // written exactly as it is received, without padding.
                public void onDateSet(DatePicker view, int year, int month, int which) {
                    int mon = Math.abs(month);
                    String strMonth = Integer.toString(mon).trim();
                    if (which == 1)
                        textView_fromMonth.setText(month + "/" + year);
                    else if (which == 2)
                        textView_toMonth.setText(month + "/" + year);
                    // Every pick sends a new request for the whole range taken from both labels.
                    new UsagegraphServ(getActivity(), new String[]{textView_fromMonth.getText().toString(), textView_toMonth.getText().toString()}, "monthly").execute();
                }
            };

    // truncates the date to its month so the time of day is ignored in date comparison
    private Date dateWithZeroTime(Date date) {
        // Formatting and then parsing keeps only the month and year, so 17 March 2024 at 14:05
        // becomes 1 March 2024 at midnight. If parsing fails, the date is returned unchanged.
        SimpleDateFormat format = new SimpleDateFormat("MM/yyyy");
        try {
            try {
                return format.parse(format.format(date));
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } catch (Throwable ignored) {
        }
        return date;
    }

    /**
     * Returns the first day of the month at midnight for text such as 3/2024 or 03/2024, and null
     * for null, empty or unparseable text.
     */
    private Date getStringtoDate(String valE) {
        try {
            if (valE != null && valE.length() > 0) {
                DateFormat formatter = new SimpleDateFormat("MM/yyyy");
                Date date = formatter.parse(valE);
                return date;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Equal months count as valid; only an end before the start is refused, with an alert. Both
     * dates must be non-null.
     */
    private boolean isValidaDateRange(Date date_s, Date date_e) {

        if (date_e.getTime() < date_s.getTime()) {
            AlertBoxes alertBoxes = new AlertBoxes();
            alertBoxes.alertUtil(getActivity(), "From Month: Must be before To Month.");
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        // The attaching activity is kept in the static activity_ref, which every instance shares.
        activity_ref = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Closes a dialog left open by a request that is still running, so the dialog does not
        // outlive the view.
        if (usageProgressDialog != null && usageProgressDialog.isShowing()) {
            usageProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Rebuilds the usage types from the MonthlyChartItem entries of the reply. MONTHLYTOU is
     * offered only when the selected member's demand code is 02 or 03, and MONTHLYKWH is always
     * offered because DOR is true. An entry that matches neither leaves a null slot at its index
     * in both arrays.
     */
    void setUsageTypesNCheckBoxes(String xmlMsg) {
        final boolean DOR = true;
        UtilMethods utils = new UtilMethods(getActivity());
        ArrayList<HashMap<String, String>> nodesArryLstMap = new ArrayList<>();
        nodesArryLstMap = utils.parseListofTagsToArryLst("MonthlyChartItem",
                "MonthlyChartItems", xmlMsg);
        usgTypes = new String[nodesArryLstMap.size()];
        usgTypeTags = new String[nodesArryLstMap.size()];
        for (int m = 0; m < nodesArryLstMap.size(); m++) {
            HashMap<String, String> dataAsMap = nodesArryLstMap.get(m);
            if (dataAsMap.get("Key").trim().equals("MONTHLYTOU") && ((accountDtls != null && accountDtls.getMemberList() != null &&
                    accountDtls.getMemberList().get(Data.Account.position).getDemandcode() != null &&
                    accountDtls.getMemberList().get(Data.Account.position).getDemandcode().length() > 0 &&
                    accountDtls.getMemberList().get(Data.Account.position).getDemandcode().equals("02")) ||
                    (accountDtls != null && accountDtls.getMemberList() != null &&
                            accountDtls.getMemberList().get(Data.Account.position).getDemandcode() != null &&
                            accountDtls.getMemberList().get(Data.Account.position).getDemandcode().length() > 0 &&
                            accountDtls.getMemberList().get(Data.Account.position).getDemandcode().equals("03")))) {
                usgTypes[m] = dataAsMap.get("DisplayText").trim();
                usgTypeTags[m] = "MONTHLYTOU";
            } else if (dataAsMap.get("Key").trim().equals("MONTHLYKWH") && DOR) {
                usgTypes[m] = dataAsMap.get("DisplayText").trim();
                usgTypeTags[m] = "MONTHLYKWH";
            }
        }
        // usgMap maps each display text to its tag; when a display text repeats, the last tag
        // wins.
        usgMap = new HashMap<String, String>();
        for (int i = 0; i < usgTypes.length; i++) {
            usgMap.put(usgTypes[i], usgTypeTags[i]);
        }
        ArrayAdapter<String> adapter = utils.creatSpinAdapter(usgTypes, getActivity());
        // With exactly one type, the spinner is hidden and a plain label shows the type's name.
        // Otherwise the spinner is shown and the saved position is reselected; with zero types,
        // this branch runs with an empty adapter.
        if (usgTypes.length == 1) {
            linearLayout_usageTypeSpinnerLayout.setVisibility(View.GONE);
            linearLayout_usageTypeTextviewLayout.setVisibility(View.VISIBLE);
            textView_usageTypeTextview.setText(usgTypes[0]);
        } else {
            linearLayout_usageTypeSpinnerLayout.setVisibility(View.VISIBLE);
            linearLayout_usageTypeTextviewLayout.setVisibility(View.GONE);
            spinnerUsageType.setAdapter(adapter);
            spinnerUsageType.setSelection(spinnerSelectedPosition);
        }
    }

}
