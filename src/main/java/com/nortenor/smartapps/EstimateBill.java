/*
 * A fragment screen that shows an account's last meter reading and lets the user key in a new
 * reading, one digit per dial, plus a read date, then sends both to EstimateBillService. In
 * onCreateView, putDataintoMap parses the tagged text passed in the arguments into mtrDtsMap.
 * initComps then binds views and wires the submit and cancel buttons, and arrangeData fills in the
 * values and builds the dial boxes. Both of those read mtrDtsMap, so the parse must run first. The
 * static fields mtrDate, year, month, day and mtrAvlDays are shared with the static
 * DatePickerFragment, which writes an accepted date back through updateDate.
 */
package com.nortenor.smartapps;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.services.EstimateBillService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class EstimateBill extends AppFragmentManager { 
	private View layout_view;
	int boxCount;
	float scale;
	TextView acctNo,SrvAddrs,acctStats,meterNo;
	TextView submit,cancel;
	TextView lastReadng,mtrStats,lastReadingTxt;
	
	LinearLayout metrboxnbtnLayout;
	/**
	 * Index into accountDtls.getMemberList(), taken from the "position" argument; arrangeData uses
	 * it to show that member's name and status.
	 */
	int pos;
	EditText[] mtrBoxes;
	/**
	 * mtrReadData holds the tagged text that putDataintoMap parses; mbrsep is passed through
	 * unchanged to the submit request.
	 */
	String accountInfo,mtrReadData,mbrsep;
	/**
	 * Keyed by the tag names listed in putDataintoMap; a tag whose lookup throws is stored as ""
	 * rather than left out.
	 */
	HashMap<String,String> mtrDtsMap;
	TextView editMsg;
	HashMap<String,Object> intntValues;
	String notificationData =null;
	/**
	 * Maximum age of the read date in days; 30 unless arrangeData replaces it with the parsed
	 * "noofdays" value. It is static so the static picker fragment can check against it.
	 */
	static int mtrAvlDays = 30;
	/**
	 * Static so that updateDate and the static DatePickerFragment can read and write it; it is
	 * bound in initComps before any picker can open.
	 */
	static EditText mtrDate;
	/**
	 * year, month and day hold the last date picked, with month 0-based as in Calendar;
	 * arrangeData seeds them with today.
	 */
	private static int year;
	private static int month;
	private static int day;
	private final static int SHOW_DATE_PICK = 1;
	SharedPreferences app_Preferences; 
	private AppSharedPreferences sharedPreferences;
	public String setLocations;
	public String setProfile; 
	String deviceId;


	/**
	 * Set in onAttach; the date listener below uses it to show alerts without a fragment
	 * reference.
	 */
	static Activity activityRef;
	
    private AccountDtls accountDtls;
	Button billbutton,paybutton,accbutton,usagebutton,levelizedbilling,alertsbutton,outagebutton,payhisbutton,meterRead,autoPay,eNotifications,estimatBill,optionsbutton,accountProfile;
	
	/**
	 * Kept so that a second tap on the date field dismisses the open dialog before showing a new
	 * one.
	 */
	private DatePickerFragment picker = null;
	
	 private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int yr, int month,int day) {
			Calendar currentDate = new GregorianCalendar();
			Calendar preSelectedDate = new GregorianCalendar();
			preSelectedDate.set(yr,month,day);
			// Whole days between now and the picked date, with division truncating the remainder.
			// A date about 40 days back gives roughly 39 or 40, which is above the default 30 and
			// triggers the first alert.
			long diffs  = currentDate.getTimeInMillis() - preSelectedDate.getTimeInMillis();
			long days   = diffs/(24 * 60 * 60 * 1000); 
			
			// The picked values are stored before validation, so even a rejected date becomes the
			// starting point for the next call to updateDate.
			year = yr;
			EstimateBill.month = month;
			EstimateBill.day = day;
			
			if (days >mtrAvlDays)  {
				new AlertBoxes().alertUtil(activityRef, "Read Date: Date should not be less than "+mtrAvlDays+" days from current date.");
			} else if (preSelectedDate.after(currentDate)) {
				new AlertBoxes().alertUtil(activityRef, "Read Date: Date should not be greater than current date.");
			} else {
				updateDate();
			}
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountDtls = AccountDtls.getAccountDtls();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
		// Panning instead of resizing keeps the focused dial box visible when the soft keyboard
		// opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			// Any failure while hiding the action bar is swallowed, so screen setup continues.
			if (Data.Account.osVersion > 3.0) {
				getActivity().getActionBar().hide();
			}
		} catch (Exception e) {
		}
	}
	
	static void updateDate() {
		
	    String currentYear = String.valueOf(year);
	    
	    if (currentYear.length() ==4) {
	    	currentYear.substring(2,4);
	    }
	    // Read dates are shown and submitted as MM/dd/yy in the US locale, the same pattern
	    // DatePickerFragment parses.
	    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);
	    
	    mtrDate.setText(sdf.format(new Date(year,month,day)));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.estimate_bill, container, false);
		try
		{
		AutoPay_CreditCard.isinAutoPayCreditcard =false;
		AutoPay_Echeck.isinAutoPayEcheck =false;
		
		Bundle bundle  = getArguments();
		if (bundle != null) {
			mbrsep = bundle.getString("mbrsep");
			// The position may arrive as a String or as an int. For an int, getString yields null,
			// parseInt throws, and the catch reads it with getInt instead.
			try{
			pos = Integer.parseInt(bundle.getString("position"));
			}
			catch(Exception e){
			pos = bundle.getInt("position");	
			}
			accountInfo = bundle.getString("AccountInfo");
			mtrReadData = bundle.getString("metrDtsData");
		}
		
		// This relies on the getView override below: super.getView is still null while
		// onCreateView runs, so the freshly inflated layout is used.
		enableBottomMenu(getView(), getActivity());
		MainActivity.setHeaderTitle(getContext(), 20);
		
		// submit and cancel are bound here, before initComps, because initComps may hide them and
		// always attaches their listeners.
		submit = (TextView)layout_view.findViewById(R.id.btn_sticky_submit);
    	submit.setText(R.string.estimate);
    	cancel = (TextView)layout_view.findViewById(R.id.btn_sticky_cancel);
    	cancel.setText(R.string.cancel);
		
		intntValues = new HashMap<String,Object>();
		intntValues.put("mbrsep", mbrsep);
		intntValues.put("position", pos);
		intntValues.put("AccountInfo", accountInfo);
		intntValues.put("metrDtsData", mtrReadData);
		
		Data.Account.fromAcctList=false;
		Data.Account.currentActivity = 20;
		
		 String deviceId = Settings.System.getString(getActivity().getContentResolver(), Settings.System.ANDROID_ID);	
		 // The same device id is stored under both "hrdwrId" and "hardwareId".
		 intntValues.put("hrdwrId",deviceId);
		 
		 app_Preferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
		 this.setLocations = sharedPreferences.getPrefLocations();
		 this.setProfile = sharedPreferences.getDeviceName();
		 if (this.setLocations!=null) {
			 Data.Account.locationDetails =  this.setLocations;
			
				 if(Data.Account.callGetLocation){
					 Data.Account.callGetLocation = true;
				 }else{
					 Data.Account.callGetLocation = false;
				 }    		
		 
		 }else {
			 Data.Account.callGetLocation = true;
		 
		 }
		 intntValues.put("MemberSep", Data.Account.membersep);
		 intntValues.put("hardwareId", deviceId);
		
		// This must run before initComps and arrangeData, because both read mtrDtsMap.
		putDataintoMap(mtrReadData);
		
		// initComps binds mtrDate and the other views that arrangeData then fills.
		initComps(layout_view);
		arrangeData(layout_view);
		
		} catch (Exception e) {
			// An exception here still returns the inflated layout, filled in only up to the
			// failing step.
			e.printStackTrace();
		}
		
		return layout_view;
	}
	
	@Override
	public View getView() {
        View view = super.getView();

        // Falls back to the inflated layout until the fragment's own view has been attached.
        return view != null ? view : layout_view;
    }

	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/** Moves the focus to the next meter box once a digit has been entered. */
	private class MetrBoxTextWatcher implements TextWatcher  {

		EditText[] boxes;
		int index;
		
		MetrBoxTextWatcher(EditText[] boxes,int index) {
			super();
			this.boxes = boxes;
			this.index = index;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			 // The length filter caps each box at one digit, so any text moves focus to the next
			 // box; the last box keeps focus.
			 if (boxes[index].getText().length() > 0) {
				 if (index < boxes.length - 1) {
					 boxes[index + 1].requestFocus();
				 }
			 }
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
	void arrangeData(View view) {
		try {
			// Everything below shares one try block, so a missing or non-numeric field stops the
			// rest of the setup, including building the dial boxes.
			mtrAvlDays = Integer.parseInt(mtrDtsMap.get("noofdays"));
			acctNo.setText(accountDtls.getMemberList().get(pos).getName());
			SrvAddrs.setText(mtrDtsMap.get("meterreadingsvcaddr").trim());
			acctStats.setText(accountDtls.getMemberList().get(pos).getAccStatus());

			// The status text is trimmed and compared case-insensitively: "Active" is shown dark
			// green, "New Applicant" blue, and anything else grey.
			if(accountDtls.getMemberList().get(pos).getAccStatus().trim().equalsIgnoreCase("Active"))
			{
				// From API 23, ContextCompat resolves the color against the theme; older versions
				// use Resources.getColor.
				if (Build.VERSION.SDK_INT >= 23) {
					acctStats.setTextColor(ContextCompat.getColor(getActivity(), R.color.darkGreen));
				} else {
					acctStats.setTextColor( getResources().getColor(R.color.darkGreen));
				}
			}else if(accountDtls.getMemberList().get(pos).getAccStatus().trim().equalsIgnoreCase("New Applicant"))
			{
				if (Build.VERSION.SDK_INT >= 23) {
					acctStats.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
				} else {
					acctStats.setTextColor( getResources().getColor(R.color.blue));
				}
			}else{
				if (Build.VERSION.SDK_INT >= 23) {
					acctStats.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGreyPaymentHistory));
				} else {
					acctStats.setTextColor(getResources().getColor(R.color.colorGreyPaymentHistory));
				}
			}

			meterNo.setText(mtrDtsMap.get("meterreadingmeter").trim());
			
			String rDt = mtrDtsMap.get("readdate").toString();
			StringBuffer sb = new StringBuffer();
			// Parsing strips leading zeros, so "00123" is shown as 123. If the value is not
			// numeric, nothing is appended and only the date follows.
			try { if (Long.parseLong(mtrDtsMap.get("meterread").trim()) == 0) {
				sb.append("0");
			} else {
				sb.append(Long.parseLong(mtrDtsMap.get("meterread").trim()));
			}
			} catch (Exception e) {
			}
			// read date arrives as yyMMdd
			sb.append("   ").append(rDt.substring(2, 4) + "/").append(rDt.substring(4, 6) + "/").append(rDt.substring(0, 2));
			lastReadng.setText(sb.toString());
			
			// For status 6 the status line shows "readTypeStatus"; for every other status it shows
			// "displaystatus".
			if (Integer.parseInt(mtrDtsMap.get("meterreadingstatus"))==6) {
				mtrStats.setText(mtrDtsMap.get("readTypeStatus"));				
			} else {
				mtrStats.setText(mtrDtsMap.get("displaystatus"));
			}
			
			LinearLayout dataLayout = (LinearLayout) view.findViewById(R.id.mtrRdBxs);
			int index = 0;
			
			SimpleDateFormat sdfa = new SimpleDateFormat("MM/dd/yy",Locale.US);
			// The read date field starts at today's date in the same MM/dd/yy pattern.
			mtrDate.setText(sdfa.format(new Date()));
			
			
			// One params object is shared by every box; each pass sets it to 30 dp by 40 dp with a
			// 5 dp left margin. At density 2.0 that is 60 by 80 pixels with a 10-pixel margin.
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
			scale = getActivity().getResources().getDisplayMetrics().density;

		    // One box per dial, so a "meterreadingdials" value of 5 gives five single-digit boxes.
		    mtrBoxes = new EditText[Integer.parseInt(mtrDtsMap.get("meterreadingdials"))];
		    boxCount =Integer.parseInt(mtrDtsMap.get("meterreadingdials"));
		    
		    InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(1);
			
			// Seeds the shared date fields with today so that they match the text just put into
			// mtrDate.
			Calendar c = Calendar.getInstance();
	        year = c.get(Calendar.YEAR);
	        month = c.get(Calendar.MONTH);
	        day = c.get(Calendar.DAY_OF_MONTH);
			
			mtrDate.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					if(picker != null){
						picker.dismiss();
					}
					picker = new DatePickerFragment();
					picker.show(getFragmentManager(), "datePicker");
				}
				
			});
			
			while (index < boxCount) {
				EditText eb = new EditText(getActivity());
				eb.setImeOptions(EditorInfo.IME_ACTION_DONE);
				mtrBoxes[index] = eb;
				// Box ids run from 0 to boxCount - 1.
				mtrBoxes[index].setId(index);
				
				 mtrBoxes[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				 mtrBoxes[index].setGravity(Gravity.CENTER);
				 mtrBoxes[index].setBackgroundDrawable(getResources().getDrawable(R.drawable.check_start_meter));
				 params.height = (int) (30 * scale);
		         params.width = (int) (40 * scale);
		         params.leftMargin = (int)(5 * scale);
		         mtrBoxes[index].setPadding((int)(1*scale),(int)(1*scale),(int)(1*scale),(int)(1*scale));
			     mtrBoxes[index].setInputType(InputType.TYPE_CLASS_NUMBER);
			     
			     mtrBoxes[index].setFilters(FilterArray);
			     mtrBoxes[index].setTextColor(getResources().getColor(R.color.colorBlack));
				 mtrBoxes[index].setLayoutParams(params);
				dataLayout.addView(mtrBoxes[index]);
				index++;
			}

			// Watchers are attached only after every box exists, because each watcher moves focus
			// to boxes[index + 1].
			index = 0;
			while (index < boxCount) {
				mtrBoxes[index].addTextChangedListener(new MetrBoxTextWatcher(mtrBoxes, index));
				
				++index;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	void initComps(View view) {
		metrboxnbtnLayout = (LinearLayout)view.findViewById(R.id.meterboxesLyout);
		acctNo = (TextView) view.findViewById(R.id.ActNoVal);
		SrvAddrs = (TextView) view.findViewById(R.id.SrvAddrVal);
		acctStats = (TextView) view.findViewById(R.id.acctStatusVal);
		meterNo = (TextView) view.findViewById(R.id.meterVal);
		lastReadng = (TextView) view.findViewById(R.id.lastReadingVal);
		mtrStats = (TextView) view.findViewById(R.id.mtrReadStats);
		mtrDate = (EditText) view.findViewById(R.id.dateVal);
		lastReadingTxt = (TextView) view.findViewById(R.id.lastReading);
		
		// meter reading entry is only offered for statuses 6 and 7
		if(Integer.parseInt(mtrDtsMap.get("meterreadingstatus"))!=7  && Integer.parseInt(mtrDtsMap.get("meterreadingstatus"))!=6){
		// For any other status, the dial boxes, the last reading, the red status text and both
		// buttons are hidden, leaving only the account details.
		metrboxnbtnLayout.setVisibility(LinearLayout.GONE);
		
		mtrStats.setTextColor(Color.parseColor("#C00000"));
		lastReadingTxt.setVisibility(TextView.GONE);
		lastReadng.setVisibility(TextView.GONE);
		submit.setVisibility(TextView.GONE);
		cancel.setVisibility(TextView.GONE);
	}
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				StringBuffer readings = new StringBuffer();
				StringBuffer readingChars = new StringBuffer();
				long reading =0;
				try {
					// readings joins the raw box texts, while readingChars puts a space in place
					// of each empty box. Boxes "1", "", "3" give "13" and "1 3".
					for (int i=0;i<boxCount;i++)  {
						readings.append(mtrBoxes[i].getText().toString());
						if (mtrBoxes[i].getText().toString() == null || mtrBoxes[i].getText().toString().trim().equals("")) {
							readingChars.append(" ");
						} else {
							readingChars.append(mtrBoxes[i].getText().toString());
						}
					}
					try {
						// If parsing fails, reading stays 0. That value, like an all-zero entry
						// such as "000", is caught by the "must enter" check below.
						reading = Long.parseLong(readings.toString());
					} catch (Exception e) {
					}
					// The checks run in a fixed order: a date is required, then a non-zero
					// reading, then a digit in every box. Only the first failing check shows its
					// alert.
					if (mtrDate.getText().toString() == null || mtrDate.getText().toString().trim().equals("")) {
						new AlertBoxes().alertUtil(getActivity(), "Read Date: The date should nt be empty.");
					} else if (readings.toString().trim() == null || readings.toString().trim().equals("") || reading == 0) {
						new AlertBoxes().alertUtil(getActivity(), "Meter Reading: You must enter a meter reading for the account to be estimated.");
						mtrBoxes[0].requestFocus();
					} else {
						// Any empty box is rejected, so a reading needs a digit for every dial.
						if (readingChars.toString().contains(" ")) {
							new AlertBoxes().alertUtil(getActivity(), "Meter Reading: Invalid meter reading format for account.");
							mtrBoxes[0].requestFocus();
						} else {
							// The reading is sent as typed, leading zeros included, together with
							// the fields from mtrDtsMap that describe the meter.
							HashMap<String,Object> mtrValues = new HashMap<String,Object>();
							mtrValues.put("mbrsep", mbrsep);
							mtrValues.put("mtrRdngDt", mtrDate.getText().toString());
							mtrValues.put("mtrRdng",readings.toString());
							mtrValues.put("position", pos);
							mtrValues.put("demandacct", mtrDtsMap.get("demandacct"));
							mtrValues.put("readType",mtrDtsMap.get("readtype"));
							// A null or empty service address is sent as "".
							if (mtrDtsMap.get("meterreadingsvcaddr") == null || mtrDtsMap.get("meterreadingsvcaddr").isEmpty()) {
								mtrValues.put("srvcAddrs", "");
							} else {
								mtrValues.put("srvcAddrs", mtrDtsMap.get("meterreadingsvcaddr"));
							}
							mtrValues.put("meterReadStatus", mtrDtsMap.get("meterreadingstatus"));
							new EstimateBillService(getActivity(), mtrValues).execute();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}
		});
		
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves the screen through the account list without sending anything.
				gotoAccountList();				
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		// activityRef is assigned before super.onAttach, so it is ready for the date listener's
		// alerts.
		this.activityRef = activity;
		super.onAttach(activity);
	}
	
	void putDataintoMap(String meterReadDataStr) {
		// Each of these tag names is looked up in the passed text and stored in mtrDtsMap under
		// the same name.
		String[] names =  {"meterreadingmbrsep","meterreadingstatus" ,"meterreadingdials" ,"meterreadinghireading","meterreadingloreading","meterreadingmeter",
				"meterreadingsvcaddr","readdate","readtype","demandacct","buffer","displaystatus","noofdays","meterread","readTypeStatus"};
		 mtrDtsMap = new HashMap<String,String>();
		 UtilMethods um = new UtilMethods(getActivity());
		 
		 for (int i=0;i<names.length;i++) {
			 try {
				 mtrDtsMap.put(names[i],um.getTheNodeValue(meterReadDataStr, names[i]));
			 } catch (Exception e) {
				 // A failed lookup stores "". Later Integer.parseInt calls on such a key then
				 // throw, and the surrounding catch blocks handle it.
				 mtrDtsMap.put(names[i],"");
			 }
		 }
		 
	}
	
	

	 //======================================Date  picker===============================================
	
	
	
	  /** Dialog fragment showing a DatePickerDialog for the read date.  */
	public static class DatePickerFragment extends DialogFragment  implements DatePickerDialog.OnDateSetListener {
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	       
	        
	         // The dialog opens on the date currently in mtrDate, parsed as MM/dd/yy. If that text
	         // is empty or cannot be parsed, the calendar stays at today.
	         final Calendar c = Calendar.getInstance();
			
			String yyyyMMdd = mtrDate.getText().toString();

			if ( ( null != yyyyMMdd ) && ( yyyyMMdd.length() > 0) ) {
			    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy", Locale.US);
			    Date date = null;
			    try {
			        date = formatter.parse(yyyyMMdd);
			        c.setTime(date) ;
			        
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			}
			int yyyy = c.get(Calendar.YEAR);
			int mm = c.get(Calendar.MONTH);
			int dd = c.get(Calendar.DAY_OF_MONTH);

			// Only API level 24 gets the explicit Material light alert theme; every other level
			// uses the default dialog theme.
			if (Build.VERSION.SDK_INT == 24) {
				return new  DatePickerDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert,this,yyyy,mm,dd);
			}

	        // Create a new instance of DatePickerDialog and return it
	        return new DatePickerDialog(getActivity(), this, yyyy, mm, dd);
	    }
		
		  /** method to receive selected date.  */
		@Override
		public void onDateSet(DatePicker view,int yeara, int montha, int daya) {
			
			Calendar cal = Calendar.getInstance();
			cal.set(year,month,day);
			
			Calendar currentDate = new GregorianCalendar();
			Calendar preSelectedDate = new GregorianCalendar();
			preSelectedDate.set(yeara,montha,daya);
			// The same whole-day check as the fragment's date listener: dates older than
			// mtrAvlDays or later than now raise an alert, and any other date is written through
			// updateDate.
			long diffs  = currentDate.getTimeInMillis() - preSelectedDate.getTimeInMillis();
			long days   = diffs/(24 * 60 * 60 * 1000); 
			
			year = yeara;
			month = montha;
			day = daya;
			
			if (days >mtrAvlDays)  {
				new AlertBoxes().alertUtil(getActivity(), "Read Date: Date should not be less than "+mtrAvlDays+" days from current date.");
			} else if (preSelectedDate.after(currentDate)) {
				new AlertBoxes().alertUtil(getActivity(), "Read Date: Date should not be greater than current date.");
			} else {
				updateDate();
			}
		}
	}
	
	/**
	 * Picks a message from the server text by trying the tags edit, message, fullMessage and data
	 * in that order, each one only if the one before it throws. If all four fail, the data wrapper
	 * tags are stripped and message is tried again. Text without "data" gives an empty message,
	 * and a failure on that last try gives a fixed communication-failure text. The alert is shown
	 * in every case.
	 */
	void handleEditMsgs(String data) {
		String msg;
		UtilMethods utl= new UtilMethods(getActivity());
		try {
			msg = utl.getTheNodeValue(data,"edit");
		} catch(Exception e) {
		  try {
			  msg=utl.getTheNodeValue(data,"message");
		  } catch(Exception ex) {
			 try {
				 msg=utl.getTheNodeValue(data,"fullMessage");
			 } catch(Exception exa) {
				 try {
					 msg=utl.getTheNodeValue(data,"data");
				 } catch (Exception exc) {
					 try {
						if (data.contains("data")) {
						 data = (data.replace("<data>", "")).replace("</data>", "");
						 msg=utl.getTheNodeValue(data,"message");
					    } else {
							 msg = "";	 
					    }
					} catch (Exception excp) {
						 msg = "Communication failure with Server. Please try later.";
					}
					
				 }
			 }
		 }
	  }
		new AlertBoxes().alertUtil(getActivity(), msg);
	}
	
		
	

}
