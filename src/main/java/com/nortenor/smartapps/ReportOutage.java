/*
 * Lets a customer look up and report a power outage for one account member on a fragment screen.
 * Creating the view starts taskDoSomething, which sends GetOutageInquiry in the background and
 * stores the XML reply in outagetags. The task's onPostExecute hands that reply to
 * getReportOutageData, which either fills and locks the form with the existing outage record or
 * prepares an empty form and asks AccountProfileServices to fill the phone boxes. The report
 * button checks the phone, power-out and comment inputs, then starts taskoutage, which packs an
 * OutageInfo on the UI thread and sends ReportAnOutagev32 in the background. Both tasks write the
 * shared fields errHandling, errMessage, version and outagetags in doInBackground, and the UI
 * thread reads them after the task ends; pos picks the member from AccountDtls throughout.
 */
package com.nortenor.smartapps;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.OutageInfo;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.services.AccountProfileServices;
import com.nortenor.smartapps.services.AuthenticateService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.OnProgrsBakgrndProcess;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.custom.ksoap2.serialization.PropertyInfo;
import org.custom.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Runs on the app's fragment manager base class, so enableBottomMenu, the bottom menu and the
 * shared Data.Account state are set up through it.
 */
public class ReportOutage extends AppFragmentManager {
   
	
	TextView tdate, ttime, phonea, phoneb, outdis, rDate,rDate1, oDate, oDate1;
	EditText ETORVal, occrdDtVal, rprtdDtVal;
	EditText CntPhVal1, CntPhVal2, CntPhVal3;
	CheckBox rqstCalBakChkBx;
	private RadioButton yesPowerout,noPowerout;
	RadioButton radioButton;
	private TextView cnfmPwrOut;
	private RadioGroup radiogroup1;
	TextView CntPhLbl, clbkRqstLbl;
	EditText CommentsVal;
	String date1,time1,comment1;
	String cphone11,cphone12,cphone13;
	String phone11,phone12,phone13;
	/**
	 * Member separator from the fragment arguments; dashes are stripped before it is sent to the
	 * server.
	 */
	String mbrsep = null;
	boolean check = false;
	/**
	 * Progress dialog for the outage map WebView; null means none is showing, so the page
	 * callbacks and the close button can tell when to create a new one.
	 */
	public ProgressDialog outagPgrs = null;
	public Handler handler = null;
	String[] listAll = null;
    boolean count = false;
    /**
     * Set by either background task when a call throws, and cleared by whichever alert shows
     * errMessage.
     */
    boolean errHandling = false;
    String errMessage;
    String[] outageData = null;
    String outageUrl;
    Button signout, home, billbutton, payhisbutton, accountProfile, outagebutton, usagebutton, accbutton, eNotifications, alertsbutton, paybutton, autoPay, report,levelizedbilling, meterRead,estimateBill;	
	boolean showOutage = false; 
	boolean bill =false,acc=false,pay=false,payhis=false, usage=false,alt=false,exit=false,info=false,loc=false;
	/**
	 * True only while the first inquiry is pending; taskDoSomething does the server call and fills
	 * the form only when it is set.
	 */
	boolean mainthread = false;

    protected  Message listener;
    /**
     * Set when a server reply carries the version-incompatibility marker; each task's
     * onPostExecute then shows the upgrade alert.
     */
    boolean version = false; 
    AlertBoxes alBoxes = new AlertBoxes();
    
    public String setLocations;
	SoapObject Request;
	WebView mWebView;
	Dialog outageDilog;
	public ImageView closePop;

	protected static AlertDialog.Builder alertbox,alertbox1;

	/**
	 * Raw XML reply from GetOutageInquiry; it stays null if the reply was the version marker or
	 * the call failed.
	 */
	String outagetags, timeformat;
	/**
	 * Index into accountDtls.getMemberList() for the member shown; every location and member
	 * lookup uses it.
	 */
	int pos;
	/**
	 * Extra values handed to AuthenticateService after a successful report: mbrsep, position,
	 * hardware id and navigation keys.
	 */
	HashMap<String, Object> intntValues;
	Intent i;
	private TableRow req_cal_lay, confirmPwrLayout, estimate_lay;
	private RelativeLayout outage_reported_lay;
	private AccountDtls accountDtls;
	private ImageView outageMap;
	private AppSettingsPOJO appSettings;
	private LinearLayout callLayout; 
	private TextView reportpoweroutagecall;
	private Button  callBtn;
	private AppSharedPreferences sharedPreferences;
    //Lets take a local reference of SharedPreferences
    SharedPreferences app_Preferences;
    Timer mTimerSeconds;
    static final int start = 0;
    static final int end = 1;
    public View layout_view;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both singletons are read once here and used by every later step, so a null appSettings
		// is handled by the NullPointerException catches below.
		this.appSettings = AppSettingsPOJO.getAppSetings();
		this.accountDtls = AccountDtls.getAccountDtls();
		this.sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
    	getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    	try{
    	// Any failure while hiding the action bar is swallowed so the fragment still starts.
    	if ( Data.Account.osVersion > 3.0)
             getActivity().getActionBar().hide();        
    	}catch (Exception e) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in layout_view because getView() below falls back to it while
		// super.getView() is still null during this method.
		super.onCreateView(inflater, container, savedInstanceState);

		layout_view = inflater.inflate(R.layout.reportoutage, container, false);
		enableBottomMenu(layout_view, getActivity());

        // Screen id 18 is also passed to setHeaderTitle below to pick the header text.
        Data.Account.currentActivity = 18;
        
        // The arguments must hold "mbrsep" and "position"; this runs outside the try, so missing
        // arguments stop view creation.
        mbrsep = getArguments().getString("mbrsep");
		pos = getArguments().getInt("position");
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;

