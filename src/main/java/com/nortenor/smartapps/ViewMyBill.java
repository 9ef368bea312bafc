/*
 * Shows a member's bill history as a list, parsed from an XML string passed in the fragment
 * arguments, in one of two shapes: ordinary accounts yield ViewBill rows, and accounts whose
 * status contains "PPM" yield ViewBillPPM rows with nested charge lines. onCreateView picks the
 * parser, binds the resulting list to BillHistoryAdapter and wires two taps. A row tap on an
 * ordinary account starts PDFService for that billing date. A tap on the usage strip builds a bar
 * chart from the parsed kWh values and opens it in a dialog through graphUsage. A nested AsyncTask
 * holds a separate PDF download path that calls a SOAP service, decodes a Base64 response into a
 * file and hands it to a PDF viewer, reporting outcomes through flags shared with the fragment;
 * the static getbill flag and the billingDate field must both be set before it runs.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.BillHistoryAdapter;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ViewBill;
import com.nortenor.smartapps.pojo.ViewBillPPM;
import com.nortenor.smartapps.pojo.ViewBillPPMDetail;
import com.nortenor.smartapps.services.PDFService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.RecyclerTouchListenerBillHistory;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.custom.ksoap2.serialization.PropertyInfo;
import org.custom.ksoap2.serialization.SoapObject;
import org.kobjects.base64.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fragment screen for bill history; most of its state lives in package-visible fields that the
 * nested task and the click listeners read and write directly.
 */
public class ViewMyBill extends AppFragmentManager  {

	Intent i;
	/**
	 * Raw XML bill history taken from the "viewmybill" argument; it is parsed once in onCreateView
	 * and also copied into intntValues.
	 */
	public String viewL = null;
	/**
	 * Member number read from the hosting activity's intent extras; it stays null when the intent
	 * has no extras, and is reused for the PDF request, the saved file name and the chart header.
	 */
	public String mbrsep = null;
	Timer mTimerSeconds;
	public int pos;
	public String setLocations;
	AlertBoxes alBoxes;
	private AppSharedPreferences sharedPreferences;
	boolean check = false;
	protected Message listener;
	/**
	 * Filled by parseBillData for ordinary accounts; the row click listener and the chart both
	 * index into it, so its order must match the adapter's rows, which it does because the adapter
	 * receives this same list.
	 */
	ArrayList<ViewBill> BillDataView = new ArrayList<ViewBill>();
	private View layout_view;
	/**
	 * Status flags shared with the nested task: errHandling, pdfReader and version are written in
	 * doInBackground and read in onPostExecute, and the navigation flags are cleared at the end of
	 * every background run.
	 */
	boolean show = false, pay = false, acc = false, payhis = false, usage = false, outage = false, alt = false, exit = false,
			loc = false, info = false, errHandling = false, srvDown = false, commError = false,
            pdfReader = false, version = false;
	/**
	 * Static, so it is shared by every instance of this fragment; a row tap sets it and the task's
	 * doInBackground clears it, and while set it switches on both the progress title and the
	 * download branch.
	 */
	public static boolean getbill = false;
	/**
	 * Billing date of the last tapped row; the download task expects it in month/day/year form
	 * separated by slashes.
	 */
	String billingDate;
	public Intent intent;
	Button billbutton, paybutton, accbutton, levelizedbilling, payhisbutton, usagebutton, outagebutton,
			alertsbutton, optionsbutton, estimateBill, autoPay, eNotifications, meterRead;
	/**
	 * Number of listItem elements found by the last parse, including rows later skipped because of
	 * their bill type.
	 */
	int buttonlength;
	String errMessage;
	HashMap<String, Object> intntValues;
	RecyclerView myListView;
	SharedPreferences app_Preferences;
	private LinearLayout rl_list;

	RadioButton radioButton;

    TextView text1, text2, text3, text4, text5, text6;
    SoapObject Request;

    /**
     * Decided once in onCreateView from the account status; it chooses the parser, the adapter
     * mode, whether row taps do anything and whether the usage strip is shown.
     */
    private boolean isPPMAccount = false;

    private List<ViewBillPPM> viewBillPPMList = new ArrayList<>();
    private TextView tv_no_record;
    private Dialog outageDilog;
    /**
     * Largest usage value seen while building charts; it is only ever raised, and graphUsage reads
     * it to choose the y-axis maximum and label count.
     */
    private float highest = 0;

