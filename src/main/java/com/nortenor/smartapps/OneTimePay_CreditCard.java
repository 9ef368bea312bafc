package com.nortenor.smartapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.nortenor.smartapps.adapters.ItemClickListener;
import com.nortenor.smartapps.adapters.OneTimePayListRecylerAdapter;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.paymentapi.pojos.CCInputForUpdate;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.services.OneTimePayServices;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.CardType;
import com.nortenor.smartapps.util.CreditCardFormatTextWatcher;
import com.nortenor.smartapps.util.CreditCardValidator;
import com.nortenor.smartapps.util.OneTimePayValidator;
import com.nortenor.smartapps.util.PaymentUiUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import io.card.payment.CardIOActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Form state lives in fields shared by the listeners, dialogs and tasks below; the EditText fields
 * stay null until initializeUICompnants runs at the end of the first data load.
 */
public class OneTimePay_CreditCard extends Fragment {

	EditText nameOnCCrd, CCNo, securityCode, emailVal;
	EditText zip1, zip2, expmonth,expyear,cardType;
	private static final int SHOW_DATE_PICK = 1;
	/**
	 * Static, so every instance shares it; when false, onCreateView skips the first load and the
	 * screen is filled only by a later setUserVisibleHint call.
	 */
	public static Boolean isinOneTimePayCreditcard = true;
	/**
	 * One flag per adapter row, true when that row's checkbox was ticked; rebuilt by
	 * getAutoPayListData and read by genrtInputForUpdtAndDel to require at least one selected
	 * account on submit.
	 */
	boolean[] checkedBals;
	ArrayList<String> months; ArrayList<String> years;
	/**
	 * Parameters handed to every service task: "method" switches between GetOneTimePaymentDetails,
	 * UpdateOneTimePaymentDetails and DeleteOneTimePayment, and "inputData" holds the XML request,
	 * so the map must be refreshed before each run.
	 */
	HashMap<String, Object> intntValues;
	/**
	 * mbrsep and position come from the fragment arguments; the part of mbrsep before the first
	 * '-' becomes the mbrno of each request. oneTimePayData holds the decrypted XML of the last
	 * load.
	 */
	String mbrsep=null, oneTimePayData; int pos;
	/**
	 * Request code sent with the card scanner intent in scanCardListener.
	 */
	private static final int REQUEST_SCAN = 100;
	private AppSettingsPOJO appSettings;
	private AccountDtls accountDtls;
	String[] autopaydate = new String [] { "", "01", "02", "03", "04","05","06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16","17","18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28" };
	public View layout_view;
	TextView submit, delete;
	SpinnerAdapter cardsAdptr;
	ArrayList<String> cardsList;
	private OneTimePayValidator oneTimePayValidator;
	/**
	 * onCreateCalled is set once a load completes. getAutoPayListData sets dontUPdate when a
	 * ticked row fails a check, and that stops CCValidations before the profile update.
	 */
	boolean onCreateCalled=false,dontUPdate=false;	 
	private String[] yeara;
	/**
	 * Static date parts, overwritten with today's date whenever DatePickerFragment builds its
	 * dialog.
	 */
	static int year, day, month;
	boolean singleEditShown = false;
	String viewL = null, account = null, amount = null;
	/**
	 * XML request body, recreated by genrtInputForUpdtAndDel and extended by getAutoPayListData
	 * with one <mbrseps> block per row it sends.
	 */
	StringBuffer input;
	String expDate = "";
	
    ProgressDialog dialog;
	
	/**
	 * Handed to the list adapter, which calls move() to send focus back to the name field.
	 */
	private OneTimePayListRecylerAdapter.CursorMoveListener cursorMoveListener = new OneTimePayListRecylerAdapter.CursorMoveListener() {
		@Override
		public void move() {
			nameOnCCrd.requestFocus();		
		}		
	};
	
	/**
	 * Static so that the static dateListener can raise alerts through it, together with
	 * activity_ref.
	 */
	static AlertBoxes alertUtil;
	OneTimePayListRecylerAdapter oneTimepayListRAdapter=null;
	ArrayList<String[]> oneTimePayListItmes;
	/**
	 * Rows that passed every check on the last submit; CCValidations clears it first and then
	 * passes it to checkAutoPayDraftExist.
	 */
	private ArrayList<HashMap<String, String>> otp_autoPayExistListItems; 
	/**
	 * Account rows parsed from the listitem tags of oneTimePayData, one map per row. Their
	 * positions match the adapter, orignlChecks and checkedBals, so the list must keep its order
	 * between loading and submit.
	 */
	ArrayList<HashMap<String, String>> oneTimePayListParsedVals;
	HashMap<String, String> oneTimePayMap;
	private RecyclerView oneTimePayList=null;
	private UtilMethods utils;
	private CreditCardValidator ccValidator;
	
