/*
 * Loads a member's one-time e-check payment profile and the accounts it can pay, lets the user
 * edit it, and submits an update or a deletion. onCreate fills intntValues and starts setUI, a
 * background OneTimePayServices call. Its decrypted XML reply is parsed into oneTimePayMap and a
 * per-account list, which then fill the form fields, spinners and row list. Submit and delete both
 * run ECValidations, which calls genrtInputForUpdtAndDel to build the XML request in the shared
 * input buffer before another service call sends it. Both date pickers share one listener, steered
 * by the endDate and dobDate flags.
 */
package com.nortenor.smartapps.comnui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.services.OneTimePayServices;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.OneTimePayValidator;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extends CountTimer, whose static mbrsep, pos, intntValues, app_Preferences and setLocations
 * fields this screen writes in onCreate and createPrefObj; appSettings, sharedPreferences and the
 * app_Preferences and setLocations fields are inherited rather than declared here.
 */
public class OneTimePayEcheckUI extends CountTimer
{

	/**
	 * Telephone, SSN and zip are split across three, three and two boxes that are filled from
	 * single stored values and joined again when the request is built.
	 */
	EditText firstName,lastName,middleName,dateOfBirth,telPhn1,telPhn2,telPhn3,compName,email,DrivLicenc,SSN1,SSN2,SSN3,adress,
	address2,city,zip1,zip2,bankAccNo,bankAccNoConfirm,bankRoutingNo,bankRoutingNoConfirm;

	RadioButton checking,savings;

	/**
	 * Per list row, whether its checkbox is ticked at submit time; rebuilt by getAutoPayListData
	 * and compared with orignlChecks to find the accounts added and removed.
	 */
	boolean []checkedBals;
	ListView oneTimePayList;
	/**
	 * XML request body; genrtInputForUpdtAndDel replaces it with a fresh buffer each time and
	 * getAutoPayListData appends one mbrseps element per sent row.
	 */
	StringBuffer input;

	/**
	 * Decrypted XML reply of the details call; every profile value and the account list are read
	 * out of it.
	 */
	public String oneTimePayData;

	TextView dobLbl;
	/**
	 * Rows that pass their date and amount checks on update, handed to OneTimePayValidator to look
	 * for existing auto-pay drafts.
	 */
	private ArrayList<HashMap<String, String>> otp_autoPayExistListItems;

	/**
	 * Profile values keyed by XML tag name; a tag that cannot be read is stored as an empty
	 * string, and isNeedBankNoReEntr compares the form against these values.
	 */
	HashMap<String,String>oneTimePayMap;

	/**
	 * Entries for both the driver's license state and address state spinners; index 0 is a blank,
	 * so a selected position of 0 counts as no choice in validation.
	 */
	String[] stateCodes={" ","AA","AB","AE","AK","AL","AP","AR","AS","AZ","BC","CA","CO","CT",
			"DC","DE","FL","GA","GU","HI","IA","ID","IL","IN","KS","KY","LA","MA","MB",
			"MD","ME","MI","MN","MO","MS","MT","NB","NC","ND","NE","NF","NH","NJ","NM",
			"NS","NT","NV","NY","OH","OK","ON","OR","PA","PE","PQ","PR","RI","SC","SD",
			"SK","TN","TX","UT","VA","VI","VT","WA","WI","WV","WY"};
	/**
	 * Display names and the codes stored for them share indexes: a stored CN is found at index 2
	 * of shortCountryCodes, which selects Canada in the spinner.
	 */
	String[] countryCodes ={" ","USA","Canada","Mexico"};
	String[] shortCountryCodes ={" ","US","CN","MX"};
	/**
	 * Suffix choices; the selected text is sent as it is and a stored suffix is matched by exact
	 * text.
	 */
	String []array_spinner={" ","Jr","Sr","I","II","III","IV","V","VI","VII","VIII","IX"};
	Spinner drivLicState,countryCode,suffix,state;
	LinearLayout dob_val_lay;

	ArrayList drivLicStatesList,countyCodeList,suffixList;

	public EditText finalPayDate;

	/**
	 * Day-of-month choices, a blank then 01 to 28, used to build the date adapter passed to the
	 * list adapter.
	 */
	String []autopaydate={"","01","02","03","04","05","06","07","08","09","10","11","12","13","14",
			"15","16","17","18","19","20","21","22","23","24","25","26","27","28"};

	private static final int SHOW_DATE_PICK=1;
	Button datePicker,process,delete;

	TableLayout headings;
	TableLayout headingsForParam36;
	RelativeLayout headingsXlarge, headingsForParam36Xlarge;

	/**
	 * onCreateCalledECh becomes true after the first load so onResume reloads only on later
	 * resumes; endDate and dobDate tell the shared date listener which field to fill.
	 */
	boolean onCreateCalledECh=false,endDate=false,dobDate=false;
	int day,year,month;
	/**
	 * Set from settings 42 and 43; they show and require the routing and account confirmation
	 * fields.
	 */
	boolean param42=false,parama43=false;
	/**
	 * Set when a list row fails its checks so ECValidations does not send the update.
	 */
	boolean dontUPdate=false;
	TableRow driverlic_lay;
	TableRow ssn_lay;

	/**
	 * Scratch calendars reused by isValidAge for the birth date and today.
	 */
	Calendar calendar1=Calendar.getInstance();
	Calendar calendar2=Calendar.getInstance();