    // Called to do initial creation of a fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            // Hides the action bar when the recorded OS version is above 3.0; any failure here,
            // such as an activity without an action bar, is ignored.
            if (Data.Account.osVersion > 3.0) {
                getActivity().getActionBar().hide();
            }
        } catch (Exception e) {
        }
    }

    // Builds the bill history list and the usage graph trigger
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read before the try block, so the fragment must be created with arguments that contain a
        // "viewmybill" key.
        viewL = getArguments().getString("viewmybill");

        layout_view = inflater.inflate(R.layout.viewmybill, container, false);

        try {
            String accstatus = Data.Account.accstatus;
            // The substring check is case-sensitive, so only a status containing upper-case "PPM"
            // selects the PPM layout.
            if (accstatus != null && accstatus.contains("PPM"))
                isPPMAccount = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Clears the auto-pay screen markers and records this screen as number 12 in
            // Data.Account for other screens to read.
            AutoPay_CreditCard.isinAutoPayCreditcard = false;
            AutoPay_Echeck.isinAutoPayEcheck = false;
            Data.Account.currentActivity = 12;

            // Member number and position come from the hosting activity's intent rather than from
            // the fragment arguments; pos stays 0 when there are no extras.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                mbrsep = bundle.getString("mbrsep");
                pos = bundle.getInt("position");
            }
            try {
                // Snapshot of the values needed to rebuild this screen: member number, position
                // and the raw bill XML.
                intntValues = new HashMap<String, Object>();
                intntValues.put("mbrsep", mbrsep);
                intntValues.put("position", pos);
                intntValues.put("viewmybill", viewL);
            } catch (Exception e) {
            }
            alBoxes = new AlertBoxes();
            app_Preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Saved locations from preferences are copied into Data.Account; when none are saved
            // callGetLocation is forced true, otherwise it keeps its current value.
            setLocations = sharedPreferences.getPrefLocations();
            if (setLocations != null) {
                Data.Account.locationDetails = setLocations;
                if (Data.Account.callGetLocation) {
                    Data.Account.callGetLocation = true;
                } else {
                    Data.Account.callGetLocation = false;
                }
            } else {
                Data.Account.callGetLocation = true;
            }

            // getView is overridden below to fall back to layout_view, so the bottom menu can be
            // bound here before the view is attached to the fragment.
            enableBottomMenu(getView(), getActivity());
            MainActivity.setHeaderTitle(getContext(), 12);
            myListView = (RecyclerView) layout_view.findViewById(R.id.mybillView);
            rl_list = (LinearLayout) layout_view.findViewById(R.id.list_layout);
            tv_no_record = (TextView) layout_view.findViewById(R.id.tv_no_record);

            BillHistoryAdapter billHistoryAdapter;

            // Both branches parse into a field list first, then hand that same list to the adapter
            // and to validateNoRecord, which shows either the list or the empty-state text.
            if (isPPMAccount) {

                // Here parsing for PPM accounts
                parseBillDataPPM( viewL );
                billHistoryAdapter = new BillHistoryAdapter(getActivity(), viewBillPPMList, mbrsep,true);
                validateNoRecord(viewBillPPMList);
            } else {
                parseBillData( viewL );
                billHistoryAdapter = new BillHistoryAdapter(getActivity(), BillDataView, mbrsep);
                validateNoRecord(BillDataView);
            }

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            myListView.setLayoutManager(mLayoutManager);
            myListView.setItemAnimator(new DefaultItemAnimator());
            myListView.setAdapter(billHistoryAdapter);

            myListView.addOnItemTouchListener(new RecyclerTouchListenerBillHistory(getActivity(), myListView, new RecyclerTouchListenerBillHistory.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    // Row taps act only for ordinary accounts; position indexes BillDataView
                    // directly because the adapter was built on that list.
                    if (!isPPMAccount) {     // PPM entries are read only
                        billingDate = BillDataView.get(position).getBillingDate();
                        // Marks a bill request as in progress; the task's doInBackground clears
                        // this flag at the end of its run.
                        getbill = true;
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("mbrsep", mbrsep);
                        params.put("BillingDate", billingDate);
                        // PDFService receives the member number and the raw billing date string
                        // and runs asynchronously, so the click handler returns at once.
                        new PDFService(getActivity(), params).execute(new String[0]);
                    }
                }
            }));
            LinearLayout graphUsage = (LinearLayout) layout_view.findViewById(R.id.graphUsage);

            // For PPM accounts the usage strip is hidden, so its click handler below is never
            // reached for them.
            if (isPPMAccount) {
                graphUsage.setVerticalGravity(View.GONE);
                graphUsage.setVisibility(View.GONE);
            } else
                graphUsage.setVerticalGravity(View.VISIBLE);       // For NonPPM

            graphUsage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The service type of the member selected in MainActivity decides the unit in
                    // the chart header: 1 shows gallons, anything else shows kWh.
                    AccountMember member = accountDtls.getMemberList().get(MainActivity.pos);
                    int ser_type = member.getServType();

                    int i = 0;
                    ArrayList<String> xVals = new ArrayList<String>();

                    ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

                    // One bar per parsed bill in list order, with bar index k matching the label
                    // added to xVals at the same step.
                    for (int k = 0; k < BillDataView.size(); k++) {

                        float currentUsage = 0f;
                        // A non-numeric or missing TotalKWH becomes a zero-height bar instead of
                        // aborting the chart.
                        try {
                            currentUsage = Float.parseFloat(BillDataView.get(k).getTotalKWH());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(highest < currentUsage)
                            highest = currentUsage;
                        BarEntry barEntry = new BarEntry(currentUsage, k);
                        entries.add(barEntry);
                        // A separate whole-number sum used only to decide whether any usage
                        // exists; a value such as "12.5" fails parseInt and adds nothing, although
                        // its bar is still drawn at 12.5.
                        try {
                            String s = BillDataView.get(k).getTotalKWH().trim();
                            i = i + Integer.parseInt(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String date = BillDataView.get(k).getMeterReadDate();
                        // The label keeps characters 0 to 2 and 6 to 7, so "03/15/24" becomes
                        // "03/24"; the date must have at least eight characters.
                        date = date.substring(0, 3) + date.substring(6, 8);
                        xVals.add(date);
                    }

                    BarDataSet dataset = new BarDataSet(entries, "kWh");
                    // When the whole-number usages sum to zero a toast is shown instead of the
                    // chart; for example three bills of "0" give i = 0.
                    if (i != 0) {
                        graphUsage(dataset, xVals, ser_type);
                    } else {
                        Toast.makeText(getActivity(), "No Graph is available for this account", Toast.LENGTH_LONG).show();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout_view;
    }

    /**
     * A null or empty list hides the RecyclerView and shows the no-record text; otherwise the
     * reverse, so exactly one of the two is visible.
     */
    private void validateNoRecord(List list) {
        if (list == null || list.size() == 0) {
            myListView.setVisibility(View.GONE);
            tv_no_record.setVisibility(View.VISIBLE);
        } else {
            myListView.setVisibility(View.VISIBLE);
            tv_no_record.setVisibility(View.GONE);
        }
    }

    private void graphUsage(BarDataSet dataset, ArrayList<String> xVals, int ser_type) {

        // Full-screen, non-cancellable dialog with a transparent background; it is kept in a field
        // so the close icon's handler can dismiss it, which is the only way to close it.
        outageDilog = new Dialog(getActivity());
        outageDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        outageDilog.setContentView(R.layout.graph_usage_popup);
        outageDilog.setCancelable(false);
        outageDilog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        outageDilog.getWindow()
                .setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);

        TextView header = (TextView) outageDilog.findViewById(R.id.header);
        // Only the header text depends on ser_type; the data set label passed in is always "kWh".
        if (ser_type == 1)
            header.setText("gal. for " + mbrsep);
        else
            header.setText("kWh for " + mbrsep);

        ImageView cancel = (ImageView) outageDilog.findViewById(R.id.closePop);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outageDilog.dismiss();
            }
        });
        BarChart chart = (BarChart) outageDilog.findViewById(R.id.barchart);

        // BarData pairs the x labels with the single data set; highlighting on tap is switched off
        // and the right-hand axis is hidden.
        BarData data = new BarData(xVals, dataset);
        chart.setData(data);
        chart.setDescription("");
        dataset.setColor(Color.rgb(102, 178, 255));
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getAxisRight().setEnabled(false);
        data.setHighlightEnabled(false);
        YAxis yAxis = chart.getAxisLeft();

        // A device value of "normal" gets 10-point text and at most 6 visible bars; any other
        // value gets 14-point text and up to 10 visible bars.
        if (Data.Account.str_check_device.equals("normal")) {
            chart.getXAxis().setTextSize(10f);
            chart.setVisibleXRangeMaximum(6);
            data.setValueTextSize(10f);
            yAxis.setTextSize(10f);
        } else {
            chart.getXAxis().setTextSize(14f);
            chart.setVisibleXRangeMaximum(10);
            data.setValueTextSize(14f);
            yAxis.setTextSize(14f);
        }

        yAxis.setAxisMinValue(0f);

        // These checks run in sequence and later ones overwrite earlier settings, so the last
        // matching range wins. For example, highest 120 passes the first two checks and ends with
        // a maximum of 150 and 16 labels; highest 1500 passes the first four, then gets a maximum
        // of 2000 but keeps the 26 labels set by the over-200 check.
        if (highest > 0) {
            yAxis.setLabelCount(11, false);
            yAxis.setAxisMaxValue((float) 100.0);
        }
        if (highest > 100) {
            yAxis.setLabelCount(16, false);
            yAxis.setAxisMaxValue((float) 150.0);
        }

        if (highest > 150) {
            yAxis.setLabelCount(21, false);
            yAxis.setAxisMaxValue((float) 200.0);
        }

        if (highest > 200) {
            yAxis.setLabelCount(26, false);
            yAxis.setAxisMaxValue((float) 500.0);
        }

        // From here the ranges are bounded on both sides; above 1000 no label count is set, so the
        // count stays at 26 from the over-200 check.
        if (highest > 500 && highest <= 1000) {
            yAxis.setLabelCount(21, false);
            yAxis.setAxisMaxValue((float) 1000.0);
        }

        if (highest > 1000 && highest <= 1800) {
            yAxis.setAxisMaxValue((float) 2000.0);
        }

        if (highest > 1800 && highest <= 3000) {
            yAxis.setAxisMaxValue((float) 3000.0);
        }

        if (highest > 3000 && highest <= 5000) {
            yAxis.setAxisMaxValue((float) 5000.0);
        }

        if (highest > 5000 && highest <= 10000) {
            yAxis.setAxisMaxValue((float) 10000.0);
        }
        // When highest is zero none of these checks match, so no maximum is set here and only the
        // zero minimum applies.
        if (highest > 10000) {
            yAxis.setAxisMaxValue((float) 100000.0);
        }
        outageDilog.show();
    }

    /********************************************************************************************
     * Returns the inflated layout when the fragment's view is not available yet
     *******************************************************************************************/
    @Override
    public View getView() {
        // super.getView() returns null until onCreateView has returned, so callers during creation
        // receive the inflated layout instead.
        View views = super.getView();

        if (views == null)
            views = layout_view;

        return views;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Appends to BillDataView whatever the XML yields: one ViewBill for each listItem element
     * unless its BillType is "POSTED NOT BILLED" or "pending", ignoring case. A single try wraps
     * the whole loop, so the first item that throws, such as one with no BillType element, ends
     * parsing; rows already added are kept.
     */
    void parseBillData( String stringDetails ) {

        try {
            final String datatag = "data";
            String itemTag = "listItem";
            // The code below indexes this array by position: 0 billing date, 1 due date, 2 meter
            // read date, 3 kWh, 4 bill type, 5 balance.
            String[] tag = {"BillingDate", "DueDate",
                    "MeterReadDate", "TotalKWH", "BillType",
                    "Balance", "BillMoYr"};

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            // The XML is read from an in-memory string; a null or malformed string makes parse
            // throw, which is only logged, leaving the list as it was.
            is.setCharacterStream(new StringReader(stringDetails));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            doc.getElementsByTagName(datatag);
            // getElementsByTagName matches descendants at any depth, so listItem elements count
            // wherever they sit under the root.
            NodeList list = doc.getElementsByTagName(itemTag);
            buttonlength = list.getLength();

            for (int a = 0; a < buttonlength; a++) {
                Node fstNode = list.item(a);

                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element fstElmnt = (Element) fstNode;
                    String billtyp = getNodeValue(fstElmnt, tag[4]);
                    if (!(billtyp.trim().equalsIgnoreCase("POSTED NOT BILLED") || billtyp.trim().equalsIgnoreCase("pending"))) {
                        ViewBill bDtls = new ViewBill();
                        bDtls.setBillingDate(getNodeValue(fstElmnt, tag[0]));
                        bDtls.setDueDate(getNodeValue(fstElmnt, tag[1]));
                        bDtls.setBalance(getNodeValue(fstElmnt, tag[5]));
                        bDtls.setTotalKWH(getNodeValue(fstElmnt, tag[3]));
                        bDtls.setMeterReadDate(getNodeValue(fstElmnt, tag[2]));
                        BillDataView.add(bDtls);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********************************************************************************************
     * Adjusts the list margins when the screen orientation changes
     **********************************************************************************************/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape adds 300-pixel side margins around the list and portrait removes them; other
        // orientation values leave the layout untouched.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        int oriantation = newConfig.orientation;
        if (oriantation == Configuration.ORIENTATION_PORTRAIT) {
            params.setMargins(0, 0, 0, 0);
            rl_list.setLayoutParams(params);
            rl_list.requestLayout();
        } else if (oriantation == Configuration.ORIENTATION_LANDSCAPE) {
            params.setMargins(300, 0, 300, 0);
            rl_list.setLayoutParams(params);
            rl_list.requestLayout();

        }
    }


    /**
     * Thread for showing Progress dialog and processing the event
     *****************************************************************************************/

    private class taskDoSomething extends
            AsyncTask<Long, Integer, Integer> {
		/**
		 * Per-run outcome flags written in doInBackground and read in onPostExecute; each one maps
		 * to a single message in alertmessage or alertMessage2.
		 */
		boolean flag = false;
        boolean flag2 = false, billflag = false, billflag1 = false, sdcard = false, downloadSoftware = false;
        ServiceConnection client = null;
        /**
         * The progress dialog is created with the fragment's activity when the task object is
         * built, so the task must be constructed while the fragment is attached.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity());
        Intent i;
        String billerr;

        public taskDoSomething() {
		}

        @Override
        protected void onPreExecute() {
            if (getbill)
                dialog.setTitle("PDF Bill");
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        /******************************************************************************************
         * Downloads the PDF bill and opens it in a PDF viewer
         *****************************************************************************************/
        @Override
        protected Integer doInBackground(Long... params) {
            // The download runs only while getbill is set; otherwise doInBackground just clears
            // the flags and returns 0.
            if (getbill) {

                // SOAP client for the GetPdfInByteFormat action on the host saved in preferences.
                client = new ServiceConnection(getActivity(), sharedPreferences.getHost(),
                        "GetPdfInByteFormat", "http://tempuri.org/GetPdfInByteFormat");
                try {
                    int memberNumber;
                    // Dashes are removed and the result parsed; if that fails, spaces are removed
                    // as well. For example "12-34 5" becomes "1234 5", which fails, then "12345".
                    // A value that is still not numeric throws and is reported through
                    // errHandling.
                    String s = mbrsep.replace("-", "");
					String s1 = s.trim();
                    try {
                        memberNumber = Integer.parseInt(s);
                    } catch (Exception e) {
                        s1 = s1.replace("-", "").replace(" ", "");
						memberNumber = Integer.parseInt(s1);
                    }
                    Calendar c = Calendar.getInstance();
                    int year;
                    // billingDate is month/day/year. A year part longer than two digits is used as
                    // is; a two-digit year gets the first two digits of the current year in front,
                    // so "24" read in the 2000s becomes 2024.
                    String[] dArray = billingDate.split("/");
                    if(dArray[2].length() > 2) {
                       year = Integer.parseInt(dArray[2]);
                    } else {
                        String currentYear = "" + c.get(Calendar.YEAR);
                        currentYear = currentYear.substring(0,2);
                        year = Integer.parseInt(currentYear+dArray[2]);
                    }
                    // The Date(int, int, int) constructor takes years since 1900 and zero-based
                    // months, hence the subtractions: 2024 becomes 124 and month 3 becomes 2.
                    year = year - 1900;
                    int month = Integer.parseInt(dArray[0]) - 1;
                    int day = Integer.parseInt(dArray[1]);
                    Date clientDate = new Date(year, month, day);
                    // Formats the date for the BillingDate property; the time part comes from the
                    // Date, which is built at local midnight.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
                    ArrayList<PropertyInfo> propertyList = new ArrayList<PropertyInfo>();
                    // Three parameters in order: mbrsep as a long, BillingDate as the formatted
                    // string, and an empty coopNumber.
                    PropertyInfo pInfo = new PropertyInfo();
                    pInfo.setName("mbrsep");
                    pInfo.setValue(memberNumber);
                    pInfo.setType(PropertyInfo.LONG_CLASS);
                    propertyList.add(pInfo);

                    PropertyInfo pInfo1 = new PropertyInfo();
                    pInfo1.setName("BillingDate");
                    pInfo1.setValue(sdf.format(clientDate));
                    pInfo1.setType(PropertyInfo.OBJECT_CLASS);
                    propertyList.add(pInfo1);

                    PropertyInfo pInfo2 = new PropertyInfo();
                    pInfo2.setName("coopNumber");
                    pInfo2.setValue("");
                    pInfo2.setType(PropertyInfo.STRING_CLASS);
                    propertyList.add(pInfo2);
                    client.executeComplexRequest(propertyList, "Date", new Date().getClass());
                } catch (Exception e) {
                    // Any exception while building or sending the request is recorded with its
                    // message, which alertmessage shows later.
                    errHandling = true;
                    errMessage = e.getMessage();
                }

                // The response is inspected only when there was no local error and the client
                // reports none; the checks below run in order, the first match wins, and anything
                // unmatched is treated as Base64 PDF data.
                if (!(errHandling || client.getErrorStatus())) {

                    String responce = client.getResponse();
					if (responce.contains ("<data><error>Version Incompatibility</error></data>")) {
						version = true;
					}
					else if (responce.contains("No PDF File")) {
                        billflag = true;
                    } else if (responce.contains("An error occured while retrieving the PDF Bill. Please Contact your System Administrator for assistance.")) {
                        billerr = "Could not get the bill. Please try again later.";
                        billflag1 = true;
                    } else if (responce.contains("SEDC_CS_PDF_Helper_Service is down. Please start the service to view pdf bills.")) {
                        flag2 = true;
                    } else if (responce.contains("<edit>")) {
                        // An edit element carries a server message that is shown as is; if reading
                        // it throws, billflag1 stays unset and no message is stored.
                        UtilMethods utlMethod = new UtilMethods(
                                getActivity());
                        try {
                            billerr = utlMethod.getTheNodeValue(responce,
                                    "edit");
                            billflag1 = true;
                        } catch (Exception e) {
                        }
                    } else {
                        // Line breaks are stripped first because the whole response text is passed
                        // to the Base64 decoder.
                        byte[] decodedBytes = Base64.decode(responce.replaceAll("\n", "").replaceAll("\r", ""));
                        try {

							String string_filePath = String.valueOf(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
							// The file goes into the app's own external Documents directory, named
							// from member number, billing date with slashes turned into dashes,
							// and app name; member 12345 and "3/15/24" give 12345_3-15-24_
							// followed by the app name and .pdf.
							String path = string_filePath + "/" + mbrsep + "_" + billingDate.replace("/", "-") + "_"+getString(R.string.app_name)+".pdf";

                            FileOutputStream fos;
                            fos = new FileOutputStream(path);
                            fos.write(decodedBytes);
                            fos.close();
							File file = new File(path);
                            // A file that is missing after the write is reported as no PDF
                            // available for the record.
                            if (file.exists()) {
                                Uri path1 = Uri.fromFile(file);
								intent = new Intent(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(path1, "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PackageManager packageManager = getActivity().getPackageManager();
								// Checks that some activity handles application/pdf before
								// starting one; when none does, pdfReader stays false and
								// onPostExecute offers a store search instead.
								List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
								if (list.size() > 0) {
									pdfReader = true;
									startActivity(intent);
                                } else {
                                    pdfReader = false;
                                }
							} else {
								billflag = true;
							}
						} catch (Exception e) {
                            // Any failure while writing or opening the file is reported as missing
                            // external storage.
                            sdcard = true;
                        }
                    }
                }
			}
            // These resets run whether or not a download was attempted; clearing getbill here ends
            // the request that the row tap started.
            pay = false;
            acc = false;
            payhis = false;
            usage = false;
            outage = false;
            alt = false;
            exit = false;
            loc = false;
            info = false;
            getbill = false;
            return 0;
		}

        /**
         * Builds one alert with only an OK button. An exception message is set first and
         * errHandling is cleared; a matching outcome flag then replaces it, because the last
         * setMessage call wins. Flags are checked in the order flag, billflag, billflag1, flag2,
         * sdcard.
         */
        private void alertmessage() {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    getActivity());
            alert.setTitle(Utils.getApplicationName(getActivity()));
            alert.setCancelable(false);
            if (errHandling == true) {
                alert.setMessage(errMessage);
                errHandling = false;
            }
            if (flag == true) {
                alert.setMessage("No records exist for the account.");
			} else if (billflag == true) {
                alert.setMessage("PDF Bill is not available for the selected record.");
            } else if (billflag1 == true) {
                alert.setMessage(billerr);
            } else if (flag2 == true) {
                alert.setMessage("Unable to get the PDF bill. Please try later.");
            } else if (sdcard == true) {
                alert.setMessage("External Storage not detected");
			}

            alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alert.show();
        }

        /**
         * Shown when no PDF viewer was found; OK opens a store search for PDF readers and Cancel
         * just closes the alert.
         */
        private void alertmessagepdf() {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    getActivity());

            alert.setTitle(Utils.getApplicationName(getActivity()));

            alert.setCancelable(false);
            if (pdfReader == false) {
                alert.setMessage("Could not open PDF.\nNo PDF Viewer detected in the device. Click OK to download the PDF Reader app from Android Market.");
            }

            alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?q=PDF+Reader&c=apps&hl=en"));
                    startActivity(marketIntent);
                }
            });

            alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            alert.show();
        }

        /******************************************************************************************
         * Function to Display Alert Box with OK and Cancel
         *****************************************************************************************/
        private void alertMessage2() {
            // A version mismatch takes precedence over downloadSoftware, both for the message and
            // for the OK action, which opens either the store page for this app's package name or
            // a PDF reader search.
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    getActivity());
            alert.setTitle(Utils.getApplicationName(getActivity()));
            alert.setCancelable(false);
            if (version == true) {
                alert.setMessage("The version is not compatible. Please click OK to get the latest version.");
            } else if (downloadSoftware == true) {
                alert.setMessage("PDF viewer is required to download PDF. Please click OK to download.");
            }

            alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                    if (version == true) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://market.android.com/search?id=" + Data.Account.pkgName));
                        startActivity(marketIntent);
					} else if (downloadSoftware == true) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/search?q=PDF+Reader&c=apps&hl=en"));
                        startActivity(marketIntent);
                    }
                }
            });

            alert.setNeutralButton("CANCEL", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {
                }
            });
            alert.show();
        }

        /******************************************************************************************
         * After finish of Asynctask operations
         *****************************************************************************************/
        @Override
        protected void onPostExecute(Integer result) {
            // The progress dialog is dismissed first so every alert appears over the screen
            // itself.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A network failure reported by the client replaces every other outcome and ends
            // processing here.
            if ((client != null) && client.getNetworkStatus()) {
                new AlertBoxes().ntwrkFlrAlert(getActivity());
                return;
            }
            if (version == true) {
                alertMessage2();
            }

            // The exception alert is shown on its own here; the outcome flags below can each add
            // one more alert and return early.
            if (errHandling == true) {
                alertmessage();
            }


            /*If getBill Function executed */
			if (flag == true) {
				alertmessage();
				return;
			} else if (flag2 == true) {
				alertmessage();
				return;
			} else if (billflag == true) {
				alertmessage();
				return;
			} else if (billflag1 == true) {
                alertmessage();
                return;
            } else if (sdcard == true) {
                alertmessage();
                return;
            }
			// Reached only when no outcome flag matched; with pdfReader still false the viewer
			// prompt is shown.
			if (!downloadSoftware) {

				if (!pdfReader) {
                    alertmessagepdf();
				}
			} else
				alertMessage2();

        }
    }


    /************************************************************************************
     * gets the Bill details for PPM Accounts
     ***********************************************************************************/
    void parseBillDataPPM( String stringDetails ) {
        // Every PPMHistoryElement becomes one ViewBillPPM appended to viewBillPPMList, carrying
        // its CHARGESITEM descendants as ViewBillPPMDetail rows of amount and line description.
        // Each field is read in its own try, so a missing tag leaves that field as an empty string
        // instead of dropping the row, while a tag with no text sets it to null. Only a parse
        // failure of the whole string stops the method, and that is just logged.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(stringDetails));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();

            doc.getElementsByTagName("Output").item(0);
            NodeList node = doc.getElementsByTagName("PPMHistoryElement");

            for (int a = 0; a < node.getLength(); a++) {
                Node fstNode = node.item(a);
                if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element fstElmnt = (Element) fstNode;
                    List<ViewBillPPMDetail> viewBillPPMDetailList = new ArrayList<>();
                    if (fstElmnt != null) {

                        // CHARGESITEM elements are found at any depth below the history element;
                        // the list is fetched again on each pass of the loop.
                        for (int b = 0; b < fstElmnt.getElementsByTagName("CHARGESITEM").getLength(); b++) {
                            Node subnode = fstElmnt.getElementsByTagName("CHARGESITEM").item(b);
                            if (subnode.getNodeType() == Node.ELEMENT_NODE) {
                                Element SubElement = (Element) subnode;

                                String amount = "", lineDisc = "";

                                try {
                                     amount = getNodeValue(SubElement, "AMOUNT");
                                } catch (Exception e) {

                                }
                                try {
                                     lineDisc = getNodeValue(SubElement, "LINEDESC");
                                } catch (Exception e) {

                                }
                                ViewBillPPMDetail viewBillPPMDetail = new ViewBillPPMDetail(amount, lineDisc);
                                viewBillPPMDetailList.add(viewBillPPMDetail);
                            }
                        }
                    }

                    // Empty strings are the defaults kept when a tag is absent, because
                    // getNodeValue then throws and the matching catch leaves the value unchanged.
                    String ppmDate = "", ppmReadDate = "", ppmkWH = "", chargeTotal = "", cumBalance = "", amount = "";

                    try {
                         ppmDate = getNodeValue(fstElmnt, "PPMDATE");
                    } catch (Exception e) {

                    }
                    try {
                         ppmReadDate = getNodeValue(fstElmnt, "PPMREADDATE");
                    } catch (Exception e) {

                    }
                    try {
                         ppmkWH = getNodeValue(fstElmnt, "PPMKWH");
                    } catch (Exception e) {

                    }
                    try {
                         chargeTotal = getNodeValue(fstElmnt, "CHGTOTAL");
                    } catch (Exception e) {

                    }
                    try {
                         cumBalance = getNodeValue(fstElmnt, "PPMBAL");
                    } catch (Exception e) {

                    }
                    try {
                         // getNodeValue uses the first AMOUNT descendant in document order, which
                         // includes AMOUNT elements nested inside CHARGESITEM.
                         amount = getNodeValue(fstElmnt, "AMOUNT");
                    } catch (Exception e) {

                    }

                    ViewBillPPM viewBillPPM = new ViewBillPPM(ppmDate, ppmReadDate, ppmkWH, chargeTotal, cumBalance, amount, viewBillPPMDetailList);


                    // Add to list
                    viewBillPPMList.add(viewBillPPM);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***********************************************************************************
     * Returns the content of the nodes tagged to particular tag names *
     **********************************************************************************/
    private String getNodeValue(Element elmnt, String tag)
            throws NullPointerException {

        // Takes the first descendant with this tag; when there is none, item(0) is null and the
        // next line throws NullPointerException, which callers catch. It returns the first child's
        // value trimmed, or null for an empty element; when that first child is an element rather
        // than text, its node value is null and trim throws.
        Element element = (Element) elmnt.getElementsByTagName(tag).item(0);
        NodeList nodes = element.getChildNodes();
        if (nodes.getLength() > 0) {
            Node node = nodes.item(0);
            return node.getNodeValue().trim();
        } else
            return null;
    }

}