	/**
	 * Month menu entries in insertion order: a blank entry that clears the choice, then keys such
	 * as "03-March" mapped to the month number without a leading zero, here "3".
	 */
	private LinkedHashMap<String, String> monthHash = new LinkedHashMap<String, String>();
	/**
	 * Filter for the name field. It keeps letters, digits and underscores, drops every other
	 * character, and lets whitespace through only after one of those has been accepted.
	 * canEnterSpace lives as long as the filter and is reset when the field is empty, so pasting "
	 * Ann Lee" into an empty field gives "Ann Lee".
	 */
	InputFilter name = new InputFilter() {
		boolean canEnterSpace = false;
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			//Do not alow space as a first character 
			if(nameOnCCrd.getText().toString().equals("")){
				canEnterSpace = false;
			}
			StringBuilder builder = new StringBuilder();
			// Each character is judged on its own, so a hyphen or an apostrophe in a name is
			// dropped.
			for (int i = start; i < end; i++) {
				char currentChar = source.charAt(i);
				if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
					builder.append(currentChar);
					canEnterSpace = true;
				}
				if (Character.isWhitespace(currentChar) && canEnterSpace ) {
					builder.append(currentChar);
				} 
			}
			return builder.toString();     
		}
	};
	/**
	 * Year menu entries: a blank entry, then the current year and the ten years after it as
	 * four-digit keys, each mapped to its last two digits.
	 */
	private LinkedHashMap<String, String> yearHash = new LinkedHashMap<String, String>();
	private int crrntYear;
	private int yearfrmServ = 0;
	private int monthfrmServ = 0;
	private int a2 = 0;
	/**
	 * exp1 and exp2 hold the month number and the two-digit year chosen in the popup menus, or an
	 * empty string when the blank entry was picked.
	 */
	private String exp1 = "";
	private String exp2 = "";
	/**
	 * Card type code "1" to "4" (VISA, Mastercard, Discover, AMEX), set by the card-number
	 * watcher. It stays null until a number is recognised, and the parseInt calls on it then
	 * throw.
	 */
	private String rbutton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSettings = AppSettingsPOJO.getAppSetings();
		accountDtls = AccountDtls.getAccountDtls();
		oneTimePayValidator = new OneTimePayValidator();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);		
		try {
			if(Data.Account.osVersion > 3.0)
				getActivity().getActionBar().hide();		
		} catch (Exception e) {}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		layout_view = inflater.inflate(R.layout.onetimepay_creditcard, container, false);		
		try {		
			Bundle args = this.getArguments();
			if(args != null){
				mbrsep = args.getString("mbrsep");   
				pos= args.getInt("position"); 
				oneTimePayData = args.getString("oneTimePayData");
			}
			Data.Account.currentActivity = 9;
			// Gives the list adapter this fragment's manager through a static field.
			OneTimePayListRecylerAdapter.fragmgr= getFragmentManager();
			ccValidator = new CreditCardValidator();
			intntValues = new HashMap<String, Object>();
			intntValues.put("mbrsep", mbrsep);
			intntValues.put("position", pos);
			utils =  new UtilMethods(getActivity());
			months = new ArrayList<String>();//for exp month
			years = new ArrayList<String>();//for exp year
			alertUtil = new AlertBoxes();
			intntValues.put("transType", "Creditcard");
			intntValues.put("method", "GetOneTimePaymentDetails");
			if(isinOneTimePayCreditcard) {
				setDataForUI sta = new setDataForUI(getActivity(), intntValues);
				sta.execute(0);
			}
		} catch (Exception e) {}
		
		return layout_view;
	 }
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if ( isVisible() && isVisibleToUser) {
			intntValues.put("method", "GetOneTimePaymentDetails");
			setDataForUI sta;
			sta = new setDataForUI(getActivity(), intntValues);
			sta.execute(0);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		activity_ref = activity;
		super.onAttach(activity);
	}
	@Override
	public View getView() {
		View view=super.getView();
		return (view!=null)?view :layout_view;
	}
	
	/**
	 * Date dialog that opens at today's date; the picked date goes to the static dateListener, not
	 * to this class's own onDateSet.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		Activity activity;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
				// Only on Android 7.0 (API level N) does the dialog get the Material light alert
				// theme.
				return new DatePickerDialog(getActivity(),android.R.style.Theme_Material_Light_Dialog_Alert, dateListener, year, month, day);
			} else {
				return new DatePickerDialog(getActivity(),dateListener, year, month, day);
			}
			

		}
		
		@Override
		public void onAttach(Activity activity) {
			this.activity = activity;
			super.onAttach(activity);
		}


		public void onDateSet(DatePicker view, int year, int month, int day) {
			final Calendar c = Calendar.getInstance();
		}
	}
	
	/** Date Picker Initialization*/
	static Activity activity_ref;
	
	static boolean endDate = false;
	 
	/**
	 * Acts only while endDate is set: a date that is not strictly after today raises an alert. If
	 * today is day 15 of the month, picking day 15 is refused and day 16 is accepted. endDate is
	 * cleared afterwards in both cases.
	 */
	private static DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			
			 Calendar caldr1 = new GregorianCalendar();
			 int currentYear = caldr1.get(Calendar.YEAR);
			 int currentMonth = caldr1.get(Calendar.MONTH);
			 int currentDay = caldr1.get(Calendar.DATE);
			 
			if (endDate) {
				if (!(selectedYear > currentYear
						|| (selectedYear == currentYear && selectedMonth > currentMonth)
						|| (selectedYear == currentYear && currentMonth == selectedMonth && selectedDay > currentDay))) {
					alertUtil.alertUtil(activity_ref,"Ending Date: The ending date cannot be in the past.");
				} else {
					String month=selectedMonth+1<=9?"0"+String.valueOf(selectedMonth+1):String.valueOf(selectedMonth+1);
					String day= selectedDay<=9?"0"+selectedDay: String.valueOf(selectedDay);
				}
				endDate = false;
			}
		}
	};

	/**
	 * Submit validates and then updates; Delete checks only the e-mail before its confirmation.
	 * The buttons come from setButtons, so if that was not called they are null and no listener is
	 * attached.
	 */
	private void setListeners() {
		if(submit != null){
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CCValidations(true, false);
				}
			});
		}
		if(delete != null){
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CCValidations(false, true);
				}
			});
		}
	}
	
	private TextView btnSubmit;
	private TextView btnCancel;
	private boolean isDeleteVisible = false;
	/**
	 * In delete mode only the label changes, and the click listener stays the one setListeners
	 * attached. In cancel mode the listener is replaced with navigation back. setDataForUiComps
	 * calls this after setListeners, so cancel mode overrides the delete listener on the same
	 * view.
	 */
	public void refreshButtons() {
		if(isDeleteVisible){
			delete = btnCancel;
			delete.setText("Delete");
		} else {
			btnCancel.setText("Cancel");
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoAccountList();
				}
			});
		}
	}
	
	/**
	 * The host supplies two views; the second serves as either Cancel or Delete, as refreshButtons
	 * decides.
	 */
	public void setButtons(TextView btnSubmit, TextView btnCancel) {
		this.btnSubmit = btnSubmit;
		this.btnCancel = btnCancel;
		submit = btnSubmit;
		delete = btnCancel;
		refreshButtons();
	}
	
	/**
	 * Reads the thirteen top-level tags of oneTimePayData into oneTimePayMap, storing an empty
	 * string for any tag whose lookup throws. It then parses the account rows and records which of
	 * them are already set to auto-charge.
	 */
	public void setTheDatainArrayListsForEasyAccsng() {
		String[] topNodesvals_Names = {"haveAutoPayCC", "haveAutoPayEC", "CreditCardType", "CreditCardNumber", "CreditCardName", "CreditCardExpYear", "CreditCardExpMonth","CreditCardZip","CreditCardCVV2", "EndDateMM", "EndDateDD", "EndDateYY","EMailAddress"};
			
		try {
			oneTimePayMap = new HashMap<String, String>();
			oneTimePayListItmes = new ArrayList<String[]>();
			oneTimePayListParsedVals = new ArrayList<HashMap<String,String>>();
			otp_autoPayExistListItems = new ArrayList<HashMap<String,String>>();
			for(String parm : topNodesvals_Names){
				try {
					oneTimePayMap.put(parm, utils.getTheNodeValue(oneTimePayData, parm).trim());
				} catch (Exception e) {
					oneTimePayMap.put(parm, "");
				}
			}
			try {
				oneTimePayListParsedVals = utils.parseListofTagsToArryLst("listitem", "listitems", oneTimePayData);
			} catch (Exception e) {
				// If parsing throws, the list is null and the statements below throw into the
				// outer catch, so orignlChecks keeps its previous value.
				oneTimePayListParsedVals = null;
			}
			// When scheduled payments are allowed, only rows whose pastdue value is "0" are kept,
			// and every index used afterwards refers to this filtered list.
			if(appSettings.isAllowSchedulePay() && oneTimePayListParsedVals != null) {
				ArrayList<HashMap<String, String>> cpyTmpList = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < oneTimePayListParsedVals.size(); i++) {				
					HashMap<String, String> map = oneTimePayListParsedVals.get(i);
					if((map.get("pastdue")).equals("0")){
						cpyTmpList.add(map);
					}
				}
				oneTimePayListParsedVals = cpyTmpList;
			} 
			oneTimePayListItmes = null;
			
			// Snapshot of each row's stored state, true when autochargecd is 1. getAutoPayListData
			// compares it with the ticked rows so that a row that was on but is now unticked is
			// sent with checkcode 0. A non-numeric autochargecd throws and ends the method.
			OneTimePayListRecylerAdapter.orignlChecks = new boolean[oneTimePayListParsedVals.size()];
			for (int i = 0; i < oneTimePayListParsedVals.size(); i++) {
				if(Integer.parseInt(oneTimePayListParsedVals.get(i).get("autochargecd")) == 1) {
					OneTimePayListRecylerAdapter.orignlChecks[i] = true;
				} else {
					OneTimePayListRecylerAdapter.orignlChecks[i] = false;
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Binds the form fields from the inflated layout and wires their listeners. It runs from
	 * onPostExecute, after the view exists, and must come before edittextMask and
	 * setDataForUiComps, which use these fields.
	 */
	public void initializeUICompnants() {
		
		nameOnCCrd = (EditText) getView().findViewById(R.id.nameoncredit1);
		CCNo = (EditText) getView().findViewById(R.id.cardno1);
		securityCode = (EditText) getView().findViewById(R.id.security1);
		zip1 = (EditText) getView().findViewById(R.id.zipcode1);
		zip2 = (EditText) getView().findViewById(R.id.zipcode2);
		emailVal = (EditText) getView().findViewById(R.id.emailval);
		expmonth = (EditText)getView().findViewById(R.id.expiredate1);
		expyear = (EditText)getView().findViewById(R.id.expiredate2);
		cardType = (EditText)getView().findViewById(R.id.cardTypeSpinner);

		nameOnCCrd.setFilters(new InputFilter[]{name});

		getView().findViewById(R.id.imgScanCard).setOnClickListener(scanCardListener);
		oneTimePayList = (RecyclerView) getView().findViewById(R.id.accountsList);		
		oneTimePayList.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
		setListeners();

		// Next on the card number moves focus to the expiry month. The month is picked from a
		// popup, so its input type is set to none. The posted runnable repeats the focus request
		// after the current event has finished and then hides the keyboard.
		CCNo.setOnEditorActionListener(new EditText.OnEditorActionListener() {   
			@Override          
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {              
				if (actionId == EditorInfo.IME_ACTION_NEXT) {               
					expmonth.requestFocus();
					expmonth.setFocusableInTouchMode(true);
					expmonth.setFocusable(true);
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(expmonth, InputMethodManager.SHOW_IMPLICIT);
					expmonth.setInputType(InputType.TYPE_NULL);
					expmonth.post(new Runnable() {  
						public void run() {
							expmonth.requestFocusFromTouch();
							expmonth.requestFocus();
							expmonth.setFocusableInTouchMode(true);
							expmonth.setFocusable(true);
							InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(expmonth, InputMethodManager.SHOW_IMPLICIT);
							expmonth.setInputType(InputType.TYPE_NULL);
							hideKeyboard(expmonth);
						}
					});
					return true;                    
				}
				return false;              
			}      
		});

		// Next on the security code moves focus to the first ZIP field.
		securityCode.setOnEditorActionListener(new EditText.OnEditorActionListener() {   
			@Override          
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {              
				if (actionId == EditorInfo.IME_ACTION_NEXT) {               
					zip1.requestFocus();
					return true;                    
				}
				return false;              
			}      
		});

		zip2.setImeOptions(EditorInfo.IME_ACTION_NEXT);

	}
	/**
	 * Any failure, such as a detached fragment with no activity, is ignored.
	 */
	public void hideKeyboard(View view){
		try {
			InputMethodManager imm1 =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	/**
	 * Fills the month and year menu maps. It runs on every load, and a put on an existing key
	 * replaces the value in place, so reloading within the same year adds no entries.
	 */
	private void initData() {
		try {
			monthHash.put("", "");
			monthHash.put("01-January", "1");
			monthHash.put("02-February", "2");
			monthHash.put("03-March", "3");
			monthHash.put("04-April", "4");
			monthHash.put("05-May", "5");
			monthHash.put("06-June", "6");
			monthHash.put("07-July", "7");
			monthHash.put("08-August", "8");
			monthHash.put("09-September", "9");
			monthHash.put("10-October", "10");
			monthHash.put("11-November", "11");
			monthHash.put("12-December", "12");
		}catch (Exception e){
		}
		try {
		Calendar caldr1 = new GregorianCalendar();
		int currentMonth = caldr1.get(Calendar.MONTH);
		int currentYear = caldr1.get(Calendar.YEAR);
		crrntYear=currentYear;
		int currentDay = caldr1.get(Calendar.DATE);
		// Twelve entries: i = 0 gives the blank entry, i = 1 the current year Y, and i = 2 to 11
		// give Y+1 to Y+10. Each is valued by characters 2 and 3 of the four-digit year, which are
		// its last two digits.
		for (int i = 0; i < 12; i++){
			if (i==0){
				yearHash.put("", "");
			}else if (i==1){
				yearHash.put(Integer.toString(currentYear), Integer.toString(currentYear).substring(2,4));
			}else {
				currentYear = currentYear+1;
				yearHash.put(Integer.toString(currentYear), Integer.toString(currentYear).substring(2,4));
			}

		}
		}catch (Exception e){
		}
	}

	/**
	 * Attaches the card-number watcher and the popup menus for the expiry month and year.
	 */
	private void edittextMask(){
		CCNo.addTextChangedListener(new CreditCardFormatTextWatcher(CCNo) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				TextInputEditText cardNo = (TextInputEditText)getView().findViewById(R.id.cardno1);
				// Text holding '*' is a masked stored number filled in by profileRespListner. It
				// is left alone, so no type is detected and the brand icon set from the profile
				// stays.
				if (s.length() > 2 && !s.toString().contains("*")){
					CardType type = CardType.fromCardNumber(s.toString().replace(" ", ""));
					// AMEX numbers are 15 digits; any other number drops that limit again. The
					// text holds the digits only (the watcher draws the group gaps).
					cardNo.setFilters(type == CardType.AMEX ? new InputFilter[] {new InputFilter.LengthFilter(15)} : new InputFilter[0]);
					int type1 = type.imageId(getActivity());
					if (type1 != -1)
					{
						// rbutton and cardTypeInt change only for the four known types that have
						// an image; any other type leaves both at their previous values.
						if (type == CardType.VISA){
							rbutton = "1";
							cardTypeInt =1;
						}else if (type == CardType.MASTERCARD){
							rbutton = "2";
							cardTypeInt =2;
						}else if (type == CardType.DISCOVER){
							rbutton = "3";
							cardTypeInt =3;
						}else if (type == CardType.AMEX){
							rbutton = "4";
							cardTypeInt =4;
						}

						// A brand is refused when its app setting is 0. The alert clears the field
						// on OK, which runs this watcher again with empty text and restores the
						// generic icon; the early return leaves the brand icon unset.
						if (cardTypeInt ==1){
							if (appSettings.getInt_coopParam_1() == 0){
								alertMessage(cardNo,"VISA Card not allowed for payment");
								return; // Else sets the image
							}
						}else if(cardTypeInt ==2){
							if (appSettings.getInt_coopParam_2() == 0){
								alertMessage(cardNo,"Master Card not allowed for payment");
								return;
							}
						}else if(cardTypeInt ==3){
							if (appSettings.getInt_coopParam_3() == 0){
								alertMessage(cardNo,"Discover Card not allowed for payment");
								return;
							}
						}else if(cardTypeInt ==4){
							if (appSettings.getInt_coopParam_4() == 0){
								alertMessage(cardNo,"Amex Card not allowed for payment");
								return;
							}
						}
						cardNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, type1 , 0);
					}
					else{
						// The detected type has no image, so the generic card icon is shown.
						cardNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_card , 0);
					}
				}
				else{
					// With two characters or fewer the generic icon is shown, unless the text is a
					// masked number.
					if (!s.toString().contains("*")){
						cardNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_card , 0);
					}
				}
			}
		});
		expmonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);

                	// Menu titles are the monthHash keys in insertion order, so the blank entry
                	// comes first.
                	for(Map.Entry<String,String> entry : monthHash.entrySet())
                	{
                        popupMenu.getMenu().add(entry.getKey().toString());
                    }			

                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    public boolean onMenuItemClick(MenuItem item){
                        String it = item.getTitle().toString();
                        String id = monthHash.get(it);
                        // The first two characters of the key give the month, so "03-March"
                        // becomes "03". The empty entry gives an empty month.
                        String month_val = it.length() >= 2 ? it.substring(0, 2) : "";
                        // The field shows the two-digit month, for example "03", while exp1 keeps
                        // the map value "3".
                        expmonth.setText(month_val);
                        if (month_val.length() > 0) {
                        	exp1 = id;
						} else {
							exp1 = "";
						}
                        return true;
                    }
                });
            }
        });
		expyear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(getActivity(), v);

				for(Map.Entry<String,String> entry : yearHash.entrySet())
				{
					popupMenu.getMenu().add(entry.getKey().toString());
				}

				popupMenu.show();

				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
					public boolean onMenuItemClick(MenuItem item){
						String it = item.getTitle().toString();
						String id = yearHash.get(it);
						// The field shows the four-digit year, while exp2 keeps its two-digit
						// value from yearHash; the blank entry clears both.
						expyear.setText(it);
						if (it.length() > 0) {
							exp2 = id;
						} else {
							exp2 = "";
						}
						return true;
					}
				});
			}
		});
	}

	/**
	 * Asks before going on when a draft already exists for a selected account. OK continues to
	 * updateProfile and Cancel leaves everything as built. Tapping outside the dialog or pressing
	 * back does not dismiss it.
	 */
	private void showAutoPayDraftExistAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(Utils.getApplicationName(getActivity()));
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateProfile();
			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Load task for the screen: it shows a blocking progress dialog, fetches through the parent
	 * service with the current intntValues, and builds the whole form when the reply arrives.
	 */
	class setDataForUI extends OneTimePayServices{
        
		public setDataForUI(Context ctx_, HashMap<String, Object> intentValues) {
			super(ctx_, intentValues);
		}

		@Override
    	 protected void onPreExecute() {
             // Stored in the fragment's dialog field so that onPostExecute can dismiss it; a
             // second run replaces the reference.
             dialog = new ProgressDialog(getActivity());
             dialog.setTitle(getResources().getString(R.string.oneTimePayment));
             dialog.setMessage("Please wait...");
             dialog.setCancelable(false);
			 dialog.setCanceledOnTouchOutside(false);
             dialog.show();
    	 }
		
		/**
		 * The Integer arguments passed to execute are not used.
		 */
		protected String doInBackground(Integer... args) {
			return super.doInBackground();       
       }
			
		protected void onPostExecute(String result) {
			try {
				// The parent's own post-processing runs first, then the reply is decrypted. If
				// decryption throws, oneTimePayData keeps its earlier value, from the arguments or
				// from the last load.
				super.onPostExecute(result);
				try {
					oneTimePayData = CryptingUtil.decrypt(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				oneTimePayData.contains("<edit>");
				// Order matters here. The maps are filled before the menus can open, the rows are
				// parsed before the adapter is built, the views are bound before the watcher and
				// adapter use them, and setListeners runs before refreshButtons in
				// setDataForUiComps.
				initData();
				setTheDatainArrayListsForEasyAccsng();
				initializeUICompnants();	
				edittextMask();
				setDataForUiComps();
				onCreateCalled = true;
				// On any exception above, the progress dialog is dismissed in the finally block.
				if (dialog!=null && dialog.isShowing()) dialog.dismiss();						
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				if (dialog!=null && dialog.isShowing()) dialog.dismiss();
			}			
		}		
    }	
		
	/**
	 * Builds the account list and starts the card profile request. An empty list shows the
	 * back-to-home alert, but the adapter is still set up.
	 */
	public void setDataForUiComps() {
		
		if(oneTimePayListParsedVals.size() == 0 ){
			alertMessageBack();
		}
		// Adapter in "CC" mode over the parsed rows; it calls cursorMoveListener.move() to return
		// focus to the name field.
		oneTimepayListRAdapter = new OneTimePayListRecylerAdapter(getContext(), oneTimePayListParsedVals, "CC", listner, cursorMoveListener, accountDtls);
		oneTimePayList.setAdapter(oneTimepayListRAdapter);	
		// getting member profile data
		new PaymentCalls().getCCProfile(getContext(), false, intntValues, profileRespListner, false);
		// The profile request above answers later through profileRespListner.setData, which fills
		// the card fields. The e-mail comes from the parsed EMailAddress tag.
		emailVal.setText(oneTimePayMap.get("EMailAddress"));
		
		//have two lists either update or delete
		isDeleteVisible = false;
		// Delete mode applies when at least one row already has autochargecd 1; otherwise the
		// second button becomes Cancel.
		for (HashMap<String, String> map : oneTimePayListParsedVals) {
			if(Integer.parseInt(map.get("autochargecd")) == 1) {
				isDeleteVisible = true;
			} else {}
		}
		refreshButtons();
	}

	/**
	 * Returns twelve year strings: a blank entry, the current year, then the next ten years, the
	 * same as the keys of yearHash.
	 */
	String[] getTheYrsForCC() {
		yeara = new String[12];
		try {
			final Calendar caldr1 = new GregorianCalendar();
			int currentMonth = caldr1.get(Calendar.MONTH);
			int currentYear = caldr1.get(Calendar.YEAR);
			int currentDay = caldr1.get(Calendar.DATE);

			for (int i = 0; i < 12; i++) {
				if (i == 0) {
					yeara[i] = "";
				} else if (i == 1) {
					int current = Integer.parseInt(Integer
							.toString(currentYear));
					yeara[i] = Integer.toString(current);
				} else {
					int last = Integer.parseInt(Integer
							.toString(currentYear)) + 1;
					currentYear = last;
					yeara[i] = Integer.toString(currentYear);
				}

			}
		} catch (Exception e) {
		}
		return yeara;
	}
	
	ItemClickListener listner;

	/**
	 * Alert whose OK button clears the given field; the card-number watcher uses it to wipe a
	 * number whose brand is not allowed.
	 */
	private void alertMessage(EditText editText, String alertMsg){
	final EditText ed = editText; 
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(Utils.getApplicationName(getActivity()));
		builder.setMessage(alertMsg);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ed.setText("");
			}
		});
		builder.show();
	}
	/**
	 * Shown when no account row is left. It uses the schedule-pay edit message from the settings
	 * when that is not empty, and its only button goes back to the account screen.
	 */
	private void alertMessageBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(Utils.getApplicationName(getActivity()));
		if(appSettings.getSchedulePayEditMsg().length() > 0)
			builder.setMessage(appSettings.getSchedulePayEditMsg());
		else
			builder.setMessage("No valid accounts to create One Time Payment.");
		builder.setPositiveButton("Back To Home",new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which) {
					gotoAccountList();	
			}
		});
		builder.show();
	}
	/**
	 * Numeric card type, 1 by default, updated together with rbutton by the card-number watcher.
	 */
	private int cardTypeInt = 1;
	/**
	 * Submit (isSubmitClicked true) checks the fields in a fixed order and stops at the first
	 * failure with an alert and focus on that field, then builds the request and updates the card
	 * profile. Delete (isSubmitClicked false) checks only the e-mail, builds the request and asks
	 * for confirmation. Any exception, such as a number that fails to parse, ends in one generic
	 * alert.
	 */
	public void CCValidations(boolean isSubmitClicked, boolean save) {
		try {	
			if(isSubmitClicked) {
				
				if (nameOnCCrd.getText().toString().length() <= 0) {
					alertUtil.alertUtil(getActivity(), "Name on Card: Please enter the name as shown on the card.");
					nameOnCCrd.requestFocus();
					return;
				}	
				
				if (nameOnCCrd.getText().toString().length() > 0 && (utils.checkName(nameOnCCrd.getText().toString()) == false)) {
					alertUtil.alertUtil(getActivity(), "Name on Card: Please enter a valid name.");
					nameOnCCrd.requestFocus();
					return;
				}
				
				// validateNameOnCC returns true for a name it rejects.
				if (UtilMethods.validateNameOnCC(nameOnCCrd.getText().toString())) {
                    alertUtil.alertUtil(getActivity(),"Name on Card: Invalid credit card name.");
					nameOnCCrd.requestFocus();
					return;
                }

				if (CCNo.getText().toString().length() <= 0) {
					alertUtil.alertUtil(getActivity(),"Card Number: The required field is empty.");
					CCNo.requestFocus();
					return;
				}
				
				if (expmonth.getText().toString().length() <= 0) {
					alertUtil.alertUtil(getActivity(), "Expiration Date: Please select the expiration month.");
					expmonth.requestFocus();
					return;
				}

				if (expyear.getText().toString().length() <= 0) {
					alertUtil.alertUtil(getActivity(), "Expiration Date:Please select the expiration year.");
					expyear.requestFocus();
					return;
				}

				// isValidDate receives the shown two-digit month and four-digit year, for example
				// "03" and the current year.
				if (this.isValidDate(expmonth.getText().toString(), expyear.getText().toString()) == false) {
					alertUtil.alertUtil(getActivity(), "Expiration Date: Invalid expiration date.");
					expmonth.requestFocus();
					return;
				}
				
				if (zip1.getText().toString().length() <= 0) {
					alertUtil.alertUtil(getActivity(), "Billing Zip: The required field is empty.");
					zip1.requestFocus();
					return;
				}
				// zip1 is known to be non-empty here. The chain below refuses a first part that is
				// not five characters long, is "00000" or starts with "000", and a second part
				// that does not bring the total to nine. "12345" with "678" gives eight characters
				// and is refused; "12345" with "6789" passes, and "12345" alone passes.
				if((zip1.getText().toString() == null || zip1.getText().toString().trim().equals("")) && (zip2.getText().toString() == null || zip2.getText().toString().trim().equals("")))
				{
					alertUtil.alertUtil(getActivity(), "Zip: The required field is empty.");
					zip1.requestFocus();
					return;
				}
				else if(zip1.getText().toString()!=null && zip1.getText().equals("")){
				}
				else if((zip1.getText().toString().length() > 0 && zip1.getText().toString().length() != 5)||
						zip1.getText().toString().trim().equals("00000") ||
						(zip1.getText().toString().length()>0 && zip1.getText().toString().trim().charAt(0)=='0' && zip1.getText().toString().trim().charAt(1)=='0'
						&& zip1.getText().toString().trim().charAt(2)=='0')
						||
						(zip2.getText().toString().length()>0 && ((zip1.getText().toString() + zip2.getText().toString()).length()!=9))
						) {
					alertUtil.alertUtil(getActivity(), "Billing Zip: Invalid zip format.");
					zip1.requestFocus();
					return;
				}

				if (cardTypeInt <= 0) {
					alertUtil.alertUtil(getActivity(), "Card Type: Select Card Type.");
					cardType.requestFocus();
					return;
				}

				// The security code is optional. When given, it must have three digits for types 1
				// to 3 and four for type 4 (AMEX).
				if(!(securityCode.getText().toString().trim()).equals("")){
					// rbutton is set only once the card-number watcher recognises a type. If it is
					// still null, this throws and the outer catch ends validation with a message.
					if(rbutton.contains("1") || rbutton.contains("2") || rbutton.contains("3")){
						if((securityCode.getText().toString().trim().length())!=3){
							alertUtil.alertUtil(getActivity(), "Security Code: Security Code must contain 3 digits.");
							securityCode.requestFocus();
							return;
						}
					}
					else if(rbutton.contains("4")){
						if((securityCode.getText().toString().trim().length())!=4){
							alertUtil.alertUtil(getActivity(), "Security Code: Security Code must contain 4 digits.");
							securityCode.requestFocus();
							return;
						}
					}
				}
				
				// A masked number from the stored profile must be retyped in full before it can be
				// submitted.
				if(CCNo.getText().toString().contains("*")){
					alertUtil.alertUtil(getActivity(), "Card Number: For security reasons, please enter the full credit card number.");
					CCNo.requestFocus();
					return;
				}

				// validateCreditCard checks the number against the type in rbutton; a null rbutton
				// makes parseInt throw, which ends in the generic alert.
				if((CCNo.getText().toString().contains("*")== false) && (ccValidator.validateCreditCard(CCNo.getText().toString().trim(), Integer.parseInt(rbutton)))==false) {
					alertUtil.alertUtil(getActivity(), "Card Type: Invalid credit card type.");
					CCNo.requestFocus();
					return;
				}

				if ((emailVal.getText().toString().trim()).equals("")) {
					alertUtil.alertUtil(getActivity(), "E-Mail ID: The required field is empty." );
					emailVal.requestFocus();
					return;
				}

				if ((emailVal.getText().toString().trim()).equals("") == false && utils.isValidEmail(emailVal.getText().toString().trim()) == false) {
					alertUtil.alertUtil(getActivity(), "E-Mail ID: Invalid e-mail address format.");
					emailVal.requestFocus();
					return;
				}

				// Cleared so that the draft check below sees only the rows accepted on this
				// submit.
				otp_autoPayExistListItems.clear();
				// getAutoPayListData sets dontUPdate while genrtInputForUpdtAndDel runs, so the
				// flag must be read after that call.
				if(genrtInputForUpdtAndDel(isSubmitClicked, save) && dontUPdate == false) {
					// checkAutoPayDraftExist returns a message when a draft conflict exists, or
					// null to go straight to the profile update.
					String draftMessage = oneTimePayValidator.checkAutoPayDraftExist(otp_autoPayExistListItems);
					if(draftMessage != null) {
						showAutoPayDraftExistAlert(draftMessage);
					} else {
						updateProfile();
					}
				}

			} else {
				if ( (emailVal.getText().toString().trim()).equals("")) {
					alertUtil.alertUtil(getActivity(), "E-Mail ID: The required field is empty." );
					emailVal.requestFocus();
					return;
				}
				else if((emailVal.getText().toString().trim()).equals("")==false && utils.isValidEmail(emailVal.getText().toString().trim())==false) {
					alertUtil.alertUtil(getActivity(), "E-Mail ID: Invalid e-mail address format.");
					emailVal.requestFocus();
					return;
				}
				// With isUpdate false, genrtInputForUpdtAndDel needs no selected account and
				// returns true unless it throws, so the confirmation follows whenever the e-mail
				// is valid.
				if(genrtInputForUpdtAndDel(isSubmitClicked, save)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(Utils.getApplicationName(getActivity()));
					builder.setCancelable(false);
					builder.setMessage("You are about to delete your One-time Payment by Credit Card Profile. Do you want to do this?");
					 builder.setNeutralButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick( DialogInterface dialog,int which) {
										// Runs the service with method DeleteOneTimePayment and
										// the built request, without updating the card profile
										// first.
										OneTimePayServices sta = new OneTimePayServices(getActivity(), intntValues);
										sta.execute();
									}
								});                                                                  
				    builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {

						}
					});
					    builder.show();	
				}
			}     
		}catch(Exception e){
			alertUtil.alertUtil(getActivity(), "Unable to process the request. Please check the entered details.");
		}
	}
		
		/**
		 * Takes month and year as whole numbers and refuses only a month before the current one in
		 * the current year. Any other year passes, and text that does not parse gives false. If
		 * the current month is April, "03" in the current year is refused and "04" is accepted.
		 */
		public boolean isValidDate (String month, String year) {   
		         try{

					Calendar c = new GregorianCalendar();
					int currentMonth = c.get(Calendar.MONTH);
					int currentYear = c.get(Calendar.YEAR);
					int validMonth = Integer.parseInt (month);
					int validYear = Integer.parseInt (year) ;
		            if (( validMonth < (currentMonth+1) ) && (validYear == currentYear)) {
		          
		            return false;                
		            }

		         }catch(Exception e){
		        	 return false;                
		         }
		         return true;
		     }


	/**
	 * Appends one <mbrseps> block per relevant row to input and sets checkedBals. In update mode,
	 * each ticked row is checked for status, card permission, date range and amount. The first
	 * failure shows an alert, sets dontUPdate and returns, which leaves later rows out of input
	 * and false in checkedBals.
	 */
	public void getAutoPayListData(boolean isUpdate) {
		// Static lists on the service, reset on every build.
		OneTimePayServices.addedActs = new ArrayList<String>(); OneTimePayServices.rmvdActs = new ArrayList<String>();
		dontUPdate = false;
		this.checkedBals = new boolean[oneTimePayList.getAdapter().getItemCount()];
		for (int tt = 0; tt < oneTimePayList.getAdapter().getItemCount(); tt++) {
			// Only rows that currently have a view holder are read. A position without one is
			// skipped, so it keeps false in checkedBals and adds nothing to input.
			final RecyclerView.ViewHolder holders = oneTimePayList.findViewHolderForAdapterPosition((tt));
			if (holders != null) {
				final View view = holders.itemView;
				EditText dateoti =(EditText) view.findViewById(R.id.onetimedateval);
				EditText maxamounttopay = (EditText) view.findViewById(R.id.maxamounttopay);
				CheckBox bcheck = (CheckBox) view.findViewById(R.id.bcheck);
				HashMap<String, String> mpax = oneTimePayListParsedVals.get(tt);
				if (bcheck.isChecked()) {
					this.checkedBals[tt] = true;

					if(isUpdate) {
						Calendar ccal1 = Calendar.getInstance();// creates calendar
						// The four-digit year, as the date field holds it (MM/dd/yyyy).
						int csmyear = ccal1.get(Calendar.YEAR);
						int csmmonth = ccal1.get(Calendar.MONTH) + 1;
						// One less than today's day, so the past-date test below accepts today. If
						// today is the 10th, the 10th passes because 10 > 9 and the 9th is
						// refused. On the 1st this value is 0, so day 1 passes.
						int csmday = ccal1.get(Calendar.DATE) - 1;
						// Upper bound for the pay date: today plus the configured maximum number
						// of days, split into year, month and day as the lower bound.
						ccal1.add(Calendar.DAY_OF_MONTH, appSettings.getMaxOneTimePaymentDays());
						int csmyear2 = ccal1.get(Calendar.YEAR);
						int csmmonth2 = ccal1.get(Calendar.MONTH) + 1;
						int csmday2 = ccal1.get(Calendar.DATE);
						int yearp = 0;
						int monthvalp  = 0;
						int dastyvalp = 0;
						// The date field is read as MM/dd/yyyy. Text that does not split into
						// three numbers leaves zeros, and the past-date test then refuses it.
						try {
							String otiDate = dateoti.getText().toString().trim();
							if (otiDate.length() > 0) {
								String[] datearr = otiDate.split("/");
								yearp = Integer.parseInt(datearr[2]);
								monthvalp  = Integer.parseInt(datearr[0]);
								dastyvalp = Integer.parseInt(datearr[1]);
							}
						} catch (Exception e) {
						}
						AccountMember mbr = null;

						// The row's own mbrsep, which shadows the field, picks the member whose
						// card permission is checked; a row without one skips that check.
						String mbrsep = mpax.get("mbrsep");
						if(mbrsep != null && (!mbrsep.trim().isEmpty())) {
							mbr = UtilMethods.getAccountMemberOfSep(mbrsep.trim());
						} else {

						}

						// A status that contains "active ppm", in any letter case, stops the whole
						// submit.
						String duebal = mpax.get("status");
						if(duebal.toLowerCase(Locale.US).contains("active ppm")) {
							alertUtil.alertUtil(getActivity(), "One-time payment is not allowed on this account. ");
							dontUPdate = true;
							return;
						}
						if(mbr != null) {
							if(mbr.getCcallow() == 1) {
								alertUtil.alertUtil(getActivity(), "You cannot make Credit Card payment for account "+mpax.get("mbrsep")+".");
								dontUPdate = true;
								return;
							}
						}

						if(bcheck.isChecked() && dateoti.getText().toString().trim().equals("")) {
							alertUtil.alertUtil(getActivity(), "Pay Date: The payment date cannot be empty.");
							dontUPdate = true;
							return;
						} else {}

						// Past-date test: a date is refused unless its year is later, or the year
						// is the same and the month later, or the month is the same and the day is
						// after csmday.
						if(bcheck.isChecked() && !(yearp > csmyear) && !(yearp == csmyear && monthvalp > csmmonth) && !(yearp == csmyear && csmmonth == monthvalp && dastyvalp > csmday)) {
							alertUtil.alertUtil(getActivity(), "Pay Date: The payment date cannot be in the past.");
							dontUPdate = true;
							return;
						} else {}

						// Upper bound: a date after today plus getMaxOneTimePaymentDays() days is
						// refused; that bound day itself is still accepted.
						if(bcheck.isChecked() && ((yearp > csmyear2) || (yearp == csmyear2 && monthvalp > csmmonth2) || (yearp == csmyear2 && csmmonth2 == monthvalp && dastyvalp > csmday2))) {
							alertUtil.alertUtil(getActivity(), "Pay Date: The payment date cannot be more then "+appSettings.getMaxOneTimePaymentDays()+" days from today.");
							dontUPdate = true;
							return;
						} else {}

						if(bcheck.isChecked() && maxamounttopay.getText().toString().trim().equals("")) {
							alertUtil.alertUtil(getActivity(),"Amt to Pay: The payment amount cannot be empty. ");
							dontUPdate = true;
							return;
						} else {}

						if(bcheck.isChecked() && maxamounttopay.getText().toString().trim().contains("-")) {
							alertUtil.alertUtil(getActivity(),"Amt to Pay: The payment amount cannot be negative. ");
							dontUPdate = true;
							return;
						} else {}

						// Zero amounts written in any of the listed forms are refused, for example
						// "0", "000.00" or ".0". A value such as "0.50" is not in the list and
						// passes.
						if(bcheck.isChecked() &&
								(maxamounttopay.getText().toString().trim().equals("0.00") || maxamounttopay.getText().toString().trim().equals(".") || maxamounttopay.getText().toString().trim().equals(".0") || maxamounttopay.getText().toString().trim().equals(".00")
										|| maxamounttopay.getText().toString().trim().equals("0.") || maxamounttopay.getText().toString().trim().equals("00.") || maxamounttopay.getText().toString().trim().equals("000.") || maxamounttopay.getText().toString().trim().equals("0000.") || maxamounttopay.getText().toString().trim().equals("00000.") || maxamounttopay.getText().toString().trim().equals("000000.")
										|| maxamounttopay.getText().toString().trim().equals("0000000.") || maxamounttopay.getText().toString().trim().equals("00000000.") || maxamounttopay.getText().toString().trim().equals("000000000.") || maxamounttopay.getText().toString().trim().equals("0000000000.") || maxamounttopay.getText().toString().trim().equals("00000000000.") || maxamounttopay.getText().toString().trim().equals("000000000000.")
                                        || maxamounttopay.getText().toString().trim().equals("0000000000000.") || maxamounttopay.getText().toString().trim().equals("00000000000000.") || maxamounttopay.getText().toString().trim().equals("0.00") || maxamounttopay.getText().toString().trim().equals("00.00") || maxamounttopay.getText().toString().trim().equals("000.00")
										|| maxamounttopay.getText().toString().trim().equals("0000.00") || maxamounttopay.getText().toString().trim().equals("00000.00") || maxamounttopay.getText().toString().trim().equals("000000.00") || maxamounttopay.getText().toString().trim().equals("0000000.00") || maxamounttopay.getText().toString().trim().equals("00000000.00") || maxamounttopay.getText().toString().trim().equals("000000000.00") || maxamounttopay.getText().toString().trim().equals("0000000000.00") || maxamounttopay.getText().toString().trim().equals("00000000000.00") || maxamounttopay.getText().toString().trim().equals("000000000000.00")
                                        || maxamounttopay.getText().toString().trim().equals("0.0") || maxamounttopay.getText().toString().trim().equals("00.0") || maxamounttopay.getText().toString().trim().equals("000.0") || maxamounttopay.getText().toString().trim().equals("0000.0") || maxamounttopay.getText().toString().trim().equals("00000.0") || maxamounttopay.getText().toString().trim().equals("000000.0")
                                        || maxamounttopay.getText().toString().trim().equals("0000000.0") || maxamounttopay.getText().toString().trim().equals("00000000.0") || maxamounttopay.getText().toString().trim().equals("000000000.0") || maxamounttopay.getText().toString().trim().equals("0000000000.0") || maxamounttopay.getText().toString().trim().equals("00000000000.0") || maxamounttopay.getText().toString().trim().equals("000000000000.0")
                                        || maxamounttopay.getText().toString().trim().equals("0000000000000.0") || maxamounttopay.getText().toString().trim().equals("0") || maxamounttopay.getText().toString().trim().equals("00") || maxamounttopay.getText().toString().trim().equals("000") || maxamounttopay.getText().toString().trim().equals("0000") || maxamounttopay.getText().toString().trim().equals("00000")
                                        || maxamounttopay.getText().toString().trim().equals("000000") || maxamounttopay.getText().toString().trim().equals("0000000") || maxamounttopay.getText().toString().trim().equals("00000000") || maxamounttopay.getText().toString().trim().equals("000000000") || maxamounttopay.getText().toString().trim().equals("0000000000") || maxamounttopay.getText().toString().trim().equals("00000000000")
										|| maxamounttopay.getText().toString().trim().equals("000000000000") || maxamounttopay.getText().toString().trim().equals("0000000000000") || maxamounttopay.getText().toString().trim().equals("00000000000000") || maxamounttopay.getText().toString().trim().equals("000000000000000"))) {
													alertUtil.alertUtil(getActivity(), "Amt to Pay: The payment amount cannot be equal to zero.");
													dontUPdate = true;
													return;
												} else {}

												// Commas are stripped before parsing. Text that is
												// not a number throws here, and CCValidations' catch
												// ends the submit with an error message.
												if(bcheck.isChecked()&&(Double.parseDouble(maxamounttopay.getText().toString().replaceAll(",", "").trim())>999999999.99)) {
													alertUtil.alertUtil(getActivity(), "Amt to Pay: The payment amount cannot be greater than 999,999,999.99. ");
													dontUPdate = true;
													return;
												} else {}

												// Rows that pass every check are kept for the
												// auto-pay draft check in CCValidations.
												otp_autoPayExistListItems.add(mpax);
												// Commas are removed from the amount, so "1,250.00"
												// is sent as "1250.00".
												input.append("<mbrseps><mbrsep>" + mpax.get("mbrsep") + "</mbrsep>");
												input.append("<otpaymentamt>"+maxamounttopay.getText().toString().replace(",", "")+"</otpaymentamt>");

												if(dateoti.getText().toString().trim().equals("")) {
													input.append("<otpaymentdate>"+""+"</otpaymentdate>");
												} else {
													String dateoti1;
													try {
														// The entered MM/dd/yyyy date is reformatted with a
														// two-digit year and its slashes removed, which
														// gives six digits in MMddyy order. If parsing
														// fails, formatting the null date throws and an
														// empty date is sent.
														String offer = dateoti.getText().toString();
														String pattern = "MM/dd/yyyy"; String pattern1 = "MM/dd/yy";
														SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
														Date dealDate = null;
														try {
															dealDate = format.parse(offer);
														} catch (ParseException e) {
															e.printStackTrace();
														}
														format = new SimpleDateFormat(pattern1, Locale.US);
														String formatted = format.format(dealDate);

														dateoti1 = formatted;
														try {
															if(!dateoti1.isEmpty()) {
																dateoti1 = dateoti1.replaceAll("/", "");
															}
														}catch (Exception e) {}
													} catch (Exception e) {
														dateoti1 = "";
													}
													input.append("<otpaymentdate>"+dateoti1+"</otpaymentdate>");
													// checkcode 1 marks a row to be paid; it is written
													// only when a date was given.
													if(isUpdate){input.append("<checkcode>"+"1"+"</checkcode>");}
												}
												input.append("</mbrseps>");
											}
											else{
												// On delete, a ticked row is sent with an empty
												// amount and date and checkcode 0.
												input.append("<mbrseps><mbrsep>" + mpax.get("mbrsep") + "</mbrsep>");
												input.append("<otpaymentamt>"+""+"</otpaymentamt>");
												input.append("<otpaymentdate>"+""+"</otpaymentdate>");
												input.append("<checkcode>"+"0"+"</checkcode>");
												input.append("</mbrseps>");
											}

										} else {
											// An unticked row is sent, with checkcode 0, only when
											// it was auto-charged at load time; rows that were off
											// and stay off are left out of input.
											if(OneTimePayListRecylerAdapter.orignlChecks[tt] == true) {
												input.append("<mbrseps><mbrsep>" + mpax.get("mbrsep") + "</mbrsep>");
												input.append("<otpaymentamt>"+""+"</otpaymentamt>");
												input.append("<otpaymentdate>"+""+"</otpaymentdate>");												
												input.append("<checkcode>"+"0"+"</checkcode>");
												input.append("</mbrseps>");
											}
											checkedBals[tt] = false;
										}
									if(isUpdate) {

										if (OneTimePayListRecylerAdapter.orignlChecks[tt] != checkedBals[tt] && OneTimePayListRecylerAdapter.orignlChecks[tt] == true	&& checkedBals[tt] == true) {
											OneTimePayServices.rmvdActs.add(mpax.get("mbrsep"));
										}
										if (OneTimePayListRecylerAdapter.orignlChecks[tt] != checkedBals[tt] && OneTimePayListRecylerAdapter.orignlChecks[tt] == true	&& checkedBals[tt] == true) {
											OneTimePayServices.addedActs.add(mpax.get("mbrsep"));
										}
									}
								}
			}
		 }
	
	
	/**
	 * Parses rbutton into the numeric type. A value of 0 or below gives 0, and a null or
	 * non-numeric rbutton throws.
	 */
	int getCardType() {
		int cc_cardType = 0;
		if(Integer.parseInt(rbutton) > 0){
			cc_cardType =  Integer.parseInt(rbutton) ;
		}
		return cc_cardType;
	}	
	
	/**
	 * Finds the entry of cardsAdptr whose label matches the profile's type code 1 to 4 and passes
	 * its index to setSelection; any exception is ignored.
	 */
	void setCardType(CreditCardProfile cc) {
		try {
			if (cc.getCardType() == 1) {
				for (int i = 0; i < cardsAdptr.getCount(); i++) {
					String item = cardsAdptr.getItem(i).toString();
					if ("VISA".equalsIgnoreCase(item)) {
						cardType.setSelection(i);
					}
				}
			}else if (cc.getCardType() == 2) {
				for (int i = 0; i < cardsAdptr.getCount(); i++) {
					String item = cardsAdptr.getItem(i).toString();
					if ("Mastercard".equalsIgnoreCase(item)) {
						cardType.setSelection(i);
					}
				}
			}else if (cc.getCardType() == 3) {
				for (int i = 0; i < cardsAdptr.getCount(); i++) {
					String item = cardsAdptr.getItem(i).toString();
					if ("Discover".equalsIgnoreCase(item)) {
						cardType.setSelection(i);
					}
				}
			}else if (cc.getCardType() == 4) {
				for (int i = 0; i < cardsAdptr.getCount(); i++) {
					String item = cardsAdptr.getItem(i).toString();
					if ("AMEX".equalsIgnoreCase(item)) {
						cardType.setSelection(i);
					}
				}
			}
		} catch (Exception e) {
		}
	}
		
	/**
	 * Starts a fresh XML request in input, lets getAutoPayListData add the row blocks, stores
	 * method and inputData in intntValues, and reports whether the request may go ahead.
	 */
	boolean genrtInputForUpdtAndDel(boolean isUpdate, boolean isDelete) {
		// mbrno is the part of mbrsep before the first '-', or the whole value when it has none.
		String[] mbrnoArray = mbrsep.split("-");
		input = new StringBuffer();
		input.append("<data><mbrno>"+ mbrnoArray[0] +"</mbrno>");
		
		if(isUpdate) {
			// In update mode the card fields are sent as fixed values: empty number, name, expiry
			// and CVV, type 99 and ZIP "00000". The form's card details go separately through
			// getCCData and PaymentCalls.updateProfile.
			input.append("<ccardnum>"+""+"</ccardnum>");
			input.append("<ccardtype>"+99+"</ccardtype>");
		
			input.append("<ccholdername>" + "<![CDATA[" + "" + "]]>" + "</ccholdername>");
			try {
				input.append("<ccardexpdte>"+""+"</ccardexpdte>");
			} catch(Exception e) {
				input.append("<ccardexpdte>"+""+"</ccardexpdte>");
			}
			input.append("<zip>"+"00000"+"</zip>");
			input.append("<cvv2code>"+""+"</cvv2code>");
			input.append("<emailaddr>"+emailVal.getText().toString()+"</emailaddr>");
		}
		
		getAutoPayListData(isUpdate);
		input.append("</data>");
		// With neither flag set, the previous method key stays. Delete also passes the auto-pay
		// flags read at load time.
		if(isUpdate) {
			intntValues.put("method", "UpdateOneTimePaymentDetails");
		} else if(isDelete) {
			intntValues.put("method", "DeleteOneTimePayment");
			intntValues.put("isAutoPayCC", oneTimePayMap.get("haveAutoPayCC"));
			intntValues.put("isAutoPayEC", oneTimePayMap.get("haveAutoPayEC"));
		}
		intntValues.put("transType", "Creditcard");
		intntValues.put("inputData", input.toString());
		
		// True when any row is ticked. For [false, false, true] the loop gives false after counter
		// 0 and true after counter 1. A single row uses checkedBals[0], and with no rows the loop
		// does not run, so the result stays false.
		boolean hasSlctdAcc = false;
		if(checkedBals.length != 1) {
			for (int counter = 0; counter < checkedBals.length-1; counter++) {
			    if(counter == 0) {
			        hasSlctdAcc =  (checkedBals[counter] || checkedBals[counter+1]);
			    }else {
			    	hasSlctdAcc = (hasSlctdAcc || checkedBals[counter+1]);
			    }
			}
		} else {
			hasSlctdAcc =  checkedBals[0];
		}
		// Only submit requires a selected account; delete goes ahead without one.
		if (hasSlctdAcc ==  false && isUpdate) {
			alertUtil.alertUtil(getActivity(), "You must select at least one account for One-time Payment.");
			return false;
		}
		
		return true;
	}
			 

	/**
	 * With exactly one row whose status is 3, the alert says the account is paid by draft, Submit
	 * is hidden and Delete is made invisible; singleEditShown keeps this from repeating. A
	 * non-numeric status throws and is ignored.
	 */
	void checkAndShowEdit() {
		try {
			if (oneTimePayListParsedVals.size() == 1) {
				HashMap<String, String> vals = oneTimePayListParsedVals.get(0);
				if (Integer.parseInt(vals.get("status")) == 3 && !singleEditShown) {
					alertUtil.alertUtil(getActivity(),"Account "+ vals.get("account")+ " is paid by draft. One-time Pay is not allowed.");
					submit.setVisibility(View.GONE);
					delete.setVisibility(View.INVISIBLE);
					singleEditShown = true;
				}
			}
		} catch (Exception e) {
		}
	}	
	
	/**
	 * Sends the card details from the form; profileRespListner.onProfileUpdated then runs the
	 * service with the request already stored in intntValues.
	 */
	void updateProfile() {
		new PaymentCalls().updateProfile(getContext(), getCCData(), profileRespListner, "One Time Pay");
	}
	
	/**
	 * Builds the card update from the form fields as typed.
	 */
	CCInputForUpdate getCCData() {
		CCInputForUpdate ccData = new CCInputForUpdate();
		ccData.setCardAccountNumber(CCNo.getText().toString());
		ccData.setNameOnCard(nameOnCCrd.getText().toString());
		String plainCustNo = AccountDtls.getAccountDtls().getMemberNumber();
		// The member number is zero-padded to eight digits, so "1234" becomes "00001234"; a
		// non-numeric member number throws NumberFormatException.
		String CustNo = String.format("%08d", Integer.parseInt(plainCustNo));
        ccData.setCustomerAccountNumber(CustNo);
		if(expmonth != null && expmonth.length()>=0){
			String month=expmonth.getText().toString();
			if(!month.isEmpty()){
				// The shown two-digit month is sent as a number, so "03" becomes 3.
				ccData.setExpiryMonth(Long.parseLong(month));
			}
		}
		if(expyear != null && expyear.length()>=0){
			String year=expyear.getText().toString();
			if(!year.isEmpty()){
				// Only characters 2 and 3 of the four-digit year are sent, which are its last two
				// digits. An empty field leaves the expiry year unset.
				ccData.setExpiryYear(Long.parseLong(year.trim().substring(2, 4)));
			}
		}
		ccData.setCardType(PaymentCalls.getCardTypeInString(getCardType()));
		ccData.setStreet("");
		ccData.setState("");
		ccData.setCity("");
		// The ZIP parts are joined without a hyphen, so "12345" and "6789" give "123456789".
		String zipStr = zip1.getText().toString() + zip2.getText().toString();
		ccData.setZip(zipStr);
		return ccData;
	}
	

    /**
     * Replaces the main content with AccountInfo for the same mbrsep and position, through static
     * fields of MainActivity.
     */
    private void gotoAccountList() {
        MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
        MainActivity.fragment = new AccountInfo();
        Bundle args = new Bundle();
        args.putString("mbrsep", mbrsep);
        args.putInt("position", pos);
        MainActivity.fragment.setArguments(args);
        MainActivity.ft.replace(R.id.activity_main_content_fragment,MainActivity.fragment);
        MainActivity.ft.commit();
    }

    private PaymentUiUtils paymentUiUtils = new PaymentUiUtils();

    /**
     * Turns a numeric month from the profile into a menu key through PaymentUiUtils and shows the
     * part before the first '-'; nothing is shown when no key is found.
     */
    public void setValsForSpinnersMonth(int vals) {
		try {
			String monthStr = paymentUiUtils.getMonthKeyFromVal(Integer.toString(vals));
			if (monthStr != null && monthStr.length() > 0 ){
				String[] values = monthStr.split("-");
				expmonth.setText(values[0]);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
    }
	/**
	 * Shows the year key found for the numeric year from the profile, or nothing when no key is
	 * found.
	 */
	public void setValsForSpinnersYear(int vals) {
		try {
			String yearStr = paymentUiUtils.getYearKeyFromVal(Integer.toString(vals));
			if (yearStr != null && yearStr.length() > 0 )
				expyear.setText(yearStr);

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Receives the stored card profile and the result of a profile update.
	 */
	PaymentCalls.PaymentResponse profileRespListner = new PaymentCalls.PaymentResponse() {
		
		// Fills the form from the stored profile; the security code is always cleared.
		@Override
		public void setData(CreditCardProfile infoData) {
			if(infoData.getCardName()!=null){
				nameOnCCrd.setText(infoData.getCardName());
			}
			String token = "";
			// When there is no card number but there is a token, the token is shown in its place.
			if (infoData.getCardNumber() == null && infoData.getToken() != null) {
				token = infoData.getToken();
					// show only the last four digits of the stored token
					if (!token.contains("*")){
						// The last four characters are right-aligned in a field as wide as the
						// token, and the padding spaces become '*', so a 16-character token shows
						// twelve '*' followed by its last four. The '*' makes the watcher skip
						// type detection and forces the number to be retyped before submit.
						token = String.format("%"+token.length()+"s", token.substring(token.length()-4, token.length())).replace(' ', '*');
						CCNo.setText(token);
					}
					else{
						CCNo.setText(token);
					}

			} else if (infoData.getCardNumber() != null) {
				CCNo.setText(infoData.getCardNumber());
			} else {
				CCNo.setText("");
			}
			
			securityCode.setText("");
			String zipStr = infoData.getCardZIP();
			// A ZIP containing '-' is split at it; otherwise the first five characters go to zip1
			// and the next four to zip2. For "12345", the second substring throws after zip1 is
			// set, so zip2 keeps its current text.
			if(zipStr != null && (! zipStr.isEmpty())){
				if(zipStr.contains("-")){
					String[] sp = zipStr.split("-");
					if(sp.length>0){
						zip1.setText(sp[0]);
					}
					if(sp.length>1){
						zip2.setText(sp[1]);
					}
				}
				else {
					try {
						zip1.setText(zipStr.trim().substring(0, 5));
						zip2.setText(zipStr.trim().substring(5, 9));
					}catch (Exception ex){}
				}
				
			}
			int cardExpMonth =  infoData.getCardExpMonth(); int cardExpYear = infoData.getCardExpYear();
			setValsForSpinnersMonth(cardExpMonth);
			setValsForSpinnersYear(cardExpYear);
			if (infoData!=null) {
				try {
					// The brand icon is set only when the member has a stored profile whose card
					// type has an image.
					if (infoData.isHasProfile() == true) {
						CardType type = UtilMethods.getCardType (infoData);
						int imageId = type.imageId(getActivity());

						if (imageId != -1){
							CCNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageId, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace ();
				}
			}
		}

		// Only a successful update runs the service, using the method and request that
		// genrtInputForUpdtAndDel left in intntValues; on failure nothing more happens here.
		@Override
		public void onProfileUpdated(boolean success) {
			if(success){
				OneTimePayServices sta = new OneTimePayServices(getActivity(), intntValues);
				sta.execute();
			}
		}
	};

	/**
	 * Opens the card.io scanner without asking for expiry, CVV or postal code, and with its logo,
	 * confirmation screen and manual entry turned off; the result comes back under REQUEST_SCAN.
	 */
	View.OnClickListener scanCardListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {


			Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);

			// Required extras
			scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
			scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
			scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

			scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
			scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
			scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
			startActivityForResult(scanIntent, REQUEST_SCAN);
		}
	};
}