		intntValues = new HashMap<String, Object>(); 
    	intntValues.put("mbrsep",mbrsep);
    	intntValues.put("position", pos);
    	
    	alBoxes = new AlertBoxes();
		
		MainActivity.setHeaderTitle(getContext(), Data.Account.currentActivity);

		app_Preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Stored locations are copied into Data.Account; callGetLocation keeps its value when they
		// exist and becomes true when they don't.
		setLocations = sharedPreferences.getPrefLocations();        
		if(setLocations != null){
			Data.Account.locationDetails = setLocations;
			if(Data.Account.callGetLocation){
				Data.Account.callGetLocation = true;
			}else{
				Data.Account.callGetLocation = false;
			}			
		}else{
			Data.Account.callGetLocation = true;
		}
		try {
    	
		// getView() here returns layout_view through the override, because the fragment's own view
		// is not attached yet.
		outageMap = (ImageView)getView().findViewById(R.id.outagemap);
		CntPhLbl = (TextView) getView().findViewById(R.id.cntctphone);
		clbkRqstLbl = (TextView) getView().findViewById(R.id.rqstCalBakTxt);
		outage_reported_lay = (RelativeLayout) getView().findViewById(R.id.outage_reported_lay);
		req_cal_lay = (TableRow) getView().findViewById(R.id.req_cal_lay);				
		estimate_lay = (TableRow) getView().findViewById(R.id.estimate_lay);
		confirmPwrLayout = (TableRow) getView().findViewById(R.id.cnfm_power_out_lay);
		occrdDtVal = (EditText) getView().findViewById(R.id.occuredflag1);
		rprtdDtVal = (EditText) getView().findViewById(R.id.reportedflag1);
		ETORVal = (EditText) getView().findViewById(R.id.ETORVal);
		CntPhVal1 = (EditText) getView().findViewById(R.id.cntctphoneVal1);
		CntPhVal2 = (EditText) getView().findViewById(R.id.cntctphoneVal2);
		CntPhVal3 = (EditText) getView().findViewById(R.id.cntctphoneVal3);
		CommentsVal = (EditText) getView().findViewById(R.id.commentsVal);
		CommentsVal.setHint(R.string.cmnts);
		rqstCalBakChkBx = (CheckBox) getView().findViewById(R.id.rqstCalBakChkBx);
		cnfmPwrOut =(TextView) getView().findViewById(R.id.cnfmPwrOut);
		radiogroup1 = (RadioGroup) getView().findViewById(R.id.radiogroup1);
		yesPowerout = (RadioButton)getView().findViewById(R.id.yespower);
		noPowerout = (RadioButton)getView().findViewById(R.id.nopower);

		try{
			// Looked up in a separate try so the rest of the setup runs even if this lookup fails;
			// setCallLyutVisiblity catches the null that would follow.
			callLayout = (LinearLayout)getView().findViewById(R.id.callLayout);
			reportpoweroutagecall = (TextView)getView().findViewById(R.id.reportpoweroutagecall);
			callBtn = (Button)getView().findViewById(R.id.textView13);						
		}catch(NullPointerException n){
			
		}
		
		
	   
		try{
			// Each watcher gets the box it watches and the next box, chaining the three phone
			// parts in order.
			CntPhVal1.addTextChangedListener(new UtilMethods.phoneNumberTextWatcher(CntPhVal1,CntPhVal2));
			CntPhVal2.addTextChangedListener(new UtilMethods.phoneNumberTextWatcher(CntPhVal2,CntPhVal3));
		}catch(Exception e){
			
		}
		  
		yesPowerout.setOnClickListener(radioListener);
		 noPowerout.setOnClickListener(radioListener);      
		 try{
		// A setting of 0 hides the power-out question; taskoutage then always sends powerOut "1".
		// A null appSettings also hides it.
		if (appSettings.getIsYourPowerOut() == 0){		 
			 confirmPwrLayout.setVisibility(View.GONE);			
		}else{
			confirmPwrLayout.setVisibility(View.VISIBLE);
		 }
		}catch(NullPointerException e){
			confirmPwrLayout.setVisibility(View.GONE);
		}
		try{
			// The map icon stays visible only when the viewer flag is exactly 1 and a URL is set;
			// it is hidden again at 358 until an existing outage is found.
			if (appSettings.getOutageViewerEnabled()!=1 || appSettings.getOutageViewerURL() == null){
				outageMap.setVisibility(View.GONE);
			}
			}catch(NullPointerException e){
				outageMap.setVisibility(View.GONE);
			}
		outageMap.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// A new dialog and WebView are built on every tap, so nothing from an earlier map
            	// view is reused.
            	outageDilog = new Dialog(getActivity());
            	outageDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            	outageDilog.setContentView(R.layout.outage_popup_new);
        		outageDilog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        		
        		int Measuredwidth = 0;
        		int width = getResources().getDisplayMetrics().widthPixels;
        		
        		// The dialog takes 95% of the screen width, e.g. 1080 px gives 1026 px, and the
        		// full height.
        		Measuredwidth = (int) (width * 0.95);
        		outageDilog.getWindow().setLayout(Measuredwidth, WindowManager.LayoutParams.MATCH_PARENT);
        		mWebView = (WebView) outageDilog.findViewById(R.id.webview);
        		mWebView.getSettings().setJavaScriptEnabled(true);
        		outageDilog.setCancelable(false);
        		closePop = (ImageView)outageDilog.findViewById(R.id.closePop);
        		closePop.setOnClickListener(new View.OnClickListener() {  

        			@Override
        			public void onClick(View arg0) {
        				outageDilog.dismiss();
        				// Clearing the reference lets the next page load create a fresh progress
        				// dialog.
        				outagPgrs=null;
        			}       
        		});
				try{						
				StringBuffer outLocations = new StringBuffer();
					
					outageUrl = appSettings.getOutageViewerURL();
				// Picks the query separator: a URL ending in "?x=1" gets "&locations=LOC", a URL
				// with no "?" gets "?locations=LOC".
				if(outageUrl.toLowerCase().contains("?"))
					outLocations.append((appSettings.getOutageViewerURL()+"&locations="));
				else{
					outLocations.append((appSettings.getOutageViewerURL()+"?locations="));
				}
				// Uses the location of the member at pos; an exception here skips WebView setup,
				// but the dialog is still shown at 347.
				outLocations.append(accountDtls.getMemberList().get(pos).getLocation());
				outageUrl = outLocations.toString();
				
        		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        		mWebView.getSettings().setUseWideViewPort(true);
        		mWebView.getSettings().setBuiltInZoomControls(true);
        		mWebView.getSettings().setSupportZoom(true);
        		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mWebView.getSettings().setAllowFileAccess(true);
        		mWebView.getSettings().setDomStorageEnabled(true);
        		mWebView.getSettings().setJavaScriptEnabled(true);
        		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);        		
        		mWebView.loadUrl(outageUrl);
        		    mWebView.setWebViewClient(new WebViewClient(){
						int i = 0;
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon){
							// Only one progress dialog is kept: redirects and later page starts
							// reuse the one already showing.
							if(outagPgrs==null){
							outagPgrs = new ProgressDialog(getActivity());
							outagPgrs.setMessage("Loading...");
							outagPgrs.show();
							}
							// Close the progress dialog after 20 seconds even if the page never finishes
							handler = new Handler();
							// The handler field is replaced on each page start; nulling it in
							// onPageFinished does not remove this runnable, which still runs after
							// 20000 ms and dismisses whatever dialog outagPgrs holds then.
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if(outagPgrs!=null)
									outagPgrs.dismiss();
								}
							}, 20000);
							
