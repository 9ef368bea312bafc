/*
 * Shows and edits a member's credit-card auto-pay setup: the card fields, an end date, an e-mail
 * address, and two lists of accounts (regular rows and prepay rows whose status contains "PPM").
 * onCreateView fills intntValues and runs setDataForUI. When that task finishes it decrypts the
 * reply into autoPayData and calls, in order, setTheDatainArrayListsForEasyAccsng,
 * initializeUICompnants, setDataForUiComps, checkAndShowEdit and maskUI, because each step uses
 * lists or views the one before it set. The Submit and Delete buttons go through CCValidations.
 * That method has genrtInputForUpdtAndDel build an XML body in the shared input buffer and name
 * the request method in intntValues, and the same map is then handed to AutoPayServices. Static
 * fields let the static date-picker classes reach this fragment's end-date field and activity.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.nortenor.smartapps.adapters.AutoPayListAdapter;
import com.nortenor.smartapps.adapters.AutoPayPPMListAdptr;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.paymentapi.pojos.CCInputForUpdate;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.services.AutoPayServices;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.CreditCardValidator;
import com.nortenor.smartapps.util.PaymentUiUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The hosting screen must call setButtons to supply the Submit and Cancel/Delete views. Until it
 * does, only the list rows and card fields respond to the user.
 */
public class AutoPay_CreditCard extends Fragment {

	EditText nameOnCCrd, CCNo, securityCode, zip1, zip2;
	/**
	 * Static so that DatePickerFragment and dateListener, which have no fragment instance, can
	 * read and write it. A newer fragment instance replaces the reference.
	 */
	static EditText endngDate;
	ProgressDialog dialog;

	private static final int SHOW_DATE_PICK = 1;
	/**
	 * Pay-date spinner entries: index 0 is blank, index 1 is "Due Date", and index p from 2 on is
	 * day p-1, so position 16 is "15". getAutoPayListData relies on this layout when it reads
	 * positions 0, 1 and 2 and above.
	 */
	String[] autopaydate = { "", "Due Date", "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
			"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
			"28" };

	/**
	 * Same layout as autopaydate but running to day 31. It backs the due-date adapter handed to
	 * AutoPayListAdapter.
	 */
	String[] dueDateAsAutopaydate = { "", "Due Date", "01", "02", "03", "04",
			"05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
			"16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26",
			"27", "28", "29", "30", "31" };

	boolean onCreateCalled = false;
	private TextView btnCancel;
	private TextView btnSubmit;
	EditText expMonth, expYear;
	/**
	 * Card codes matched against profile.getCardType() in setCardType and used by isValidCCNo.
	 * CCValidations asks for a 3-digit security code for codes 1 to 3 and a 4-digit code for code
	 * 4.
	 */
	public static final int VISA = 1, MASTER = 2, DISCOVER = 3, AMERICAN = 4;

	/**
	 * Holds either the code reported by the card-number mask listener or the index set by
	 * setCardType. Zero or below blocks submit with "Card Type is incorrect".
	 */
	int cardType = 0;
	
	/**
	 * Recomputed in setDataForUiComps. refreshButtons uses it to decide whether btnCancel acts as
	 * Delete or as Cancel.
	 */
	private boolean isDeleteVisible = false;
	private CreditCardValidator ccValidator;
	
	
	
	/**
	 * Kept so that a second tap on the end date dismisses the open picker before a new one is
	 * shown.
	 */
	private DatePickerFragment picker = null;
	
	static AlertBoxes alertUtil;
	HashMap<String,Object>intntValues;
	String mbrsep;
	int pos;
	String autoPayData;
	static Activity activity_ref;
	/**
	 * Set when the end-date field is tapped and cleared after dateListener handles a date. The
	 * listener only writes the field while it is true.
	 */
	static boolean endDate = false;
	
	/**
	 * Request XML, recreated by genrtInputForUpdtAndDel on each validation. getAutoPayListData
	 * appends to it, so it must exist before that method runs.
	 */
	StringBuffer input;
	/**
	 * Checkbox state of each regular row (checkedBals) and each prepay row (checkedBals2) as read
	 * on the last getAutoPayListData call. Comparing them with the adapters' orignlChecks yields
	 * the added and removed accounts.
	 */
	boolean[] checkedBals,checkedBals2;
	RelativeLayout accLayout;
	ListView autoPayList;
	ArrayList<HashMap<String, String>> autoPayListParsedVals,PPMAtoPayListVals,activeAutoPayList;
	AppSettingsPOJO appSettings;
	/**
	 * minThrsAmount holds DiscThreshold negated, so "50" becomes -50.0. minPrePayAmount is
	 * MinAutoPayAmt as parsed.
	 */
	Double minThrsAmount,minPrePayAmount;
	TextView delete;
	TextView submit;
	LinearLayout headings_DD;
	TableLayout headings,headingsForParam36,headingsForParam36_DD;
	RelativeLayout headingsXlarge,headingsForParam36Xlarge;
	boolean oneTimeFlg = false;
	static Boolean CCPrePayFlag = false;
	/**
	 * onCreateView starts the initial load only while this is true.
	 */
	public static Boolean isinAutoPayCreditcard = true;
	Double PpmAvgBal;
	TextView payDatLbl;
	String account=null,amount=null;
	String viewL=null;
	private AccountDtls accountDtls;
	
	private PaymentUiUtils paymentUiUtils = new PaymentUiUtils();