	UtilMethods utils;
	AlertBoxes alertUtil;
	ArrayList<String[]>oneTimePayListItmes;
	ArrayList<HashMap<String, String>>oneTimePayListParsedVals;
	/**
	 * bnkActNo holds only the last four account digits when the number is shown masked, otherwise
	 * the full number; bankRtngNo holds the routing number as first displayed, so edits to it can
	 * be detected.
	 */
	String bnkActNo,bankRtngNo="";
	/**
	 * ssnVal keeps the full dashed SSN while the form shows it masked; actType is C or S from the
	 * radio buttons at validation time.
	 */
	String ssnVal="",actType="";
	/**
	 * Per row, whether the account was already enrolled (autochargecd 2) when the reply was
	 * loaded.
	 */
	public boolean orignlChecks[];
	boolean singleEditShown=false;
	private OneTimePayValidator oneTimePayValidator;
	private String setProfile;
	/**
	 * Only one date picker is kept; showPicker dismisses the previous one before creating another.
	 */
	private DatePickerDialog pickerDialog = null;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(Data.Account.osVersion<3.0)
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
		}

		oneTimePayValidator=new OneTimePayValidator();
		// Extras are optional; without them mbrsep and pos keep their inherited values before
		// being copied to CountTimer's statics.
		Bundle bundle=getIntent().getExtras();
		if (bundle !=null) 
		{
			mbrsep=bundle.getString("mbrsep");
			pos=bundle.getInt("position");
			oneTimePayData=bundle.getString("oneTimePayData");
		}
		CountTimer.mbrsep = mbrsep;
		CountTimer.pos = pos;
		// Request parameters shared by every service call from this screen; method, transType and
		// inputData are rewritten before each call.
		intntValues=new HashMap<String, Object>();
		intntValues.put("mbrsep",mbrsep);
		intntValues.put("position",pos);
		intntValues.put("payType","EC");
		oneTimePayMap=new HashMap<String, String>();
		oneTimePayListItmes=new ArrayList<String[]>();
		oneTimePayListParsedVals=new ArrayList<HashMap<String,String>>();
		otp_autoPayExistListItems=new ArrayList<HashMap<String, String>>();
		utils=new UtilMethods(getApplicationContext());
		alertUtil=new AlertBoxes();
		intntValues.put("transType","Echeck");
		intntValues.put("method","GetOneTimePaymentDetails");
		input=new StringBuffer();
		// Runs before setUI starts, since it publishes intntValues and the preferences to
		// CountTimer's static fields.
		createPrefObj();
		new setUI(OneTimePayEcheckUI.this, intntValues).execute();
	}
	/**
	 * Looks up every view and wires the buttons: submit runs ECValidations in update mode, delete
	 * runs it in delete mode, and the date button opens the picker for the birth date. Called from
	 * setUI after each load, so the listeners are attached again on every reload.
	 */
	@SuppressLint("NewApi") 
	public void initalizeUIComponants()
	{
		firstName=(EditText)findViewById(R.id.firstname1);
		lastName=(EditText)findViewById(R.id.lastname1);
		middleName=(EditText)findViewById(R.id.middlename1);
		suffix=(Spinner)findViewById(R.id.suffix1);
		dateOfBirth=(EditText)findViewById(R.id.dob1);

		telPhn1=(EditText)findViewById(R.id.telephone1);
		telPhn2=(EditText)findViewById(R.id.telephone2);
		telPhn3=(EditText)findViewById(R.id.telephone3);
		compName=(EditText)findViewById(R.id.comapanyname1);
		email=(EditText)findViewById(R.id.email1);
		DrivLicenc=(EditText)findViewById(R.id.driverlic1);
		SSN1=(EditText)findViewById(R.id.ssn1);
		SSN2=(EditText)findViewById(R.id.ssn2);
		SSN3=(EditText)findViewById(R.id.ssn3);
		adress=(EditText)findViewById(R.id.address1);
		city=(EditText)findViewById(R.id.city1);
		zip1=(EditText)findViewById(R.id.zip1);
		zip2=(EditText)findViewById(R.id.zip2);
		bankAccNo=findViewById(R.id.bankaccno1);
		bankAccNoConfirm=findViewById(R.id.bankaccnoconfirm1);
		bankRoutingNo=findViewById(R.id.bankrno1);
		bankRoutingNoConfirm=findViewById(R.id.bankrnoconfirm1);
		address2=(EditText)findViewById(R.id.address2Val);

		datePicker=(Button)findViewById(R.id.datepicker);
		delete=(Button)findViewById(R.id.delete);
		dobLbl=(TextView)findViewById(R.id.dob);
		ssn_lay=(TableRow)findViewById(R.id.ssn_lay);
		driverlic_lay=(TableRow)findViewById(R.id.driverlic_lay);
		dob_val_lay=(LinearLayout)findViewById(R.id.dob_val_lay);
		drivLicState=(Spinner)findViewById(R.id.driverlicstate1);
		countryCode=(Spinner)findViewById(R.id.countrycode1);
		state=(Spinner)findViewById(R.id.state1);
		checking=(RadioButton)findViewById(R.id.checking);
		savings=(RadioButton)findViewById(R.id.savings);
		// Each watcher moves input from one phone box to the next; an exception while attaching
		// them is ignored.
		try{
			telPhn1.addTextChangedListener(new UtilMethods.phoneNumberTextWatcher(telPhn1, telPhn2));
			telPhn2.addTextChangedListener(new UtilMethods.phoneNumberTextWatcher(telPhn2, telPhn3));
		}catch(Exception e){
		}
		oneTimePayList=(ListView)findViewById(R.id.accountinfoview);
		if(Data.Account.xlargeScreen){
			headingsXlarge = findViewById(R.id.headings);
			headingsForParam36Xlarge = findViewById(R.id.headingsForParam36);
		}
		else{
			headings= findViewById(R.id.headings);
			headingsForParam36 = findViewById(R.id.headingsForParam36);
		}

		// The birth date can only be set through the picker; the listener enables the field just
		// long enough to write the text.
		dateOfBirth.setEnabled(false);

		if(Data.Account.xlargeScreen){
			headingsXlarge = findViewById(R.id.headings);
			headingsForParam36Xlarge = findViewById(R.id.headingsForParam36);
			headingsXlarge.setVisibility(View.VISIBLE);
			headingsForParam36Xlarge.setVisibility(View.GONE);

		}


		process=(Button)findViewById(R.id.submit);
		process.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ECValidations(true, false);
			}
		});

		datePicker.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dobDate=true;endDate=false;
				showPicker(dateOfBirth.getText().toString());
			}
		});

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ECValidations(false, true);
			}
		});
		arrangeUI();
	}
	/**
	 * Reads settings 42 and 43 into param42 and parama43 and hides each confirmation label and
	 * field whose setting is not 1; ECValidations checks those fields only when the same flag is
	 * set.
	 */
	@SuppressLint("NewApi") 
	public void arrangeUI()
	{
		if(appSettings.getINT_COOPPARM_42()==1)
			param42=true;
		if(appSettings.getINT_COOPPARM_43()==1)
			parama43=true;

		if(!param42){
			TextView tv=(TextView)findViewById(R.id.bankrnoconfirm);
			EditText et=(EditText)findViewById(R.id.bankrnoconfirm1);
			tv.setVisibility(View.GONE);
			et.setVisibility(View.GONE);			
		}

		if(!parama43){
			TextView tv=(TextView)findViewById(R.id.bankaccnoconfirm);
			EditText et=(EditText)findViewById(R.id.bankaccnoconfirm1);
			tv.setVisibility(View.GONE);
			et.setVisibility(View.GONE);
		}

	}

	/**
	 * Asks for confirmation when OneTimePayValidator reports an existing auto-pay draft; OK sends
	 * the update already prepared in intntValues, Cancel sends nothing.
	 */
	private void showAutoPayDraftExistAlert(String errMsg)
	{
		Builder alert = new AlertDialog.Builder(OneTimePayEcheckUI.this);
		alert.setCancelable(false);
		alert.setMessage(errMsg);
		alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new OneTimePayServices(OneTimePayEcheckUI.this, intntValues).execute();
			}
		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});

		AlertDialog alertDialog=alert.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Loads the profile through OneTimePayServices behind a modal progress dialog, then builds the
	 * screen from the reply.
	 */
	class setUI extends OneTimePayServices
	{
		ProgressDialog dialog;
		public setUI(Context context,
				HashMap<String, Object> intntDetails) {
			super(context, intntDetails);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog cannot be dismissed by back or an outside touch; only onPostExecute
			// closes it.
			dialog=new ProgressDialog(OneTimePayEcheckUI.this);
			dialog.setTitle(getString(R.string.oneTimePayment));
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) 
		{
			try
			{
				super.onPostExecute(result);
				try {
					oneTimePayData = CryptingUtil.decrypt(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(oneTimePayData.contains("<edit>")){
					LinearLayout buttons=(LinearLayout)findViewById(R.id.allbuttons);
					buttons.setVisibility(View.GONE);
				}
				initalizeUIComponants();
				setTheDatainArrayListsForEasyAccsng();
				setDataForUIComps();
				setSpinnerVals();
				setFieldsOnParam24();
				onCreateCalledECh=true;
			}
			catch(Exception e)
			{
			}
			finally
			{
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}
	}
	/**
	 * Reloads after returning to the screen, starting from an empty row list; the flag skips the
	 * first resume after onCreate, whose own load is already running.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		if(onCreateCalledECh)
		{
			intntValues.put("transType","Echeck");
			intntValues.put("method","GetOneTimePaymentDetails");
			oneTimePayListParsedVals = new ArrayList<HashMap<String,String>>();
			new setUI(OneTimePayEcheckUI.this, intntValues).execute(0);
		}
	}

	/**
	 * Splits the stored telephone into the three boxes. A 12-character value such as 555-123-4567
	 * is cut at fixed positions that skip the dashes; a 10-character value such as 5551234567
	 * gives 555, 123 and 4567; other values are split on dashes or spaces. An area code of 000
	 * leaves the first box empty, the reverse of how genrtInputForUpdtAndDel sends an empty area
	 * code. Values of 7 characters or fewer are ignored.
	 */
	public void setTelePhnNO() 
	{
		String telehpone=oneTimePayMap.get("telephone");
		if(telehpone!=null && !telehpone.trim().equals("") && telehpone.length()>7)
		{
			try	
			{
				if(telehpone.trim().length()==12)
				{
					if(!telehpone.substring(0,3).equals("000"))
						telPhn1.setText(telehpone.substring(0,3));

					telPhn2.setText(telehpone.substring(4,7));
					telPhn3.setText(telehpone.substring(8,12));
				}
				else if(telehpone.trim().length()==10)
				{
					if(!telehpone.substring(0,3).equals("000"))
						telPhn1.setText(telehpone.substring(0,3));

					telPhn2.setText(telehpone.substring(3,6));
					telPhn3.setText(telehpone.substring(6,10));
				}
				else
				{
					String []fields=null;
					if(telehpone.contains("-"))
						fields=telehpone.split("-");
					else if(telehpone.contains(" "))
						fields=telehpone.split(" ");

					if(fields.length>2)
					{
						if(fields[0].trim().equals("000"))
							telPhn1.setText("");
						else
							telPhn1.setText(fields[0]);
						telPhn2.setText(fields[1]);
						telPhn3.setText(fields[2]);
					}

					else if(fields.length>1)
					{
						// A two-part value fills only the exchange and line boxes.
						telPhn2.setText(fields[0]);
						telPhn3.setText(fields[1]);
					}

				}
			}catch(Exception e)
			{
			}
		}
	}

	/**
	 * Spaces and dashes are removed first, so 12345-6789 becomes 123456789 and is split into 12345
	 * and 6789; a 5-digit zip fills only the first box, and anything shorter than 5 characters is
	 * ignored.
	 */
	public void setZipVal() 
	{

		try
		{
			String zip=oneTimePayMap.get("zip");
			if(zip!=null && !zip.trim().equals("") && zip.length()>=5)
			{
				zip=zip.replace(" ", "");
				zip=zip.replace("-", "");
				if(zip.trim().length()==10){
					zip1.setText(zip.substring(0,5));
					zip2.setText(zip.substring(6,10));
				}
				else if(zip.trim().length()<=9 && zip.trim().length()>5){
					zip1.setText(zip.substring(0,5));
					zip2.setText(zip.substring(5,zip.trim().length()));
				}
				else
					zip1.setText(zip);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Fills the SSN boxes from the stored value and keeps the full number in ssnVal. A 9-character
	 * value such as 123456789 gives ssnVal 123-45-6789 and boxes ***, ** and 6789; a value of 10
	 * or more characters is split on its dashes the same way. Any other value is copied to ssnVal
	 * unchanged.
	 */
	public void setSSN() 
	{
		try
		{
			String SSN=oneTimePayMap.get("ProfileSSN");
			// A stored value of "0" (no SSN) clears all three fields and leaves ssnVal empty, and
			// this test comes before the length checks.
			if(SSN!=null && !SSN.replace(" ", "").trim().equals("") && SSN.trim().equals("0"))
			{
				SSN1.setText("");
				SSN2.setText("");
				SSN3.setText("");
			}else if(SSN!=null && !SSN.replace(" ", "").trim().equals("") && SSN.length()==9)
			{
				SSN1.setText(SSN.substring(0, 3));
				SSN2.setText(SSN.substring(3, 5));
				SSN3.setText(SSN.substring(5, 9));
				ssnVal=SSN.substring(0, 3);
				ssnVal+="-"+SSN.substring(3, 5);
				ssnVal+="-"+SSN.substring(5, 9);

				// Masking happens after ssnVal is built, so genrtInputForUpdtAndDel can send
				// ssnVal while the boxes still hold stars, and shouldReEntrSSN can detect partial
				// edits.
				SSN1.setText("***");
				SSN2.setText("**");
			}else if(SSN!=null && !SSN.trim().equals("") && SSN.length()>=10)
			{
				String[] fields=SSN.split("-");
				SSN1.setText(fields[0]);
				SSN2.setText(fields[1]);
				SSN3.setText(fields[2]);

				ssnVal=fields[0];
				ssnVal+="-"+fields[1];
				ssnVal+="-"+fields[2];

				SSN1.setText("***");
				SSN2.setText("**");
			}else{
				ssnVal=oneTimePayMap.get("ProfileSSN");
			}
		}catch(Exception e)
		{
		}
	}

	/**
	 * Builds the spinner adapters and selects the stored values. Each plain list holds the same
	 * array as its adapter, so indexOf on the list gives the adapter position; the country spinner
	 * shows full names but is matched through the short-code list. One state adapter serves both
	 * the license-state and address-state spinners.
	 */
	public void setSpinnerVals()
	{
		try 
		{
			countyCodeList=new ArrayList();
			suffixList=new ArrayList();
			drivLicStatesList=new ArrayList();
			Collections.addAll(drivLicStatesList, stateCodes);
			Collections.addAll(countyCodeList, shortCountryCodes);
			Collections.addAll(suffixList, array_spinner);

			ArrayAdapter<String> contryCodeAdptr;
			ArrayAdapter<String> suffixAdptr;
			if(Data.Account.xlargeScreen){
				contryCodeAdptr=utils.creatSpinAdapterXlarge(countryCodes,OneTimePayEcheckUI.this);
				suffixAdptr=utils.creatSpinAdapterXlarge(array_spinner,OneTimePayEcheckUI.this);
			}
			else{

				contryCodeAdptr=utils.creatSpinAdapter(countryCodes,OneTimePayEcheckUI.this);
				suffixAdptr=utils.creatSpinAdapter(array_spinner,OneTimePayEcheckUI.this);
			}
			countryCode.setAdapter(contryCodeAdptr);
			suffix.setAdapter(suffixAdptr);

			ArrayAdapter<String> driverlicStatesAdptr;
			if(Data.Account.xlargeScreen){
				driverlicStatesAdptr=utils.creatSpinAdapterXlarge(stateCodes,OneTimePayEcheckUI.this);
			}
			else{
				driverlicStatesAdptr=utils.creatSpinAdapter(stateCodes,OneTimePayEcheckUI.this);
			}

			drivLicState.setAdapter(driverlicStatesAdptr);
			state.setAdapter(driverlicStatesAdptr);

			drivLicState.setSelection(drivLicStatesList.indexOf(oneTimePayMap.get("DriverLicenceState").trim()));
			suffix.setSelection(suffixList.indexOf(oneTimePayMap.get("suffix").trim()));

			countryCode.setSelection(countyCodeList.indexOf(oneTimePayMap.get("countryCode").trim()));
			state.setSelection(drivLicStatesList.indexOf(oneTimePayMap.get("state").trim()));
		} 
		catch (Exception e) 
		{
		}
	}

	/**
	 * Copies each named tag from the reply into oneTimePayMap, trimmed, storing an empty string
	 * when a tag cannot be read. Then parses the listitem elements into one map per account and
	 * records in orignlChecks which rows start with autochargecd 2.
	 */
	public void setTheDatainArrayListsForEasyAccsng()
	{
		try 
		{
			int i=0;
			String[]fieldsValues={"haveAutoPayCC","haveAutoPayEC","firstName","lastName","middleName","suffix","companyName","telephone",
					"emailAddress","address1","address2","city","state","zip","countryCode","bankRouting","bankAcctNumber",
					"bankAcctNumber","DriverLicenceNumber","DriverLicenceState","BirthDate","ProfileSSN","AccountType"};
			for(String keys:fieldsValues){
				try 
				{	
					oneTimePayMap.put(keys, utils.getTheNodeValue(oneTimePayData, keys).trim());
				} 
				catch (Exception e) 
				{
					oneTimePayMap.put(keys,""); 
				}
			}
			
			try 
			{
				oneTimePayListParsedVals=utils.parseListofTagsToArryLst("listitem", "listitems", oneTimePayData);
			} 
			catch (Exception e) 
			{
				oneTimePayListParsedVals=null;
			}
			// Sized to the parsed list so its indexes match adapter positions and checkedBals.
			orignlChecks=new boolean[oneTimePayListParsedVals.size()];

			for(i=0;i<oneTimePayListParsedVals.size();i++)
			{
				if(Integer.parseInt(oneTimePayListParsedVals.get(i).get("autochargecd")) == 2)
					orignlChecks[i]=true;
				else
					orignlChecks[i]=false;
			}
		} 
		catch (Exception e) 
		{
		}
	}

	//set values to text fields
	@SuppressLint("SimpleDateFormat")
	void setDataForUIComps()
	{
		// Fills the form from oneTimePayMap and builds the account list; a birth date of
		// 00/00/0000 is treated as no date and leaves the field empty.
		try 
		{
			firstName.setText(oneTimePayMap.get("firstName"));
			lastName.setText(oneTimePayMap.get("lastName"));
			middleName.setText(oneTimePayMap.get("middleName"));
			try {
				if(oneTimePayMap.get("BirthDate")!=null && !(oneTimePayMap.get("BirthDate").trim().equals("00/00/0000")))
					dateOfBirth.setText(oneTimePayMap.get("BirthDate"));
			}catch(Exception e){}
			try 
			{
				setTelePhnNO();
				setZipVal();
				setSSN();

				compName.setText(oneTimePayMap.get("companyName"));
				email.setText(oneTimePayMap.get("emailAddress"));
				DrivLicenc.setText(oneTimePayMap.get("DriverLicenceNumber"));
			}
			catch (Exception e) 
			{

			}
			adress.setText(oneTimePayMap.get("address1"));
			address2.setText(oneTimePayMap.get("address2"));
			city.setText(oneTimePayMap.get("city"));
			// With setting 26 equal to 1 only the last four digits are kept and shown behind ten
			// stars, so 123456789 shows as **********6789 with bnkActNo 6789; otherwise the full
			// number is shown and kept.
			if(appSettings.getInt_coopParm_26() == 1){
				if(oneTimePayMap.get("bankAcctNumber") != null && !oneTimePayMap.get("bankAcctNumber").trim().equals("")){
					bnkActNo = oneTimePayMap.get("bankAcctNumber").trim().substring(oneTimePayMap.get("bankAcctNumber").trim().length()-4,oneTimePayMap.get("bankAcctNumber").trim().length());
					bankAccNo.setText("**********"+bnkActNo);
				}else{
					bankAccNo.setText("");
					bnkActNo="";
				}
			}else{
				if(oneTimePayMap.get("bankAcctNumber") != null && !oneTimePayMap.get("bankAcctNumber").trim().equals("")){
					bankAccNo.setText(oneTimePayMap.get("bankAcctNumber"));
					bnkActNo=oneTimePayMap.get("bankAcctNumber").trim();
				}
			}
			try{
				// A 10-character routing number drops its first character, so 0123456789 is shown
				// as 123456789; bankRtngNo keeps the shown value for the change check in
				// isNeedBankNoReEntr.
				if(oneTimePayMap.get("bankRouting")!=null && !oneTimePayMap.get("bankRouting").trim().equals("") && oneTimePayMap.get("bankRouting").trim().length() == 10)
					bankRtngNo=oneTimePayMap.get("bankRouting").trim().substring(1, 10);
				else
					bankRtngNo=oneTimePayMap.get("bankRouting").trim();
			}catch(Exception e){}
			bankRoutingNo.setText(bankRtngNo);
			// Any account type containing S selects savings; every other value, including an empty
			// one, selects checking.
			if(oneTimePayMap.get("AccountType").contains("S"))
				savings.setChecked(true);
			else
				checking.setChecked(true);
			if(appSettings.getInt_coopParm_26() == 1){
			}

			// set auto charge list
			ArrayAdapter<String> datesAdptr;
			if(Data.Account.xlargeScreen){
				datesAdptr=utils.creatSpinAdapterXlarge(autopaydate,OneTimePayEcheckUI.this);
			}
			else{
				datesAdptr=utils.creatSpinAdapterAutoPay(autopaydate,OneTimePayEcheckUI.this);
			}

			// The adapter gets this row list and the date adapter; its rows are what
			// getAutoPayListData reads back by position.
			LayoutInflater inflater = (LayoutInflater) OneTimePayEcheckUI.this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			OneTimePayListAdapter_xlarge oneTimePayListAdapter = new OneTimePayListAdapter_xlarge(oneTimePayListParsedVals, OneTimePayEcheckUI.this,"EC",datesAdptr,inflater);
			oneTimePayList.setAdapter(oneTimePayListAdapter);
			// getAutoPayListData later reads a child view for every position of this list.
			UtilMethods.setListViewHeightBasedOnChildren(oneTimePayList);
			// The delete button shows only when at least one account is already enrolled with
			// autochargecd 2.
			delete.setVisibility(View.GONE);
			for(HashMap<String, String>map:oneTimePayListParsedVals)
			{
				if(Integer.parseInt(map.get("autochargecd")) == 2){
					delete.setVisibility(View.VISIBLE);
				}
			}
		} 
		catch (Exception e) {
		}
	}

	/**
	 * Setting 24 equal to 0 hides the SSN, driver's license and birth date rows; ECValidations
	 * skips the birth date and license checks under the same condition.
	 */
	void setFieldsOnParam24()
	{
		if(appSettings.getParam24()==0)
		{
			ssn_lay.setVisibility(View.GONE);
			driverlic_lay.setVisibility(View.GONE);
			dobLbl.setVisibility(View.GONE);
			dob_val_lay.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the checks for the chosen action in a fixed order; the first failure shows an alert,
	 * focuses its field and returns. Update mode validates the whole form, builds the request,
	 * then either asks about an existing auto-pay draft or sends it. Delete mode needs only a
	 * valid e-mail before building the request and asking for confirmation. Exceptions are
	 * swallowed, so nothing is sent when one occurs.
	 */
	@SuppressLint("SimpleDateFormat")
	void ECValidations(boolean update,boolean delete)
	{
		try {
			// actType is set before the checks because isNeedBankNoReEntr compares it with the
			// stored account type.
			if(checking.isChecked())
				actType="C";
			else
				actType="S";
			if(update)
			{
				if(firstName.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "First Name: The required field is empty.");
					firstName.requestFocus();
					return;
				}
				else if(lastName.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Last Name: The required field is empty.");
					lastName.requestFocus();
					return;
				}
				else if(appSettings.getParam24()!=0 && dateOfBirth.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Date of Birth: The required field is empty.");
					dateOfBirth.requestFocus();
					return;
				}
				else if(appSettings.getParam24()!=0 && !isValidAge())
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Date of Birth: The customer must be at least 16 years of age.");
					dateOfBirth.requestFocus();
					return;
				}
				else if((telPhn1.getText().toString()+telPhn2.getText().toString()+telPhn3.getText().toString()).toString().trim().length()<=0)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Telephone: The required field is empty.");
					telPhn1.requestFocus();
					return;
				}
				else if(!utils.validateNo(telPhn1.getText().toString(), telPhn2.getText().toString(), telPhn3.getText().toString()))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Telephone: Invalid Telephone Number.");
					telPhn1.requestFocus();
					return;
				}
				else if(email.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "E-Mail ID: The required field is empty.");
					email.requestFocus();
					return;
				}
				else if(!utils.isValidEmail(email.getText().toString().trim()))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "E-Mail ID: Invalid e-mail address format.");
					email.requestFocus();
					return;
				}
				else if(appSettings.getParam24()!=0 && DrivLicenc.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Driver's License: The required field is empty.");
					DrivLicenc.requestFocus();
					return;
				}
				else if(appSettings.getParam24()!=0 && drivLicState.getSelectedItemPosition()<=0)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Driver's License State: The required field is empty.");
					drivLicState.requestFocus();
					return;
				}
				else if(((SSN1.getText().toString()+SSN2.getText().toString()+SSN3.getText().toString()).length()>0) && ((SSN1.getText().toString()+SSN2.getText().toString()+SSN3.getText().toString()).trim().length()!=9))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "SSN: Invalid SSN format, a nine digit number is required.");
					SSN1.requestFocus();
					return;
				}
				else if(shouldReEntrSSN())
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "SSN: Re-enter complete SSN.");
					SSN1.requestFocus();
					return;
				}
				else if(adress.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Address: The required field is empty.");
					adress.requestFocus();
					return;
				}
				else if(city.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "City: The required field is empty.");
					city.requestFocus();
					return;
				}
				else if(state.getSelectedItemPosition()<=0)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "State: The required field is empty.");
					state.requestFocus();
					return;
				}
				else if(((zip1.getText().toString()==null||zip1.getText().toString().trim().equals(""))&&(zip2.getText().toString()==null||zip2.getText().toString().trim().equals(""))))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Zip: The required field is empty.");
					zip1.requestFocus();
					return;
				}
				else if(((zip1.getText().toString() !=null && !zip1.getText().equals("")) 
						&&(zip1.getText().toString().length()>0 && zip1.getText().toString().length()!=5) 
						|| zip1.getText().toString().trim().equals("00000") || (zip1.getText().toString().length()>0 && zip1.getText().toString().trim().charAt(0)=='0' && zip1.getText().toString().trim().charAt(1)=='0' && zip1.getText().toString().trim().charAt(2)=='0') 
						|| (zip2.getText().toString().length()>0 && (zip1.getText().toString()+zip2.getText().toString()).length()!=9)))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Zip: Invalid zip format.");
					zip1.requestFocus();
					return;
				}else if(countryCode.getSelectedItemPosition()<=0)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Country Code: The required field is empty.");
					countryCode.requestFocus();
					return;
				}
				else if(bankRoutingNo.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Routing Number: The required field is empty.");
					bankRoutingNo.requestFocus();
					return;
				}
				else if(bankRoutingNo.getText().toString().trim().length()<9)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Routing Number: You must enter a 9 digit numeric value.");
					bankRoutingNo.requestFocus();
					return;
				}
				else if(bankRoutingNoConfirm.getText().toString().trim().equals("")&&param42)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Confirm Routing Number: The required field is empty.");
					bankRoutingNoConfirm.requestFocus();
					return;
				}else if(bankRoutingNoConfirm.getText().toString().trim().length()<9 && param42)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Confirm Routing Number: You must enter a 9 digit numeric value.");
					bankRoutingNoConfirm.requestFocus();
					return;
				}else if(!bankRoutingNoConfirm.getText().toString().trim().equals(bankRoutingNo.getText().toString().trim())&&param42)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Confirm Routing Number: Bank routing numbers must match.");
					bankRoutingNoConfirm.requestFocus();
					return;
				}
				else if(bankAccNo.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Account Number: The required field is empty.");
					bankAccNo.requestFocus();
					return;
				}else if(bankAccNo.getText().toString().trim().contains("*")&&isNeedBankNoReEntr())
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Account Number: Please enter full Account Number.");
					bankAccNo.requestFocus();
					return;
				}else if(bankAccNoConfirm.getText().toString().trim().equals("")&&parama43)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Confirm Account Number: The required field is empty.");
					bankAccNoConfirm.requestFocus();
					return;
				}else if(!bankAccNoConfirm.getText().toString().trim().equals(bankAccNo.getText().toString().trim())&&parama43)
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Confirm Account Number: Bank account numbers must match.");
					bankAccNoConfirm.requestFocus();
					return;
				}else
				{
					// Cleared before genrtInputForUpdtAndDel refills it through
					// getAutoPayListData.
					otp_autoPayExistListItems.clear();
					// Sends only when at least one account is ticked and no row failed its checks.
					if(genrtInputForUpdtAndDel(update,delete) && !dontUPdate)
					{
						String errMsg =  oneTimePayValidator.checkAutoPayDraftExist(otp_autoPayExistListItems);
						if(errMsg != null)
						{
							showAutoPayDraftExistAlert(errMsg);
						}
						else
						{
							new OneTimePayServices(OneTimePayEcheckUI.this, intntValues).execute();
						}
					}
				}

			}else
			{
				if(email.getText().toString().trim().equals(""))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "E-Mail ID: The required field is empty.");
					email.requestFocus();
					return;
				}else if(!utils.isValidEmail(email.getText().toString().trim()))
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "E-Mail ID: Invalid e-mail address format.");
					email.requestFocus();
					return;
				}else if(genrtInputForUpdtAndDel(update, delete))
				{
					// The delete request has already been built with an empty SSN; OK sends the
					// DeleteOneTimePayment call prepared in intntValues.
					Builder alert = new AlertDialog.Builder(OneTimePayEcheckUI.this);
					alert.setCancelable(false);
					alert.setMessage("You are about to delete your One-time Payment by E-check Profile. Do you want to do this?");
					alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new OneTimePayServices(OneTimePayEcheckUI.this, intntValues).execute();
						}
					});
					
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog alertDialog=alert.create();
					alertDialog.show();
				
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Computes whole years between the typed birth date and today and accepts only more than 16.
	 * Both calendars store their month one above its zero-based field, so the month comparison
	 * stays aligned. With today 03/10/2024, a birth date of 05/20/2007 gives 17 years minus one
	 * for the later month, 16, which fails; 03/10/2007 gives 17 and passes. A birth date after
	 * today gives 0.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean isValidAge() 
	{
		boolean isValid=false;
		long age=0;
		Calendar cal=new GregorianCalendar();
		int curMonth=cal.get(Calendar.MONTH);
		int curYear=cal.get(Calendar.YEAR);
		int curDay=cal.get(Calendar.DAY_OF_MONTH);

		String dobVal=dateOfBirth.getText().toString();
		String[] dobValues=dobVal.split("/");
		int dobMonth=Integer.parseInt(dobValues[0]);
		int dobDay=Integer.parseInt(dobValues[1]);
		int dobYear=Integer.parseInt(dobValues[2]);
		calendar1.set(dobYear,dobMonth,dobDay);
		calendar2.set(curYear,curMonth+1,curDay);

		if (calendar1.after(calendar2)) {
			age = 0;
		}
		else {
			int year1 = calendar2.get(Calendar.YEAR);
			int year2 = calendar1.get(Calendar.YEAR);
			age = year1 - year2;
			int month1 = calendar2.get(Calendar.MONTH);
			int month2 = calendar1.get(Calendar.MONTH);   

			if (month2 > month1) {
				age--;
			} else if (month1 == month2) {
				int day1 = calendar2.get(Calendar.DAY_OF_MONTH);
				int day2 = calendar1.get(Calendar.DAY_OF_MONTH);
				if (day2 > day1) {
					age--;
				}
			}
		}

		if(age>16){
			isValid=true;
		}
		return isValid;
	}

	/**
	 * Decides whether a partly masked SSN must be typed in full, using a stored dashed SSN of more
	 * than 10 characters. It returns true when the last four differ from the stored ones while
	 * either first box holds stars, when only one of the first two boxes is masked, or when a
	 * masked box is not exactly *** or **. An unmasked SSN, or a stored SSN without dashes,
	 * returns false.
	 */
	boolean shouldReEntrSSN(){
		boolean shouldReEntr=false;
		String ssn1=SSN1.getText().toString();
		String ssn2=SSN2.getText().toString();
		String ssn3=SSN3.getText().toString();
		String profSsn=oneTimePayMap.get("ProfileSSN");
		if(profSsn !=null && !profSsn.trim().equals("") && profSsn.length()>10){
			String fieldsPrfSsn[]=profSsn.split("-");
			String proSsn1=fieldsPrfSsn[0];
			String proSsn2=fieldsPrfSsn[1];
			String proSsn3=fieldsPrfSsn[2];
			if(ssn1.contains("*")||ssn2.contains("*")||!ssn3.equals(proSsn3)){
				if(!ssn3.equals(proSsn3)&&(ssn1.contains("*")||ssn2.contains("*"))){
					// All 9 digits must be entered
					shouldReEntr=true;
				}else if(!ssn3.equals(proSsn3)&&ssn1.contains("*")){
					shouldReEntr=true;
					// All 9 digits must be entered if last four digits are changed and ssn1 has *(doesn't concern about other ssn). 
				}else if(!ssn3.equals(proSsn3)&&ssn2.contains("*")){
					shouldReEntr=true;
					// All 9 digits must be entered if last four digits are changed and ssn2 has *(doesn't concern about other ssn).
				}
				else if((!ssn1.contains("*")&&ssn2.contains("*")) || (ssn1.contains("*")&&!ssn2.contains("*"))){
					shouldReEntr=true;
					// Both must have *  or both must not have *
				}
				else if((ssn1.contains("*")&&!ssn1.equals("***"))||(ssn2.contains("*")&&!ssn2.equals("**"))){
					shouldReEntr=true;
					// If both have * then must be two stars for each.
				}
				else if(ssn1.contains("*")&&!ssn2.contains("*")){
					shouldReEntr=true;
					// One cannot have * and other with text values
				}

			}
		}
		return shouldReEntr;
	}

	/**
	 * Walks every list row, reading its checkbox, date and amount views, and appends an mbrseps
	 * element to input for each row that is ticked, or that was enrolled and is now unticked. On
	 * update, a ticked row that fails a check shows an alert, sets dontUPdate and ends the walk,
	 * leaving later rows unprocessed.
	 */
	public void getAutoPayListData(boolean update)
	{
		// Reset on every call so these static lists report only this submission's changes.
		OneTimePayServices.addedActs = new ArrayList<String>();
		OneTimePayServices.rmvdActs = new ArrayList<String>();
		dontUPdate=false;
		checkedBals=new boolean[oneTimePayList.getAdapter().getCount()];
		for (int i = 0; i < oneTimePayList.getAdapter().getCount(); i++) 
		{
			int payDay=0,payYear=0,payMonth=0;
			View view=oneTimePayList.getChildAt(i);
			EditText amountToPay=(EditText)view.findViewById(R.id.maxamounttopay);
			CheckBox checkBox = (CheckBox)view.findViewById(R.id.bcheck);
			EditText payDate=(EditText)view.findViewById(R.id.onetimedateval);
			HashMap<String, String>listItem=oneTimePayListParsedVals.get(i);
			if(checkBox.isChecked()){
				checkedBals[i]=true;
				if(update){
					// Months here are one-based to match the MM/dd/yyyy text; the latest allowed
					// date is today plus the configured maximum number of days.
					Calendar cal=Calendar.getInstance();
					int curYear=cal.get(Calendar.YEAR);
					int curMonth=cal.get(Calendar.MONTH)+1;
					int curDay=cal.get(Calendar.DAY_OF_MONTH);
					cal.add(Calendar.DAY_OF_MONTH, appSettings.getMaxOneTimePaymentDays());
					int maxYear=cal.get(Calendar.YEAR);
					int maxMonth=cal.get(Calendar.MONTH)+1;
					int maxDay=cal.get(Calendar.DAY_OF_MONTH);
					// An unparsable date leaves 0 for year, month and day, which the future-date
					// check below rejects.
					try {
						String payDateStr = payDate.getText().toString().trim();
						if(payDateStr.length()>0){
							String[] fields=payDateStr.split("/");
							payYear=Integer.parseInt(fields[2]);
							payMonth=Integer.parseInt(fields[0]);
							payDay=Integer.parseInt(fields[1]);
						}
					} catch (Exception e) {
					}
					// A status containing active ppm in any case blocks the whole update, and so
					// does checkcd 1.
					if (listItem.get("status").toLowerCase(Locale.US).contains("active ppm")){
						alertUtil.alertUtil(OneTimePayEcheckUI.this, "One-time payment is not allowed on this account. ");
						dontUPdate=true;
						return;
					}
					else if (Integer.parseInt(listItem.get("checkcd")) == 1){
						alertUtil.alertUtil(OneTimePayEcheckUI.this, "You cannot make E-Check payment for account "+listItem.get("mbrsep")+".");
						dontUPdate=true;
						return;
					}
					else if (checkBox.isChecked() && payDate.getText().toString().trim().equals(""))
					{
						alertUtil.alertUtil(OneTimePayEcheckUI.this, "Pay Date: The payment date cannot be empty.");
						dontUPdate=true;
						return;
					}
					else if (checkBox.isChecked() && (payYear<=curYear && (payYear!=curYear || payMonth<=curMonth) && (payYear!=curYear || curMonth!=payMonth || payDay<=curDay)))
					{
						alertUtil.alertUtil(OneTimePayEcheckUI.this, "Pay Date: Please select future payment date.");
						dontUPdate=true;
						return;
					}
					else if (checkBox.isChecked() && ((payYear>maxYear) || (payYear==maxYear && payMonth>maxMonth) || (payYear==maxYear && maxMonth==payMonth && payDay>maxDay)))
					{
						alertUtil.alertUtil(OneTimePayEcheckUI.this, "Pay Date: The payment date cannot be more then "+appSettings.getMaxOneTimePaymentDays()+" days from today.");
						dontUPdate=true;
						return;
					}else if(checkBox.isChecked() && amountToPay.getText().toString().trim().equals(""))
					{
						alertUtil.alertUtil(OneTimePayEcheckUI.this,"Amt to Pay: The payment amount cannot be empty. ");
						dontUPdate=true;
						return;
					}else if(checkBox.isChecked() && amountToPay.getText().toString().trim().equals("0.00"))
					{
						alertUtil.alertUtil(OneTimePayEcheckUI.this,"Amt to Pay: The payment amount cannot be equal to zero.");
						dontUPdate=true;
						return;
					}
					else if(checkBox.isChecked() && Double.parseDouble(amountToPay.getText().toString().replaceAll(",", "").trim())>999999999.99)
					{
						alertUtil.alertUtil(OneTimePayEcheckUI.this,"Amt to Pay: The payment amount cannot be greater than 999,999,999.99. ");
						dontUPdate=true;
						return;
					}
					else{
						// A passing row is recorded for the draft check and sent with its amount
						// stripped of commas and its date as MMddyy, so 03/15/2024 becomes 031524,
						// plus checkcode 1.
						otp_autoPayExistListItems.add(listItem);
						input.append("<mbrseps><mbrsep>"+listItem.get("mbrsep")+"</mbrsep>");
						input.append("<otpaymentamt>"+amountToPay.getText().toString().replace(",", "")+"</otpaymentamt>");
						if (payDate.getText().toString().trim().equals("")){
							input.append("<otpaymentdate></otpaymentdate>");
						}else{
							String payDateToinput="";
							try {
								DateFormat rsSDF = new SimpleDateFormat( "MM/dd/yyyy" ,Locale.US);
								Date date = null;

								String payDateValue=payDate.getText().toString();

								try {
									date = rsSDF.parse( payDateValue );
								} catch ( ParseException ex ) {
									ex.printStackTrace();
								}

								SimpleDateFormat sdf =	new SimpleDateFormat( "MM/dd/yy" ,Locale.US);
								payDateToinput=sdf.format(date);

								if(payDateToinput!=""){
									payDateToinput = payDateToinput.replaceAll("/", "");
								}

							} catch (Exception e) {

							}
							input.append("<otpaymentdate>"+payDateToinput+"</otpaymentdate>");
							input.append("<checkcode>1</checkcode>");
						}
						input.append("</mbrseps>");
					}
				}
				else{
					// In delete mode a ticked row is sent with empty amount and date and checkcode
					// 0.
					input.append("<mbrseps><mbrsep>"+listItem.get("mbrsep")+"</mbrsep>");
					input.append("<otpaymentamt></otpaymentamt>");
					input.append("<otpaymentdate></otpaymentdate>");
					input.append("<checkcode>0</checkcode>");
					input.append("</mbrseps>");
				}
			}
			else
			{
				// An unticked row is sent only if it was enrolled when loaded, with checkcode 0,
				// so unticked rows that were never enrolled add nothing.
				if(orignlChecks[i])
				{
					input.append("<mbrseps><mbrsep>"+listItem.get("mbrsep")+"</mbrsep>");
					input.append("<otpaymentamt></otpaymentamt>");
					input.append("<otpaymentdate></otpaymentdate>");
					input.append("<checkcode>0</checkcode>");
					input.append("</mbrseps>");
				}
				checkedBals[i]=false;
			}
			if (update)
			{
				// On update, a row enrolled at load and now unticked is listed as removed, and a
				// newly ticked row is listed as added.
				if((orignlChecks[i] != checkedBals[i]) && orignlChecks[i] && !checkedBals[i] )
					OneTimePayServices.rmvdActs.add(listItem.get("mbrsep").toString());
				if((orignlChecks[i] != checkedBals[i]) && !orignlChecks[i] && checkedBals[i] )
					OneTimePayServices.addedActs.add(listItem.get("mbrsep").toString());
			}
		}
	}

	/**
	 * Builds one list row per account map: account number, a pay date chosen through the
	 * activity's date picker, and an amount entered through a popup. Each row's starting state
	 * comes from its autochargecd and the pay type given to the constructor; this screen passes
	 * EC.
	 */
	public class OneTimePayListAdapter_xlarge extends BaseAdapter
	{
		Context cntxt;
		String payType;
		ArrayList<HashMap<String, String>> oneTimePayListItems;
		ArrayAdapter<?> dateAdapter;
		ArrayList oneTimePayDtList;
		private static final int SHOW_DATE_PICK=1;
		HashMap<String,String>autoPayValsChng=null;
		int day,year,month;
		String[] autopaydate;
		LayoutInflater inflater;
		DecimalFormat formatter;
		AlertBoxes alertUtil;

		public OneTimePayListAdapter_xlarge(ArrayList<HashMap<String, String>> oneTimePayListItems, Context cntxt, String payType, ArrayAdapter<String> datesAdptr, LayoutInflater inflater)
		{
			this.oneTimePayListItems=oneTimePayListItems;
			this.cntxt=cntxt;
			this.payType=payType;
			autopaydate=new String[]{"","01","02","03","04","05","06","07","08","09","10","11","12","13","14",
					"15","16","17","18","19","20","21","22","23","24","25","26","27","28"};
			oneTimePayDtList=new ArrayList();
			this.dateAdapter = datesAdptr;
			this.inflater=inflater;
			formatter = UtilMethods.getFormatter();
			alertUtil=new AlertBoxes();
		}

		@Override
		public int getCount() 
		{
			return this.oneTimePayListItems.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * Inflates a new row on each call and fills it from the map at that position.
		 */
		@SuppressLint("NewApi") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view=null;

			try 
			{
				view = inflater.inflate (R.layout.onetimepayment_list_item, parent, false);
				final CheckBox check=(CheckBox)view.findViewById(R.id.bcheck);
				TextView accountNo=(TextView)view.findViewById(R.id.accountno);
				final EditText onetimedateval=(EditText)view.findViewById(R.id.onetimedateval);
				onetimedateval.setFocusableInTouchMode(false);
				// Tapping the date stores this row's field in finalPayDate and sets endDate, so
				// the shared listener writes the picked date into this row.
				onetimedateval.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						finalPayDate=onetimedateval;
						endDate=true;dobDate=false;
						showPicker(finalPayDate.getText().toString());
					}

				});

				UtilMethods utils=new UtilMethods(getApplicationContext());
				HashMap<String, String> otPayListItem=oneTimePayListItems.get(position);
				accountNo.setText(otPayListItem.get("mbrsep"));

				Collections.addAll(oneTimePayDtList, autopaydate);

				try 
				{
					// Stored dates use dashes and are shown with slashes, so 03-15-2024 appears as
					// 03/15/2024.
					onetimedateval.setText(otPayListItem.get("otpaymentdate").replaceAll("-", "/"));
				} catch (Exception e) 
				{
				}

				final EditText maxAmounttoPay=(EditText)view.findViewById(R.id.maxamounttopay);
				// The amount cannot be typed into directly; a tap opens the popup prefilled with
				// the current amount.
				maxAmounttoPay.setFocusableInTouchMode(false);
				maxAmounttoPay.setInputType(InputType.TYPE_NULL);
				try 
				{
					// A missing or unparsable amount shows 0.00.
					maxAmounttoPay.setText(formatter.format(Double.parseDouble(otPayListItem.get("otpaymentamt"))));
				} 
				catch (Exception e) 
				{
					try
					{
						maxAmounttoPay.setText("0.00");
					}
					catch(Exception e1)
					{
					}
				}
				final Dialog amtPopup = new Dialog(cntxt);
				amtPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
				amtPopup.setContentView(R.layout.thresholdpopup);
				amtPopup.setCancelable(true);
				Button accBtn=(Button)amtPopup.findViewById(R.id.Btn1);
				Button cancelBtn=(Button)amtPopup.findViewById(R.id.Btn2);
				final EditText amtVal=(EditText)amtPopup.findViewById(R.id.thresholdedit);
				// The popup input is limited to two decimal places by DecimalDigitsInputFilter.
				amtVal.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
				final AlertBoxes alertBoxes=new AlertBoxes();
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						amtPopup.dismiss();
					}
				});
				accBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try{
							// Commas are dropped. A lone point becomes 0.00; text without a point
							// is read as cents, so 1250 becomes the value 12.5 before formatting;
							// text with a point is formatted as it is. Empty text leaves the
							// amount unchanged.
							String str = amtVal.getText().toString().replace(",", "");
							if(str.length()>0){
								if(str.equals(".") && str.length()==1){
									maxAmounttoPay.setText("0.00");
								} else if(!str.contains(".")){
									double money = Double.parseDouble(str)/100;
									maxAmounttoPay.setText(formatter.format(money));
								} else {
									maxAmounttoPay.setText(formatter.format(Double.parseDouble(str)));
								}
							}
						}catch(Exception e){}
						amtPopup.dismiss();
					}
				});

				maxAmounttoPay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						amtVal.setText(maxAmounttoPay.getText().toString());
						amtPopup.show();
					}
				});

				if(payType.equals("CC")){
				}

				// autochargecd 3 or more disables the row with nothing selected. For EC, 0 or 1
				// start unticked with cleared date and amount, and 2 starts ticked, the same rows
				// counted as enrolled in orignlChecks.
				if(otPayListItem.get("autochargecd") != null &&  Integer.parseInt(otPayListItem.get("autochargecd")) >= 3) {
					// disable all check coop parms
					check.setChecked(false);
					check.setEnabled(false);
					onetimedateval.setText("");
					maxAmounttoPay.setText("0.00");
					onetimedateval.setEnabled(false);
					maxAmounttoPay.setEnabled(false);
				}  else if(payType.equals("CC") && (otPayListItem.get("autochargecd") != null &&  Integer.parseInt(otPayListItem.get("autochargecd")) == 1)) {
					check.setChecked(true);
				} else if(payType.equals("CC") && (otPayListItem.get("autochargecd") != null &&  ( Integer.parseInt(otPayListItem.get("autochargecd")) == 2 || Integer.parseInt(otPayListItem.get("autochargecd")) == 0))) {
					onetimedateval.setText("");
					maxAmounttoPay.setText("0.00");
					check.setChecked(false);										
				} else if(payType.equals("EC") && (otPayListItem.get("autochargecd") != null &&  (Integer.parseInt(otPayListItem.get("autochargecd")) == 1 || Integer.parseInt(otPayListItem.get("autochargecd")) == 0))) {
					onetimedateval.setText("");
					maxAmounttoPay.setText("0.00");
					check.setChecked(false);										
				} else if(payType.equals("EC") && (otPayListItem.get("autochargecd") != null &&  (Integer.parseInt(otPayListItem.get("autochargecd")) == 2))) {
					check.setChecked(true);
				} 
				// Every second row (positions 1, 3, 5 ...) gets a background colour, with a
				// translucent alpha on xlarge screens.
				if(Data.Account.xlargeScreen){
					if((position+1)%2 == 0){
						view.setBackgroundColor(Color.parseColor("#1A5884"));
						view.getBackground().setAlpha(30);
					}
				}
				else{
					if((position+1)%2 == 0){
						view.setBackgroundColor(Color.parseColor("#DBE5F1"));
					}
				}
			} catch (Exception e) {

			}

			return view;
		}

		public class DDes implements InputFilter {

			public DDes() {
			}

			@Override
			public CharSequence filter(CharSequence arg0, int arg1, int arg2,
					Spanned arg3, int arg4, int arg5) {
				if(arg0!=null && arg0.equals("") && !arg0.toString().contains(".")){
					return String.valueOf(Double.parseDouble(arg0.toString())/100);
				}
				return String.valueOf((Object) null);
			}

		}

	}

	/**
	 * Opens a date picker preset to the given MM/dd/yyyy date, or today when the text is empty or
	 * cannot be parsed, overwriting the year, month and day fields with the preset. On API level
	 * 24 exactly, a Material light alert theme is passed explicitly.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showPicker(String date)
	{
		try{
			Calendar cal = Calendar.getInstance();
			if(date!=null && date.length()>0){
				try{
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					Date currentDate = sdf.parse(date);
					cal.setTime(currentDate);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
			if(pickerDialog != null){
				pickerDialog.dismiss();
			}
			if(Build.VERSION.SDK_INT==24){
				pickerDialog = new DatePickerDialog(this, android.R.style.Theme_Material_Light_Dialog_Alert, dateListener, year, month, day);
			}
			else{
				pickerDialog = new DatePickerDialog(this, dateListener, year, month, day);
			}
			pickerDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Receives picked dates for both kinds of field; the endDate and dobDate flags set by the
	 * caller choose the target and are cleared after use.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar cal = new GregorianCalendar();
			int curYear=cal.get(Calendar.YEAR);
			int curMonth=cal.get(Calendar.MONTH);
			int curDay=cal.get(Calendar.DAY_OF_MONTH);
			Calendar calendar=Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, appSettings.getMaxOneTimePaymentDays());
			int maxYear=calendar.get(Calendar.YEAR);
			int maxMonth=calendar.get(Calendar.MONTH);
			int maxDay=calendar.get(Calendar.DAY_OF_MONTH);

			if(endDate)
			{
				// Picker months are zero-based and are compared with zero-based current and
				// maximum months; only a date after today and no later than today plus the maximum
				// days is written.
				if (year>curYear || (year==curYear && month>curMonth) || (year==curYear && curMonth==month && day>curDay))
				{
					if (year<=maxYear && (year!=maxYear || month<=maxMonth) && (year!=maxYear || maxMonth!=month || day<=maxDay)) 
					{
						String mon = "";
						String dayOfMon = "";
						// The month is shifted to one-based and month and day are zero-padded, so
						// year 2024, month 2, day 5 is written 03/05/2024.
						if((month+1) <= 9){
							mon = "0"+String.valueOf(month+1);
						} else {
							mon = String.valueOf(month+1);
						}
						if(day <= 9){
							dayOfMon = "0"+String.valueOf(day);
						} else {
							dayOfMon = String.valueOf(day);
						}
						finalPayDate.setText(mon+"/"+dayOfMon+"/"+year);
						finalPayDate.setFocusableInTouchMode(false);
					}
					else
					{
						alertUtil.alertUtil(OneTimePayEcheckUI.this,"Pay Date: The payment date cannot be more then "+appSettings.getMaxOneTimePaymentDays()+" days from today.");
						finalPayDate.requestFocus();
					}
				}
				else
				{
					alertUtil.alertUtil(OneTimePayEcheckUI.this,"Pay Date: Please select future payment date.");
					finalPayDate.requestFocus();
				}
				endDate=false;
			}else if(dobDate){
				// The field is enabled only while its text is set and disabled again, keeping it
				// read-only outside the picker.
				dateOfBirth.setEnabled(true);
				String mon = "";
				String dayOfMon = "";
				if((month+1) <= 9){
					mon = "0"+String.valueOf(month+1);
				} else {
					mon = String.valueOf(month+1);
				}
				if(day <= 9){
					dayOfMon = "0"+String.valueOf(day);
				} else {
					dayOfMon = String.valueOf(day);
				}
				dateOfBirth.setText(mon+"/"+dayOfMon+"/"+year);
				dateOfBirth.setEnabled(false);
				dobDate=false;
			}
		}
	};

	boolean isNeedBankNoReEntr(){
		/* The full account number must be re-entered when:
		 * param 43 is set, or
		 * param 24 != 0 and any of first name, last name, DOB, driver's license, driver's license state,
		 * address 1, city, state, zip, country code, routing number, bank account number, telephone
		 * or account type changed, or
		 * param 24 == 0 and any of first name, last name, address 1, city, state, zip, country code,
		 * routing number, bank account number, telephone or account type changed.
		 * A masked account number counts as changed when the digits after the mask differ from the value on file. */
		if(parama43){
			return true;
		}
		// Each field counts only when a stored value exists. The masked account check compares
		// bnkActNo with the text left after removing stars, so **********6789 matches a stored
		// last four of 6789; the country is compared through shortCountryCodes at the selected
		// position.
		if(appSettings.getParam24()!=0 && (!oneTimePayMap.get("firstName").trim().equals("") && !oneTimePayMap.get("firstName").trim().equals(firstName.getText().toString()) 
				|| !oneTimePayMap.get("lastName").trim().equals("") &&!oneTimePayMap.get("lastName").trim().equals(lastName.getText().toString()) 
				|| !oneTimePayMap.get("BirthDate").trim().equals("") && !oneTimePayMap.get("BirthDate").replace("/", "").trim().equals(dateOfBirth.getText().toString().replace("/", "")) 
				|| !oneTimePayMap.get("DriverLicenceNumber").trim().equals("") && !oneTimePayMap.get("DriverLicenceNumber").trim().equals(DrivLicenc.getText().toString()) 
				|| (!oneTimePayMap.get("DriverLicenceState").trim().equals("") && !oneTimePayMap.get("DriverLicenceState").trim().replace("-", "").equals(drivLicState.getSelectedItem().toString())) 
				|| !oneTimePayMap.get("address1").trim().equals("") && !oneTimePayMap.get("address1").trim().equals(adress.getText().toString())
				|| !oneTimePayMap.get("city").trim().equals("") && !oneTimePayMap.get("city").trim().equals(city.getText().toString()) 
				|| !oneTimePayMap.get("state").trim().equals("")&& !oneTimePayMap.get("state").trim().equals(state.getSelectedItem().toString()) 
				|| !oneTimePayMap.get("zip").trim().equals("") && !oneTimePayMap.get("zip").replace("-", "").trim().equals(zip1.getText().toString()+zip2.getText().toString()) 
				|| (!oneTimePayMap.get("countryCode").trim().equals("") && (countyCodeList.indexOf(countryCode.getSelectedItem().toString()) >= 0) && !oneTimePayMap.get("countryCode").trim().equals(shortCountryCodes[countryCode.getSelectedItemPosition()])) 
				|| (!oneTimePayMap.get("bankRouting").trim().equals("") && !bankRtngNo.equals(bankRoutingNo.getText().toString()))
				|| (!oneTimePayMap.get("bankAcctNumber").trim().equals("")&& 
						((bankAccNo.getText().toString().contains("*") && !bnkActNo.equals(bankAccNo.getText().toString().replace("*", "")))
						|| (!bankAccNo.getText().toString().contains("*") && !oneTimePayMap.get("bankAcctNumber").trim().equals(bankAccNo.getText().toString().replace("*", "")))))
						|| (!oneTimePayMap.get("telephone").trim().equals("") && !oneTimePayMap.get("telephone").replace("-", "").trim().equals(telPhn1.getText().toString()+telPhn2.getText().toString()+telPhn3.getText().toString())) 
						|| (!oneTimePayMap.get("AccountType").trim().equals("") && !oneTimePayMap.get("AccountType").replace("-", "").trim().equals(actType))))
		{
			return true;
		}else if(appSettings.getParam24()==0 && 
				(!oneTimePayMap.get("firstName").trim().equals("") && !oneTimePayMap.get("firstName").trim().equals(firstName.getText().toString()) 
						|| !oneTimePayMap.get("lastName").trim().equals("") &&!oneTimePayMap.get("lastName").trim().equals(lastName.getText().toString()) 
						|| !oneTimePayMap.get("address1").trim().equals("") && !oneTimePayMap.get("address1").trim().equals(adress.getText().toString())
						|| !oneTimePayMap.get("city").trim().equals("") && !oneTimePayMap.get("city").trim().equals(city.getText().toString()) 
						|| !oneTimePayMap.get("state").trim().equals("")&& !oneTimePayMap.get("state").trim().equals(state.getSelectedItem().toString()) 
						|| !oneTimePayMap.get("zip").trim().equals("") && !oneTimePayMap.get("zip").replace("-", "").trim().equals(zip1.getText().toString()+zip2.getText().toString()) 
						|| (!oneTimePayMap.get("countryCode").trim().equals("") && (countyCodeList.indexOf(countryCode.getSelectedItem().toString()) >= 0) && !oneTimePayMap.get("countryCode").trim().equals(shortCountryCodes[countryCode.getSelectedItemPosition()])) 
						|| (!oneTimePayMap.get("bankRouting").trim().equals("") && !bankRtngNo.equals(bankRoutingNo.getText().toString()))
						|| (!oneTimePayMap.get("bankAcctNumber").trim().equals("")&& 
								((bankAccNo.getText().toString().contains("*") && !bnkActNo.equals(bankAccNo.getText().toString().replace("*", "")))
								|| (!bankAccNo.getText().toString().contains("*") && !oneTimePayMap.get("bankAcctNumber").trim().equals(bankAccNo.getText().toString().replace("*", "")))))
								|| (!oneTimePayMap.get("telephone").trim().equals("") && !oneTimePayMap.get("telephone").replace("-", "").trim().equals(telPhn1.getText().toString()+telPhn2.getText().toString()+telPhn3.getText().toString())) 
								|| (!oneTimePayMap.get("AccountType").trim().equals("") && !oneTimePayMap.get("AccountType").replace("-", "").trim().equals(actType))))
		{
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Builds the XML request in a fresh input buffer: the member number (mbrsep before its first
	 * dash, so 1234 from 1234-5), the full profile on update, then the per-account rows from
	 * getAutoPayListData. Also sets method, transType and inputData in intntValues. Returns false
	 * only when updating with no account ticked, after showing an alert.
	 */
	boolean genrtInputForUpdtAndDel(boolean update, boolean delete)
	{
		boolean validToUpdate=false;
		String mbrNo[]=mbrsep.split("-");
		input=new StringBuffer();
		input.append("<data>");
		input.append("<mbrno>"+mbrNo[0]+"</mbrno>");
		if(update)
		{
			// Free-text fields are wrapped in CDATA so their characters need no XML escaping;
			// suffix, e-mail and state go in as plain text.
			input.append("<fname><![CDATA["+firstName.getText().toString()+"]]></fname>");
			input.append("<lname><![CDATA["+lastName.getText().toString()+"]]></lname>");
			input.append("<mname><![CDATA["+middleName.getText().toString()+"]]></mname>");
			input.append("<suffix>"+suffix.getSelectedItem().toString()+"</suffix>");
			input.append("<companyname><![CDATA["+compName.getText().toString()+"]]></companyname>");
			// An empty area code is sent as 000, which setTelePhnNO turns back into an empty box.
			if(telPhn1.getText().toString().equals(""))
				input.append("<profilephone>000-"+telPhn2.getText().toString()+"-"+telPhn3.getText().toString()+"</profilephone>");
			else
				input.append("<profilephone>"+telPhn1.getText().toString()+"-"+telPhn2.getText().toString()+"-"+telPhn3.getText().toString()+"</profilephone>");
			input.append("<profileemail>"+email.getText().toString()+"</profileemail>");
			input.append("<profileaddr1><![CDATA["+adress.getText().toString() +"]]></profileaddr1>");
			input.append("<profileaddr2><![CDATA["+address2.getText().toString() +"]]></profileaddr2>");
			input.append("<profilecity><![CDATA["+city.getText().toString() +"]]></profilecity>");
			input.append("<profilestate>"+state.getSelectedItem().toString()+"</profilestate>");
			// pad with 0000 when no zip extension is entered
			if(zip2.getText().toString() != null && !zip2.getText().toString().equals(""))
				input.append("<profilezip>"+zip1.getText().toString()+zip2.getText().toString()+"</profilezip>");
			else
				input.append("<profilezip>"+zip1.getText().toString()+"0000"+"</profilezip>");

			// The spinner shows full country names, which are mapped back to two-letter codes; the
			// blank entry is a single space and matches none of these tests, though update
			// validation already rejects it.
			if(countryCode.getSelectedItem().toString().equals(""))
				input.append("<countrycode> </countrycode>");
			else if(countryCode.getSelectedItem().toString().equals("USA"))
				input.append("<countrycode>US</countrycode>");
			if(countryCode.getSelectedItem().toString().equals("Canada"))
				input.append("<countrycode>CN</countrycode>");
			if(countryCode.getSelectedItem().toString().equals("Mexico"))
				input.append("<countrycode>MX</countrycode>");
			input.append("<banktransit>"+bankRoutingNo.getText().toString()+"</banktransit>");
			// A masked account number sends the full stored number from oneTimePayMap instead of
			// the stars.
			if(bankAccNo.getText().toString().contains("*"))
				input.append("<bankacctnbr>"+oneTimePayMap.get("bankAcctNumber").toString()+"</bankacctnbr>");
			else
				input.append("<bankacctnbr>"+bankAccNo.getText().toString()+"</bankacctnbr>");

			input.append("<idnumber><![CDATA["+DrivLicenc.getText().toString()+"]]></idnumber>");
			// With setting 24 equal to 0 the license state row is hidden, so the stored state is
			// sent unchanged.
			if(appSettings.getParam24()==0)
				input.append("<idstate>"+oneTimePayMap.get("DriverLicenceState")+"</idstate>");
			else
				input.append("<idstate>"+drivLicState.getSelectedItem().toString()+"</idstate>");
			String birthDate = "";
			// MM/dd/yyyy is turned into yyyyMMdd, so 05/20/1980 becomes 19800520; an empty or
			// unparsable date sends an empty birthdate.
			try{
				String dob=dateOfBirth.getText().toString();
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
				Date date = sdf.parse(dob); 
				sdf.applyPattern("yyyy/MM/dd");
				birthDate=sdf.format(date);
				birthDate = birthDate.replaceAll("/", "");
			}catch(Exception e){}

			input.append("<birthdate>"+birthDate+"</birthdate>");
			if(delete){
				input.append("<profilessn></profilessn>");	
			}else{
				// Stars in the first two boxes mean the SSN was not retyped, so the dashed ssnVal
				// is sent; otherwise the three boxes are joined without dashes.
				if (SSN1.getText().toString().contains("*") || SSN2.getText().toString().contains("*"))
				{
					input.append("<profilessn>"+ssnVal+"</profilessn>");	
				}else if(!SSN1.getText().toString().equals("")){
					input.append("<profilessn>"+SSN1.getText().toString() + SSN2.getText().toString() + SSN3.getText().toString()+"</profilessn>");
				}else{
					input.append("<profilessn></profilessn>");
				}
			}
			if(checking.isChecked())
				input.append("<accttype>C</accttype>");
			else
				input.append("<accttype>S</accttype>");
		}
		// Row data must follow the profile elements and precede the closing tag; this call also
		// fills checkedBals used below.
		getAutoPayListData(update);
		input.append("</data>");
		if(update)
			intntValues.put("method","UpdateOneTimePaymentDetails");
		else if(delete){
			intntValues.put("method","DeleteOneTimePayment");
			// The delete call also carries both auto-pay flags read from the reply.
			intntValues.put("isAutoPayCC", oneTimePayMap.get("haveAutoPayCC"));
			intntValues.put("isAutoPayEC", oneTimePayMap.get("haveAutoPayEC"));
		}
		intntValues.put("transType","Echeck");
		intntValues.put("inputData",input.toString());
		// selCount ends true when any row is ticked; with a single row it is that row's state, and
		// with no rows it stays false.
		boolean selCount=false;
		if(checkedBals.length!=1){
			for(int i = 0; i < checkedBals.length-1; i++) {
				if(i==0){
					if(checkedBals[i] || checkedBals[i+1]) selCount=true;
				}else{
					if(selCount || checkedBals[i+1]) selCount=true;
				}
			}
		}else{
			selCount=checkedBals[0];
		}
		if(!selCount && update){
			alertUtil.alertUtil(OneTimePayEcheckUI.this, "You must select at least one account for One-time Payment.");
		}else{
			validToUpdate=true;
		}

		return validToUpdate;
	}

	/**
	 * Loads the default preferences and saved locations and publishes them, with intntValues, to
	 * CountTimer's static fields. A saved location list is stored in Data.Account.locationDetails;
	 * without one, callGetLocation is set to true.
	 */
	@SuppressWarnings("deprecation")
	void createPrefObj() {
		try {

			app_Preferences = PreferenceManager.getDefaultSharedPreferences(OneTimePayEcheckUI.this);
			setLocations=sharedPreferences.getPrefLocations();
			setProfile = sharedPreferences.getDeviceName();
			if(setLocations != null){
				Data.Account.locationDetails = setLocations;
				if(Data.Account.callGetLocation){	
					Data.Account.callGetLocation=true;
				}
				else{
					Data.Account.callGetLocation=false;
				}
			}
			else{
				Data.Account.callGetLocation=true;
			}
			CountTimer.intntValues = intntValues;
			CountTimer.app_Preferences = app_Preferences;
			CountTimer.setLocations = setLocations;
			
		} catch (Exception e) {

		}

	}

	/**
	 * For a single account with autochargecd 3, shows an alert and hides the submit and delete
	 * buttons; singleEditShown stops the alert from repeating.
	 */
	void checkAndShowEdit() {
		try {
			if (oneTimePayListParsedVals.size() == 1) {
				HashMap<String, String> listItem = oneTimePayListParsedVals.get(0);
				if (Integer.parseInt(listItem.get("autochargecd")) == 3 && !singleEditShown) {
					alertUtil.alertUtil(OneTimePayEcheckUI.this, "Account " + listItem.get("account") + " is paid by draft. AutoPay is not allowed.");
					process.setVisibility(View.GONE);
					delete.setVisibility(View.GONE);
					singleEditShown = true;
				}
			}
		} catch (Exception e) {
			
		}
	}
}