							super.onPageStarted(view, url, favicon);
						}
						@Override
						 public void onReceivedSslError ( WebView view, SslErrorHandler handler, SslError error)
				         {				 
				                 // Any certificate error cancels the load, closes the progress
				                 // dialog and shows an alert naming the URL and tied to the map
				                 // dialog.
				                 handler.cancel();
				                 if(outagPgrs!=null)
				         		outagPgrs.dismiss();
				                 AlertBoxes alBoxes = new AlertBoxes();
				                 alBoxes.showSSLErrorAlert(outageUrl,getActivity(), outageDilog);   
				                 
				         }    
            		@Override
            		public boolean shouldOverrideUrlLoading(WebView view, String url) {
                		// Returning true after loading the URL keeps every link inside this
                		// WebView instead of opening another app.
                		view.loadUrl(url);
            			return true;
            		}
            		
            		@Override
            		public void onPageFinished(WebView view, String url) {
            			// Dismissing and nulling here lets the next page start show a new dialog.
            			if(outagPgrs!=null){
            			outagPgrs.dismiss();
						outagPgrs=null;
            			}
						handler = null;
            			super.onPageFinished(view, url);
            			
            		}        		
        		});        		    
        		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        		
				}catch(Exception e){
					}
        		// Shown even if building the URL failed, since the catch above is empty.
        		outageDilog.show();
            }

        });
       // Reads ANDROID_ID through Settings.System and stores it as "hrdwrId" for the
       // AuthenticateService call after a successful report.
       final String android_id = Settings.System.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
       intntValues.put("hrdwrId", android_id);
       		
		outdis = (TextView) getView().findViewById(R.id.outagedisplay);
		report = (Button)getView().findViewById(R.id.report);
		
		// The outage display, map and reported block start hidden; getReportOutageData decides
		// what to show once the inquiry returns.
		outdis.setVisibility(View.GONE);
		outageMap.setVisibility(View.GONE);
		outage_reported_lay.setVisibility(View.GONE);

		setCallLyutVisiblity();
		// Must be set before execute so doInBackground runs the inquiry and onPostExecute fills
		// the form.
		mainthread = true;
		new taskDoSomething().execute(0L);

		
		  rqstCalBakChkBx.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				 // The asterisk marks the phone as required, matching the check in the report
 				 // handler when callback is ticked.
 				 if (((CheckBox)v).isChecked()) { 
 		        CntPhLbl.setText("*Contact Phone:");
 				 } 
 				 else {
 					 CntPhLbl.setText("Contact Phone:");
 				 }
 			}
 		});
			
		report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping does nothing when the member is already flagged as having an outage.
				if (!accountDtls.getMemberList().get(pos).getOutage()) {
					alertbox = new AlertDialog.Builder(getActivity());
					alertbox.setTitle(Utils.getApplicationName(getActivity()));
					alertbox.setCancelable(false);
					UtilMethods utilMethods = new UtilMethods(getActivity());
					try {
						if (rqstCalBakChkBx.isChecked() == true ) {							
							// With callback ticked, the three trimmed boxes joined together must
							// not be empty.
							if (((CntPhVal1.getText().toString().trim() + CntPhVal2.getText().toString().trim() + CntPhVal3.getText().toString().trim()).length() <= 0) || ((CntPhVal1.getText().toString().trim() + CntPhVal2.getText().toString().trim() + CntPhVal3.getText().toString().trim()) == null)){
								alertbox.setMessage("Contact Phone: The Required field cannot be empty.");
								chargealert();
								CntPhVal1.requestFocus();
								return;
                            }
						}
						
							// An empty phone without callback is allowed; this branch is empty so
							// the later checks still run.
							if (((CntPhVal1.getText().toString().trim() + CntPhVal2.getText().toString().trim()  + CntPhVal3.getText().toString().trim()).length() <= 0) || ((CntPhVal1.getText().toString().trim() + CntPhVal2.getText().toString().trim()  + CntPhVal3.getText().toString().trim()) == null)) {							 
							}

						else if ((CntPhVal1.getText().toString().trim() + CntPhVal2.getText().toString().trim()  + CntPhVal3.getText().toString().trim()).length() > 0)  {
							// A non-empty phone must pass validateNo_new; if the joined digits are
							// "0000000000" the boxes are also cleared before the alert.
							if (utilMethods.validateNo_new(CntPhVal1.getText().toString().trim(), CntPhVal2.getText().toString().trim(), CntPhVal3.getText().toString().trim()) == false) {
								alertbox.setMessage("Contact Phone: Invalid Contact Phone Number.");
								if(((CntPhVal1.getText().toString().trim() + CntPhVal2.getText().toString().trim() + CntPhVal3.getText().toString().trim())).equals("0000000000")) {
									CntPhVal1.setText("");
									CntPhVal2.setText("");
									CntPhVal3.setText("");
								}
								chargealert();
								CntPhVal1.requestFocus();
								return;
                            }
						}
						// An answer to the power question is required only while its row is
						// visible.
						if (confirmPwrLayout.getVisibility() == View.VISIBLE && (!yesPowerout.isChecked() && !noPowerout.isChecked())) {
							alertbox.setMessage("Is your power out? : No option selected.");
							chargealert();
							return;
						}
						// Answering "No" makes a comment required, matching the mandatory hint set
						// by radioListener.
						if (noPowerout.isChecked() && CommentsVal.getText().toString().trim().length() == 0) {
							alertbox.setMessage("Comment: Please add comment.");
							chargealert();
							return;
						}
						// Reached only when every check passed; each failed check returns after
						// showing its alert.
						new taskoutage().execute(0L);
					} catch (Exception e) {
					}
				}
			}
			// Adds an OK button that only closes the dialog and shows the shared builder, which
			// the calling check has already given a message.
			private void chargealert() {
				alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
					
				});
				alertbox.show();
			}

		});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout_view;
	}
	
	/**
	 * Falls back to the inflated layout while the fragment view is null, so findViewById works
	 * inside onCreateView.
	 */
	@Override
	public View getView() {
	    View view = super.getView();
	    return (view == null) ? layout_view : view;
	}
	
	/**
	 * Switches the comment hint between the optional and the mandatory text to match the chosen
	 * answer, clearing it first.
	 */
	View.OnClickListener radioListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	        // Comments are mandatory when the customer says the power is not out
	        if (((RadioButton) v).getId() == R.id.yespower) {
	        	yesPowerout.setChecked(true);
	        	CommentsVal.setHint("");	     
	        	CommentsVal.setHint(R.string.cmnts);
	        } else if(((RadioButton) v).getId() == R.id.nopower) {
	        	noPowerout.setChecked(true);
	        	CommentsVal.setHint("");
	        	CommentsVal.setHint(R.string.cmnts_mand);
	        } 
	    }
	};
	
	/**
	 * Caller must ensure outagetags is non-null; the "<OutageExist>true</OutageExist>" marker
	 * chooses between showing an existing outage and preparing a new report.
	 */
	private void getReportOutageData() {
			if (outagetags.length() > 0 && outagetags.contains("<OutageExist>true</OutageExist>")) {
					try {
						// The marker is removed from outagetags itself, so the parse and all later
						// getTheNodeValue lookups work on the text without it.
						outagetags = outagetags.replace(
								"<OutageExist>true</OutageExist>", "");
						
						DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
						// Entity references are left unexpanded while parsing the server XML.
						builderFactory.setExpandEntityReferences(false);
						DocumentBuilder builder = builderFactory.newDocumentBuilder();
						InputSource inputSource = new InputSource();
						inputSource.setCharacterStream(new StringReader(outagetags));
						Document doc = builder.parse(inputSource);
						doc.getDocumentElement().normalize();
						NodeList nodes;
						Element line;
						
						String[] outageDetails = new String[10];
						String occuredflag = null;
						String reportedDate = null;
						String eOTRDate = null;
						String eOTRTime = null;
						String cPhFlg = null;
						String callBackPhone = null;
						String pwrOutFlag = null;

						StringBuffer remarkCommt = new StringBuffer();
							// Reads the first "data" element; a missing element or child tag
							// throws into the outer catch, which skips the rest of the fill-in but
							// still shows the alert and locks the form.
							line = (Element) doc.getElementsByTagName("data").item(0);
							// Occurrence
							nodes = ((Element) line.getElementsByTagName("caDate").item(0)).getChildNodes();
							if (nodes.getLength() > 0)
								outageDetails[0] = nodes.item(0).getNodeValue();
							nodes = ((Element) line.getElementsByTagName("caTime").item(0)).getChildNodes();
							if (nodes.getLength() > 0)
								outageDetails[1] = nodes.item(0).getNodeValue();
							// A tag with no text leaves its slot null, so e.g. a missing caTime
							// shows the date followed by " null".
							occuredflag = outageDetails[0] + " " + outageDetails[1];
							occrdDtVal.setText(occuredflag);
							// Reported
							nodes = ((Element) line.getElementsByTagName("transDate").item(0)).getChildNodes();
							if (nodes.getLength() > 0)
								outageDetails[2] = nodes.item(0).getNodeValue();
							nodes = ((Element) line.getElementsByTagName("transTime").item(0)).getChildNodes();
							if (nodes.getLength() > 0)
								outageDetails[3] = nodes.item(0).getNodeValue();
							reportedDate = outageDetails[2] + " " + outageDetails[3];
							rprtdDtVal.setText(reportedDate);
							// Remarks
							nodes = ((Element) line.getElementsByTagName("remark1").item(0)).getChildNodes();
							if (nodes.getLength() > 0) {
								outageDetails[6] = nodes.item(0).getNodeValue();
								// remark1 and remark2 are joined with no separator into the
								// comment text.
								remarkCommt.append(outageDetails[6]);
							}
							nodes = ((Element) line.getElementsByTagName("remark2").item(0)).getChildNodes();
							if (nodes.getLength() > 0) {
								outageDetails[7] = nodes.item(0).getNodeValue();
								remarkCommt.append(outageDetails[7]);
							}
						

						UtilMethods utilMethods = new UtilMethods(getActivity());
						try {
							// Each optional value is read in its own try so a missing tag only
							// nulls that value.
							cPhFlg = utilMethods.getTheNodeValue(outagetags, "CallBackFlag");
						} catch (Exception e) {
							cPhFlg=null;
						}
						try {
							callBackPhone = utilMethods.getTheNodeValue(outagetags, "CallBackPhone");
						} catch (Exception e) {
							callBackPhone = null;
						}
						try {
							eOTRDate = utilMethods.getTheNodeValue(outagetags, "ETORDate");
						} catch (Exception e) {
							eOTRDate = null;
						}
						try {
						eOTRTime = utilMethods.getTheNodeValue(outagetags, "ETORTime");
						} catch (Exception e) {
							eOTRTime = null;
						}
						try {
						pwrOutFlag = utilMethods.getTheNodeValue(outagetags, "PowerOutFlag");
						} catch (Exception e) {
							pwrOutFlag = null;
						}
						if (cPhFlg != null) {
							try {
							// "1" ticks the callback box, any other number clears it, and a
							// non-numeric value leaves it unchanged.
							if (Integer.parseInt(cPhFlg) == 1)
								rqstCalBakChkBx.setChecked(true);
							else
								rqstCalBakChkBx.setChecked(false);
							} catch (Exception e) {
								
							}
						}

						if (pwrOutFlag != null) {
							try {
							// Either answer hides the radio buttons and replaces the question with
							// a fixed confirmation text.
							if (Integer.parseInt(pwrOutFlag) == 1){
								yesPowerout.setChecked(true);
								radiogroup1.setVisibility(View.GONE);
								cnfmPwrOut.setText(R.string.powerOutcnfrm);
							}else {
								noPowerout.setChecked(true);
								radiogroup1.setVisibility(View.GONE);
								cnfmPwrOut.setText(R.string.powerOutnotcnfrm);
							}
							} catch (Exception e) {
							}
						}
						try {
							if (callBackPhone != null) {
								// All-zero numbers are skipped; otherwise dashes are removed and
								// the digits split 3/3/4, e.g. "123-456-7890" gives "123", "456",
								// "7890", and an area code of "000" leaves the first box empty.
								if (!(callBackPhone.equals("000-000-0000"))
										&& !(callBackPhone.equals("0000000000"))) {
									if (callBackPhone.length() >= 10) {
										callBackPhone = callBackPhone.trim().replace("-", "");
										if (callBackPhone.substring(0, 3)
												.equals("000")) {
											CntPhVal1.setText("");
										} else {
											CntPhVal1.setText(
													callBackPhone.substring(0, 3));
										}
										CntPhVal2.setText(callBackPhone.substring(3, 6));
										CntPhVal3
														.setText(callBackPhone.substring(
																6, 10));
									}

								}

							}

						} catch (Exception e) {
						}

						
						try {
							// && binds tighter than ||, so this shows the estimate when either the
							// date or the time is not a placeholder, and the time is non-null;
							// e.g. "00/00/00" with "14:30" shows "00/00/00 14:30". A null date
							// throws and the catch hides the row.
							if ((!(eOTRDate.equals("00/00/00"))
									&& !(eOTRDate.equals("000000"))
									&& !(eOTRDate.equals(""))
									|| !(eOTRTime.equals("00:00"))
									&& !(eOTRTime.equals("0000"))
									&& !(eOTRTime.equals("")))
									&& eOTRTime != null) {
								ETORVal.setText(eOTRDate + " " + eOTRTime);
							}  else {
								estimate_lay.setVisibility(View.GONE);
							} } catch (Exception e) {
								try {
									estimate_lay.setVisibility(View.GONE);
								} catch (Exception e1) {
								}
							}

						
						
						// The 90-character filter is installed before setText, so the joined
						// remarks are cut to 90 characters as well.
						InputFilter[] filterArray = new InputFilter[1];
						filterArray[0] = new InputFilter.LengthFilter(90);
						CommentsVal.setFilters(filterArray);
						CommentsVal.setText(remarkCommt);

					} catch (Exception e) {
					}
				
					// Shows errMessage when a background error was flagged, clearing the flag,
					// otherwise the default outage-reported text.
					alertbox1 = new AlertDialog.Builder(getActivity());
					alertbox1.setCancelable(false);
					alertbox1.setTitle(Utils.getApplicationName(getActivity()));
					if (errHandling) {
						alertbox1.setMessage(errMessage);
						errHandling = false;
					} else
						alertbox1.setMessage("Outage has been reported for this account.");
					alertbox1.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}

							});
					alertbox1.show();

					// Shows the outage block, refreshes the call layout against the now visible
					// display, and locks every input so the record cannot be reported again.
					outage_reported_lay.setVisibility(View.VISIBLE);
					outdis.setVisibility(View.VISIBLE);
					setCallLyutVisiblity();
					try {
						// The map icon reappears only under the same rule used in onCreateView:
						// viewer flag 1 and a URL present.
						if (this.appSettings.getOutageViewerEnabled()==1 && appSettings.getOutageViewerURL() != null) {				
							outageMap.setVisibility(View.VISIBLE);
						}
					} catch (NullPointerException e) {
						outageMap.setVisibility(View.GONE);
					}
					clbkRqstLbl.setText("Callback Request:");
					report.setVisibility(View.INVISIBLE);
					CntPhVal1.setEnabled(false);
					CntPhVal2.setEnabled(false);
					CntPhVal3.setEnabled(false);
					occrdDtVal.setEnabled(false);
					rprtdDtVal.setEnabled(false);
					ETORVal.setEnabled(false);
					CommentsVal.setEnabled(false);
					rqstCalBakChkBx.setEnabled(false);
					// The callback row is hidden when the callback setting is 0, matching
					// taskoutage forcing callBack to "0".
					if (appSettings.getOutageCallBackFlag() == 0)
						req_cal_lay.setVisibility(View.GONE);

			}

			else {
				// No outage on record: the profile call can fill the phone boxes, and the date and
				// estimate fields stay hidden.
				apiCallForMobile();
				clbkRqstLbl.setText("Request for Callback:");
				CntPhLbl.setText("Contact Phone:");
				outdis.setVisibility(View.GONE);
				outageMap.setVisibility(View.GONE);
				setCallLyutVisiblity();
				outage_reported_lay.setVisibility(View.GONE);
				occrdDtVal.setVisibility(View.GONE);
				rprtdDtVal.setVisibility(View.GONE);
				estimate_lay.setVisibility(View.GONE);
				if (appSettings.getOutageCallBackFlag() == 0)
					req_cal_lay.setVisibility(View.GONE);

				// When the server marks the account as disallowed, the report button stays
				// disabled for this view.
				if (outagetags.contains("<OutageExist>false</OutageExist>")
						&& outagetags.contains("<disallowFlag>Y</disallowFlag>")) {
					report.setEnabled(false);					
				}
				
			}
	}

	/**
	 * The call layout is shown only when an outage contact is enabled and non-empty and the outage
	 * display is hidden; on "xlarge" devices its visibility is left as it is.
	 */
	private void setCallLyutVisiblity() {
    	try{
			if(appSettings.isOutageContactEnabled() && !(appSettings.getOutageContact().isEmpty())){
				if(outdis.getVisibility()==View.GONE || outdis.getVisibility()==View.INVISIBLE){
					
					if(!(Data.Account.str_check_device.equals("xlarge"))){
						callLayout.setVisibility(View.VISIBLE);
					}
					
					
					
					SpannableString content = null;
					
					  String str_value;			 
					  // A contact with a dash is shown as is; 10 digits become "(123) 456-7890"
					  // and 11 digits become "1-234-567-8901".
					  if(appSettings.getOutageContact().contains("-")){
						  
						  content = new SpannableString(appSettings.getOutageContact());
					  }else{
						 if(appSettings.getOutageContact().length() == 10)
						  {
							 str_value = "("+appSettings.getOutageContact().substring(0, 3)+") "+appSettings.getOutageContact().substring(3, 6)+"-"+appSettings.getOutageContact().substring(6, 10);
							 content = new SpannableString(str_value);
						  }
						  else if(appSettings.getOutageContact().length() == 11)
						  {
							  str_value = appSettings.getOutageContact().substring(0, 1)+"-"+appSettings.getOutageContact().substring(1, 4)+"-"+appSettings.getOutageContact().substring(4, 7)+"-"+appSettings.getOutageContact().substring(7, 11);
							  content = new SpannableString(str_value);
						  }
					  
					  }					
					  
					// Any other length leaves content null, so setSpan throws and the catch below
					// prints it, leaving the tap listeners unset.
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					
					reportpoweroutagecall.setText(content);
					reportpoweroutagecall.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							callPermissionCheck();
							
						}
					});
					callBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							callPermissionCheck();
						}
					});
				
				}else{
					callLayout.setVisibility(View.GONE);
				}				
			
		}else{
			callLayout.setVisibility(View.GONE);
		}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	private void performCallFunction(){
		try{
		 // Dials the raw contact string from settings, not the formatted text shown on screen.
		 Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+appSettings.getOutageContact()));
		 startActivity(callIntent); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Asks for CALL_PHONE when it is not granted and calls at once when it is; the call after a
	 * request happens in onRequestPermissionsResult.
	 */
	private void callPermissionCheck(){
		if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
			requestPermissions(new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
		}else if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
			performCallFunction();
		}
	}
	/**
	 * Request code 7676, matched by the case in onRequestPermissionsResult.
	 */
	private int MY_PERMISSIONS_REQUEST_CALL_PHONE = 7676;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
			case 7676:{
				// An empty result array, e.g. from a cancelled request, counts as denied and shows
				// the permission alert.
				if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
					performCallFunction();
				}else{
					new AlertBoxes().showPermissionAlert(getActivity());
				}
			}
		}
	}
	
	/**
	 * Clears the card-draft flag and requests GetAccountProfile, passing the three phone boxes to
	 * AccountProfileServices.
	 */
	private void apiCallForMobile() {
		AppSettingsPOJO.appSetings.setFromCCDraft(false);
		HashMap<String,Object> inputData = getInputData();
		inputData.put("method","GetAccountProfile");
		new AccountProfileServices(getActivity(), inputData, null,
				null, CntPhVal1, CntPhVal2, CntPhVal3).execute();
	}

	private HashMap<String, Object> getInputData() {
		HashMap<String,Object> _inputData = new HashMap<String,Object>();

		_inputData.put("position", pos);
		// Uses the member separator from the member list at pos, not the mbrsep argument.
		_inputData.put("mbrsep", this.accountDtls.getMemberList().get(pos).getMemberSep());
		return _inputData;
	}

	/**
	 * Runs the outage inquiry only while mainthread is set; flags written in doInBackground are
	 * read in onPostExecute on the UI thread.
	 */
	private class taskDoSomething extends AsyncTask<Long, Integer, Integer> {
	private boolean outageExp;
	boolean flag = false, flag1 = false, flag2 = false,billerr =false;
	ServiceConnection client = null;
	private ProgressDialog dialog = null;
	public taskDoSomething() {
	// The progress dialog is built in the constructor, so the task must be created while the
	// fragment has an activity.
	dialog = new ProgressDialog(getActivity());
	}
	@Override
	protected void onPreExecute() {
	if(mainthread)
		dialog.setTitle("Outage");	
	dialog.setMessage("Please wait...");
	dialog.show();
	}
	@Override
	protected Integer doInBackground(Long... params) {
		
	if(mainthread){
		try {
			// Host comes from shared preferences; the action name selects the GetOutageInquiry
			// service call.
			client = new ServiceConnection(getActivity(),
					sharedPreferences.getHost(), "GetOutageInquiry",
					"http://tempuri.org/GetOutageInquiry");
			try {
				client.AddParam("location",
						accountDtls.getMemberList().get(pos)
								.getLocation());
				// Dashes are stripped, so "12-345" is sent as "12345".
				client.AddParam("membersep",mbrsep.replace("-", ""));
				client.Execute();
			} catch (Exception e) {
				// A failed call sets the shared error flags, and outageExp then marks the inquiry
				// as failed for onPostExecute.
				errHandling = true;
				errMessage = "Communication failure with Server. Please try later.";
			}
			if (!errHandling) {
				String bill = client.getResponse();
					
				// The version reply leaves outagetags untouched, so onPostExecute skips filling
				// the form.
				if (bill.contains("<data><error>Version Incompatibility</error></data>"))
					version = true;
				else	
					outagetags = bill;
			} else
				outageExp = true;
		} catch (Exception e) {
			outageExp = true;
		}
	}
	
	// Resets the shared menu flags on every run.
	bill = false;
	acc=false;pay=false;
	payhis=false;
	 usage=false;alt=false;exit=false;loc=false;info=false;
	 
	return 0;
	}

	private void alertmessage() {
	
	
	
	AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
	alertbox.setTitle(Utils.getApplicationName(getActivity()));
	alertbox.setCancelable(false);
	
	// errMessage is shown and cleared first; when the inquiry failed, the fixed failure text
	// replaces it and the report button is hidden.
	if (errHandling) {
		alertbox.setMessage(errMessage);
		errHandling = false;
	}
	if(outageExp){
		report.setVisibility(View.INVISIBLE);
		alertbox.setMessage("Communication failure with Server. Please try later.");
	}
	
	alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// After a failed inquiry, OK opens MainActivity again with the same member separator and
		// position.
		if (outageExp) {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("mbrsep", mbrsep);
			intent.putExtra("position", pos);
			startActivity(intent);
		}
	}
	});
	alertbox.show();
	}

	@Override
	protected void onPostExecute(Integer result) {
		// A network status of true shows the network failure alert and returns early, so
		// mainthread stays set and the form is not filled.
		if(client != null &&  client.getNetworkStatus() == true){
    		if(dialog.isShowing()){
    			dialog.dismiss();
    		}
    		new AlertBoxes().ntwrkFlrAlert(getActivity());
    		return;
    	}
		if(mainthread){
			// Fills the form only when the inquiry succeeded and produced a reply.
			if(!outageExp && outagetags != null)
			getReportOutageData();
			mainthread = false;
		}
		
		// On failure errHandling is also set; alertmessage clears it here, so the else-if chain
		// below does not show a second alert.
		if(outageExp)
			alertmessage();
		
	if (dialog.isShowing()) {
	dialog.dismiss();
	}

		if(flag)
			alertmessage();
		if(billerr)
			alertmessage();
	else if(flag1)
		alertmessage();		
	else if(flag2)
		alertmessage();
	else if(errHandling)
		alertmessage();
    // The upgrade prompt comes from the shared AlertBoxes instance.
    if(version)
    	alBoxes.alertMessage2(getActivity());
	
	}
	}

	/**
	 * Sends a new outage report: onPreExecute reads the form on the UI thread into oInfo, and
	 * doInBackground only sends it.
	 */
	private class taskoutage extends AsyncTask<Long, Integer, Integer> {
	
	OutageInfo oInfo;
	
	boolean flag =false,flag1 =false, flag2 =false;
	String message;
	String err;
	
	ServiceConnection client = null;
	private ProgressDialog dialog = null;
	public taskoutage() {
	dialog = new ProgressDialog(getActivity());
	}

	private OutageInfo geOutageInfo(){
	return oInfo;
	}

	@Override
	protected void onPreExecute() {			
	dialog.setTitle("Outage");
	dialog.setMessage("Reporting.. Please wait...");
	dialog.show();
	
	// Power flag is "1" for yes and "0" otherwise, forced to "1" when the power question is turned
	// off in settings.
	String powerOut = null;
	if (yesPowerout.isChecked()) {
		powerOut = "1";
	} else {
		powerOut = "0";
	}

	if (appSettings.getIsYourPowerOut() == 0) {
		powerOut = "1";
	}
	String callBack;
	// Callback flag follows the checkbox and is forced to "0" when callbacks are turned off in
	// settings.
	if (rqstCalBakChkBx.isChecked() == false) {
		callBack = "0";
	} else {
		callBack = "1";
	}

	if (appSettings.getOutageCallBackFlag() == 0)
		callBack = "0";

	String account = mbrsep.replace("-", "");
	
	oInfo = new OutageInfo();	 

	// Property slots 0 to 5 hold account, location, phone, comment, power flag and callback flag;
	// e.g. boxes "123", "456", "7890" give "1234567890".
	oInfo.setProperty(0, account);
	oInfo.setProperty(1, accountDtls.getMemberList().get(pos)
			.getLocation());
	oInfo.setProperty(2, CntPhVal1.getText().toString().trim()  + CntPhVal2.getText().toString().trim()  + CntPhVal3.getText().toString().trim());
	oInfo.setProperty(3, CommentsVal.getText().toString().trim());
	oInfo.setProperty(4, powerOut);
	oInfo.setProperty(5, callBack);
	}

	@Override
	protected Integer doInBackground(Long... params) {
	client = new ServiceConnection(getActivity(), sharedPreferences.getHost(),
			"ReportAnOutagev32", "http://tempuri.org/ReportAnOutagev32");										        
	
		try {
	           // The OutageInfo is wrapped as one complex argument named "outageInfo" and sent
	           // with its class so it is serialized as an OutageInfo.
	           PropertyInfo oInfoProp = new PropertyInfo();
	           oInfoProp.setName("outageInfo");
	           oInfoProp.setValue(oInfo);
	           oInfoProp.setType(oInfo.getClass());
	            
	            ArrayList<PropertyInfo> arguments = new ArrayList<PropertyInfo>();
                arguments.add(oInfoProp);
	            client.executeComplexRequest(arguments, "OutageInfo", new OutageInfo().getClass());
	        }
	        catch(Exception e){
	        	// Any failure while sending sets the shared error flags and skips reading the
	        	// response.
	        	errHandling = true;
				errMessage = "Communication failure with Server. Please try later.";
	        }
	

	if (!errHandling) {
		// When the client reports an error status, no flag is set and no alert follows.
		if(!client.getErrorStatus()){
		String reportOutput = client.getResponse();
		
		// The success marker sets flag1; any other reply is read as a refusal built from its
		// "edit" node.
		if (reportOutput.contains("<data><error>Version Incompatibility</error></data>"))
			version = true;
		else if (reportOutput.contains("<output>success</output>")) {
			flag1 = true;
		} else {
			
			UtilMethods utilMethods = new UtilMethods(getActivity());
			try {
				message = utilMethods.getTheNodeValue(reportOutput,
					"edit");
			} catch (Exception e) {
				message = "";
			}
			
			// Periods are removed before the suffix is added, e.g. "Account inactive." gives
			// "Account inactive ineligible for an outage record.", and a missing node gives just
			// the suffix.
			message = message.replace(".", "");
			
			
			message = message.trim()+" ineligible for an outage record.";
			flag = true;
			
		}
	} else
		return 0;

	}
	return 0;

	}

	/**
	 * Message priority follows order: errMessage, then the refusal text, then the success text; a
	 * later set flag overrides an earlier one.
	 */
	private void alertmessage() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setTitle(Utils.getApplicationName(getActivity()));
	alertbox.setCancelable(false);
	// The report button is hidden whatever the outcome, so the same form cannot be sent twice.
	report.setVisibility(View.INVISIBLE);
	
	if (errHandling) {
		alertbox.setMessage(errMessage);
		errHandling = false;
	}
		if(flag)
		alertbox.setMessage(message);
		if(flag1)
		alertbox.setMessage("Reported Successfully.");
		if(flag2){
		alertbox.setMessage(err);
		}
	alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface arg0, int arg1) {							
		try{
		// OK marks the return from the outage screen; only on success does it authenticate again
		// with intntValues to open account info.
		Data.Account.calloutageback = true;		
			OnProgrsBakgrndProcess.button = "AccountInfo";
		if(flag1){
			intntValues.put("screen", "ReportOutage");
			intntValues.put("navigateAcctInfo",true);
			new AuthenticateService(getActivity(),intntValues, false).execute();
		}
		}catch(Exception e){
			
		}
		}
	});
	alertbox.show();
	}

	/**
	 * OK opens a store search through ACTION_VIEW; Cancel only closes the dialog.
	 */
	private void alertMessage2() {
	AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());		
	alertbox.setCancelable(false);
	alertbox.setMessage("The version is not compatible. Please click OK to get the latest version.");
	alertbox.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW)
		.setData(Uri.parse("https://market.android.com/search?q=MyEnergy&so=1&c=apps"));
		startActivity(goToMarket);
	}
	});
	alertbox.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
		}
	});

	alertbox.show();
			
	}

	@Override
	protected void onPostExecute(Integer result) {


	// Unlike the inquiry task, the progress dialog is closed before the network check, so it
	// closes on every path.
	if(dialog.isShowing()){
		dialog.dismiss();
	}   
	
	// A network failure takes priority and shows only the network alert.
	if(client != null && client.getNetworkStatus() == true){
		new AlertBoxes().ntwrkFlrAlert(getActivity());
		return;
	}
	// errHandling is checked first, so a send failure wins over any reply flag.
	if (errHandling) {
		alertmessage();
		
	} else if (flag) {
		alertmessage();

	} else if (flag1) {
		alertmessage();

	} else if (flag2) {
		alertmessage();

	}
	
	 // A version reply sets no other flag, so the upgrade prompt is the only dialog shown in that
	 // case.
	 if(version)
	    alBoxes.alertMessage2(getActivity());
	}

	}
}