	public View layout_view;
	/**
	 * Each array is sized to the number of rows already enrolled. Every slot is set true once any
	 * such row is checked, and the delete path only tests whether any slot is true.
	 */
	boolean createdCheckedBalls[],createdCheckedBallsPPM[];
	SpinnerAdapter cardsAdptr;
	private String[] yeara;
	HashMap<String, String> autoPayMap;
	RelativeLayout ppmListLayout;
	ListView autoPayPPMLst;
	ArrayList<String[]> autoPayListItmes;
	LinearLayout headingsPPM;
	/**
	 * dontUPdate is set when a row check in getAutoPayListData fails, and it stops the submit
	 * confirmation. singleEditShown limits the draft alert in checkAndShowEdit to one showing.
	 */
	boolean dontUPdate = false,singleEditShown = false;
	boolean CCDueFlag = false;
	/**
	 * Date last used to seed the picker, shared statically between picker instances.
	 */
	static int year, month, day;
	EditText emailVal;
	private UtilMethods utils;
	ArrayList<String> months, years;
	ArrayList<String> cardsList; // list of card types like Visa etc....
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the shared settings and account singletons before any view exists, since later
		// steps read appSettings in every pass.
		super.onCreate(savedInstanceState);
		appSettings = AppSettingsPOJO.getAppSetings();
		accountDtls = AccountDtls.getAccountDtls();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try{
			// The action bar is hidden only when osVersion exceeds 3.0, and any failure there is
			// ignored.
			if(Data.Account.osVersion > 3.0){
				getActivity().getActionBar().hide();
			}
		}catch(Exception e){}
	}
	
	@Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	   {
		
		// The inflated view is kept so that the getView override can return it even before the
		// fragment's own view is attached. The task callbacks depend on this.
		layout_view = null;
		layout_view = inflater.inflate( R.layout.autopay_creditcard,container, false);

		ccValidator = new CreditCardValidator();
		// Resets the shared flag so that setDataForUiComps picks spinner adapters by screen size
		// alone.
		AutoPayListAdapter.isOs23 = false;
		try{
			// Arguments: mbrsep, whose part before the first "-" becomes MemberNumber, the list
			// position, and any preloaded autoPayData.
			Bundle bundle = this.getArguments();
			if(bundle != null){
				mbrsep = bundle.getString("mbrsep");
				pos = bundle.getInt("position");
				autoPayData = bundle.getString("autoPayData");
			}
			Data.Account.currentActivity = 8;
			
			try {
				
				// One map is shared by every AutoPayServices call from this screen. Whatever
				// "method" and "inputData" hold when a task starts decides which request it makes.
				intntValues = new HashMap<String, Object>();
				intntValues.put("mbrsep", mbrsep);
				intntValues.put("position", pos);
				
				utils = new UtilMethods(getActivity());
				months = new ArrayList<String>();
				years = new ArrayList<String>();
				alertUtil = new AlertBoxes();
				intntValues.put("payType", "CC");
				intntValues.put("method", "GetAutoPayDataByType");
				createPrefObj();
				// The first load runs here, and setUserVisibleHint reloads later whenever the page
				// becomes visible.
				if(isinAutoPayCreditcard){
					new setDataForUI(getActivity(), intntValues).execute(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			}catch(Exception e){e.printStackTrace();}
			return layout_view;
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() keeps this from running before the view exists. "method" is reset to the
		// fetch call because a submit or delete may have left an update or delete method in the
		// map.
		if(isVisible() && isVisibleToUser){
			intntValues.put("method", "GetAutoPayDataByType");
			new setDataForUI(getActivity(), intntValues).execute(0);
		}
	}
	
	@Override
	public View getView() {
		// Falls back to the layout inflated in onCreateView so that the findViewById calls work
		// during the first load.
		View v = super.getView();
		if(v == null){
			v = layout_view;
		}
		return v;
	}
	
	/**
	 * Parses autoPayData into autoPayMap and the account lists. It also seeds the adapters' static
	 * orignlChecks with each row's starting state, so later comparisons can tell which accounts
	 * were added or removed.
	 */
	public void setTheDatainArrayListsForEasyAccsng(){
		try{
			autoPayMap = new HashMap<String, String>();
			autoPayListItmes = new ArrayList<String[]>();
			autoPayListParsedVals = new ArrayList<HashMap<String, String>>();
			PPMAtoPayListVals = new ArrayList<HashMap<String, String>>();
			activeAutoPayList = new ArrayList<HashMap<String, String>>();
			// Each key is read separately. A missing node or a failed read stores "", so
			// autoPayMap.get never returns null for these keys.
			String[] strs = { "CCDueDateFlag","CCPrePayFlag","MinAutoPayAmt","DiscThreshold","AutoPayCCMessage","AutoPayECMessage","SErrorCode","HPErrorCode","CheckVal","CreditCardType","CreditCardNumber","CreditCardName","CreditCardExpYear","CreditCardExpMonth","CreditCardZip","CreditCardCVV2","EndDateMM","EndDateDD","EndDateYY","EMailAddress","ReceiptEMail"};
			for(String key : strs){

				try {
					autoPayMap.put(key, utils.getTheNodeValue(autoPayData, key).trim());
				} catch (Exception e) {
					autoPayMap.put(key, "");
				}
				
			}
			
			try{
				// parseBoolean gives false for "", so a missing flag means the feature is off.
				CCDueFlag = Boolean.parseBoolean(autoPayMap.get("CCDueDateFlag"));
				CCPrePayFlag = Boolean.parseBoolean(autoPayMap.get("CCPrePayFlag"));
			}catch(Exception e){}
			
			try{
				// When DiscThreshold is blank or not numeric, the parse throws and the field keeps
				// its previous value, which is null on the first load.
				minThrsAmount = -Double.parseDouble(autoPayMap.get("DiscThreshold"));
			}catch(Exception e){}
			
			try{
				minPrePayAmount = Double.parseDouble(autoPayMap.get("MinAutoPayAmt"));
			}catch(Exception e){}
			
			try{
				// On a parse failure both lists become null. The later size() calls then throw
				// into the catch blocks below, leaving the split and original-check steps undone.
				autoPayListParsedVals = utils.parseListofTagsToArryLst("listItem", "listItems", autoPayData);
			}catch(Exception e){
				autoPayListItmes = null;
				autoPayListParsedVals = null;
			}
			
			// Reset first so that a reload does not carry over the flag. The result is true if any
			// item's OneTimeFlag parses as true.
			oneTimeFlg = false;
			try {
				for(int i=0;i<autoPayListParsedVals.size();i++){
					boolean flag = Boolean.parseBoolean(autoPayListParsedVals.get(i).get("OneTimeFlag"));
					if(flag){
						oneTimeFlg = true;
						break;
					}
				}
			} catch (Exception e1) {}
			
			try{
				
				// With prepay on, each item goes to PPMAtoPayListVals when its status contains
				// "PPM" (for example "Active PPM") and to activeAutoPayList otherwise. With prepay
				// off, activeAutoPayList becomes the parsed list object itself.
				if(CCPrePayFlag){
					for(int i = 0; i < autoPayListParsedVals.size(); i++){
						HashMap<String, String> tempMap = autoPayListParsedVals.get(i);
						String status = tempMap.get("status").trim();
						boolean prepayFlag = status.contains("PPM");
							if(prepayFlag){
								try{
									PPMAtoPayListVals.add(tempMap);
								}catch(Exception e){}
							}else{
								activeAutoPayList.add(tempMap);
							}
					}
				}else{
					activeAutoPayList = autoPayListParsedVals;
				}
			}catch(Exception e){}
			try{
				
				// The array is sized to the regular list so that index i matches row i. A row
				// starts checked only when statusFlag is 1, so a row with flag 2 starts unchecked.
				if(activeAutoPayList.size() > 0){
					AutoPayListAdapter.orignlChecks = new boolean[activeAutoPayList.size()];
					for(int i = 0; i < activeAutoPayList.size(); i++){
						
						int statusFlag = getStatusFlag(activeAutoPayList.get(i));
						
						boolean isChecked = false;
						
						if(statusFlag == 1){
							isChecked = true;
							AutoPayListAdapter.orignlChecks[i] = isChecked;
						}else{
							isChecked = false;
							AutoPayListAdapter.orignlChecks[i] = isChecked;
						}
						
					}
				}
				
			}catch(Exception e){}
			
			 // A prepay row starts checked when PrepayAmt is above zero. A missing or non-numeric
			 // PrepayAmt throws and ends the method in the outer catch.
			 if(PPMAtoPayListVals.size() > 0){
					AutoPayPPMListAdptr.orignlChecks = new boolean[PPMAtoPayListVals.size()];
					for(int i = 0; i < PPMAtoPayListVals.size(); i++)
					{
						
						HashMap<String, String> tmpMap = PPMAtoPayListVals.get(i);
						boolean isChecked = false;
						String prepayAmount = tmpMap.get("PrepayAmt");
						
						if(Double.parseDouble(prepayAmount) > 0){
							isChecked = true;
							AutoPayPPMListAdptr.orignlChecks[i] = isChecked;
						}else{
							isChecked = false;
							AutoPayPPMListAdptr.orignlChecks[i] = isChecked;
						}
						
					}
				}
			
			
		}catch(Exception e){}
	}

	/**
	 * A null or empty statusFlag counts as 0. Any other text goes through Integer.parseInt, so "1"
	 * gives 1 and a non-numeric value throws to the caller.
	 */
	private int getStatusFlag(HashMap<String, String> tempMap) {
		String statusFlag = tempMap.get("statusFlag");
		if(statusFlag!=null && statusFlag.isEmpty())
			statusFlag = "0";
		if(statusFlag == null)
			statusFlag = "0";
		return Integer.parseInt(statusFlag);
	}

	/**
	 * Binds the views and places the regular list under the right header. It must run after
	 * setTheDatainArrayListsForEasyAccsng, because CCDueFlag chooses the header.
	 */
	public void initializeUICompnants(){
		
		nameOnCCrd = (EditText)getView().findViewById(R.id.nameoncredit1);
		CCNo = (EditText)getView().findViewById(R.id.cardno1);
		securityCode = (EditText)getView().findViewById(R.id.security1);
		zip1 = (EditText) getView().findViewById(R.id.zipcode1);
		zip2 = (EditText) getView().findViewById(R.id.zipcode2);
		endngDate = (EditText) getView().findViewById(R.id.endingdateval);
		emailVal = (EditText) getView().findViewById(R.id.emailval);
		nameOnCCrd.setFilters(new InputFilter[] {name});
		
		expMonth = (EditText) getView().findViewById(R.id.expiredate1);
		expYear = (EditText) getView().findViewById(R.id.expiredate2);	
		ppmListLayout = (RelativeLayout)getView().findViewById(R.id.ppmListLayout);
		accLayout = (RelativeLayout) getView().findViewById(R.id.accLayout);
		autoPayList = (ListView)getView().findViewById(R.id.accountinfoview);
        autoPayPPMLst = (ListView)getView().findViewById(R.id.ppmList);
        headingsPPM = (LinearLayout)getView().findViewById(R.id.headingsPPM);
        // Large-screen and normal layouts reuse the same header ids with different view classes,
        // so each set is cast to its own type.
        if(Data.Account.xlargeScreen){
        	headingsXlarge = (RelativeLayout)getView().findViewById(R.id.headings);
			headingsForParam36Xlarge = (RelativeLayout)getView().findViewById(R.id.headingsForParam36);
		}else{
			headings = (TableLayout)getView().findViewById(R.id.headings);
			headings_DD = (LinearLayout)getView().findViewById(R.id.headingsDD);
			headingsForParam36 = (TableLayout)getView().findViewById(R.id.headingsForParam36);
			headingsForParam36_DD = (TableLayout)getView().findViewById(R.id.headingsForParam36DD);
		}
    	
            // Every branch hides all the header views. What differs is the anchor for the list:
            // with Parm36 equal to 1 it sits below headingsForParam36DD or headingsForParam36,
            // otherwise below headingsDD or headings, and CCDueFlag decides which of each pair.
            if(appSettings.getInt_coopParm_36() == 1){
            	if(Data.Account.xlargeScreen){
            		headingsXlarge.setVisibility(View.GONE);
        			headingsForParam36Xlarge.setVisibility(View.GONE);
            	}else{
            		if(CCDueFlag){
            			headings_DD.setVisibility(View.GONE);
            			headings.setVisibility(View.GONE);
            			headingsForParam36.setVisibility(View.GONE);
            			headingsForParam36_DD.setVisibility(View.GONE);
            		}else{
            			headings.setVisibility(View.GONE);
            			headingsForParam36.setVisibility(View.GONE);
            			headings_DD.setVisibility(View.GONE);
            			headingsForParam36_DD.setVisibility(View.GONE);
            		}
            	}
        		if(CCDueFlag){
        		// A RelativeLayout BELOW rule anchors the list to the chosen header id even though
        		// that header is gone from the layout.
        		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPayList.getLayoutParams();
        		params.addRule(RelativeLayout.BELOW, R.id.headingsForParam36DD);
        		autoPayList.setLayoutParams(params);
        		}else{
        			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPayList.getLayoutParams();
            		params.addRule(RelativeLayout.BELOW, R.id.headingsForParam36);
            		autoPayList.setLayoutParams(params);
        		}
            }else{
            	if(Data.Account.xlargeScreen){
                	headingsXlarge.setVisibility(View.GONE);
                	headingsForParam36Xlarge.setVisibility(View.GONE);
            	}else{
            		
            		if(CCDueFlag){
            			headings_DD.setVisibility(View.GONE);
            			headings.setVisibility(View.GONE);
            			headingsForParam36.setVisibility(View.GONE);
            			headingsForParam36_DD.setVisibility(View.GONE);
            		}else{
            			headings_DD.setVisibility(View.GONE);
            			headings.setVisibility(View.GONE);
            			headingsForParam36.setVisibility(View.GONE);
            			headingsForParam36_DD.setVisibility(View.GONE);
            		}
            	}
        		if(CCDueFlag){
            		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPayList.getLayoutParams();
            		params.addRule(RelativeLayout.BELOW, R.id.headingsDD);
            		autoPayList.setLayoutParams(params);
            		}else{
            			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPayList.getLayoutParams();
                		params.addRule(RelativeLayout.BELOW, R.id.headings);
                		autoPayList.setLayoutParams(params);
            		}
            }
		
		// Tapping the end date arms endDate so that dateListener writes the chosen date into this
		// field.
		endngDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 
				 endDate = true;
		  		  
		  		  if(picker != null)
		  			  picker.dismiss();
		  		  
				  picker = new DatePickerFragment();
				  picker.show(getFragmentManager(),"datePicker");
				
					
			}
		});
			
	        
	        // submit and delete may still be null at this point. setButtons and refreshButtons
	        // call setListeners again once they are known.
	        setListeners();
	       
	        
		
		        		
		        // prepareScandCard receives the scan listener, which starts the scanner for a
		        // result. The card number comes back through onActivityResult.
		        ImageView imgScanCard = (ImageView) getView().findViewById(R.id.imgScanCard);
		        paymentUiUtils.prepareScandCard(getActivity(),imgScanCard, paymentUiUtilsScanCardListener);
		        
		     // Moves focus from the card number to the expiry month on the keyboard's Next action.
		     // The month field gets TYPE_NULL so that no text keyboard edits it. The posted
		     // runnable repeats the focus change after layout and then hides the keyboard.
		     // Returning true consumes the action.
		     CCNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		            @Override
		            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
		                    	expMonth.requestFocus();
		                    	expMonth.setFocusableInTouchMode(true);
		                    	expMonth.setFocusable(true);
		    			        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    			        imm.showSoftInput(expMonth, 1);
		    			        expMonth.setInputType(InputType.TYPE_NULL);
		                    	expMonth.post(new Runnable() {
		    						
		    						@Override
		    						public void run() {
		    							expMonth.requestFocusFromTouch();
				                    	expMonth.requestFocus();
				                    	expMonth.setFocusableInTouchMode(true);
				                    	expMonth.setFocusable(true);
				    			        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				    			        imm.showSoftInput(expMonth, 1);
				    			        expMonth.setInputType(InputType.TYPE_NULL);
				    			        hideKeyboard(expMonth);
		    						}
		    					});
		                        return true;
		                    }
		                    return false;
		            }
		     });
		     
	      // Next on the security code jumps straight to the first ZIP field.
	      securityCode.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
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
		
		// prevent from typing the key words"@#,*!&.(){}[]:?\/;"
		InputFilter name = new InputFilter() {			
		  // Stays false until a letter, digit or underscore has been accepted, and resets whenever
		  // the field is empty, so leading whitespace is dropped.
		  boolean canEnterSpace = false;	
		  // Rebuilds each inserted chunk, keeping letters, digits and underscores, and keeping
		  // whitespace only after one of those. For example, pasting "  A.B C" into an empty field
		  // drops both spaces while canEnterSpace is false, keeps A, drops the period, keeps B,
		  // then keeps the space and C, giving "AB C".
		  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				if (nameOnCCrd.getText().toString().equals("")) {
					canEnterSpace = false;
				}
	            StringBuilder sb = new StringBuilder();
	            for (int i = start; i < end; i++) {
	                char c = source.charAt(i);
	                if (Character.isLetterOrDigit(c) || c == '_') {
	                    sb.append(c);
	                	canEnterSpace = true;
	                }
	                if (Character.isWhitespace(c)) {
	                    if (canEnterSpace) {
	                        sb.append(c);
	                    }
	                }
	            }
	            return sb.toString();
		    }
		};
		
		public void hideKeyboard(View editText){ 
			// A missing activity or window token is ignored, so the call is harmless when the
			// fragment is detached.
			try{
				  InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}catch(Exception e){}
			}
		/**
		 * Attaches click handlers only to buttons that are already known. Submit leads to
		 * CCValidations(true,false) and Delete to CCValidations(false,true).
		 */
		private void setListeners(){
			
			if(submit!=null) {
				submit.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						CCValidations(true,false);
						
						
					}
				});
			}
			
			if(delete!=null) {
				delete.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
							CCValidations(false,true);
					}
				});
			}
		}
		
		/**
		 * btnCancel does double duty. When isDeleteVisible is set it becomes the Delete button and
		 * gets its handler through setListeners. Otherwise it is labelled Cancel and returns to
		 * the account list. btnCancel must already have been supplied by setButtons.
		 */
		public void refreshButtons(){
			if(isDeleteVisible) {
				delete = btnCancel;
				btnCancel.setText("Delete");
			} else {
				delete = null;
				btnCancel.setText("Cancel");
				btnCancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						gotoAccountList();
					}
				});
			}
			
			setListeners();
		}
		
		private void gotoAccountList()
		{
			// Replaces the main content with AccountInfo through MainActivity's static transaction
			// fields, passing back the same mbrsep and position.
			MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
			MainActivity.fragment = new AccountInfo();
			
			Bundle bundle = new Bundle();
			
			bundle.putString("mbrsep", mbrsep);
			bundle.putInt("position", pos);  
			MainActivity.fragment.setArguments(bundle);
			MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
			MainActivity.ft.commit();
			
		    
		}
		
		/**
		 * Stores the host's buttons, treats btnSubmit as the submit button, and refreshes labels
		 * and handlers at once.
		 */
		public void setButtons(final TextView btnSubmit,final TextView btnCancel) {
			this.btnSubmit = btnSubmit;
			this.btnCancel = btnCancel;
			this.submit = btnSubmit;
			refreshButtons();
		}
		
		
		
		/**
		 * Attaches adapters, hides empty sections, requests the saved card profile, fills the
		 * e-mail and end date, and decides whether Delete is offered. It needs the views from
		 * initializeUICompnants and the lists parsed before it.
		 */
		public void setDataForUiComps(){
			
			try{
				ArrayAdapter<String> autoPayDates = null;
				ArrayAdapter<String> autoPayDueDates = null;
				
				// Large screens, and the isOs23 case, use the large spinner adapter. Both the day
				// spinner and the due-date spinner follow the same choice.
				autoPayDates = Data.Account.xlargeScreen || AutoPayListAdapter.isOs23 ? utils.creatSpinAdapterXlarge(autopaydate, getActivity()) : utils.creatSpinAdapterAutoPay_new(autopaydate, getActivity());
				autoPayDueDates = Data.Account.xlargeScreen || AutoPayListAdapter.isOs23 ? utils.creatSpinAdapterXlarge(dueDateAsAutopaydate, getActivity()) : utils.creatSpinAdapterAutoPay_new(dueDateAsAutopaydate, getActivity());
				LayoutInflater cuInflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// With no regular rows the section is hidden: piece by piece when isOs23 is set,
				// otherwise by hiding accLayout as a whole.
				if(activeAutoPayList.size()>0){
					autoPayList.setAdapter(new AutoPayListAdapter(activeAutoPayList, getActivity(), "CC", autoPayDates, cuInflator,Boolean.parseBoolean(autoPayMap.get("CCDueDateFlag")),autoPayDueDates,accountDtls));
				}else{
					if(AutoPayListAdapter.isOs23){
						headings_DD.setVisibility(View.GONE);
						headings.setVisibility(View.GONE);
						headingsForParam36.setVisibility(View.GONE);
						headingsForParam36_DD.setVisibility(View.GONE);
						autoPayList.setVisibility(View.GONE);
					}else{
						accLayout.setVisibility(View.GONE);
					}
				}
				
				if(PPMAtoPayListVals.size() > 0){
					autoPayPPMLst.setAdapter(new AutoPayPPMListAdptr(PPMAtoPayListVals, getActivity(), "CC",cuInflator));
					headingsPPM.setVisibility(View.VISIBLE);
				}else{
					if(AutoPayListAdapter.isOs23){
						headingsPPM.setVisibility(View.GONE);
						autoPayPPMLst.setVisibility(View.GONE);
					}else{
						ppmListLayout.setVisibility(View.GONE);
					}
				}
				
				// Sizes each list to its rows, so both lists show every row inside the page.
				UtilMethods.setListViewHeightBasedOnChildren(autoPayList);
				UtilMethods.setListViewHeightBasedOnChildren(autoPayPPMLst);
				
				
				
				// Requests the stored card profile asynchronously. profileRespListner.setData
				// fills the card fields when it arrives.
				new PaymentCalls().getCCProfile(getContext(),false,intntValues,profileRespListner,false);
				
				emailVal.setText(autoPayMap.get("EMailAddress"));
				
				try{
					// The end date is shown only when all three parts are non-blank. For example
					// "03", "15" and "31" give "03/15/31". Otherwise the field is left as it was.
					if(autoPayMap.get("EndDateMM") != null && !autoPayMap.get("EndDateMM").trim().equals("")
						&& autoPayMap.get("EndDateDD") != null && !autoPayMap.get("EndDateDD").trim().equals("")
						&& autoPayMap.get("EndDateYY") != null && !autoPayMap.get("EndDateYY").trim().equals(""))
						endngDate.setText(autoPayMap.get("EndDateMM")+"/"+autoPayMap.get("EndDateDD")+"/"+autoPayMap.get("EndDateYY"));

				}catch(Exception e){
					endngDate.setText("");
				}
				
				// Delete is offered when any regular row has statusFlag 1 or any prepay row has
				// PrepayAmt above zero.
				isDeleteVisible = false;
				if(activeAutoPayList.size() > 0){
				for (int i = 0; i < activeAutoPayList.size(); i++) {
					HashMap<String, String> tempMap = activeAutoPayList
							.get(i);
					
					int statusFlag = getStatusFlag(tempMap);
					
					if (statusFlag == 1) {
						isDeleteVisible = true;
					}

				}
			}
				if (PPMAtoPayListVals.size() > 0) {
					for (int i = 0; i < PPMAtoPayListVals.size(); i++) {
						HashMap<String, String> tmpMap = PPMAtoPayListVals.get(i);
						String prepayAmount = tmpMap.get("PrepayAmt");
						if (Double.parseDouble(prepayAmount) > 0) {
							isDeleteVisible = true;
						}
					}
				}	
				
				refreshButtons();
			}catch(Exception e){}
		}
		
		/**
		 * PaymentUiUtils formats the card number, month and year fields. The card-number listener
		 * reports the detected card code back into cardType.
		 */
		private void maskUI() {
			/**
			 * For CC number
			 */
			paymentUiUtils.maskCCNumber(getActivity(), CCNo,paymentUiUtilsCCListener,appSettings);
			/**
			 * For Exp Month
			 */
			paymentUiUtils.maskExpMonth(getActivity(),expMonth,paymentUiUtilsExpMonthListener);
			/**
			 * For Exp Year
			 */
			paymentUiUtils.maskExpYear(getActivity(),expYear,paymentUiUtilsExpYearListener);

		}
		/**
		 * get an empty entry, then the current year and the ten years after it
		 */
		String[] getTheYrsForCC() {
			// Produces 12 entries: blank at index 0, the current year at index 1, and the ten
			// following years after it. The array is also kept in yeara. If the calendar fails,
			// the remaining slots stay null.
			yeara = new String[12];
			try {
				Calendar calendar = new GregorianCalendar();
				
				/**
				 * get the present system year
				 */
				int currentYear = calendar.get(Calendar.YEAR);
				for (int i = 0; i < 12; i++) {
					if(i == 0) {
						yeara[i] = "";
					} else if(i == 1){
						yeara[i] = Integer.toString(currentYear);
					} else {
						currentYear++;
						yeara[i] = Integer.toString(currentYear);
					}
					
					
				}
			} catch (Exception e) {
			}
			return yeara;
		}

		
		/**
		 * setData fills the card fields from a fetched profile. onProfileUpdated continues the
		 * submit by sending the auto-pay request once the card profile update succeeds.
		 */
		PaymentCalls.PaymentResponse profileRespListner = new PaymentCalls.PaymentResponse() {			
			@Override
			public void setData(CreditCardProfile profile) {
				// A null card name leaves the field unchanged, and an empty one clears it.
				if(profile.getCardName()!=null){
					if(!profile.getCardName().isEmpty()){
						nameOnCCrd.setText(profile.getCardName());
					}else{
						nameOnCCrd.setText("");
					}
				}
				// Without a card number, the token is shown instead. An unmasked token keeps only
				// its last four characters, padded with '*' to its full length. For example a
				// 16-character token ending "3456" gives "%16s" as twelve spaces plus "3456", and
				// the replacement turns that into "************3456". The substring needs a token
				// of at least four characters.
				if(profile.getCardNumber()==null){
					String token = profile.getToken();
					if(token!=null && !token.isEmpty()){
						if(!token.contains("*")){
							int maskLength = token.length();
							token = String.format("%"+maskLength+"s",token.substring(maskLength-4,maskLength)).replace(' ', '*');
							CCNo.setText(token);
						}else{
							CCNo.setText(token);
						}
					}else{
						CCNo.setText("");
					}
				}else{
					if(profile.getCardNumber()!=null && !profile.getCardNumber().isEmpty()){
						CCNo.setText(profile.getCardNumber());
					}else{
						CCNo.setText("");
					}
				}
				
				// The security code is never prefilled from the profile.
				securityCode.setText("");
				

				// "12345-6789" is split on the dash. An undashed value takes characters 0 to 5 and
				// 5 to 9, so "123456789" gives "12345" and "6789". A 5-character ZIP fills zip1,
				// then the second substring throws into the catch and zip2 stays as it was.
				String zip = profile.getCardZIP();
				if(zip != null && !zip.isEmpty()){
					if (zip.contains("-")) {
						String[] zips = zip.split("-");
						if (zips.length > 0) {
							zip1.setText(zips[0] );
						}
						if (zips.length > 1) {
							zip2.setText(zips[1] );
						}
					}else{
						try{
							zip1.setText(zip.trim().substring(0, 5));
							zip2.setText(zip.trim().substring(5, 9));
						}catch(Exception e){
						}
						
					}
				}
				
				
				// Fills expiry and card type first. The card-brand icon is drawn only for a stored
				// profile whose image id is not -1.
				setValsForSpinners(profile);
				try{
					if(profile!=null && profile.isHasProfile()){
						int imgId = UtilMethods.getCardType(profile).imageId(getActivity());
						if(imgId!=-1)
							CCNo.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgId, 0);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onProfileUpdated(boolean success) {
				if(success){
					new AutoPayServices(getActivity(), intntValues).execute();
				}
			}
		};
		
		PaymentUiUtils.PaymentUiUtilsCCListener paymentUiUtilsCCListener = new PaymentUiUtils.PaymentUiUtilsCCListener() {

			@Override
			public void onTextChanged(String onTextChanged) {
				// The mask reports the card code as text. Empty or null text sets 0, which
				// CCValidations rejects.
				if(onTextChanged!=null && onTextChanged.length()>0){
					cardType = Integer.parseInt(onTextChanged);
				}else{
					cardType = 0;
				}
			}
			
		};
		
		PaymentUiUtils.PaymentUiUtilsExpYearListener paymentUiUtilsExpYearListener = new PaymentUiUtils.PaymentUiUtilsExpYearListener() {
			
			@Override
			public void onSelected(String value) {
				
			}
		};
		
		PaymentUiUtils.PaymentUiUtilsExpMonthListener paymentUiUtilsExpMonthListener = new PaymentUiUtils.PaymentUiUtilsExpMonthListener() {
			
			@Override
			public void onSelected(String value) {
				
			}
		};

		/**
		 * Turns the profile's numeric month and year into the display keys the masked fields use.
		 * A null or empty key leaves the field untouched.
		 */
		public void setValsForSpinners(CreditCardProfile profile) {
			try{
				int cardMonth = profile.getCardExpMonth();
				String cardExpMonth = paymentUiUtils.getMonthKeyFromVal(Integer.toString(cardMonth));
				if(cardExpMonth != null && cardExpMonth.length() > 0){
					expMonth.setText(cardExpMonth);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				int cardExpYear = profile.getCardExpYear();
				String cardExpYearKey = paymentUiUtils.getYearKeyFromVal(Integer.toString(cardExpYear));
				if(cardExpYearKey != null && cardExpYearKey.length() > 0){
					expYear.setText(cardExpYearKey);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			// Builds the card-type names from the settings list. A null list throws on size() and
			// lands in the catch, so both the null path and the exception path use the fixed
			// fallback list.
			String[] strItems; 	try {
		        	
				strItems = new String[appSettings.getCardTypes().size() ];
					
				if (appSettings.getCardTypes() != null) {
	        	strItems = appSettings.getCardTypes().toArray(strItems);
	        		
	        	for(int i=0;i<strItems.length;i++){
	        		
	        		// Renames three settings names to the spellings setCardType searches for,
	        		// case-insensitively: "AMEX", "VISA" and "Mastercard".
	        		if(strItems[i].equals("American Express"))
	        			strItems[i] = "AMEX";
	        		if(strItems[i].equals("Visa"))
	        			strItems[i] = "VISA";
	        		if(strItems[i].equals("Master"))
	        			strItems[i] = "Mastercard";
	        		
	        	}
	        	
				cardsList = new ArrayList<String>(Arrays.asList(strItems)); // converting Array to ArrayList
	        	
				} else
					strItems = new String[] { "Select", "VISA", "Mastercard","Discover", "AMEX" };
			} catch (Exception e) {
				strItems = new String[] { "Select", "VISA", "Mastercard","Discover", "AMEX" };
			}
			try {
				// cardsAdptr is built here so that setCardType can look up the index of the
				// profile's card name. With the fallback list
				// ["Select","VISA","Mastercard","Discover","AMEX"], a MASTER profile (code 2)
				// gives index 2, which equals its code.
				cardsAdptr = Data.Account.xlargeScreen ? utils.creatSpinAdapterXlarge(strItems, getActivity()) : utils.creatSpinAdapter(strItems,getActivity());
		
		        setCardType(profile);
		       		
		        
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Check for the data before submitting
		 */
		public void CCValidations(boolean onSubmitBtnClick,boolean onDeleteBtnClick) {
			
			// Checks run in a fixed order, and the first failure alerts, focuses the field and
			// returns. The card checks apply only to submit. The e-mail checks and request
			// building apply to both buttons. Delete also requires at least one enrolled row to be
			// checked.
			try{
	    		
	    		if (onSubmitBtnClick) {
					
					if (nameOnCCrd.getText().toString().length() <= 0) {
						alertUtil.alertUtil(getActivity(),
								"Name on Card: Please enter the name as shown on the card.");
						nameOnCCrd.requestFocus();
						return;
					}
				}
				
				if (onSubmitBtnClick
						&& nameOnCCrd.getText().toString().trim().length() > 0) {
	
					// A false result from checkName rejects the trimmed name.
					if (!utils.checkName(nameOnCCrd.getText().toString().trim())) {
						alertUtil.alertUtil(getActivity(),
								"Name on Card: Please enter a valid name.");
						nameOnCCrd.requestFocus();
						return;
					}
	
				}
				
				// A true result from validateNameOnCC rejects the name, which is the opposite
				// sense to checkName.
				if(onSubmitBtnClick && UtilMethods.validateNameOnCC(nameOnCCrd.getText().toString())){
					alertUtil.alertUtil(getActivity(), "Name on Card: Invalid credit card name.");
	    			nameOnCCrd.requestFocus();
	    			return;
	    		}
	    		
				if (onSubmitBtnClick
						&& CCNo.getText().toString().length() <= 0) {
					alertUtil.alertUtil(getActivity(),
							"Card Number: The required field is empty.");
					CCNo.requestFocus();
					return;
				}

				if (onSubmitBtnClick && expMonth.getText().toString().length() <= 0) {
					alertUtil.alertUtil(getActivity(),
							"Expiration Date: Please select the expiration month.");
					expMonth.requestFocus();
					return;
				}

				if (onSubmitBtnClick && expYear.getText().toString().length() <= 0) {
					alertUtil.alertUtil(getActivity(),
							"Expiration Date:Please select the expiration year.");
					expYear.requestFocus();
					return;
				}
				
        	if(onSubmitBtnClick){
        		// The displayed month and year keys are turned into numeric strings before
        		// isValidDate compares them with today.
        		String curMnth = paymentUiUtils.getMonthValFromKey(expMonth.getText().toString());
        		String curYr = paymentUiUtils.getYearValFromKey(expYear.getText().toString());
        		if(!isValidDate(curMnth,curYr)){
        			alertUtil.alertUtil(getActivity(), "Expiration Date: Invalid expiration date.");
    				expMonth.requestFocus();
    				return;
        		}
        		
        	}
	    		
				if (onSubmitBtnClick && zip1.getText().toString().length() <= 0) {
							alertUtil.alertUtil(getActivity(),
									"Billing Zip: The required field is empty.");
							zip1.requestFocus();
							return;
						}
	
						// zip1 cannot be empty here, so this check only catches a zip1 made of
						// spaces together with a blank zip2.
						if (onSubmitBtnClick
								&& ((zip1.getText().toString() == null || zip1.getText().toString().trim().equals("")) 
										&& (zip2.getText().toString() == null || zip2.getText().toString().trim().equals("")))) {
							alertUtil.alertUtil(getActivity(),
								"Zip: The required field is empty.");
							zip1.requestFocus();
							return;
						}
	
						if (onSubmitBtnClick) {
							if (zip1.getText().toString() != null && !zip1.getText().equals("")) {
	
								// zip1 must be exactly 5 characters, not "00000", and must not
								// start with "000". If zip2 is filled, the two together must be 9
								// characters, so "12345" plus "678" (8 in total) fails. The
								// character checks run only once the length-5 test has passed.
								if ((zip1.getText().toString().length() > 0 && zip1.getText().toString().length() != 5)
										|| zip1.getText().toString().trim().equals("00000")
										|| (zip1.getText().toString().length() > 0 && zip1.getText().toString().trim()
												.charAt(0) == '0'
												&& zip1.getText().toString().trim().charAt(1) == '0' && zip1.getText()
												.toString().trim().charAt(2) == '0')

										|| (zip2.getText().toString().length() > 0 && (zip1.getText().toString() + zip2.getText().toString()).length() != 9)) {

									alertUtil.alertUtil(getActivity(),
											"Billing Zip: Invalid zip format.");
									zip1.requestFocus();
									return;
								}
							}
						}
					if (onSubmitBtnClick) {
						 if(cardType <= 0) {
							alertUtil.alertUtil(getActivity(),
									"Card Type: Card Type is incorrect.");
							return;
						}
					}

					// The security code is optional. When entered it must be 3 characters for
					// codes 1 to 3 and 4 characters for code 4.
					if (onSubmitBtnClick
							&& !(securityCode.getText().toString().trim().equals("")) && (cardType > 0 && cardType < 4)
							&& (securityCode.getText().toString().trim().length() != 3)) {
								alertUtil.alertUtil(getActivity(),
										"Security Code: Security Code must contain 3 digits.");
								securityCode.requestFocus();
								return;
							}
	
						if (onSubmitBtnClick
								&& !(securityCode.getText().toString().trim().equals("")) && cardType == 4
								&& (securityCode.getText().toString().trim().length() != 4)) {
							alertUtil.alertUtil(getActivity(),
								"Security Code: Security Code must contain 4 digits.");
							securityCode.requestFocus();
							return;
						}
					
					// A number shown from a masked token contains '*', so the user must type the
					// full number before submitting.
					if (onSubmitBtnClick
						    && CCNo.getText().toString().contains("*")) {
						alertUtil.alertUtil(getActivity(), "Card Number: For security reasons, please enter the full credit card number.");
						CCNo.requestFocus();
						return;
					}
					
					if (onSubmitBtnClick
						    && !CCNo.getText().toString().contains("*")
						    && !ccValidator.validateCreditCard(CCNo.getText().toString().trim(), cardType)) {
						alertUtil.alertUtil(getActivity(), "Card Type: Invalid credit card type.");
						CCNo.requestFocus();
						return;
					}
					
					// Runs for both Submit and Delete, so a delete also needs a valid e-mail
					// address.
					if (emailVal.getText().toString().trim().equals("")) {
						alertUtil.alertUtil(getActivity(),
								"E-Mail ID: The required field is empty.");
						emailVal.requestFocus();

						return;
					}
					
					/** validate EMail Address **/
					
					if((!emailVal.getText().toString().trim().equals("") && 
							!utils.isValidEmail(emailVal.getText().toString().trim()))){
						alertUtil.alertUtil(getActivity(), "E-Mail ID: Invalid e-mail address format.");
						emailVal.requestFocus();
						return;
					}
			
					
					// Builds the XML, names the request method, and runs the row checks. It
					// returns false when nothing is checked on submit.
					Boolean valid = genrtInputForUpdtAndDel(onSubmitBtnClick,onDeleteBtnClick);
					if(onSubmitBtnClick){
						// A row check that failed sets dontUPdate, and no confirmation is shown.
						// OK leads to updateProfile, then profileRespListner.onProfileUpdated,
						// then the auto-pay request.
						if(valid && !dontUPdate && !intntValues.get("method").equals("DeleteAutoPayByType")){
								AlertDialog.Builder alertadd=new AlertDialog.Builder(getActivity());
								alertadd.setTitle(Utils.getApplicationName(getActivity()));
								alertadd.setMessage(autoPayMap.get("AutoPayCCMessage")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										updateProfile();
									}
								}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
							        }
							    });
								AlertDialog ad = alertadd.create();
								ad.show();
						}
					}else if(valid){
								// Delete needs at least one enrolled row, regular or prepay, to be
								// checked. Each array is null when there were never any enrolled
								// rows of that kind.
								boolean isSelected = false,isSelected_PPM = false;
								if(createdCheckedBalls != null){
									for(boolean i: createdCheckedBalls){
										if(i)
											isSelected = true;
									}
								}
								if(createdCheckedBallsPPM != null){
										for(boolean i: createdCheckedBallsPPM){
											if(i)
												isSelected_PPM = true;
										}
								}
								
								if(!(isSelected || isSelected_PPM)){
									alertUtil.alertUtil(getActivity(), "You must select at least one account to delete the Auto Pay.");
									return;
								}
							
								// On confirmation the task sends the DeleteAutoPayByType request
								// that genrtInputForUpdtAndDel prepared.
								AlertDialog.Builder alertadd1=new AlertDialog.Builder(getActivity());
								alertadd1.setTitle(Utils.getApplicationName(getActivity()));
								alertadd1.setMessage("You are about to delete your Auto-Pay by Credit Card Profile. Do you want to do this?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										new AutoPayServices(getActivity(), intntValues).execute();
									}
								}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
						        }
						    });
								AlertDialog ad = alertadd1.create();
								ad.show();
					}
					
					
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		public boolean isValidDate(String strMonth,String strYrs)
		{
						
			// Calendar.MONTH counts from zero, hence the +1. A date passes when the month is at or
			// after the current month, or when the year differs from the current year. For
			// example, month "02" in the current year fails during the current month 3. Unparsable
			// input returns false.
			try{
			Calendar calendar = new GregorianCalendar();
			int currentMonth = calendar.get(Calendar.MONTH);
			int currentYear = calendar.get(Calendar.YEAR);
			
			int MonthValue = Integer.parseInt(strMonth);
			int YearValue = Integer.parseInt(strYrs);
			
			
			
			if(MonthValue >= currentMonth+1 || YearValue != currentYear)
			{
				return true;
			}
			}catch(Exception e)
			{
				return false;
			}
			return false;
			
		}
		
		private boolean isValidCCNo(String string,
				int cardType) {

			// The checks are a length and a prefix per code. Visa takes 13 to 16 digits starting
			// with 4. Mastercard takes 16 digits with a first pair from 51 to 55. Discover takes
			// 16 digits starting 6011. AmEx takes 15 digits starting 34 or 37. A string shorter
			// than the prefix throws from substring.
			switch (cardType) {
			case VISA:
				if (string.length() >= 13 && string.length() <= 16
						&& (Integer.parseInt(string.substring(0, 1)) == 4))
					return true;
				break;

			case MASTER:
				if (string.length() == 16
						&& (Integer.parseInt(string.substring(0, 2)) >= 51 && Integer.parseInt(string.substring(0, 2)) <= 55))
					return true;
				break;

			case DISCOVER:
				if (string.length() == 16
						&& (Integer.parseInt(string.substring(0, 4)) == 6011))
					return true;
				break;

			case AMERICAN:
				if (string.length() == 15
						&& 
						(Integer.parseInt(string.substring(0, 2)) == 34 || Integer.parseInt(string.substring(0, 2)) == 37))
					return true;
				break;
			}
			return false;
		}
		
		
		/**
		 * A static dialog that seeds itself from the static endngDate field. Picked dates go to
		 * the static dateListener, not to this class's onDateSet.
		 */
		public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
			
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				  // Start from the entered end date, or today when none is set
				  final Calendar c = Calendar.getInstance();
				  String strEndValue = endngDate.getText().toString();
				  if(strEndValue != null && strEndValue.length() > 0){
					  try{
						  // Parses the field as MM/dd/yyyy. If parsing fails, the picker opens on
						  // today.
						  SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
						  c.setTime(sdf.parse(strEndValue));	 
					  }catch(Exception e){
						   e.printStackTrace();
					  }
						
					}
					  // The seed date is stored in the class's static fields before the dialog is
					  // built.
					  year = c.get(Calendar.YEAR);
					  month = c.get(Calendar.MONTH);
					  day = c.get(Calendar.DAY_OF_MONTH);
					  // Android N (API 24) gets an explicit dialog theme
				    	Dialog dialog = null;
				    	if(Build.VERSION.SDK_INT == 24){
				    		dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert, dateListener, year, month, day);
				    	}else{
				    		dialog = new DatePickerDialog(getActivity(), dateListener, year, month, day);
				    	}
					  return dialog;
			}
			@Override
			public void onDateSet(DatePicker paramDatePicker, int paramInt1,
					int paramInt2, int paramInt3) {
				Calendar.getInstance();
			}
		}

		/**
		 * Accepts only dates strictly after today, comparing year, then month, then day. Today
		 * itself is rejected and tomorrow is accepted.
		 */
		private static DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

				     	// the callback received when the user "sets" the Date in the
				    	// DatePickerDialog
				    	public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
				    		Calendar c = new GregorianCalendar();
				    		 int year = c.get(Calendar.YEAR);
				    		 int month = c.get(Calendar.MONTH);
				    		 int day = c.get(Calendar.DAY_OF_MONTH);

				    		 if(endDate){
					    			if (yearSelected > year || (yearSelected == year && monthOfYear > month) || (yearSelected == year && month == monthOfYear && dayOfMonth > day)) {
					    			
				    				// The month is zero-based, so the selected index gets 1 added.
				    				// Both month and day are zero-padded, so index 2 and day 5
				    				// give "03/05/" followed by the four-digit year.
				    				int monthSelected = monthOfYear + 1;
				    				String strMonth = "";
					    			if (monthSelected <= 9) {
					    					
					    				strMonth = "0" + String.valueOf(monthSelected);
					    			} else {
					    				strMonth = String.valueOf(monthSelected);
				    				}
					    			
					    			String strDay = "";
					    			if (dayOfMonth <= 9) {
					    				strDay = "0" + String.valueOf(dayOfMonth);
									} else {
									
										strDay = String.valueOf(dayOfMonth);
								  	}
					    			
					    			String part1 = String.valueOf(yearSelected);

						    		endngDate.setText((strMonth + "/" + strDay + "/" + part1));
						    		
					    		} else {
									// Uses the activity saved in onAttach, because this static
									// listener has no fragment to ask.
									alertUtil.alertUtil(activity_ref, "Ending Date: The ending date cannot be in the past.");
									endngDate.requestFocus();
									
								}
				    		 
					    	
				    		// Cleared whatever the outcome, so a later date event does nothing
				    		// until the field is tapped again.
				    		endDate = false;
				    	}
				    }
		};

		@Override
		public void onAttach(Activity activity) {
			// Kept statically so that dateListener can show alerts.
			activity_ref = activity;
			super.onAttach(activity);
		}
		/**
		 * Appends one Account element for each qualifying row into input, between the Accounts
		 * tags that genrtInputForUpdtAndDel writes. On submit it also fills AutoPayServices'
		 * static added and removed lists and sets dontUPdate when a row fails a check.
		 */
		public void getAutoPayListData(boolean isSubmit){
	        
			String s;
			AutoPayServices.addedActs = new ArrayList<String>();
			AutoPayServices.rmvdActs = new ArrayList<String>();
			dontUPdate = false;
			int checkCount = 0 ;
			// Counts regular rows already enrolled (statusFlag "1" or "2"). When the count is
			// zero, createdCheckedBalls is not replaced.
			for(int i = 0; i < activeAutoPayList.size(); i++){
				
				HashMap<String, String> tmpMap = activeAutoPayList.get(i);



                if("1".equals(tmpMap.get("statusFlag"))||"2".equals(tmpMap.get("statusFlag"))){
                    checkCount+=1;
                }
				
			}
			 if(checkCount>0)
				 createdCheckedBalls = new boolean[checkCount];
			 
			checkCount = 0;
			
			// Counts prepay rows with PrepayAmt above zero, the same rule that seeded their
			// original checks.
			for(int i = 0; i < PPMAtoPayListVals.size(); i++){
				
				
				String prepayAmount = PPMAtoPayListVals.get(i).get("PrepayAmt");
				if(Double.parseDouble(prepayAmount) > 0)
					checkCount ++;
				
			}
			
			if(checkCount > 0)
				createdCheckedBallsPPM = new boolean[checkCount];
			
			
			// Sized to the adapters' row counts, so index i follows list row i.
			try{
				if(activeAutoPayList.size() > 0)
					checkedBals = new boolean[autoPayList.getAdapter().getCount()];
				else
					checkedBals = new boolean[0];
				
				if(PPMAtoPayListVals.size() > 0)
					checkedBals2 = new boolean[autoPayPPMLst.getAdapter().getCount()];
				else
					checkedBals2 = new boolean[0];
			}catch(Exception e){}
			if (activeAutoPayList != null && activeAutoPayList.size() > 0) {
				
				
				// Reads each row's widgets through getChildAt(i), so every row must have a
				// laid-out child view at that index.
				for (int i = 0; i < autoPayList.getAdapter().getCount(); i++) {
					
					EditText maxAmtToPay = null;
					
					View view = autoPayList.getChildAt(i);
					
					// With Parm36 not equal to 1, each row has an amount field. Otherwise the
					// stored AutoPayMaxAmt is sent.
					if(appSettings.getInt_coopParm_36()!=1){
						maxAmtToPay = (EditText)view.findViewById(R.id.maxamounttopay);
					}
					
					CheckBox bcheck = (CheckBox) view.findViewById(R.id.bcheck);
					Spinner spinPayDate = (Spinner) view.findViewById(R.id.autopaydate);
					
					CheckBox isDueDateChekd = null;
					
					if(CCDueFlag){
						isDueDateChekd = (CheckBox) view.findViewById(R.id.Datecheck);
					}
					
					HashMap<String, String> hMap = activeAutoPayList.get(i);
					
					// Only rows with a statusFlag below 3 go into the request, so "2" is included
					// and "3" is left out.
					if (hMap.get("statusFlag") != null && getStatusFlag(hMap) < 3) {
						input.append("<Account>"
								+ "<MbrSep>"
								+ hMap.get("account")
								+ "</MbrSep>");
						// Positions 0 (blank) and 1 ("Due Date") both send an empty AutoPayDate.
						// Position 16 sends "15".
						int selectedItemPosition = spinPayDate.getSelectedItemPosition();
						if(selectedItemPosition<=1)
							input.append("<AutoPayDate></AutoPayDate>");
						else
							input.append("<AutoPayDate>"
									+ spinPayDate.getSelectedItem().toString()
									+ "</AutoPayDate>");
						
						if(appSettings.getInt_coopParm_36()!=1){
							input.append("<AmountToPay>"
									+ maxAmtToPay.getText().toString().replaceAll(",", "")
									+ "</AmountToPay>");
						}else{
							input.append("<AmountToPay>"+hMap.get("AutoPayMaxAmt")+"</AmountToPay>")	;
						}
						
						input.append("<PrepayThresholdAmt></PrepayThresholdAmt>");
						input.append("<StatusFlag>"+hMap.get("statusFlag")+"</StatusFlag>");
						if(bcheck.isChecked())
							input.append("<isChecked>1</isChecked>");
						else
							input.append("<isChecked>0</isChecked>");
						
						// DueDateFlag is 1 only in due-date mode with the spinner on "Due Date".
						if(CCDueFlag && selectedItemPosition == 1)
							input.append("<DueDateFlag>1</DueDateFlag>");
						else
							input.append("<DueDateFlag>0</DueDateFlag>");
						
						input.append("</Account>");
					}	
                    if(bcheck.isChecked()){
                       checkedBals[i] = true;
                    }
                    else{
                        checkedBals[i] = false;
                    }
					
					// Submit-only row checks. A failure alerts, sets dontUPdate and breaks, so
					// later rows are neither appended nor compared.
					if(isSubmit){
						if((s = hMap.get("account")) != null && !s.toString().trim().isEmpty())
							UtilMethods.getAccountMemberOfSep(s.toString().trim());
						// An enrolled row (flag 1) whose status contains "ppm" is rejected.
						if(getStatusFlag(hMap) == 1 && hMap.get("status").toLowerCase(Locale.US).contains("ppm")){
							alertUtil.alertUtil(getActivity(), "AutoPay not allowed on this account. ");
							dontUPdate = true;
							break;
						}else if(bcheck.isChecked() && spinPayDate.getSelectedItemPosition() <= 0 && !CCDueFlag){
							alertUtil.alertUtil(getActivity(), "You must select a pay date. ");
							dontUPdate = true;
							break;
						}else if(bcheck.isChecked() && spinPayDate.getSelectedItemPosition() <= 0 && CCDueFlag && isDueDateChekd != null && !isDueDateChekd.isChecked()){
							alertUtil.alertUtil(getActivity(), "You must select a pay date. ");
							dontUPdate = true;
							break;
						}else if(bcheck.isChecked() && (hMap.containsKey("CcAllow") && Integer.parseInt(hMap.get("CcAllow")) == 1)){
							alertUtil.alertUtil(getActivity(), "You cannot make Credit Card payment for account "+hMap.get("account")+".");
							dontUPdate = true;
							break;
						}
						
						 // A row that goes from checked to unchecked is recorded as removed, and
						 // one that goes from unchecked to checked as added.
						 if (AutoPayListAdapter.orignlChecks[i] != checkedBals[i] && (AutoPayListAdapter.orignlChecks[i] && !checkedBals[i])) {
								AutoPayServices.rmvdActs.add(hMap.get("account").toString());
						 }
						 if (AutoPayListAdapter.orignlChecks[i] != checkedBals[i] && (!AutoPayListAdapter.orignlChecks[i] && checkedBals[i])) {
							AutoPayServices.addedActs.add(hMap.get("account").toString());
						 }
					}
					// Any checked enrolled row marks the whole array true. CCValidations only asks
					// whether any slot is true.
					if(("1".equals(hMap.get("statusFlag")) || "2".equals(hMap.get("statusFlag"))) && bcheck.isChecked()){
						for(int k=0;k<createdCheckedBalls.length;k++){
							createdCheckedBalls[k] = true;
						}
					}
					
				}
				}	
			
			// Prepay rows. Each failed check returns from the whole method, and the caller still
			// closes the XML afterwards.
			if(PPMAtoPayListVals.size() > 0){
				
				for(int i = 0; i < autoPayPPMLst.getAdapter().getCount(); i++){
					
					View view = autoPayPPMLst.getChildAt(i);
					CheckBox bcheck = (CheckBox) view.findViewById(R.id.bcheck);
					TextView accountNo = (TextView)view.findViewById(R.id.accountno);
					EditText preThresholdEdt = (EditText)view.findViewById(R.id.onetimedateval);
					EditText preAmountEdt = (EditText)view.findViewById(R.id.maxamounttopay);
					
					DecimalFormat df = UtilMethods.getFormatter();
					
					HashMap<String, String> tmpMap = PPMAtoPayListVals.get(i);
						
					if(bcheck.isChecked() && preThresholdEdt.getText().toString().trim().equals("")){
						alertUtil.alertUtil(getActivity(), "Prepay Threshold: The value cannot be empty.");
						dontUPdate = true;
						return;
					}else if(bcheck.isChecked() && Double.parseDouble(preThresholdEdt.getText().toString().replaceAll(",", "").trim()) <= minThrsAmount){
						alertUtil.alertUtil(getActivity(), "Prepay Threshold: The value should be greater than the Disconnect Threshold Amount($ "+df.format(minThrsAmount)+").");
						dontUPdate = true;
						return;
					}else if(bcheck.isChecked() && Double.parseDouble(preThresholdEdt.getText().toString().replaceAll(",", "").trim()) > 9999999.99){
						alertUtil.alertUtil(getActivity(), "Prepay Threshold: The value cannot be greater than 9,999,999.99.");
						dontUPdate = true;
						return;
					}else if(bcheck.isChecked() && preAmountEdt.getText().toString().trim().equals("")){
						alertUtil.alertUtil(getActivity(), "Prepay Amount: The value cannot be empty.");
						dontUPdate = true;
						return;
					}else if(bcheck.isChecked() && preAmountEdt.getText().toString().trim().equals("0.00")){
						alertUtil.alertUtil(getActivity(), "Prepay Amount: The Prepay amount cannot be zero.");
						dontUPdate = true;
						return;
					}else if(bcheck.isChecked() && Double.parseDouble(preAmountEdt.getText().toString().replaceAll(",", "").trim()) < minPrePayAmount){
						alertUtil.alertUtil(getActivity(), "Prepay Amount: The value should be greater than or equal to the Minimum Auto pay Amount($ "+df.format(minPrePayAmount)+").");
						dontUPdate = true;
						return;
					}else if(bcheck.isChecked() && (tmpMap.containsKey("PpmAvgBal") && Double.parseDouble(preAmountEdt.getText().toString().replaceAll(",", "").trim()) < Double.parseDouble(tmpMap.get("PpmAvgBal")))){
						alertUtil.alertUtil(getActivity(), "Prepay Amount: The Prepay amount should be a minimum of $ "+df.format(Double.parseDouble(tmpMap.get("PpmAvgBal")))+".");
						dontUPdate = true;
						return;
					}else if(bcheck.isChecked() && Double.parseDouble(preAmountEdt.getText().toString().replaceAll(",", "").trim()) > 9999999.99){
						alertUtil.alertUtil(getActivity(), "Prepay Amount: The Prepay amount cannot be greater than 9,999,999.99.");
						dontUPdate = true;
						return;
					}else if(bcheck.isChecked() && (tmpMap.containsKey("CcAllow") && Integer.parseInt(tmpMap.get("CcAllow")) == 1)){
						alertUtil.alertUtil(getActivity(), "You cannot make Credit Card payment for account "+tmpMap.get("account")+".");
						dontUPdate = true;
						return;
					} else if(bcheck.isChecked()){
						
						// A checked row sends its amount, isChecked 1 and the threshold negated by
						// getThresholdValue.
						input.append("<Account>"
								+ "<MbrSep>"
								+ tmpMap.get("account")
								+ "</MbrSep>");
						input.append("<AutoPayDate></AutoPayDate>");
						input.append("<AmountToPay>"
								+ preAmountEdt.getText().toString().replaceAll(",", "")
								+ "</AmountToPay>");
						input.append("<StatusFlag>"+tmpMap.get("statusFlag")+"</StatusFlag>");
						input.append("<isChecked>1</isChecked>");
						input.append("<PrepayThresholdAmt>"+getThresholdValue(preThresholdEdt.getText().toString().replaceAll(",", ""))+"</PrepayThresholdAmt>");
						input.append("<DueDateFlag>0</DueDateFlag>");
						input.append("</Account>");
						
					}
					else if(AutoPayPPMListAdptr.orignlChecks[i]){
						// An unchecked row that started checked sends isChecked 0 with an empty
						// threshold, so the service can switch it off.
						input.append("<Account>"
								+ "<MbrSep>"
								+ tmpMap.get("account")
								+ "</MbrSep>");
						input.append("<AutoPayDate></AutoPayDate>");
						input.append("<AmountToPay>"
								+ preAmountEdt.getText().toString().replaceAll(",", "")
								+ "</AmountToPay>");
						input.append("<StatusFlag>"+tmpMap.get("statusFlag")+"</StatusFlag>");
						input.append("<isChecked>0</isChecked>");
						input.append("<PrepayThresholdAmt></PrepayThresholdAmt>");
						input.append("<DueDateFlag>0</DueDateFlag>");
						input.append("</Account>");
					}
                    if(bcheck.isChecked()){
                        checkedBals2[i] = true;
                    }
                    else{
                        checkedBals2[i] = false;
                    }
					
					if(isSubmit){
						
						if (AutoPayPPMListAdptr.orignlChecks[i] != checkedBals2[i] && (AutoPayPPMListAdptr.orignlChecks[i] && !checkedBals2[i])) {
								AutoPayServices.rmvdActs.add(tmpMap.get("account").toString());
							
						}
						if (AutoPayPPMListAdptr.orignlChecks[i] != checkedBals2[i] && (!AutoPayPPMListAdptr.orignlChecks[i] && checkedBals2[i])) {
							AutoPayServices.addedActs.add(tmpMap.get("account").toString());
						}
					}
					// Works the same way as the regular rows: any checked row with PrepayAmt above
					// zero marks the whole array true.
					if(Double.parseDouble(tmpMap.get("PrepayAmt")) > 0 && bcheck.isChecked()){
						for(int k=0;k<createdCheckedBallsPPM.length;k++){
							createdCheckedBallsPPM[k] = true;
						}
					}
					
				}
			
		}
	}
		
		void setCardType(CreditCardProfile profile){
			// Sets cardType to the adapter index whose text matches the profile's code, and the
			// last match wins. An unknown code, or no match, leaves cardType unchanged.
			try{
				if(profile.getCardType()==VISA){
					for (int i = 0; i < cardsAdptr.getCount(); i++) {
						if ("VISA".equalsIgnoreCase(cardsAdptr.getItem(i).toString())) {
							cardType = i;
						}}
				}
				else if(profile.getCardType()==MASTER){
					for (int i = 0; i < cardsAdptr.getCount(); i++) {
						if ("Mastercard".equalsIgnoreCase(cardsAdptr.getItem(i).toString())){
							cardType = i;
						}}
				}
				else if(profile.getCardType()==DISCOVER){
					for (int i = 0; i < cardsAdptr.getCount(); i++) {
						if ("Discover".equalsIgnoreCase(cardsAdptr.getItem(i).toString())) {
							cardType = i;
						}}
				}
				else if(profile.getCardType()==AMERICAN){
					for (int i = 0; i < cardsAdptr.getCount(); i++) {
						if ("AMEX".equalsIgnoreCase(cardsAdptr.getItem(i).toString())) {
							cardType = i;
						}}
				}
			}catch(Exception e){}
		}
		
		boolean genrtInputForUpdtAndDel(boolean onSubmitBtnClick,boolean onDeleteBtnClick){
			// Only the part of mbrsep before the first "-" is used as MemberNumber.
			String[] subStrings = mbrsep.split("-");
			input = new StringBuffer();
			
				
			// Both branches write the card elements empty with type 99, because the card itself
			// goes through updateProfile. The delete branch differs only by wrapping MemberNumber
			// in CDATA.
			if(!onDeleteBtnClick){
				input.append("<data>"+"<CCDetls>"+"<MemberNumber>"
										+subStrings[0].toString()
										+"</MemberNumber>");
				input.append("<CreditCardNumber></CreditCardNumber>"); 
				input.append("<CreditCardType>99</CreditCardType>"); 
				input.append("<CreditCardName><![CDATA[]]></CreditCardName>");
				try{
					input.append("<CreditCardExpDate>"
							+ "</CreditCardExpDate>");
				}catch(Exception e){
					input.append("<CreditCardExpDate>"
							+ "</CreditCardExpDate>");
				}
				
				input.append("<CreditCardZip></CreditCardZip>");
				input.append("<CreditCardCVV2></CreditCardCVV2>");
				// "03/15/2031" and "03/15/31" both become "031531". A year part of any other
				// length adds no EndDate element. Text without "/" is sent as it is, so an empty
				// field gives an empty EndDate.
				if(endngDate.getText().toString().contains("/")){
					try{
						String[] endSubDate = endngDate.getText().toString().split("/");
						if(endSubDate[2].length() == 2){
							input.append("<EndDate>"
									+ endSubDate[0] + endSubDate[1] + endSubDate[2] + "</EndDate>");
						}else if(endSubDate[2].length() == 4){
							input.append("<EndDate>"
									+ endSubDate[0] + endSubDate[1] + endSubDate[2].substring(2, 4) + "</EndDate>");
						}
					}catch(Exception e){}
				}else{
					input.append("<EndDate>"+ endngDate.getText().toString().replace("/", "") + "</EndDate>");
				}
						
				
			}
			
			if(onDeleteBtnClick){
				input.append("<data>"+"<CCDetls>"+"<MemberNumber>"
										+ "<![CDATA["+subStrings[0].toString()+"]]>"
										+"</MemberNumber>");

				input.append("<CreditCardNumber></CreditCardNumber>"); 
				input.append("<CreditCardType>99</CreditCardType>"); 
				input.append("<CreditCardName><![CDATA[]]></CreditCardName>");
				try{
				input.append("<CreditCardExpDate>"
						+ "</CreditCardExpDate>");
				}catch(Exception e){
					input.append("<CreditCardExpDate>"
							+ "</CreditCardExpDate>");
				}
				input.append("<CreditCardZip></CreditCardZip>");
				input.append("<CreditCardCVV2></CreditCardCVV2>");
				if(endngDate.getText().toString().contains("/")){
					try{
						String[] endSubDate = endngDate.getText().toString().split("/");
						if(endSubDate[2].length() == 2){
							input.append("<EndDate>"
									+ endSubDate[0] + endSubDate[1] + endSubDate[2] + "</EndDate>");
						}else if(endSubDate[2].length() == 4){
							input.append("<EndDate>"
									+ endSubDate[0] + endSubDate[1] + endSubDate[2].substring(2, 4) + "</EndDate>");
						}
					}catch(Exception e){}
				}else{
					input.append("<EndDate>"+ endngDate.getText().toString().replace("/", "") + "</EndDate>");
				}							
						
			}
			// E-mail goes in CDATA. Parm36 and OneTimeFlag close the CCDetls block before the
			// Accounts list.
			input.append("<EmailAddress>"+ "<![CDATA["+emailVal.getText().toString()+"]]>" +"</EmailAddress>");
			input.append("<Parm36>"+appSettings.getInt_coopParm_36()+"</Parm36>");
			if(oneTimeFlg)
				input.append("<OneTimeFlag>1</OneTimeFlag>"+"</CCDetls>");
			else
				input.append("<OneTimeFlag>0</OneTimeFlag>"+"</CCDetls>");
				
			input.append("<Accounts>");
			
			getAutoPayListData(onSubmitBtnClick);
			
			input.append("</Accounts>" + "</data>");
			
			// Names the request for AutoPayServices through the shared map, together with the
			// finished XML.
			if (onSubmitBtnClick){
				intntValues.put("method", "UpdateAutoPayByType");
			}else if(onDeleteBtnClick)
				intntValues.put("method", "DeleteAutoPayByType");
			
			intntValues.put("payType", "CC");
			intntValues.put("inputData", input.toString());
			// On submit, at least one row must be checked. This is skipped when dontUPdate is set,
			// because a row check has already alerted. The method returns true in every other
			// case, including when dontUPdate is set.
			boolean isSelected = false,isSelected_PPM = false;
			for(boolean i: checkedBals){
				if(i)
					isSelected = true;
			}
			for(boolean i: checkedBals2){
				if(i)
					isSelected_PPM = true;
			}
			if(!(isSelected || isSelected_PPM) && onSubmitBtnClick && !dontUPdate){
				alertUtil.alertUtil(getActivity(), "You must select at least one account for Auto Pay.");
				return false;
			}
			return true;
		}
		
		void checkAndShowEdit(){
			try{
				// When the reply holds exactly one item with statusFlag 3, the alert is shown
				// once, submit is hidden and isDeleteVisible is cleared. The button label is not
				// refreshed here.
				if(autoPayListParsedVals.size() == 1){
					HashMap<String, String> hMap = autoPayListParsedVals.get(0);
					if(Integer.parseInt(hMap.get("statusFlag")) == 3 && !singleEditShown){
					     alertUtil.alertUtil(getActivity(), "Account "+hMap.get("account")+" is paid by draft. AutoPay is not allowed.");
						 submit.setVisibility(View.GONE);
						 isDeleteVisible = false;
					     singleEditShown = true;//To set that alert dialog is shown, for the single selected edit operation from the account information screen
					}	
				}
			}catch(Exception e){}
		}
		
		private String getThresholdValue(String thresholdData) {

			try {
				// A non-zero threshold is negated and formatted, so "40" becomes -40 in the shared
				// formatter's style and "0" stays zero. Unparsable text is returned unchanged.
				Double tmpThrs = Double.parseDouble(thresholdData);
				DecimalFormat df = UtilMethods.getFormatter();
				if(tmpThrs != 0.00)
					tmpThrs = tmpThrs*(-1);
				return df.format(tmpThrs);
			} catch (Exception e) {
				e.printStackTrace();	
			}
			
			return thresholdData;
		}

		/**
		 * An AutoPayServices task with a blocking progress dialog. When it finishes, it runs the
		 * screen's setup steps on the decrypted reply.
		 */
		class setDataForUI extends AutoPayServices{
			public setDataForUI(Context context,
					HashMap<String, Object> intntValues) {
				super(context, intntValues);
			}
			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(getActivity());
			   	dialog.setTitle(getResources().getString(R.string.auto_pay));
			   	dialog.setMessage("Please wait...");
			   	dialog.setCancelable(false);
			   	dialog.setCanceledOnTouchOutside(false);
			 	dialog.show();
			}
			@Override
			protected String doInBackground(Integer... params) {
				// The Integer parameter is ignored. The parent fetches with whatever intntValues
				// currently holds.
				return super.doInBackground();
			}
			@Override
			protected void onPostExecute(String result) {
				try{
					// The parent's post-processing runs first. If decryption fails, autoPayData
					// keeps its previous value.
					super.onPostExecute(result);
					
					try{
						autoPayData = CryptingUtil.decrypt(result);
					}catch(Exception e){e.printStackTrace();}
					
					if (autoPayData.contains("<edit>")) {
						((LinearLayout) getView().findViewById(R.id.allbuttons)).setVisibility(View.GONE);
					}
					setTheDatainArrayListsForEasyAccsng();
					initializeUICompnants();
					setDataForUiComps();
					onCreateCalled = true;
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
					checkAndShowEdit();
					maskUI();
				}catch(Exception e){
					e.printStackTrace();
					// The progress dialog is dismissed on the failure path too, so the screen is
					// not left blocked.
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			}
		};
		
		void createPrefObj(){
		}
		void updateProfile(){
			// Sends the entered card details. The profile listener then sends the auto-pay request
			// when the update succeeds.
			new PaymentCalls().updateProfile(getContext(),getCCData(),profileRespListner, "Auto Pay");
		}
		CCInputForUpdate getCCData() {
			CCInputForUpdate creditCardProfile = new CCInputForUpdate();
			creditCardProfile.setCardAccountNumber(CCNo.getText().toString());
			creditCardProfile.setNameOnCard(nameOnCCrd.getText().toString());
			// The member number is zero-padded to 8 digits, so "1234" becomes "00001234". A
			// non-numeric member number throws.
			String amount = String.format("%08d", Integer.parseInt(AccountDtls.getAccountDtls().getMemberNumber()));
			creditCardProfile.setCustomerAccountNumber(amount);
			// The month and year display keys are converted back to numbers. The card code becomes
			// its string name, and the street, state and city are sent blank.
			String cardExpMon = paymentUiUtils.getMonthValFromKey(expMonth.getText().toString());
			creditCardProfile.setExpiryMonth(Long.parseLong(cardExpMon));
			String cardExpYear = paymentUiUtils.getYearValFromKey(expYear.getText().toString());
			creditCardProfile.setExpiryYear(Long.parseLong(cardExpYear));
			String cardTypeString = PaymentCalls.getCardTypeInString(cardType);
			creditCardProfile.setCardType(cardTypeString);			
			creditCardProfile.setStreet("");
			creditCardProfile.setState("");
			creditCardProfile.setCity("");
			// The ZIP parts are joined with no separator, so "12345" and "6789" give "123456789".
			creditCardProfile.setZip(zip1.getText().toString()+zip2.getText().toString());
			return creditCardProfile;
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent dataIntent) {
			super.onActivityResult(requestCode, resultCode, dataIntent);
			
			// Only request code 100 carrying a scan result fills the card number, so a cancelled
			// scan changes nothing.
			if (requestCode == 100 && dataIntent != null && dataIntent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = dataIntent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                scanResult.getRedactedCardNumber();

                CCNo.setText(scanResult.cardNumber);

            }
		}
		
		PaymentUiUtils.PaymentUiUtilsScanCardListener paymentUiUtilsScanCardListener = new PaymentUiUtils.PaymentUiUtilsScanCardListener() {
			
			@Override
			public void onClicked(Intent scanIntent, int requestcode) {
				// Starts the scanner from this fragment, so the result comes back to this
				// fragment's onActivityResult.
				startActivityForResult(scanIntent,requestcode);
					
			}
		};
	}
