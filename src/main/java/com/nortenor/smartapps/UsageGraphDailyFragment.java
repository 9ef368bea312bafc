/*
 * Shows a member's daily energy figures for a date range as a Highcharts column chart, with
 * optional temperature, degree-day, line-charge and peak-demand overlays. Loading runs as a chain
 * of background tasks. UsagegraphServ fetches the usage records, UsagegraphServPeakDemand then
 * fetches the peak-demand day, and, when the account's postvar is "15", GetChartDescription loads
 * line-charge names before the chart is drawn. setupGraph turns the parsed records in
 * usgListParsedVals into categories, bar colors, series and legend visibility, and runs again
 * whenever the usage type, a legend toggle or the date range changes. The peak date, the
 * per-record peak list, the date labels and the overlay flags are fields shared between the tasks
 * and setupGraph, so the order in which the chain runs matters.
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
import androidx.fragment.app.FragmentActivity;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HICSSObject;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIData;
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

import java.io.StringReader;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fields hold the views found in onCreateView and the state passed between the loading tasks, the
 * listeners and setupGraph; accountDtls, appSettings and sharedPreferences are also read from the
 * tasks' background threads.
 */
public class UsageGraphDailyFragment extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Maps a line-type code from a record's LINETYPE field to its display description.
     * GetChartDescription replaces and fills it, and setupGraph looks codes up to name the
     * line-charge points; a code that is not in the map gives null.
     */
    private HashMap<String, String> hashMapLineTypes;


    private HIChartView chartView;
    private CardView cardViewKwh, cardViewHigh, cardViewLow, cardViewAvg, cardViewHeating, cardViewCooling, cardViewReg1, cardViewReg2;
    private TextView textView_kwhLegend, textView_fromDate, textView_toDate, textView_reg1, textView_reg2;
    private TextView textView_usageTypeTextview;
    private LinearLayout linearLayout_lowtemp;
    private LinearLayout linearLayout_layout_hightemp;
    private LinearLayout linearLayout_layout_avg;
    private LinearLayout linearLayout_heating;
    private LinearLayout linearLayout_cooling;
    private LinearLayout linearLayout_reg1;
    private LinearLayout linearLayout_reg2;
    private LinearLayout linearLayout_legends;
    private LinearLayout linearLayout_regs;
    private LinearLayout linearLayout_regEstimated, linearLayout_regAverage, linearLayout_regCalculated;
    private LinearLayout linearLayout_usageTypeSpinnerLayout, linearLayout_usageTypeTextviewLayout;
    private View layout_view;
    /**
     * Rows parsed by parseUsageDataPeakDemand from the peakdmddata elements under output, one map
     * of tag name to text per row.
     */
    public ArrayList<HashMap<String, String>> peakdemandTimestamp = new ArrayList<>();
    /**
     * Date of the bar drawn in the highest-peak color. UsagegraphServPeakDemand sets it from the
     * server's datetimestamp or, failing that, from the largest non-zero peak; setupGraph cuts it
     * to the part before the first space, and the date pickers clear it before each reload.
     */
    private String strPeakDemandDatetimestamp;
    /**
     * Peak value from the server's kwusage node; when it is set, the PEAKKW view uses it as the
     * height of the highlighted bar in place of that record's own PEAKKW.
     */
    private String strPeakDemandVal;
    /**
     * TOTALGENERATEDKWH of the first usage record, written by the DAILYTOU path of setupGraph. A
     * value that is non-empty and neither "nan" nor "0" switches the register view to forward and
     * reverse labels and colors.
     */
    private String strSolar;


    /**
     * UtilMethods used by parseUsageData and the tasks to read tags and lists out of the XML
     * responses.
     */
    UtilMethods utils = new UtilMethods(getActivity());

    /**
     * Parsed UsageRecord entries, one map of tag name to text per record. The field is static, so
     * every instance of this fragment sees the last list loaded; parseUsageData replaces it on
     * each successful load.
     */
    public static ArrayList<HashMap<String, String>> usgListParsedVals = new ArrayList<>();

    private Spinner spinnerUsageType;
    /**
     * Position last chosen in the spinner; setUsageTypesNCheckBoxes selects it again after
     * rebuilding the list of types, so a reload keeps the user's choice by position.
     */
    private int spinnerSelectedPosition = 0;
    private int mYear, mMonth, mDay;
    static Date sDate;
    static Calendar calendar1 = Calendar.getInstance();
    static Calendar calendar2 = Calendar.getInstance();
    private static String dateFrom = "";

    /**
     * Spinner labels and the matching tags, paired by index. These starting values give a single
     * kWh entry until a response arrives; setUsageTypesNCheckBoxes rebuilds both arrays from the
     * server's chart items.
     */
    String usgTypes[] = {"Daily Usages (kWh)"};
    String usgTypeTags[] = {"TOTALENERGY"};

    static Activity activity_ref;
    /**
     * Tag of the selected usage type, such as TOTALENERGY, PEAKKW, CostField or DAILYTOU. It stays
     * empty until the spinner reports a selection, and an empty tag sends setupGraph down the
     * general path that plots TOTALENERGY with the temperature and line-charge overlays.
     */
    private String strUsageTypeSelect = "";
    private String strColorKwh = "#73b3ff";
    /**
     * Date dialogs for the two date fields, built again on every tap so each one opens on the date
     * currently shown.
     */
    private DatePickerDialog picker_from = null, picker_to = null;

    private AppSettingsPOJO appSettings;
    private AccountDtls accountDtls;
    /**
     * Register count from the maxNoRegisters node of the usage response. showReg acts only when it
     * is 2, and the DAILYTOU path reads registers 1 up to this count.
     */
    private int maxNoOfRegs;

    private UtilMethods utilMethods;
    /**
     * Which temperature and degree-day overlays are on. Each successful load resets them to high
     * and low on and the rest off; the legend rows flip them, and setupGraph both adds the
     * matching series and colors the legend cards from them.
     */
    private boolean showLegendLowTemp = false, showLegendHighTemp = false,
            showLegendAvgTemp = false, showLegendHeating = false, showLegendCooling = false;
    private AppSharedPreferences sharedPreferences;

    /**
     * Hex colors, parsed by Color.parseColor for the legend cards and by HIColor for chart series,
     * so a legend card and the series it describes take their color from the same field.
     */
    private String strColorUsageKwh = "#0078CF";
    private String strColorUsagePeakDemand = "#FF5733";
    private String strColorUsagePeakDemandHighest = "#CF1515";
    /**
     * Dialog of the most recent task, kept so onDestroyView can close it if the view goes away
     * while a request is still running.
     */
    private ProgressDialog usageProgressDialog;
    private String strColorUsageTOU = "#8A2BE2";
    private String strColorUsageDailyCostApprox = "#FFD700";
    private String strColorHighTemp = "#EC1C24";
    private String strColorLowTemp = "#54B948";
    private String strColorAvgTemp = "#FFA07A";
    private String strColorHeating = "#FF4500";
    private String strColorCooling = "#48B7B9";
    private String strColorLegendUnSelect = "#a9a9a9";
    private String strColorReg1 = "#8B008B";
    private String strColorReg2 = "#5F9EA0";

    private String strColorOffPeak = "#FF8C00";
    private String strColorOnPeak = "#7FFF00";
    private String strColorForward = "#4682B4";
    private String strColorReverse = "#B22222";

    private String strColorEstimated = "#A9A9A9";
    private String strColorAverage = "#B0C4DE";


    /**
     * True only after a usage response with no edit or error tag. The legend toggle listeners act
     * only while it is true, so the overlays cannot be switched before a load succeeds or after
     * one fails.
     */
    private boolean noData = false;
    /**
     * Set by checkUsageType when an estimated or average status appears; the calculated legend row
     * needs it before it is shown.
     */
    private boolean checkMultipleReg = false;
    /**
     * Peak kW per non-duplicate record, with "nan" stored as 0, rebuilt on each run of
     * setupGraph's single-series path. UsagegraphServPeakDemand falls back to its largest entry
     * when the server names no peak date.
     */
    private ArrayList<Float> arl_usageListPeak = new ArrayList<>();

    /**
     * X-axis category labels, one per non-duplicate record, rebuilt by each setupGraph run; the
     * fallback peak lookup indexes it in step with arl_usageListPeak.
     */
    List<String> dateFormatList = new ArrayList<>();

    /**
     * The framework recreates fragments through this no-argument constructor, so any arguments go
     * through newInstance and the Bundle instead of constructor parameters.
     */
    public UsageGraphDailyFragment()
    {
    }

    /**
     * Stores both values in the argument Bundle, which survives recreation; onCreate reads them
     * back into mParam1 and mParam2.
     */
    public static UsageGraphDailyFragment newInstance(String param1, String param2) {
        UsageGraphDailyFragment fragment = new UsageGraphDailyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Account details, app settings and shared preferences come from shared holders. The tasks
        // read them later, on their background threads, so they must be set here before
        // onCreateView starts the first load.
        accountDtls = AccountDtls.getAccountDtls();
        appSettings = AppSettingsPOJO.getAppSetings();
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
        // Starts empty and stays empty unless GetChartDescription runs, in which case line-charge
        // codes can be turned into names.
        hashMapLineTypes = new HashMap<>();
        utilMethods = new UtilMethods();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the layout and caches every view that setupGraph, showReg and the tasks touch;
        // those methods assume these fields are set, so the first load is started only after all
        // the lookups.
        layout_view = inflater.inflate(R.layout.fragment_daily_usage, container, false);
        //set ID

        chartView = layout_view.findViewById(R.id.hc);
        spinnerUsageType = layout_view.findViewById(R.id.usageType);
        textView_fromDate = layout_view.findViewById(R.id.fromdate);
        textView_toDate = layout_view.findViewById(R.id.todate);
        cardViewKwh = layout_view.findViewById(R.id.view_legendKwh);
        cardViewHigh = layout_view.findViewById(R.id.view_legendHigh);
        cardViewLow = layout_view.findViewById(R.id.view_legendLow);
        cardViewAvg = layout_view.findViewById(R.id.view_legendAvg);
        cardViewHeating = layout_view.findViewById(R.id.view_heating);
        cardViewCooling = layout_view.findViewById(R.id.view_cooling);
        cardViewReg1 = layout_view.findViewById(R.id.view_reg1);
        cardViewReg2 = layout_view.findViewById(R.id.view_reg2);
        textView_kwhLegend = layout_view.findViewById(R.id.tv_legendKwh);
        textView_reg1 = layout_view.findViewById(R.id.text_reg1);
        textView_reg2 = layout_view.findViewById(R.id.text_reg2);
        linearLayout_lowtemp = layout_view.findViewById(R.id.layout_lowtemp);
        linearLayout_layout_hightemp = layout_view.findViewById(R.id.layout_hightemp);
        linearLayout_layout_avg = layout_view.findViewById(R.id.layout_avg);
        linearLayout_heating = layout_view.findViewById(R.id.layout_heating);
        linearLayout_cooling = layout_view.findViewById(R.id.layout_cooling);
        linearLayout_reg1 = layout_view.findViewById(R.id.layout_reg1);
        linearLayout_reg2 = layout_view.findViewById(R.id.layout_reg2);
        linearLayout_legends = layout_view.findViewById(R.id.layout_legends);
        linearLayout_regs = layout_view.findViewById(R.id.layout_reg);
        linearLayout_regEstimated = layout_view.findViewById(R.id.regEstimated);
        linearLayout_regAverage = layout_view.findViewById(R.id.regAverage);
        linearLayout_regCalculated = layout_view.findViewById(R.id.regCalculated);
        textView_usageTypeTextview = layout_view.findViewById(R.id.usageTypeTextview);
        linearLayout_usageTypeTextviewLayout = layout_view.findViewById(R.id.usageTypeTextviewLayout);
        linearLayout_usageTypeSpinnerLayout = layout_view.findViewById(R.id.usageTypeSpinnerLayout);


        // The first adapter shows the one-entry default arrays; the real list of types replaces it
        // once the usage response arrives.
        UtilMethods util = new UtilMethods(getActivity());
        ArrayAdapter<String> adapter = util.creatSpinAdapter(usgTypes, getActivity());
        spinnerUsageType.setAdapter(adapter);

        // The chart view is kept from drawing until a load finishes; the last task in the chain
        // calls setWillNotDraw(false) after its first setupGraph.
        chartView.setWillNotDraw(true);

        // Fills both date fields with the default range and starts the first load, so the date
        // views must already be found before this call.
        onClick30d();

        textView_fromDate.setOnClickListener(fromDateListener);

        textView_toDate.setOnClickListener(toDateListener);

        // Each legend row flips one overlay flag and redraws. The listeners are attached after the
        // first load has started, but they do nothing until that load succeeds and sets noData.
        linearLayout_lowtemp.setOnClickListener(lowTempLegendListener);

        linearLayout_layout_hightemp.setOnClickListener(highTempLegendListener);

        linearLayout_layout_avg.setOnClickListener(avgTempLegendListener);

        linearLayout_heating.setOnClickListener(heatingListener);

        linearLayout_cooling.setOnClickListener(coolingListener);

        // A spinner selection picks the tag that drives setupGraph and checkUsageType.
        spinnerUsageType.setOnItemSelectedListener(spinnerListener);


        return layout_view;
    }

    //default range: the 14 days ending yesterday
    void onClick30d()
    {
        Boolean day_flag = false;
        Calendar dt = Calendar.getInstance();
        String todate = null, fromdate = null;

        int year = dt.get(Calendar.YEAR);
        int month = dt.get(Calendar.MONTH);
        int month_temp = dt.get(Calendar.MONTH) + 1;
        int day_get = dt.get(Calendar.DATE) - 1;
        int day_set = dt.get(Calendar.DATE) - 1;

        if (day_get == 0) {
            day_flag = true;
            if (month_temp == 1 || month_temp == 2 || month_temp == 4 ||
                    month_temp == 6 || month_temp == 8 || month_temp == 9 ||
                    month_temp == 11) {
                day_get = 31;
            }
            else {
                day_get = 30;
            }
        }
        dt.set(year, month, day_set);

        if (day_get == 30 || day_get == 31) {
            dt.add(Calendar.DATE, -29);
        }
        else {
            dt.add(Calendar.DATE, -30);
        }

        fromdate = (dt.get(Calendar.MONTH) + 1)
                + "/" + dt.get(Calendar.DAY_OF_MONTH)
                + "/" + dt.get(Calendar.YEAR);

        Calendar dttoday = Calendar.getInstance();  // today i.e.system date
        if(getContext().getPackageName().equalsIgnoreCase("com.unitedremc.smartapps")) {
            dttoday.add(Calendar.DATE, -1); // subtract 1 from today for default
        }else {
            dttoday.add(Calendar.DATE, -1); // subtract 1 from today for default
        }

        // The to date is built as month/day/year with no zero padding, such as 3/14 followed by
        // the year; getDateString later splits on "/" and parses each part as an int, so padding
        // is not needed.
        int newmonth = dttoday.get(Calendar.MONTH) + 1;                    //get end date
        int newdate = dttoday.get(Calendar.DAY_OF_MONTH);
        int newyr = dttoday.get(Calendar.YEAR);
        todate = (newmonth)
                + "/" + (newdate)
                + "/" + (newyr);

        // to date is the previous day, from date is 13 days before that
        dttoday.add(Calendar.DATE, -13);
        // Trace: if yesterday is the 14th, subtracting 13 days gives the 1st, so both ends are
        // included and the range covers 14 days. Calendar.add rolls across month and year ends by
        // itself.
        month = dttoday.get(Calendar.MONTH) + 1;
        day_set = dttoday.get(Calendar.DAY_OF_MONTH);
        year = dttoday.get(Calendar.YEAR);

        fromdate = (month)
                + "/" + day_set
                + "/" + year;

        // The date views are written before the request starts, so the pickers open on these dates
        // and later read them back as the current range. The third value passed to the task is the
        // member's SEDCPPM.
        textView_fromDate.setText(fromdate);       // set start date in from date
        textView_toDate.setText(todate);           // set yesterday's date in todate

        //call service for usage data between (from date to to date) and store in array list
        new UsagegraphServ(getActivity(), new String[]{fromdate, todate, accountDtls.getMemberList().get(Data.Account.position).getSEDCPPM()}, "daily").execute();
    }

    /**
     * Opens a picker on the current from date. The to date is read now, at tap time, and is the
     * upper bound the picked date is checked against.
     */
    private View.OnClickListener fromDateListener = new View.OnClickListener()       //onclick from date
    {
        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            String str_fromDate = textView_fromDate.getText().toString();
            String str_toDate = textView_toDate.getText().toString();
            // getStringtoDate parses MM/dd/yyyy, which also accepts the unpadded form written by
            // onClick30d; it returns null for an empty field or text it cannot parse.
            c.setTime(getStringtoDate(str_fromDate));
            int pickerDay = c.get(Calendar.DAY_OF_MONTH);
            int pickerMonth = c.get(Calendar.MONTH);
            int pickerYear = c.get(Calendar.YEAR);


            picker_from = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            // Calendar.getInstance keeps the current time of day, so
                            // dateWithZeroTime strips it. Without that, picking the same day as
                            // the to date would compare later than that date's midnight and be
                            // refused.
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            Date selectedDate = dateWithZeroTime(c.getTime());

                            // The range may start and end on the same day; only a from date after
                            // the to date is refused, with an alert, and the field and chart stay
                            // as they were.
                            if (!isValidaDateRange(selectedDate, getStringtoDate(str_toDate)))
                            {
                                return;
                            }

                            // The picked date is written back zero-padded, such as 03/01 followed
                            // by the year, which getDateString parses the same way as the unpadded
                            // form.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            String selectedDateStr = sdf.format(c.getTime());
                            textView_fromDate.setText(selectedDateStr);
                            // Clearing the peak date and peak list makes the next
                            // UsagegraphServPeakDemand take either the server's peak or a freshly
                            // found largest peak, rather than one from the previous range.
                            strPeakDemandDatetimestamp = "";
                            arl_usageListPeak = new ArrayList<>();

                            new UsagegraphServ(getActivity(), new String[]{selectedDateStr, textView_toDate.getText().toString().trim(), accountDtls.getMemberList().get(Data.Account.position).getSEDCPPM()}, "daily").execute();

                        }
                    }, pickerYear, pickerMonth, pickerDay);

            Calendar calendar = Calendar.getInstance();
            // The picker's maximum is now, so days after today cannot be chosen.
            long MaxDate = calendar.getTimeInMillis();   // display  max date
            picker_from.getDatePicker().setMaxDate(MaxDate);
            picker_from.show();

        }
    };

    //on click todate
    private View.OnClickListener toDateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            Calendar c = Calendar.getInstance();
            String str_fromDate = textView_fromDate.getText().toString();
            String str_toDate = textView_toDate.getText().toString();
            // Same steps as the from picker with the roles swapped: the picker opens on the to
            // date, and the from date read at tap time is the lower bound.
            c.setTime(getStringtoDate(str_toDate));
            int pickerDay = c.get(Calendar.DAY_OF_MONTH);
            int pickerMonth = c.get(Calendar.MONTH);
            int pickerYear = c.get(Calendar.YEAR);


            picker_to = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {

                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            Date selectedDate = dateWithZeroTime(c.getTime());

                            // A to date before the from date is refused with an alert; an equal
                            // date passes.
                            if (!isValidaDateRange(getStringtoDate(str_fromDate), selectedDate))
                            {
                                return;
                            }

                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            String selectedDateStr = sdf.format(c.getTime());
                            textView_toDate.setText(selectedDateStr);
                            strPeakDemandDatetimestamp = "";
                            arl_usageListPeak = new ArrayList<>();

                            // The new to date and the from field's current text go to the load,
                            // with the member's SEDCPPM third as before.
                            new UsagegraphServ(getActivity(), new String[]{textView_fromDate.getText().toString().trim(), selectedDateStr, accountDtls.getMemberList().get(Data.Account.position).getSEDCPPM()}, "daily").execute();

                        }
                    }, pickerYear, pickerMonth, pickerDay);

            Calendar calendar = Calendar.getInstance();
            long MaxDate = calendar.getTimeInMillis();   // display  max date
            picker_to.getDatePicker().setMaxDate(MaxDate);
            picker_to.show();
        }
    };

    /**
     * Flips the low-temperature flag and rebuilds the chart. setupGraph adds the low-temperature
     * line only when weather data is enabled, at least one bar exists and the tag is neither
     * PEAKKW nor DAILYTOU.
     */
    private View.OnClickListener lowTempLegendListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {


            if (noData) {

                if (showLegendLowTemp) {
                    showLegendLowTemp = false;
                }
                else {
                    showLegendLowTemp = true;
                }

                // This listener redraws with INIT alone, without the NULL pass that the other
                // legend listeners run first.
                setupGraph(GraphType.INIT);
            }


        }
    };

    /**
     * Flips the high-temperature flag. Redrawing takes two passes: NULL sets empty categories and
     * empty series, and INIT then builds the full chart again with the new flag.
     */
    private View.OnClickListener highTempLegendListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {


            if (noData) {

                if (showLegendHighTemp) {
                    showLegendHighTemp = false;
                }
                else {
                    showLegendHighTemp = true;
                }

                // Clear pass first, then the full rebuild.
                setupGraph(GraphType.NULL);
                setupGraph(GraphType.INIT);
            }


        }
    };


    private View.OnClickListener avgTempLegendListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            if (noData) {

                if (showLegendAvgTemp) {
                    showLegendAvgTemp = false;
                }
                else {
                    showLegendAvgTemp = true;
                }

                // Average temperature uses the same clear-then-rebuild pair as the
                // high-temperature row.
                setupGraph(GraphType.NULL);
                setupGraph(GraphType.INIT);

            }

        }
    };

    private View.OnClickListener heatingListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {



            if (noData) {

                if (showLegendHeating) {
                    showLegendHeating = false;
                }
                else {
                    showLegendHeating = true;
                }

                // The heating degree-day row redraws with the same NULL then INIT pair.
                setupGraph(GraphType.NULL);
                setupGraph(GraphType.INIT);
            }


        }
    };


    private View.OnClickListener coolingListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {


            if (noData) {

                if (showLegendCooling) {
                    showLegendCooling = false;
                }
                else {
                    showLegendCooling = true;
                }

                // The cooling degree-day row redraws with the same NULL then INIT pair.
                setupGraph(GraphType.NULL);
                setupGraph(GraphType.INIT);
            }


        }
    };


    /**
     * Returns the trimmed text of the first child of the first Tagstr element under ele, or null
     * when that element has no children; for an element holding A it returns "A". A missing tag
     * makes item(0) null and the cast chain throws NullPointerException, which
     * GetChartDescription's catch absorbs, ending the parse of the remaining items.
     */
    private String getNodeValue(Element ele, String Tagstr) throws NullPointerException
    {
        NodeList nl = ((Element) ele.getElementsByTagName(Tagstr).item(0)).getChildNodes();
        String val = null;
        if (nl.getLength() > 0)
        {
            val = nl.item(0).getNodeValue().trim();
        }
        return val;
    }

    /**
     * Sets the two register legend rows for a two-register meter; with any other register count it
     * changes nothing. Labels are chosen in rising priority: default usage text, then
     * generated-register text when Register2MNum is "NaN", then off-peak and on-peak for an
     * account status containing "PPM", or forward and reverse when strSolar holds a reading.
     */
    private void showReg() {

        if (maxNoOfRegs == 2) {
            linearLayout_reg1.setVisibility(View.VISIBLE);
            linearLayout_reg2.setVisibility(View.VISIBLE);
            // Read from the first record only, so the list must hold at least one record. Any
            // value other than "NaN" becomes the prefix of the register 2 label.
            String strRegIs = usgListParsedVals.get(0).get("Register2MNum");
            cardViewReg1.setCardBackgroundColor(Color.parseColor(strColorReg1));
            cardViewReg2.setCardBackgroundColor(Color.parseColor(strColorReg2));
            textView_reg1.setText("Usage(kWh) Register 1");

            textView_reg2.setText(strRegIs + " - Register 2");


            HashMap<Integer, Integer> hashMapGenerated = new HashMap<>();

            if (strRegIs.equalsIgnoreCase("NaN")) {


                for (int i = 0; i < usgListParsedVals.size(); i++) {


                    // Checks the keys Register0 to Register2, 0 included. A register counts as
                    // generated when its Type is "Generated" or its KWH is below zero; the break
                    // leaves the record at the first such register, so a later register in the
                    // same record is flagged only if another record shows it.
                    for (int c = 0; c <= maxNoOfRegs; c++) {


                        if (usgListParsedVals.get(i).containsKey("Register" + c + "Type") || usgListParsedVals.get(i).containsKey("Register" + c + "KWH")) {

                            if ("Generated".equalsIgnoreCase(usgListParsedVals.get(i).get("Register" + c + "Type"))) {
                                hashMapGenerated.put(c, 1);
                                break;
                            }
                            else {

                                // Reached only when Type is not "Generated". A KWH of "NaN" parses
                                // to NaN, which compares false against zero, so that register is
                                // not flagged.
                                if (Double.parseDouble(usgListParsedVals.get(i).get("Register" + c + "KWH")) < 0) {
                                    hashMapGenerated.put(c, 1);
                                    break;
                                }

                            }

                        }


                    }


                }


                // Register 1 keeps its default usage text unless flagged; register 2 gets either
                // the generated text or plain usage text, replacing the Register2MNum prefix set
                // above.
                if (hashMapGenerated.containsKey(1)) {
                    textView_reg1.setText("Generated(kWh) - Register 1");
                }
                if (hashMapGenerated.containsKey(2)) {
                    textView_reg2.setText("Generated(kWh) - Register 2");
                }
                else {

                    textView_reg2.setText("Usage(kWh) - Register 2");

                }

            }

            // Account status wins over solar: a status containing "PPM" relabels both rows as
            // off-peak and on-peak even when strSolar holds a reading.
            if (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getAccStatus() != null && accountDtls.getMemberList().get(Data.Account.position).getAccStatus().length() > 0 && (accountDtls.getMemberList().get(Data.Account.position).getAccStatus().contains("PPM"))) {

                textView_reg1.setText("Off-Peak kWh");

                textView_reg2.setText("On-Peak kWh");

                cardViewReg1.setCardBackgroundColor(Color.parseColor(strColorOffPeak));
                cardViewReg2.setCardBackgroundColor(Color.parseColor(strColorOnPeak));


            }
            else if (strSolar != null && strSolar.length() > 0 && !strSolar.equalsIgnoreCase("nan") && !strSolar.equalsIgnoreCase("0")) {

                textView_reg1.setText("Forward kWh");

                textView_reg2.setText("Reverse kWh");

                cardViewReg1.setCardBackgroundColor(Color.parseColor(strColorForward));
                cardViewReg2.setCardBackgroundColor(Color.parseColor(strColorReverse));

            }


        }

    }

    /**
     * Splits an M/d/yyyy string on "/" into month, day and year; padded and unpadded parts parse
     * alike, so "03/01" and "3/1" give the same day. Fewer than three parts throws, and
     * UsagegraphServ's catch then leaves that date null.
     */
    public String getDateString(String date) {
        String parts[] = date.split("/");
        return getDateString(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /**
     * Builds the service date form yyyy-MM-dd'T'hh:mm:ss for local midnight of the given day,
     * returning null if building fails.
     */
    public String getDateString(int _month, int _day, int _year) {

        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
        Date date;
        try {

            int month = _month;
            int day = _day;
            int year = _year;

            // A year of one or two digits gets the first two digits of the current year in front;
            // while the current year begins with 20, a year of 24 becomes 2024.
            if (("" + year).length() <= 2) {
                String _tmp1 = ("" + c1.get(Calendar.YEAR)).substring(0, 2);
                year = Integer.parseInt(_tmp1 + year);
            }

            // Day 0 or below is raised to 1. Other out-of-range values are not checked, and the
            // Date constructor rolls them over, so day 32 of month 1 lands on the 1st of month 2.
            if (day <= 0) {
                day = 1;
            }
            // The deprecated Date constructor counts years from 1900 and months from 0, which is
            // why both offsets are applied.
            date = new Date(year - 1900, month - 1, day);
            return dfDate.format(date);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Turns getDateString's yyyy-MM-dd'T'hh:mm:ss form back into zero-padded MM/dd/yyyy, so the
     * peak-demand request covers the same range as the usage request. A string that does not parse
     * gives null.
     */
    public String parseDatemmddyyyy(String date) {
        SimpleDateFormat dfDateToConvert = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
        SimpleDateFormat dfDateConverted = new SimpleDateFormat("MM/dd/yyyy");
        String convertedDate = null;
        try {
            Date date1 = dfDateToConvert.parse(date);
            convertedDate = dfDateConverted.format(date1);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Replaces the shared record list with the UsageRecord entries under UsageRecords, then
     * rebuilds the usage-type choices from the same response. If parsing throws, the error is only
     * logged, the list stays empty and the types are not rebuilt.
     */
    void parseUsageData(String strRes)
    {
        try {
            usgListParsedVals = null;    //resettng earlier values
            usgListParsedVals = new ArrayList<>(); //arl stores usage data
            usgListParsedVals = utils.parseListofTagsToArryLst("UsageRecord", "UsageRecords", strRes); //parse usage values
            setUsageTypesNCheckBoxes(strRes); //set usage type
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the peakdmddata entries under output, stored in peakdemandTimestamp; on
     * failure the list is left empty.
     */
    void parseUsageDataPeakDemand(String strRes)
    {
        try {
            peakdemandTimestamp = null;    //resettng earlier values
            peakdemandTimestamp = new ArrayList<>(); //arl stores peak demand data
            peakdemandTimestamp = utils.parseListofTagsToArryLst("peakdmddata", "output", strRes);



        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the spinner from the DailyChartItem entries under DailyChartItems. Each known Key
     * maps to its DisplayText and a tag used by setupGraph; unknown keys and entries whose account
     * or setting checks fail leave both slots null, and those slots are removed before the adapter
     * is built.
     */
    void setUsageTypesNCheckBoxes(String strRes)
    {
        UtilMethods util = new UtilMethods(getActivity());
        ArrayList<HashMap<String, String>> usageTypeList = new ArrayList<>();
        usageTypeList = util.parseListofTagsToArryLst("DailyChartItem", "DailyChartItems", strRes);
        // Both arrays are sized to the full item count, so skipped entries remain null until
        // removeNullValue runs.
        usgTypes = new String[usageTypeList.size()];
        usgTypeTags = new String[usageTypeList.size()];

        for (int i = 0; i < usageTypeList.size(); i++)
        {
            HashMap<String, String> usgTypeHshmp = usageTypeList.get(i);
            // Each branch writes both arrays at index i, keeping a label and its tag in the same
            // slot; every item must carry a Key.
            if (usgTypeHshmp.get("Key").trim().equals("DAILYKWH"))
            {
                usgTypes[i] = usgTypeHshmp.get("DisplayText").trim();
                usgTypeTags[i] = "TOTALENERGY";
            }
            else if (usgTypeHshmp.get("Key").trim().equals("DAILYPEAKKW"))
            {
                // Daily peak kW is offered only when the member's demand code is "01" or "03" and
                // the PeakKW setting is "1"; otherwise both slots stay null.
                if ((accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getDemandcode() != null && accountDtls.getMemberList().get(Data.Account.position).getDemandcode().length() > 0 && accountDtls.getMemberList().get(Data.Account.position).getDemandcode().equals("01")) || (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getDemandcode() != null && accountDtls.getMemberList().get(Data.Account.position).getDemandcode().length() > 0 && accountDtls.getMemberList().get(Data.Account.position).getDemandcode().equals("03")))
                {
                    if (appSettings.getPeakKW().equalsIgnoreCase("1")) {
                        usgTypes[i] = usgTypeHshmp.get("DisplayText").trim();
                        usgTypeTags[i] = "PEAKKW";
                    }
                }


            }
            else if (usgTypeHshmp.get("Key").trim().equals("DAILYPOWERFACTOR"))
            {
                usgTypes[i] = usgTypeHshmp.get("DisplayText").trim();
                usgTypeTags[i] = "TOTALPOWERFACTOR";
            }
            else if (usgTypeHshmp.get("Key").trim().equals("DAILYKVAH"))
            {
                usgTypes[i] = usgTypeHshmp.get("DisplayText").trim();
                usgTypeTags[i] = "TOTALKVAH";
            }
            else if (usgTypeHshmp.get("Key").trim().equals("DAILYKVARH"))
            {
                usgTypes[i] = usgTypeHshmp.get("DisplayText").trim();
                usgTypeTags[i] = "TOTALKVARH";
            }
            else if (usgTypeHshmp.get("Key").trim().equals("DAILYCOST"))
            {
                usgTypes[i] = usgTypeHshmp.get("DisplayText").trim();
                usgTypeTags[i] = "CostField";
            }
            else if (usgTypeHshmp.get("Key").trim().equals("DAILYTOU"))
            {


                // Daily TOU is offered only for demand code "02" or "03" with the daily toggle
                // setting at "1".
                if ((accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getDemandcode() != null && accountDtls.getMemberList().get(Data.Account.position).getDemandcode().length() > 0 && accountDtls.getMemberList().get(Data.Account.position).getDemandcode().equals("02")) || (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getDemandcode() != null && accountDtls.getMemberList().get(Data.Account.position).getDemandcode().length() > 0 && accountDtls.getMemberList().get(Data.Account.position).getDemandcode().equals("03")))
                {
                    if (appSettings.getDailyToggle().equalsIgnoreCase("1")) {
                        usgTypes[i] = usgTypeHshmp.get("DisplayText").trim();
                        usgTypeTags[i] = "DAILYTOU";
                    }
                }


            }
        }

        // Nulls and empty strings are dropped from both arrays; since a label and its tag are
        // written together or not at all, a slot left null in one is null in the other.
        usgTypes = removeNullValue(usgTypes);
        usgTypeTags = removeNullValue(usgTypeTags);

        //Spinner Adapter
        ArrayAdapter<String> adapter = util.creatSpinAdapter(usgTypes, getActivity());

        // With a single type there is nothing to choose, so a plain text view replaces the
        // spinner; the spinner keeps its earlier adapter and strUsageTypeSelect keeps its last
        // value.
        if (usgTypes.length == 1) {
            linearLayout_usageTypeSpinnerLayout.setVisibility(View.GONE);
            linearLayout_usageTypeTextviewLayout.setVisibility(View.VISIBLE);
            textView_usageTypeTextview.setText(usgTypes[0]);


        }
        else {
            // With several types the spinner is shown with the new adapter, and the saved position
            // is selected again so the previous choice is kept across reloads.
            linearLayout_usageTypeSpinnerLayout.setVisibility(View.VISIBLE);
            linearLayout_usageTypeTextviewLayout.setVisibility(View.GONE);
            //set the setAdapter
            spinnerUsageType.setAdapter(adapter);

            //Set the selected item
            spinnerUsageType.setSelection(spinnerSelectedPosition);

        }

    }

    /**
     * Returns a new array without null or empty entries, in the original order; for example, kWh,
     * null, Cost becomes kWh, Cost. Only the local parameter is reassigned, and the caller's array
     * is not changed.
     */
    private String[] removeNullValue(String usgTypes[])
    {
        List<String> list = new ArrayList<>();

        for (String s : usgTypes)
        {
            if (s != null && s.length() > 0)
            {
                list.add(s);
            }
        }
        usgTypes = list.toArray(new String[list.size()]);

        return usgTypes;

    }

    /**
     * Handles a spinner pick: stores the position, looks up its tag, then redraws and updates the
     * status legend rows.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            // The position indexes usgTypeTags, so the tag array must be at least as long as the
            // adapter's list.
            spinnerSelectedPosition = arg2;
            strUsageTypeSelect = usgTypeTags[arg2];
            // The row view passed in can be null, and it is only colored when it exists.
            if (arg1 != null)
                ((TextView) arg1).setTextColor(Color.parseColor(strColorUsageKwh));
            // Redraws for the new tag before the status legend rows are updated; both steps read
            // strUsageTypeSelect.
            setupGraph(GraphType.INIT);

            checkUsageType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {
        }
    };


    /**
     * NULL builds the chart with no categories and empty series, used on errors and to clear
     * before a rebuild; INIT builds it from the parsed records.
     */
    private enum GraphType
    {
        NULL, INIT
    }


    /**
     * Rebuilds every chart option from usgListParsedVals and the selected tag, then reloads the
     * chart view. DAILYTOU draws two stacked register columns; every other tag draws one column
     * colored bar by bar, plus invisible splines whose points add rows to a shared tooltip. It
     * also rewrites dateFormatList, arl_usageListPeak, strColorKwh and the legend rows, and any
     * exception is printed while the chart keeps its previous options.
     */
    private void setupGraph(GraphType type) {

        try {
            chartView.theme = "grid-light";

            // Both lists are rebuilt on every call; UsagegraphServPeakDemand reads them after a
            // run to find a fallback peak date.
            dateFormatList = new ArrayList<>();

            arl_usageListPeak = new ArrayList<>();

            // dataList1 holds the bar heights of the single-series path, or register 1 in the
            // DAILYTOU path; dataList2 is used only for register 2.
            List<Float> dataList1 = new ArrayList(); //register1
            List<Float> dataList2 = new ArrayList(); //register2

            List<Float> dataList_TempH = new ArrayList();
            List<Float> dataList_TempL = new ArrayList();
            List<Float> dataList_TempA = new ArrayList();
            List<Float> dataList_TempHDeg = new ArrayList();
            List<Float> dataList_TempCDeg = new ArrayList();

            // One color per bar in x order; with colorByPoint set further down, bar n is drawn in
            // entry n.
            List<String> barColor = new ArrayList();

            // The five amount lists and five name lists hold position n of the comma-separated
            // LINECHARGES and LINETYPE fields.
            List<Float> dataListLineCharge1 = new ArrayList();

            List<Float> dataListLineCharge2 = new ArrayList();

            List<Float> dataListLineCharge3 = new ArrayList();

            List<Float> dataListLineCharge4 = new ArrayList();

            List<Float> dataListLineCharge5 = new ArrayList();

            List<String> dataListLineChargeType1 = new ArrayList();

            List<String> dataListLineChargeType2 = new ArrayList();

            List<String> dataListLineChargeType3 = new ArrayList();

            List<String> dataListLineChargeType4 = new ArrayList();

            List<String> dataListLineChargeType5 = new ArrayList();

            ArrayList<String> arl_usgTimeStmpPeakKw = new ArrayList<>();

            String postvar = "";

            // A postvar of "15" lets the line-charge splines be added later; any other or missing
            // value leaves postvar empty and the splines out.
            if (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getPostvar() != null && accountDtls.getMemberList().get(Data.Account.position).getPostvar().length() > 0) {
                postvar = accountDtls.getMemberList().get(Data.Account.position).getPostvar();
            }


            // Stacked register view: for each non-duplicate record, registers 1 and 2 go into
            // dataList1 and dataList2 with "NaN" drawn as 0; registers above 2 are read but not
            // kept.
            if (strUsageTypeSelect.equalsIgnoreCase("DAILYTOU")) {

                for (int i = 0; i < usgListParsedVals.size(); i++) {


                    // Taken from record 0 on every pass, so the solar check uses the first
                    // record's generation total for the whole range.
                    strSolar = usgListParsedVals.get(0).get("TOTALGENERATEDKWH");

                    if (!Boolean.parseBoolean(usgListParsedVals.get(i).get("IsDuplicateUsage"))) {

                        dateFormatList.add(usgListParsedVals.get(i).get("DAILYTIMESTAMP"));

                        for (int j = 1; j <= maxNoOfRegs; j++) {
                            // A record without a RegisterNKWH key adds nothing to that register's
                            // list, so the two lists can end up with different lengths.
                            if (usgListParsedVals.get(i).containsKey("Register" + j + "KWH")) {
                                float value = 0;

                                if (usgListParsedVals.get(i).get("Register" + j + "KWH").equals("NaN")) {
                                    value = 0;
                                }
                                else {
                                    value = Float.parseFloat(usgListParsedVals.get(i).get("Register" + j + "KWH"));
                                }

                                if (j == 1) {
                                    dataList1.add(value);
                                }
                                else if (j == 2) {
                                    dataList2.add(value);
                                }
                            }
                        }

                    }
                }

                HIOptions options = new HIOptions();

                options.setCredits(new HICredits());
                options.setExporting(new HIExporting());
                options.getCredits().setEnabled(false);
                options.getExporting().setEnabled(false);


                HIChart chartstack = new HIChart();
                // The minimum plot width is 50 pixels per day, so 14 days ask for 700 pixels;
                // longer ranges scroll horizontally, starting at the left edge.
                int width = 50 * dateFormatList.size();

                chartstack.setScrollablePlotArea(new HIScrollablePlotArea());
                chartstack.getScrollablePlotArea().setMinWidth(width);
                chartstack.getScrollablePlotArea().setScrollPositionX(0);

                options.setChart(chartstack);

                HITitle title = new HITitle();
                title.setText("");
                options.setTitle(title);

                HISubtitle sub = new HISubtitle();
                sub.setText("");
                options.setSubtitle(sub);


                HIXAxis xAxis = new HIXAxis();

                xAxis.setCategories(new ArrayList<String>(dateFormatList));
                options.setXAxis(new ArrayList<HIXAxis>(Collections.singletonList(xAxis)));


                HILegend legend = new HILegend();
                legend.setEnabled(false);
                options.setLegend(legend);


                //first yAxis usage value
                HIYAxis yAxis = new HIYAxis();

                // Stack labels print the total of both registers above each column.
                HIStackLabels showStackedTotalLabels = new HIStackLabels();
                showStackedTotalLabels.setEnabled(true);
                yAxis.setStackLabels(showStackedTotalLabels); //Showing the total value of the stacked columns

                HITitle yAxis1title = new HITitle();

                HICSSObject yAxis1title_css = new HICSSObject();
                yAxis1title.setStyle(yAxis1title_css);
                if (strUsageTypeSelect.equalsIgnoreCase("PEAKKW")) {
                    yAxis1title.setText("Usage (kw)");
                }
                else if (strUsageTypeSelect.equalsIgnoreCase("CostField")) {
                    yAxis1title.setText("Cost ($)");
                }
                else {
                    yAxis1title.setText("<HTML><L>Usage (kwh)</L></HTML>");
                }
                yAxis.setTitle(yAxis1title);
                HILabels y44labels = new HILabels();
                y44labels.setEnabled(true);


                //right-side yAxis - temperature value
                HIYAxis yAxis2 = new HIYAxis();
                yAxis2.setMin(0f);
                HITitle yAxis2title = new HITitle();
                yAxis2.setTitle(yAxis2title);
                yAxis2.setOpposite(true);
                yAxis2.setType("temp");
                HILabels y432labels = new HILabels();
                yAxis2.setLabels(y432labels);
                // The right-hand axis labels add °F to each value, so 72 is shown as 72°F.
                yAxis2.getLabels().setFormat("{value}°F");
                HITitle yAxis2title_css = new HITitle();
                HICSSObject yAxis2title1_css = new HICSSObject();
                yAxis2title_css.setStyle(yAxis2title1_css);
                yAxis2title_css.setRotation(270);
                yAxis2title_css.setText("temperature (°F)");
                yAxis2.setTitle(yAxis2title_css);
                yAxis2.setOpposite(true);

                options.setYAxis(new ArrayList<HIYAxis>(Arrays.asList(yAxis, yAxis2)));

                // The usage marker label setting is split on "~"; when strSolar holds a reading,
                // parts 0 to 2 name the usage, generation and net rows, so it must give at least
                // three parts, and a blank part falls back to the default wording.
                String[] usgMarkerLabel = appSettings.getUsageMarkerLabel().split("~");
                HITooltip tooltip = new HITooltip();
                tooltip.setHeaderFormat("Date: {point.x}<br/>");

                if (strSolar != null && strSolar.length() > 0 && !strSolar.equalsIgnoreCase("nan") && !strSolar.equalsIgnoreCase("0")) {
                    tooltip.setPointFormat(((usgMarkerLabel[0].trim().length() > 0) ? usgMarkerLabel[0] : "Total Usage") + ": <b>{point.stackTotal}.000kWh</b><br/>" +
                            ((usgMarkerLabel[1].trim().length() > 0) ? usgMarkerLabel[1] : "Total Generation") + ": <b>0kWh</b><br/>" +
                            ((usgMarkerLabel[2].trim().length() > 0) ? usgMarkerLabel[2] : "Net Usage") + ": <b>{point.stackTotal}kWh</b><br/> kWh: <b>{point.y}</b><br/>");
                    tooltip.setShared(false);
                }
                else {
                    tooltip.setPointFormat("Total kWh: <b>{point.y}</b><br/>");

                }

                options.setTooltip(tooltip);

                HIPlotOptions plotOptions = new HIPlotOptions();

                plotOptions.setColumn(new HIColumn());
                // Normal stacking puts both register columns into one bar whose height is their
                // sum; the fixed width of 20 pixels sits inside the 50 pixels allowed per day.
                plotOptions.getColumn().setStacking("normal");
                plotOptions.getColumn().setPointWidth(20);


                options.setPlotOptions(plotOptions);


                HIColumn column1 = new HIColumn();
                column1.setName("");
                HIColumn column2 = new HIColumn();
                column2.setName("");
                //set values
                if (strSolar != null && strSolar.length() > 0 && !strSolar.equalsIgnoreCase("nan") && !strSolar.equalsIgnoreCase("0")) {
                    column1.setData(new ArrayList(dataList1));
                    column2.setData(new ArrayList(dataList2));
                }
                else {
                    column1.setData(new ArrayList(dataList2));
                    column2.setData(new ArrayList(dataList1));
                }


                //set color column1
                if (strSolar != null && strSolar.length() > 0 && !strSolar.equalsIgnoreCase("nan") && !strSolar.equalsIgnoreCase("0")) {

                    column1.setColor(HIColor.initWithName(strColorForward));
                    column2.setColor(HIColor.initWithName(strColorReverse));

                }
                else {


                    // Colors follow the data rather than the series slot: under PPM, register 2
                    // data gets the on-peak color and register 1 the off-peak color, matching the
                    // legend rows set below and in showReg.
                    if (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getAccStatus() != null && accountDtls.getMemberList().get(Data.Account.position).getAccStatus().length() > 0 && (accountDtls.getMemberList().get(Data.Account.position).getAccStatus().contains("PPM"))) {

                        column1.setColor(HIColor.initWithName(strColorOnPeak));
                        column2.setColor(HIColor.initWithName(strColorOffPeak));


                    }
                    else {
                        column1.setColor(HIColor.initWithName(strColorReg2));
                        column2.setColor(HIColor.initWithName(strColorReg1));
                    }
                }


                // The register legend replaces the temperature legend whenever register 1 has
                // values; with no register 1 values both rows are left as they were.
                if (dataList1.size() != 0) {
                    linearLayout_legends.setVisibility(View.GONE);
                    linearLayout_regs.setVisibility(View.VISIBLE);

                    if (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getAccStatus() != null && accountDtls.getMemberList().get(Data.Account.position).getAccStatus().length() > 0 && (accountDtls.getMemberList().get(Data.Account.position).getAccStatus().contains("PPM"))) {

                        textView_reg1.setText("Off-Peak kWh");

                        textView_reg2.setText("On-Peak kWh");

                        cardViewReg1.setCardBackgroundColor(Color.parseColor(strColorOffPeak));
                        cardViewReg2.setCardBackgroundColor(Color.parseColor(strColorOnPeak));


                    }
                    else if (strSolar != null && strSolar.length() > 0 && !strSolar.equalsIgnoreCase("nan") && !strSolar.equalsIgnoreCase("0")) {

                        textView_reg1.setText("Forward kWh");

                        textView_reg2.setText("Reverse kWh");

                        cardViewReg1.setCardBackgroundColor(Color.parseColor(strColorForward));
                        cardViewReg2.setCardBackgroundColor(Color.parseColor(strColorReverse));

                    }


                }


                options.setSeries(new ArrayList<>(Arrays.asList(column1, column2)));

                // The built options only reach the chart here; reload and redraw then display
                // them.
                chartView.setOptions(options);
                chartView.reload();


                chartView.redraw();


            }
            else {

                // Single-series path for kWh, PEAKKW, CostField and an empty tag. The shared HTML
                // tooltip lets the invisible spline series add their own labelled rows at the
                // hovered day.
                HITooltip tooltip = new HITooltip();
                tooltip.setUseHTML(true);
                tooltip.setShared(true);
                float maxPeakKw = 0;

                for (int i = 0; i < usgListParsedVals.size(); i++)
                {

                    // A PEAKKWTIMESTAMP of "Time Unavailable" adds an empty label, so this list
                    // keeps one entry per non-duplicate record and its indexes stay aligned with
                    // arl_usageListPeak and dataList1.
                    boolean isDuplicateRecord = Boolean.parseBoolean(usgListParsedVals.get(i).get("IsDuplicateUsage"));
                    if (!isDuplicateRecord && usgListParsedVals.get(i).get("PEAKKWTIMESTAMP").equalsIgnoreCase("Time Unavailable")) {
                        arl_usgTimeStmpPeakKw.add("");
                    }
                    else if (!isDuplicateRecord) {
                        // dateForamtPeakkWTime formats the raw PEAKKWTIMESTAMP for the tooltip's
                        // peak-time row.
                        arl_usgTimeStmpPeakKw.add(utilMethods.dateForamtPeakkWTime(usgListParsedVals.get(i).get("PEAKKWTIMESTAMP")));
                    }

                    // A PEAKKW of "nan" in any letter case is stored as 0; zero entries are
                    // skipped later when peak tooltip points and the fallback peak are chosen.
                    if (!isDuplicateRecord && usgListParsedVals.get(i).get("PEAKKW").equalsIgnoreCase("nan")) {
                        arl_usageListPeak.add(Float.parseFloat("0"));
                    }
                    else if (!isDuplicateRecord) {
                        arl_usageListPeak.add(Float.parseFloat(usgListParsedVals.get(i).get("PEAKKW")));
                    }

                    // A non-empty LINECHARGES field gives up to five amounts, one per comma part,
                    // with an empty part stored as 0. For "1.5,,2" the first three lists get 1.5,
                    // 0 and 2, and lists four and five get nothing from this record.
                    if (usgListParsedVals.get(i).get("LINECHARGES") != null && usgListParsedVals.get(i).get("LINECHARGES").length() > 0)
                    {

                        String[] _tempLineChargeArray1 = usgListParsedVals.get(i).get("LINECHARGES").split(",");

                        if (_tempLineChargeArray1.length > 0) {
                            String _tempLineCharge = _tempLineChargeArray1[0];
                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineCharge1.add(Float.parseFloat(_tempLineChargeArray1[0]));
                            }
                            else {

                                dataListLineCharge1.add(Float.parseFloat("0"));

                            }


                        }


                        if (_tempLineChargeArray1.length > 1) {
                            String _tempLineCharge = _tempLineChargeArray1[1];
                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineCharge2.add(Float.parseFloat(_tempLineChargeArray1[1]));
                            }
                            else {

                                dataListLineCharge2.add(Float.parseFloat("0"));

                            }


                        }


                        if (_tempLineChargeArray1.length > 2) {
                            String _tempLineCharge = _tempLineChargeArray1[2];
                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineCharge3.add(Float.parseFloat(_tempLineChargeArray1[2]));
                            }
                            else {

                                dataListLineCharge3.add(Float.parseFloat("0"));

                            }


                        }


                        if (_tempLineChargeArray1.length > 3) {
                            String _tempLineCharge = _tempLineChargeArray1[3];
                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineCharge4.add(Float.parseFloat(_tempLineChargeArray1[3]));
                            }
                            else {

                                dataListLineCharge4.add(Float.parseFloat("0"));

                            }


                        }


                        if (_tempLineChargeArray1.length > 4) {
                            String _tempLineCharge = _tempLineChargeArray1[4];
                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineCharge5.add(Float.parseFloat(_tempLineChargeArray1[4]));
                            }
                            else {

                                dataListLineCharge5.add(Float.parseFloat("0"));

                            }


                        }

                        // LINETYPE is split the same way, and each code is replaced by its
                        // description from hashMapLineTypes. LINETYPE must be present whenever
                        // LINECHARGES is, and a code missing from the map becomes null, so that
                        // point is left off its line-charge series.
                        _tempLineChargeArray1 = usgListParsedVals.get(i).get("LINETYPE").split(",");


                        if (_tempLineChargeArray1.length > 0) {
                            String _tempLineCharge = _tempLineChargeArray1[0];

                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineChargeType1.add(hashMapLineTypes.get(_tempLineChargeArray1[0]));

                            }
                            else {

                                dataListLineChargeType1.add("");

                            }


                        }


                        if (_tempLineChargeArray1.length > 1) {
                            String _tempLineCharge = _tempLineChargeArray1[1];

                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineChargeType2.add(hashMapLineTypes.get(_tempLineChargeArray1[1]));

                            }
                            else {

                                dataListLineChargeType2.add("");

                            }


                        }


                        if (_tempLineChargeArray1.length > 2) {
                            String _tempLineCharge = _tempLineChargeArray1[2];

                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineChargeType3.add(hashMapLineTypes.get(_tempLineChargeArray1[2]));

                            }
                            else {

                                dataListLineChargeType3.add("");

                            }


                        }


                        if (_tempLineChargeArray1.length > 3) {
                            String _tempLineCharge = _tempLineChargeArray1[3];

                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineChargeType4.add(hashMapLineTypes.get(_tempLineChargeArray1[3]));

                            }
                            else {

                                dataListLineChargeType4.add("");

                            }


                        }


                        if (_tempLineChargeArray1.length > 4) {
                            String _tempLineCharge = _tempLineChargeArray1[4];

                            if (_tempLineCharge != null && _tempLineCharge.length() > 0) {
                                dataListLineChargeType5.add(hashMapLineTypes.get(_tempLineChargeArray1[4]));

                            }
                            else {

                                dataListLineChargeType5.add("");

                            }


                        }


                    }

                    else {

                        // A record with no line charges adds a 0 amount and an empty name to all
                        // five pairs, so it keeps a slot but draws no line-charge point.
                        dataListLineCharge1.add(Float.parseFloat("0"));
                        dataListLineCharge2.add(Float.parseFloat("0"));
                        dataListLineCharge3.add(Float.parseFloat("0"));
                        dataListLineCharge4.add(Float.parseFloat("0"));
                        dataListLineCharge5.add(Float.parseFloat("0"));

                        dataListLineChargeType1.add("");
                        dataListLineChargeType2.add("");
                        dataListLineChargeType3.add("");
                        dataListLineChargeType4.add("");
                        dataListLineChargeType5.add("");

                    }


                    if (Float.parseFloat(usgListParsedVals.get(i).get("PEAKKW")) > maxPeakKw) {
                        maxPeakKw = Float.parseFloat(usgListParsedVals.get(i).get("PEAKKW"));
                    }


                    // Duplicate records are left off the x-axis, the bar series and the peak lists,
                    // but they still add to the line-charge and temperature lists above and below. Those
                    // lists can then be longer than dataList1, and the loops further down that
                    // index dataList1 by their own position can run past its end.
                    if (!Boolean.parseBoolean(usgListParsedVals.get(i).get("IsDuplicateUsage"))) {


                        // Only the part before the first space becomes the axis label, so a
                        // timestamp that carries a time shows only its date.
                        if (usgListParsedVals.get(i).get("DAILYTIMESTAMP").contains(" ")) {
                            String[] arrayDate = usgListParsedVals.get(i).get("DAILYTIMESTAMP").split(" ");
                            dateFormatList.add(arrayDate[0]);
                        }
                        else {
                            dateFormatList.add(usgListParsedVals.get(i).get("DAILYTIMESTAMP"));
                        }


                        // PEAKKW bars show each day's peak kW; the day that matches
                        // strPeakDemandDatetimestamp gets the highest-peak color, and every other
                        // day gets the plain peak-demand color.
                        if (strUsageTypeSelect.equalsIgnoreCase("PEAKKW")) {


                            if (strPeakDemandDatetimestamp != null && strPeakDemandDatetimestamp.length() > 0) {

                                // The stored peak date is cut to its date part and written back,
                                // so later records and later calls compare the date alone.
                                if (strPeakDemandDatetimestamp.contains(" ")) {
                                    String datetimestmp = strPeakDemandDatetimestamp.split(" ")[0];
                                    strPeakDemandDatetimestamp = datetimestmp;
                                }
                                if (strPeakDemandDatetimestamp.equals(usgListParsedVals.get(i).get("DAILYTIMESTAMP"))) {

                                    barColor.add(strColorUsagePeakDemandHighest);

                                    // When the server sent a peak value it becomes this bar's
                                    // height; otherwise the record's own PEAKKW is used, with
                                    // "nan" drawn as 0.
                                    if (strPeakDemandVal != null && strPeakDemandVal.length() > 0) {
                                        DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
                                        // The value goes through DecimalFormat "#.###", which
                                        // rounds it to three decimals, so 4.56789 becomes 4.568.
                                        dataList1.add(Float.valueOf(df.format(Float.valueOf(strPeakDemandVal))));
                                    }
                                    else {
                                        if (usgListParsedVals.get(i).get("PEAKKW").equalsIgnoreCase("nan")) {
                                            dataList1.add(Float.parseFloat("0"));
                                        }
                                        else {

                                            DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
                                            dataList1.add(Float.valueOf(df.format(Float.valueOf(usgListParsedVals.get(i).get("PEAKKW")))));
                                        }
                                    }

                                }
                                else {
                                    barColor.add(strColorUsagePeakDemand);
                                    tooltip.setPointFormat("kW: <b>{point.y}</b><br/>");

                                    if (usgListParsedVals.get(i).get("PEAKKW").equalsIgnoreCase("nan")) {
                                        dataList1.add(Float.parseFloat("0"));
                                    }
                                    else {

                                        DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
                                        dataList1.add(Float.valueOf(df.format(Float.valueOf(usgListParsedVals.get(i).get("PEAKKW")))));
                                    }
                                }

                            }
                            else {
                                barColor.add(strColorUsagePeakDemand);
                                tooltip.setPointFormat("kW: <b>{point.y}</b><br/>");

                                if (usgListParsedVals.get(i).get("PEAKKW").equalsIgnoreCase("nan")) {
                                    dataList1.add(Float.parseFloat("0"));
                                }
                                else {

                                    DecimalFormat df = new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US));
                                    dataList1.add(Float.valueOf(df.format(Float.valueOf(usgListParsedVals.get(i).get("PEAKKW")))));
                                }

                            }


                            // strColorKwh sets the kWh legend card's color after the loop, so the
                            // card matches the kind of bar drawn.
                            strColorKwh = strColorUsagePeakDemand;

                        }
                        else if (strUsageTypeSelect.equalsIgnoreCase("DAILYTOU")) {
                            if (usgListParsedVals.get(i).get("TOTALENERGY").equalsIgnoreCase("nan")) {
                                dataList1.add(Float.parseFloat("0"));
                            }
                            else {

                                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                dataList1.add(Float.valueOf(df.format(Float.valueOf(usgListParsedVals.get(i).get("TOTALENERGY")))));
                            }
                            barColor.add(strColorUsageTOU);

                            strColorKwh = strColorUsageTOU;
                        }
                        else if (strUsageTypeSelect.equalsIgnoreCase("CostField")) {

                            // Cost bars read the Cost field rather than TOTALENERGY, are rounded
                            // to two decimals and use the cost color.
                            if (usgListParsedVals.get(i).get("Cost").equalsIgnoreCase("nan")) {
                                dataList1.add(Float.parseFloat("0"));
                            }
                            else {

                                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                dataList1.add(Float.valueOf(df.format(Float.valueOf(usgListParsedVals.get(i).get("Cost")))));
                            }
                            barColor.add(strColorUsageDailyCostApprox);

                            strColorKwh = strColorUsageDailyCostApprox;
                            tooltip.setPointFormat("Cost: <b>{point.y}</b><br/>");
                        }
                        else {
                            if (usgListParsedVals.get(i).get("TOTALENERGY").equalsIgnoreCase("nan")) {
                                dataList1.add(Float.parseFloat("0"));
                            }
                            else {

                                // Energy is rounded to two decimals, so 12.3456 becomes 12.35.
                                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                                dataList1.add(Float.valueOf(df.format(Float.valueOf(usgListParsedVals.get(i).get("TOTALENERGY")))));
                            }

                            // In the kWh view the peak day is still marked with the highest-peak
                            // color; every other bar takes its color from STATUSID.
                            if (strPeakDemandDatetimestamp != null && strPeakDemandDatetimestamp.length() > 0) {

                                if (strPeakDemandDatetimestamp.contains(" ")) {
                                    String datetimestmp = strPeakDemandDatetimestamp.split(" ")[0];
                                    strPeakDemandDatetimestamp = datetimestmp;
                                }
                                if (strPeakDemandDatetimestamp.equals(usgListParsedVals.get(i).get("DAILYTIMESTAMP"))) {
                                    barColor.add(strColorUsagePeakDemandHighest);
                                    tooltip.setPointFormat("kWh: <b>{point.y}</b><br/>");

                                    tooltip.setPointFormat("Peak kW: " + strPeakDemandVal);

                                }
                                else {
                                    // STATUSID "3" uses the estimated color and "5" or "6" the
                                    // average color, the same statuses checkUsageType looks for
                                    // when showing the estimated and average legend rows; STATUSID
                                    // must be present on every record here.
                                    if (usgListParsedVals.get(i).get("STATUSID").equals("3")) {
                                        barColor.add(strColorEstimated);
                                    }
                                    else if (usgListParsedVals.get(i).get("STATUSID").equals("5")) {
                                        barColor.add(strColorAverage);
                                    }
                                    else if (usgListParsedVals.get(i).get("STATUSID").equals("6")) {
                                        barColor.add(strColorAverage);
                                    }
                                    else {



                                        barColor.add(strColorUsageKwh);
                                    }
                                    tooltip.setPointFormat("kWh: <b>{point.y}</b><br/>");

                                }

                            }
                            else {



                                if (usgListParsedVals.get(i).get("STATUSID").equals("3")) {
                                    barColor.add(strColorEstimated);
                                }
                                else if (usgListParsedVals.get(i).get("STATUSID").equals("5")) {
                                    barColor.add(strColorAverage);
                                }
                                else if (usgListParsedVals.get(i).get("STATUSID").equals("6")) {
                                    barColor.add(strColorAverage);
                                }
                                else {
                                    barColor.add(strColorUsageKwh);
                                }

                                tooltip.setPointFormat("kWh: <b>{point.y}</b><br/>");

                            }



                            strColorKwh = strColorUsageKwh;
                        }


                    }
                    // Temperature and degree-day values are read with "nan" as 0; MAX_TEMP,
                    // MIN_TEMP, AVG_TEMP, H_DEGREE_DAY and C_DEGREE_DAY must each be present on
                    // every record.
                    if (usgListParsedVals.get(i).get("MAX_TEMP").equalsIgnoreCase("nan")) {
                        dataList_TempH.add(Float.parseFloat("0"));
                    }
                    else {
                        dataList_TempH.add(Float.parseFloat(usgListParsedVals.get(i).get("MAX_TEMP")));
                    }

                    if (usgListParsedVals.get(i).get("MIN_TEMP").equalsIgnoreCase("nan")) {
                        dataList_TempL.add(Float.parseFloat("0"));
                    }
                    else {
                        dataList_TempL.add(Float.parseFloat(usgListParsedVals.get(i).get("MIN_TEMP")));
                    }

                    if (usgListParsedVals.get(i).get("AVG_TEMP").equalsIgnoreCase("nan")) {
                        dataList_TempA.add(Float.parseFloat("0"));
                    }
                    else {
                        dataList_TempA.add(Float.parseFloat(usgListParsedVals.get(i).get("AVG_TEMP")));
                    }

                    if (usgListParsedVals.get(i).get("H_DEGREE_DAY").equalsIgnoreCase("nan")) {
                        dataList_TempHDeg.add(Float.parseFloat("0"));
                    }
                    else {
                        dataList_TempHDeg.add(Float.parseFloat(usgListParsedVals.get(i).get("H_DEGREE_DAY")));
                    }

                    if (usgListParsedVals.get(i).get("C_DEGREE_DAY").equalsIgnoreCase("nan")) {
                        dataList_TempCDeg.add(Float.parseFloat("0"));
                    }
                    else {
                        dataList_TempCDeg.add(Float.parseFloat(usgListParsedVals.get(i).get("C_DEGREE_DAY")));
                    }


                }

                ArrayList<HIData> WholeList = new ArrayList<>();


                // The peak-time points are indexed by non-duplicate record, the same as
                // dataList1.
                for (int ia = 0; ia < arl_usgTimeStmpPeakKw.size(); ia++) {
                    HIData noTooltip;
                    noTooltip = new HIData();
                    // x is the bar's index and y its height, so the invisible point sits on top of
                    // its bar and carries the formatted peak time as its label; days with no time
                    // or a zero peak get no point and no tooltip row.
                    noTooltip.setX(ia);
                    noTooltip.setY(dataList1.get(ia));
                    HashMap<String, Object> map = new HashMap<>();

                    if (arl_usgTimeStmpPeakKw.get(ia).length() > 0 && arl_usageListPeak.get(ia) != 0) {
                        map.put("label", arl_usgTimeStmpPeakKw.get(ia));
                        noTooltip.setCustom(map);
                        WholeList.add(noTooltip);
                    }


                }

                HIOptions options = new HIOptions();

                options.setCredits(new HICredits());
                options.setExporting(new HIExporting());
                options.getCredits().setEnabled(false);
                options.getExporting().setEnabled(false);

                // Together with colorByPoint in the plot options, bar n is drawn in barColor's
                // entry n.
                options.setColors(new ArrayList<>(barColor));


                HIChart chartstack = new HIChart();
                int width = 50 * dateFormatList.size();

                chartstack.setScrollablePlotArea(new HIScrollablePlotArea());
                chartstack.getScrollablePlotArea().setMinWidth(width);
                chartstack.getScrollablePlotArea().setScrollPositionX(0);

                options.setChart(chartstack);


                HITitle title = new HITitle();
                title.setText("");
                options.setTitle(title);

                HISubtitle sub = new HISubtitle();
                sub.setText("");
                options.setSubtitle(sub);


                HIXAxis xAxis = new HIXAxis();
                // The NULL pass clears the categories; INIT uses the date labels built above.
                if (type == GraphType.NULL) {
                    xAxis.setCategories(new ArrayList<String>(Arrays.asList()));
                }
                else {
                    xAxis.setCategories(new ArrayList<String>(dateFormatList));
                }

                options.setXAxis(new ArrayList<HIXAxis>(Collections.singletonList(xAxis)));


                //first yAxis usage value
                HIYAxis yAxis = new HIYAxis();
                // The usage axis starts at 0, so bar heights are read from zero.
                yAxis.setMin(0d);
                HIStackLabels showStackedTotalLabels = new HIStackLabels();
                showStackedTotalLabels.setEnabled(true);
                yAxis.setStackLabels(showStackedTotalLabels); //Showing the total value of the stacked columns

                HITitle yAxis1title = new HITitle();

                HICSSObject yAxis1title_css = new HICSSObject();
                yAxis1title.setStyle(yAxis1title_css);
                if (strUsageTypeSelect.equalsIgnoreCase("PEAKKW")) {
                    yAxis1title.setText("Usage (kw)");
                }
                else if (strUsageTypeSelect.equalsIgnoreCase("CostField")) {
                    yAxis1title.setText("Cost ($)");
                }
                else {
                    yAxis1title.setText("<HTML><L>Usage (kwh)</L></HTML>");
                }
                yAxis.setTitle(yAxis1title);
                HILabels y44labels = new HILabels();
                y44labels.setEnabled(true);


                //right-side yAxis - temperature value
                HIYAxis yAxis2 = new HIYAxis();
                yAxis2.setMin(0f);
                HITitle yAxis2title = new HITitle();
                yAxis2.setTitle(yAxis2title);
                yAxis2.setOpposite(true);
                yAxis2.setType("temp");
                HILabels y432labels = new HILabels();
                yAxis2.setLabels(y432labels);
                yAxis2.getLabels().setFormat("{value}°F");
                HITitle yAxis2title_css = new HITitle();
                HICSSObject yAxis2title1_css = new HICSSObject();
                yAxis2title_css.setStyle(yAxis2title1_css);
                yAxis2title_css.setRotation(270);
                yAxis2title_css.setText("temperature (°F)");
                yAxis2.setTitle(yAxis2title_css);
                yAxis2.setOpposite(true);


                options.setYAxis(new ArrayList<HIYAxis>(Arrays.asList(yAxis, yAxis2)));

                HILegend legend = new HILegend();
                legend.setEnabled(false);
                options.setLegend(legend);

                // This point format replaces any set in the record loop. With the PeakKW setting
                // at "1", the column row shows only {point.options.custom.label}, and the kW
                // figure comes from the Peak kW spline's own row when that series is added.
                if (strUsageTypeSelect.equalsIgnoreCase("PEAKKW")) {

                    if (appSettings.getPeakKW().equalsIgnoreCase("1")) {

                        tooltip.setPointFormat("{point.options.custom.label}");
                    }
                    else {
                        tooltip.setPointFormat("<b>kW : </b> {point.y}<br/>{point.options.custom.label}");
                    }


                }
                else if (strUsageTypeSelect.equalsIgnoreCase("CostField")) {
                    tooltip.setPointFormat("<b>Cost ($): </b> {point.y}<br/>{point.options.custom.label}");
                }
                else {

                    tooltip.setPointFormat("<b>Total kWh: </b> {point.y}<br/>{point.options.custom.label}");
                }

                tooltip.setHeaderFormat("<b>Date:</b> {point.x}<br/>");

                options.setTooltip(tooltip);


                HIPlotOptions plotOptions = new HIPlotOptions();

                plotOptions.setColumn(new HIColumn());
                plotOptions.getColumn().setStacking("normal");
                plotOptions.getColumn().setPointWidth(20);
                plotOptions.getColumn().setColorByPoint(true);


                options.setPlotOptions(plotOptions);


                // Each temperature or degree-day line is a spline on the right-hand axis, index 1,
                // with its own tooltip row and °F suffix; it is added only when its legend flag is
                // on.
                HITooltip tooltipTmpHigh = new HITooltip();
                tooltipTmpHigh.setPointFormat("<b>High Temp: </b>{point.y}<br/>");
                HISpline line3 = new HISpline();
                line3.setName("High Temp");
                line3.setData(new ArrayList<Number>(dataList_TempH));
                line3.setColor(HIColor.initWithName(strColorHighTemp));
                line3.setYAxis(1);
                line3.setTooltip(tooltipTmpHigh);
                line3.getTooltip().setValueSuffix("°F");


                HITooltip tooltipTmpLow = new HITooltip();
                tooltipTmpLow.setPointFormat("<b>Low Temp: </b>{point.y}<br/>");
                HISpline line32 = new HISpline();
                line32.setName("Low Temp");
                line32.setData(new ArrayList<Number>(dataList_TempL));
                line32.setColor(HIColor.initWithName(strColorLowTemp));
                line32.setYAxis(1);
                line32.setTooltip(tooltipTmpLow);
                line32.getTooltip().setValueSuffix("°F");


                HITooltip tooltipTmpAvg = new HITooltip();
                tooltipTmpAvg.setPointFormat("<b>Avg Temp: </b>{point.y}<br/>");
                HISpline line33 = new HISpline();
                line33.setName("Avg Temp");
                line33.setData(new ArrayList<Number>(dataList_TempA));
                line33.setColor(HIColor.initWithName(strColorAvgTemp));
                line33.setYAxis(1);
                line33.setTooltip(tooltipTmpAvg);
                line33.getTooltip().setValueSuffix("°F");


                HITooltip tooltipTmpHeatDeg = new HITooltip();
                tooltipTmpHeatDeg.setPointFormat("<b>Heat Deg: </b>{point.y}<br/>");
                HISpline line34 = new HISpline();
                line34.setName("HD Days");
                line34.setData(new ArrayList<Number>(dataList_TempHDeg));
                line34.setColor(HIColor.initWithName(strColorHeating));
                line34.setYAxis(1);
                line34.setTooltip(tooltipTmpHeatDeg);
                line34.getTooltip().setValueSuffix("°F");


                HITooltip tooltipTmpCoolDeg = new HITooltip();
                tooltipTmpCoolDeg.setPointFormat("<b>Cool Deg: </b>{point.y}<br/>");
                HISpline line35 = new HISpline();
                line35.setName("CD Days");
                line35.setData(new ArrayList<Number>(dataList_TempCDeg));
                line35.setColor(HIColor.initWithName(strColorCooling));
                line35.setYAxis(1);
                line35.setTooltip(tooltipTmpCoolDeg);
                line35.getTooltip().setValueSuffix("°F");


                //First line Charge
                ArrayList<HIData> data1 = new ArrayList<>();

                // Points sit at the record index with the bar's height as y and carry the amount
                // as a dollar label, so -3.5 becomes "-$3.5" and 2.0 becomes "$2.0". Points whose
                // type name is null or empty are left out, so that day shows no row for this
                // charge.
                for (int ib = 0; ib < dataListLineChargeType1.size(); ib++) {
                    HIData noTooltip = new HIData();
                    noTooltip.setName(dataListLineChargeType1.get(ib));
                    noTooltip.setX(ib);
                    noTooltip.setY(dataList1.get(ib));
                    HashMap<String, Object> map = new HashMap<>();

                    if (dataListLineChargeType1.get(ib) != null && dataListLineChargeType1.get(ib).length() > 0) {

                        if (dataListLineCharge1.get(ib).toString().contains("-")) {
                            map.put("label", "-$" + dataListLineCharge1.get(ib).toString().replace("-", ""));
                        }
                        else {
                            map.put("label", "$" + dataListLineCharge1.get(ib));
                        }
                        noTooltip.setCustom(map);

                        data1.add(noTooltip);
                    }
                }
                HITooltip tooltipTmpLineCharge1 = new HITooltip();
                tooltipTmpLineCharge1.setPointFormat("<b>{point.name}: </b>{point.options.custom.label}<br/>");
                HISpline lineHStImgPt = new HISpline();
                lineHStImgPt.setName("Line Charge 1");
                lineHStImgPt.setData(data1);


                lineHStImgPt.setTooltip(tooltipTmpLineCharge1);

                // An alpha of 0 makes the line invisible; the series exists only to add a row to
                // the tooltip.
                lineHStImgPt.setColor(HIColor.initWithRGBA(255, 255, 255, 0d));


                //Second line Charge
                ArrayList<HIData> data2 = new ArrayList<>();
                // Same as the first line charge, for the second comma position.
                for (int ic = 0; ic < dataListLineChargeType2.size(); ic++) {
                    HIData noTooltip = new HIData();
                    noTooltip.setName(dataListLineChargeType2.get(ic));
                    noTooltip.setX(ic);
                    noTooltip.setY(dataList1.get(ic));
                    HashMap<String, Object> map = new HashMap<>();

                    if (dataListLineChargeType2.get(ic) != null && dataListLineChargeType2.get(ic).length() > 0) {
                        if (dataListLineCharge2.get(ic).toString().contains("-")) {
                            map.put("label", "-$" + dataListLineCharge2.get(ic).toString().replace("-", ""));
                        }
                        else {
                            map.put("label", "$" + dataListLineCharge2.get(ic));
                        }
                        noTooltip.setCustom(map);
                        data2.add(noTooltip);
                    }
                }
                HITooltip tooltipTmpLineCharge2 = new HITooltip();
                tooltipTmpLineCharge2.setPointFormat("<b>{point.name}: </b>{point.options.custom.label}<br/>");
                HISpline lineHStImgPt2 = new HISpline();
                lineHStImgPt2.setName("");
                lineHStImgPt2.setData(data2);
                lineHStImgPt2.setTooltip(tooltipTmpLineCharge2);
                lineHStImgPt2.setColor(HIColor.initWithRGBA(255, 255, 255, 0d));

                //Third line Charge
                ArrayList<HIData> data3 = new ArrayList<>();
                // Same as the first line charge, for the third comma position.
                for (int id = 0; id < dataListLineChargeType3.size(); id++) {
                    HIData noTooltip = new HIData();
                    noTooltip.setName(dataListLineChargeType3.get(id));
                    noTooltip.setX(id);
                    noTooltip.setY(dataList1.get(id));
                    HashMap<String, Object> map = new HashMap<>();

                    if (dataListLineChargeType3.get(id) != null && dataListLineChargeType3.get(id).length() > 0) {
                        if (dataListLineCharge3.get(id).toString().contains("-")) {
                            map.put("label", "-$" + dataListLineCharge3.get(id).toString().replace("-", ""));
                        }
                        else {
                            map.put("label", "$" + dataListLineCharge3.get(id));
                        }
                        noTooltip.setCustom(map);
                        data3.add(noTooltip);
                    }
                }
                HITooltip tooltipTmpLineCharge3 = new HITooltip();
                tooltipTmpLineCharge3.setPointFormat("<b>{point.name}: </b>{point.options.custom.label}<br/>");
                HISpline lineHStImgPt3 = new HISpline();
                lineHStImgPt3.setName("");
                lineHStImgPt3.setData(data3);
                lineHStImgPt3.setTooltip(tooltipTmpLineCharge3);
                lineHStImgPt3.setColor(HIColor.initWithRGBA(255, 255, 255, 0d));


                //Fourth line Charge
                ArrayList<HIData> data4 = new ArrayList<>();
                // Same as the first line charge, for the fourth comma position.
                for (int ie = 0; ie < dataListLineChargeType4.size(); ie++) {
                    HIData noTooltip = new HIData();
                    noTooltip.setName(dataListLineChargeType4.get(ie));
                    noTooltip.setX(ie);
                    noTooltip.setY(dataList1.get(ie));
                    HashMap<String, Object> map = new HashMap<>();

                    if (dataListLineChargeType4.get(ie) != null && dataListLineChargeType4.get(ie).length() > 0) {
                        if (dataListLineCharge4.get(ie).toString().contains("-")) {
                            map.put("label", "-$" + dataListLineCharge4.get(ie).toString().replace("-", ""));
                        }
                        else {
                            map.put("label", "$" + dataListLineCharge4.get(ie));
                        }
                        noTooltip.setCustom(map);
                        data4.add(noTooltip);
                    }
                }
                HITooltip tooltipTmpLineCharge4 = new HITooltip();
                tooltipTmpLineCharge4.setPointFormat("<b>{point.name}: </b>{point.options.custom.label}<br/>");
                HISpline lineHStImgPt4 = new HISpline();
                lineHStImgPt4.setName("");
                lineHStImgPt4.setData(data4);
                lineHStImgPt4.setTooltip(tooltipTmpLineCharge4);
                lineHStImgPt4.setColor(HIColor.initWithRGBA(255, 255, 255, 0d));


                //Fifth line Charge
                ArrayList<HIData> data5 = new ArrayList<>();
                // Same as the first line charge, for the fifth comma position.
                for (int ig = 0; ig < dataListLineChargeType5.size(); ig++) {
                    HIData noTooltip = new HIData();
                    noTooltip.setName(dataListLineChargeType5.get(ig));
                    noTooltip.setX(ig);
                    noTooltip.setY(dataList1.get(ig));
                    HashMap<String, Object> map = new HashMap<>();

                    if (dataListLineChargeType5.get(ig) != null && dataListLineChargeType5.get(ig).length() > 0) {
                        if (dataListLineCharge5.get(ig).toString().contains("-")) {
                            map.put("label", "-$" + dataListLineCharge5.get(ig).toString().replace("-", ""));
                        }
                        else {
                            map.put("label", "$" + dataListLineCharge5.get(ig));
                        }
                        noTooltip.setCustom(map);
                        data5.add(noTooltip);
                    }
                }
                HITooltip tooltipTmpLineCharge5 = new HITooltip();
                tooltipTmpLineCharge5.setPointFormat("<b>{point.name}: </b>{point.options.custom.label}<br/>");
                HISpline lineHStImgPt5 = new HISpline();
                lineHStImgPt5.setName("");
                lineHStImgPt5.setData(data5);
                lineHStImgPt5.setTooltip(tooltipTmpLineCharge5);
                lineHStImgPt5.setColor(HIColor.initWithRGBA(255, 255, 255, 0d));


                ArrayList<Float> arl_nonzero_peakkw = new ArrayList<>();
                for (Float partnernotes : arl_usageListPeak) {
                    if (partnernotes != 0) {
                        arl_nonzero_peakkw.add(partnernotes);
                    }
                }

                ArrayList<HIData> pk_kw = new ArrayList<>();
                // One invisible point per non-zero peak, placed on its bar at the bar's height and
                // labelled with the peak kW value for the Peak kW tooltip row.
                for (int il = 0; il < arl_usageListPeak.size(); il++) {

                    HIData noTooltip = new HIData();
                    noTooltip.setX(il);
                    noTooltip.setY(dataList1.get(il));
                    HashMap<String, Object> map = new HashMap<>();


                    if (arl_usageListPeak.get(il) != 0) {


                        map.put("label", arl_usageListPeak.get(il));
                        noTooltip.setCustom(map);
                        pk_kw.add(noTooltip);
                    }

                }

                HITooltip tooltipPeakkW = new HITooltip();
                tooltipPeakkW.setPointFormat("<b>Peak kW: </b> {point.options.custom.label}<br/>");
                HISpline linepk_kw = new HISpline();
                linepk_kw.setName("Peak kW");
                linepk_kw.setData(pk_kw);
                linepk_kw.setTooltip(tooltipPeakkW);
                linepk_kw.setColor(HIColor.initWithRGBA(255, 255, 255, 0d));


                HITooltip tooltippeakKWTime = new HITooltip();
                tooltippeakKWTime.setPointFormat("<b>Peak kW Time: </b>{point.options.custom.label}<br/>"); //peak Time
                HISpline peaktime = new HISpline();
                peaktime.setName("Peak kW Time");
                peaktime.setData(WholeList);
                peaktime.setTooltip(tooltippeakKWTime);
                peaktime.setColor(HIColor.initWithRGBA(255, 255, 255, 0d));

                HIColumn columnCurrTemp = new HIColumn();

                // For the NULL pass every series is emptied, so the chart shows no data while
                // keeping its axes and settings.
                if (type == GraphType.NULL) {
                    columnCurrTemp.setName("");
                    line3.setData(new ArrayList<Number>());
                    line32.setData(new ArrayList<Number>());
                    line33.setData(new ArrayList<Number>());
                    line34.setData(new ArrayList<Number>());
                    line35.setData(new ArrayList<Number>());
                    lineHStImgPt.setData(new ArrayList<Number>());
                    lineHStImgPt2.setData(new ArrayList<Number>());
                    lineHStImgPt3.setData(new ArrayList<Number>());
                    lineHStImgPt4.setData(new ArrayList<Number>());
                    lineHStImgPt5.setData(new ArrayList<Number>());
                    linepk_kw.setData(new ArrayList<Number>());
                    peaktime.setData(new ArrayList<Number>());
                    columnCurrTemp.setData(new ArrayList<Number>());
                }
                else {
                    columnCurrTemp.setData(new ArrayList<Number>(dataList1));
                }


                ArrayList<HISeries> arl_series = new ArrayList<>();
                // No series at all are added when there are no bars, which also leaves the legend
                // rows as they were.
                if (dataList1.size() != 0) {


                    arl_series.add(columnCurrTemp);

                    // In the TOTALENERGY view each overlay needs its legend flag and the weather
                    // setting at 1; line charges need postvar "15", and the peak rows need the
                    // PeakKW setting at "1".
                    if (strUsageTypeSelect.equalsIgnoreCase("TOTALENERGY")) {

                        if (showLegendLowTemp && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line32);
                        }

                        if (showLegendHighTemp && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line3);
                        }

                        if (showLegendAvgTemp && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line33);
                        }

                        if (showLegendHeating && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line34);
                        }

                        if (showLegendCooling && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line35);
                        }


                        if (postvar.equals("15")) {
                            arl_series.add(lineHStImgPt);
                            arl_series.add(lineHStImgPt2);
                            arl_series.add(lineHStImgPt3);
                            arl_series.add(lineHStImgPt4);
                            arl_series.add(lineHStImgPt5);
                        }

                        if (appSettings.getPeakKW().equalsIgnoreCase("1")) {
                            arl_series.add(linepk_kw);
                            arl_series.add(peaktime);
                        }

                        // The register legend is hidden; the temperature legend rows are shown
                        // only when weather data is enabled.
                        linearLayout_regs.setVisibility(View.GONE);

                        if (appSettings.getWeatherDataEnabled() == 1) {
                            linearLayout_legends.setVisibility(View.VISIBLE);
                            linearLayout_lowtemp.setVisibility(View.VISIBLE);
                            linearLayout_layout_hightemp.setVisibility(View.VISIBLE);
                            linearLayout_heating.setVisibility(View.VISIBLE);
                            linearLayout_layout_avg.setVisibility(View.VISIBLE);
                            linearLayout_cooling.setVisibility(View.VISIBLE);
                        }
                        else {
                            linearLayout_lowtemp.setVisibility(View.GONE);
                            linearLayout_layout_hightemp.setVisibility(View.GONE);
                            linearLayout_layout_avg.setVisibility(View.GONE);
                            linearLayout_heating.setVisibility(View.GONE);
                            linearLayout_cooling.setVisibility(View.GONE);
                        }
                    }
                    else if (strUsageTypeSelect.equalsIgnoreCase("PEAKKW")) {
                        linearLayout_legends.setVisibility(View.VISIBLE);
                        linearLayout_regs.setVisibility(View.GONE);

                        linearLayout_lowtemp.setVisibility(View.GONE);
                        linearLayout_layout_hightemp.setVisibility(View.GONE);
                        linearLayout_heating.setVisibility(View.GONE);
                        linearLayout_layout_avg.setVisibility(View.GONE);
                        linearLayout_heating.setVisibility(View.GONE);
                        linearLayout_cooling.setVisibility(View.GONE);

                        if (appSettings.getPeakKW().equalsIgnoreCase("1")) {
                            arl_series.add(linepk_kw);
                            arl_series.add(peaktime);
                        }
                    }
                    else if (strUsageTypeSelect.equalsIgnoreCase("DAILYTOU")) {
                        linearLayout_legends.setVisibility(View.GONE);
                        linearLayout_regs.setVisibility(View.VISIBLE);

                        if (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getAccStatus() != null && accountDtls.getMemberList().get(Data.Account.position).getAccStatus().length() > 0 && (accountDtls.getMemberList().get(Data.Account.position).getAccStatus().contains("PPM"))) {

                            textView_reg1.setText("Off-Peak kWh");

                            textView_reg2.setText("On-Peak kWh");

                            cardViewReg1.setCardBackgroundColor(Color.parseColor(strColorOffPeak));
                            cardViewReg2.setCardBackgroundColor(Color.parseColor(strColorOnPeak));


                        }
                        else if (strSolar != null && strSolar.length() > 0 && !strSolar.equalsIgnoreCase("nan") && !strSolar.equalsIgnoreCase("0")) {

                            textView_reg1.setText("Forward kWh");

                            textView_reg2.setText("Reverse kWh");

                            cardViewReg1.setCardBackgroundColor(Color.parseColor(strColorForward));
                            cardViewReg2.setCardBackgroundColor(Color.parseColor(strColorReverse));

                        }

                    }
                    else {

                        // Other tags, such as CostField or an empty tag before any selection, get
                        // the temperature and line-charge overlays but not the peak rows.
                        if (showLegendLowTemp && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line32);
                        }

                        if (showLegendHighTemp && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line3);
                        }

                        if (showLegendAvgTemp && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line33);
                        }

                        if (showLegendHeating && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line34);
                        }

                        if (showLegendCooling && appSettings.getWeatherDataEnabled() == 1) {
                            arl_series.add(line35);
                        }


                        if (postvar.equals("15")) {
                            arl_series.add(lineHStImgPt);
                            arl_series.add(lineHStImgPt2);
                            arl_series.add(lineHStImgPt3);
                            arl_series.add(lineHStImgPt4);
                            arl_series.add(lineHStImgPt5);
                        }


                        // Only the legend container is made visible here; the individual
                        // temperature rows are not switched on in this branch.
                        if (appSettings.getWeatherDataEnabled() == 1) {
                            linearLayout_legends.setVisibility(View.VISIBLE);
                        }
                        else {
                            linearLayout_lowtemp.setVisibility(View.GONE);
                            linearLayout_layout_hightemp.setVisibility(View.GONE);
                            linearLayout_layout_avg.setVisibility(View.GONE);
                            linearLayout_heating.setVisibility(View.GONE);
                            linearLayout_cooling.setVisibility(View.GONE);

                        }


                        linearLayout_regs.setVisibility(View.GONE);

                    }

                }


                options.setSeries(arl_series);


                // The kWh card takes the color of the last bar type drawn in the record loop; with
                // no records it keeps its previous color.
                cardViewKwh.setCardBackgroundColor(Color.parseColor(strColorKwh));
                if (strUsageTypeSelect.equalsIgnoreCase("PEAKKW")) {
                    textView_kwhLegend.setText("kW");
                }
                else if (strUsageTypeSelect.equalsIgnoreCase("DAILYTOU")) {
                    textView_kwhLegend.setText("kWh");

                }
                else if (strUsageTypeSelect.equalsIgnoreCase("CostField")) {
                    textView_kwhLegend.setText("Cost ($)");
                }
                else {
                    textView_kwhLegend.setText("kWh");
                }

                // Each legend card shows its series color when its flag is on and grey when it is
                // off, whether or not weather data is enabled.
                if (showLegendHighTemp) {

                    cardViewHigh.setCardBackgroundColor(Color.parseColor(strColorHighTemp));


                }
                else {

                    cardViewHigh.setCardBackgroundColor(Color.parseColor(strColorLegendUnSelect));
                }

                if (showLegendLowTemp) {

                    cardViewLow.setCardBackgroundColor(Color.parseColor(strColorLowTemp));

                }
                else {

                    cardViewLow.setCardBackgroundColor(Color.parseColor(strColorLegendUnSelect));
                }


                if (showLegendAvgTemp) {

                    cardViewAvg.setCardBackgroundColor(Color.parseColor(strColorAvgTemp));

                }
                else {

                    cardViewAvg.setCardBackgroundColor(Color.parseColor(strColorLegendUnSelect));
                }


                if (showLegendHeating) {

                    cardViewHeating.setCardBackgroundColor(Color.parseColor(strColorHeating));

                }
                else {

                    cardViewHeating.setCardBackgroundColor(Color.parseColor(strColorLegendUnSelect));
                }


                if (showLegendCooling) {

                    cardViewCooling.setCardBackgroundColor(Color.parseColor(strColorCooling));

                }
                else {

                    cardViewCooling.setCardBackgroundColor(Color.parseColor(strColorLegendUnSelect));
                }

                // Options are applied and the view reloaded only at the end, so an exception
                // anywhere above leaves the previous chart on screen.
                chartView.setOptions(options);
                chartView.reload();


                chartView.redraw();


            }


        }

        catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Second step of a load: asks for the range's peak-demand day, fills
     * strPeakDemandDatetimestamp and strPeakDemandVal, finds a fallback peak when the server names
     * none, and then either loads line-charge names or draws the chart.
     */
    public class UsagegraphServPeakDemand extends AsyncTask<Integer, Integer, Integer>
    {

        ProgressDialog pgrsDialog;
        Context contxt;
        ServiceConnection client;
        String strResPeakDemand;
        String errMsg = "Communication failure with Server.";
        boolean comErr;
        UtilMethods util = new UtilMethods(getActivity());
        String[] dates;
        /**
         * Account postvar, "0" unless the member has one; onPostExecute reads it to choose the
         * next step.
         */
        String postVar = "0";

        public UsagegraphServPeakDemand(Context contxt, String[] dates)
        {

            this.contxt = contxt;
            this.dates = dates;
        }

        @Override
        protected void onPreExecute()
        {
            // A non-cancellable dialog blocks input during the request; it is recorded in
            // usageProgressDialog so onDestroyView can close it.
            pgrsDialog = new ProgressDialog(getActivity());
            pgrsDialog.setTitle("Usage Graphs");
            pgrsDialog.setMessage("Loading...");
            pgrsDialog.setCancelable(false);
            pgrsDialog.setCanceledOnTouchOutside(false);
            pgrsDialog.show();
            usageProgressDialog = pgrsDialog;
        }

        @Override
        protected Integer doInBackground(Integer... params)
        {
            String date0 = null;
            String date1 = null;
            try {
                // dates holds the service-form dates from UsagegraphServ, turned back into
                // MM/dd/yyyy for this service; a null or unparsable date is sent as null.
                date0 = dates[0] != null ? parseDatemmddyyyy(dates[0].trim()) : null;
                date1 = dates[1] != null ? parseDatemmddyyyy(dates[1].trim()) : null;
            }
            catch (Exception e) {
                date1 = null;
                e.printStackTrace();

            }

            try {
                if (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getPostvar() != null && accountDtls.getMemberList().get(Data.Account.position).getPostvar().length() > 0) {
                    postVar = accountDtls.getMemberList().get(Data.Account.position).getPostvar();
                }
                // The member separator is sent without dashes. Any failure in the request leaves
                // strResPeakDemand null, which onPostExecute handles through its catch.
                client = new ServiceConnection(getActivity(), sharedPreferences.getHost(), "GetPeakDemandData", "http://tempuri.org/GetPeakDemandData");
                client.AddParam("mbrsep", Data.Account.membersep.trim().replace("-", ""));
                client.AddParam("StartDate", date0);
                client.AddParam("EndDate", date1);
                client.AddParam("postVar", postVar);
                client.Execute();
                strResPeakDemand = client.getResponse();
            }
            catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer value)
        {
            if (pgrsDialog.isShowing()) {
                pgrsDialog.dismiss();
            }
            try {
                // An edit or error response leaves both peak fields unchanged; a null response
                // throws at contains and is caught, with the same result.
                if (strResPeakDemand.contains("<edit>") || strResPeakDemand.contains("<error>"))
                {
                }
                else
                {
                    strPeakDemandDatetimestamp = utils.getTheNodeValue(strResPeakDemand, "datetimestamp");
                    strPeakDemandVal = utils.getTheNodeValue(strResPeakDemand, "kwusage");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // The status legend rows are hidden before checkUsageType runs, because that method
            // only shows them for the TOTALENERGY view.
            linearLayout_regAverage.setVisibility(View.GONE);
            linearLayout_regCalculated.setVisibility(View.GONE);
            linearLayout_regEstimated.setVisibility(View.GONE);

            if (strPeakDemandDatetimestamp == null || strPeakDemandDatetimestamp.length() <= 0) {
                float maxPeakKw = 0;
                int index = -1;
                // Fallback peak: the largest non-zero entry, the first one on ties. For peaks 0,
                // 4.2, 5.1, 5.1 the index is 2; with no non-zero entry the index stays -1 and no
                // date is set.
                for (int i = 0; i < arl_usageListPeak.size(); i++) {
                    if (!arl_usageListPeak.get(i).toString().equals("0.0")) {
                        if (arl_usageListPeak.get(i) > maxPeakKw) {
                            maxPeakKw = arl_usageListPeak.get(i);
                            index = i;
                        }
                    }
                }

                // The index comes from arl_usageListPeak, which, like dateFormatList, holds only
                // non-duplicate records.
                if (index >= 0 && dateFormatList.size() > 0) {
                    strPeakDemandDatetimestamp = dateFormatList.get(index);
                }
            }

            //line charge descriptions are loaded first when postVar is 15
            if (postVar.equals("15"))
            {

                // GetChartDescription draws the chart itself once the names are loaded, so the
                // chart is not drawn here in that case.
                new GetChartDescription(getActivity()).execute();
            }
            else
            {
                // Draw first, then set the register labels and status rows, which read the same
                // records; only then is the chart view allowed to draw.
                setupGraph(GraphType.INIT);
                showReg();

                checkUsageType();
                chartView.setWillNotDraw(false);

            }
        }
    }

    /**
     * This fetches the daily usage records for the date range, resets the legend flags and then
     * chains into UsagegraphServPeakDemand. Any error in the request leaves strRes null, and
     * onPostExecute then clears the chart and shows errMsg.
     */
    public class UsagegraphServ extends AsyncTask<Integer, Integer, Integer>
    {
        ProgressDialog pgrsDialog;
        Context contxt;
        ServiceConnection client;
        String strRes;

        /**
         * Shown when the response is null; handleEditMsgs replaces it with the server's own
         * message.
         */
        String errMsg = "Communication failure with Server.";
        boolean comErr;
        String[] dates;
        UtilMethods util = new UtilMethods(getActivity());
        /**
         * The converted dates are kept in fields so onPostExecute can hand the same range to the
         * peak-demand task.
         */
        String date0 = null;
        String date1 = null;
        String type;

        public UsagegraphServ(Context contxt, String[] dates, String type) {

            this.contxt = contxt;
            this.dates = dates;
            this.type = type;
        }

        @Override
        protected void onPreExecute()
        {
            pgrsDialog = new ProgressDialog(getActivity());
            pgrsDialog.setTitle("Usage Graphs");
            pgrsDialog.setMessage("Loading...");
            pgrsDialog.setCancelable(false);
            pgrsDialog.setCanceledOnTouchOutside(false);
            pgrsDialog.show();
            usageProgressDialog = pgrsDialog;
        }

        @Override
        protected Integer doInBackground(Integer... params)
        {
            try {
                // Converts the M/d/yyyy input to the service form through getDateString; a failure
                // leaves the date null and the request still goes out.
                date0 = dates[0] != null ? getDateString(dates[0].trim()) : null;
                date1 = dates[1] != null ? getDateString(dates[1].trim()) : null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // dates[2] is the member's SEDCPPM; it must parse as an int, and IsPPM is sent as
                // true only when it equals 1. A non-numeric value throws before the request, and
                // strRes stays null.
                boolean onlyPpm = Integer.parseInt(dates[2].trim()) == 1 ? true : false;
                String postVar = (accountDtls != null && accountDtls.getMemberList() != null && accountDtls.getMemberList().get(Data.Account.position).getPostvar() != null && accountDtls.getMemberList().get(Data.Account.position).getPostvar().length() > 0) ? accountDtls.getMemberList().get(Data.Account.position).getPostvar() : "0";
                client = new ServiceConnection(getActivity(), sharedPreferences.getHost(), "GetDailyUsageDataPostVar", "http://tempuri.org/GetDailyUsageDataPostVar");
                client.AddParam("MemberSep", Data.Account.membersep.trim().replace("-", ""));
                client.AddParam("StartDate", date0);
                client.AddParam("EndDate", date1);
                client.AddParam("IsPPM", onlyPpm + "");
                client.AddParam("isCostEnable", appSettings.getDailyCostEnabled());
                client.AddParam("postVar", postVar);
                client.Execute();
                // An error status from the connection becomes a null response, handled the same
                // way as a network failure.
                strRes = client.getErrorStatus() ? null : client.getResponse();
            }
            catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer value)
        {
            if (pgrsDialog.isShowing()) pgrsDialog.dismiss();
            if (strRes == null) {
                // On failure the chart is cleared with the NULL pass before the alert, so bars
                // from the previous range do not stay under the message.
                setupGraph(GraphType.NULL);
                new AlertBoxes().alertUtil(getActivity(), errMsg);
                return;
            }
            try {
                if (strRes.contains("<edit>") || strRes.contains("<error>"))
                {
                    // Edit or error responses clear the chart, switch every overlay off and set
                    // noData false, so the legend rows do nothing until a later load succeeds.
                    setupGraph(GraphType.NULL);

                    showLegendAvgTemp = false;
                    showLegendHighTemp = false;
                    showLegendLowTemp = false;
                    showLegendCooling = false;
                    showLegendHeating = false;
                    noData = false;

                    handleEditMsgs();
                }
                else
                {
                    noData = true;

                    // A fresh load starts with high and low temperature on and the other overlays
                    // off, whatever the user had toggled before.
                    showLegendAvgTemp = false;
                    showLegendHighTemp = true;
                    showLegendLowTemp = true;
                    showLegendCooling = false;
                    showLegendHeating = false;


                    // Parsing must come before the peak task, which draws from usgListParsedVals.
                    // maxNoRegisters must be present and numeric, or the catch below stops the
                    // chain before the peak task starts.
                    parseUsageData(strRes);
                    maxNoOfRegs = Integer.parseInt(utils.getTheNodeValue(strRes, "maxNoRegisters"));



                    new UsagegraphServPeakDemand(getActivity(),new String[]{date0, date1}).execute();


                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Finds the message to show by trying the edit, message, fullMessage and data tags in that
         * order, moving on whenever a read throws; the last step strips the data wrapper and reads
         * message inside it. If the response has no "data" at that point, errMsg keeps its earlier
         * value, and the alert is shown in every case.
         */
        void handleEditMsgs()
        {
            try {
                errMsg = util.getTheNodeValue(strRes, "edit");
                comErr = true;
            }
            catch (Exception e) {
                try {
                    errMsg = util.getTheNodeValue(strRes, "message");
                    comErr = true;
                }
                catch (Exception ee) {
                    try {
                        errMsg = util.getTheNodeValue(strRes, "fullMessage");
                        comErr = true;
                    }
                    catch (Exception eee) {
                        try {
                            errMsg = util.getTheNodeValue(strRes, "data");
                            comErr = true;
                        }
                        catch (Exception e44) {
                            try {
                                if (strRes.contains("data")) {
                                    String strData = strRes.replace("<data>", "");
                                    strData = strData.replace("</data>", "");
                                    errMsg = util.getTheNodeValue(strData, "message");
                                    comErr = true;
                                }
                            }
                            catch (Exception he) {
                                comErr = true;
                                errMsg = "Communication failure with Server. Please try later.";
                            }
                        }
                    }
                }
            }
            new AlertBoxes().alertUtil(getActivity(), errMsg);
        }
    }

    /**
     * Last step of a load when postvar is "15": loads descriptions for the line-charge type codes
     * into hashMapLineTypes, then draws the chart whatever the outcome.
     */
    public class GetChartDescription extends AsyncTask<Integer, Integer, Integer> {


        ProgressDialog pgrsDialog;
        Context contxt;
        ServiceConnection client = null;
        String strChartDescription;


        public GetChartDescription(Context contxt) {


            this.contxt = contxt;
            // The map is replaced when the task is built, so codes from an earlier load do not
            // linger; while the request runs, lookups see an empty map.
            hashMapLineTypes = new HashMap<>();

        }

        @Override
        protected void onPreExecute() {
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

                // Only the member separator, without dashes, is sent.
                client = new ServiceConnection(getActivity(), sharedPreferences.getHost(), "GetChartDescription", "http://tempuri.org/GetChartDescription");

                client.AddParam("mbrsep", Data.Account.membersep.trim().replace("-", ""));

                client.Execute();
                strChartDescription = client.getResponse();
            }
            catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (pgrsDialog.isShowing()) {
                pgrsDialog.dismiss();
            }

            try {

                // A null response throws at contains and is caught, skipping the parse; the chart
                // is still drawn below with an empty map.
                if (strChartDescription.contains("<edit>") || strChartDescription.contains("<error>")) {

                }
                else {


                    try {
                        // The response is parsed as XML, and each listItem element adds one
                        // code-to-description pair, with a repeated code keeping its last
                        // description. An item missing either tag throws in getNodeValue and ends
                        // the loop, keeping the pairs added before it.
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource();
                        is.setCharacterStream(new StringReader((strChartDescription)));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        NodeList nodes = doc.getElementsByTagName("listItem");
                        int length = nodes.getLength();
                        for (int i = 0; i < length; i++) {
                            Node nd = nodes.item(i);
                            if (nd.getNodeType() == Node.ELEMENT_NODE) {
                                Element ele = (Element) nd;
                                hashMapLineTypes.put(getNodeValue(ele, "linetype"), getNodeValue(ele, "chardesc"));

                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();

                    }


                }
            }catch (Exception e) {

                e.printStackTrace();

            }

            // Runs once the map is filled or left empty, so setupGraph names line-charge points
            // only from what was loaded.
            setupGraph(GraphType.INIT);
            showReg();

            checkUsageType();
            chartView.setWillNotDraw(false);

        }
    }

    /**
     * Stores the hosting activity in the static activity_ref before the superclass handles
     * attachment; being static, it is shared by every instance of this fragment.
     */
    @Override
    public void onAttach(Activity activity)
    {
        activity_ref = activity;
        super.onAttach(activity);
    }

    /**
     * Closes the last loading dialog if it is still showing; the dialogs cannot be cancelled by
     * the user, so without this one could stay up after the view is gone.
     */
    @Override
    public void onDestroyView()
    {
        if (usageProgressDialog != null && usageProgressDialog.isShowing()) {
            usageProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Formats the date as MM/dd/yyyy and parses it back, giving local midnight of the same day, so
     * a time of 14:35 becomes 00:00 that day; if parsing fails the input is returned unchanged.
     */
    private Date dateWithZeroTime(Date dateIn)
    {
        DateFormat dtf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            String date = dtf.format(dateIn);
            return dtf.parse(date);
        }
        catch (Exception e) {
            return dateIn;
        }

    }

    /**
     * Parses MM/dd/yyyy text to a Date at local midnight; null or empty text, or text that does
     * not parse, gives null.
     */
    private Date getStringtoDate(String date)
    {
        try {
            if (date != null && date.length() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                Date convertedDate;

                convertedDate = sdf.parse(date);

                return convertedDate;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * True when t is not before f, so equal dates pass; otherwise it shows an alert and returns
     * false. Both dates must be non-null.
     */
    private boolean isValidaDateRange(Date f, Date t)
    {
        if (t.getTime() < f.getTime())
        {
            new AlertBoxes().alertUtil(getActivity(), "From Date: Must be before To Date.");
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Shows the status legend rows for the TOTALENERGY view and hides all three for any other tag.
     * Estimated shows when a record has STATUSID "3", average for "5" or "6", and calculated for
     * "1" only when one of the others is also present. In the TOTALENERGY case the rows are only
     * shown, never hidden, so a caller must hide them first, as UsagegraphServPeakDemand does.
     */
    private void checkUsageType()
    {
        checkMultipleReg = false;

        if (strUsageTypeSelect.equalsIgnoreCase("TOTALENERGY")) {


            if (isUsageTypeAvailable("3").containsKey("id")) {
                linearLayout_regEstimated.setVisibility(View.VISIBLE);
                checkMultipleReg = true;
            }


            if (isUsageTypeAvailable("5").containsKey("id")) {
                linearLayout_regAverage.setVisibility(View.VISIBLE);
                checkMultipleReg = true;
            }


            if (isUsageTypeAvailable("6").containsKey("id")) {
                linearLayout_regAverage.setVisibility(View.VISIBLE);
                checkMultipleReg = true;
            }

            // With records of status 1 and 3, the estimated and calculated rows show; with status
            // 1 alone, no status row appears.
            if (isUsageTypeAvailable("1").containsKey("id") && checkMultipleReg) {
                linearLayout_regCalculated.setVisibility(View.VISIBLE);
            }




        }
        else {

            linearLayout_regEstimated.setVisibility(View.GONE);
            linearLayout_regAverage.setVisibility(View.GONE);
            linearLayout_regCalculated.setVisibility(View.GONE);
        }

    }


    /**
     * Returns the id, type and color of the first record whose STATUSID equals status, or an empty
     * map when none does; callers test only for the id key. A missing STATUSID counts as empty
     * text and so matches only an empty status.
     */
    private HashMap<String, String> isUsageTypeAvailable(String status) {
        HashMap<String, String> map = new HashMap<>();

        String statusId = "";
        String usageType = "";
        String graphColor = "";

        if (usgListParsedVals.size() > 0) {
            for (int i = 0; i < usgListParsedVals.size(); i++) {
                statusId = usgListParsedVals.get(i).get("STATUSID");
                usageType = usgListParsedVals.get(i).get("USAGETYPE");
                graphColor = usgListParsedVals.get(i).get("GraphColor");

                if (statusId == null) {
                    statusId = "";
                }
                if (statusId.equals(status)) {
                    map.put("id", statusId);
                    map.put("type", usageType);
                    map.put("color", graphColor);
                    return map;
                }
            }
        }


        return map;
    }


}
