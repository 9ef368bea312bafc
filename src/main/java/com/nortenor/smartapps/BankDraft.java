/*
 * Runs a screen where a member views, creates, updates or removes a bank draft: routing number,
 * account number, name on the account, account type, draft day and a contact email. Setup runs
 * initReferences, loadData, arrangeUI, initDataUI and setListeners in that order. loadData asks
 * the server for the stored draft. Its listener decrypts and parses the reply into bankDraftPojo,
 * then fills the views, labels the buttons and loads the account profile into the email field.
 * Typing a routing number triggers a bank-name lookup, and a non-empty bank name unlocks the other
 * fields. Submit or Delete sends an encrypted XML draft, and the reply dialog either sends an
 * email notice or returns to AccountInfo.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.BankDraftPojo;
import com.nortenor.smartapps.services.AccountProfileServices;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.MenuConfigs_Navigations;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fragment that relies on members it does not declare, such as pos, accountDtls, appSettings,
 * deviceConfig, mbrsep and intntValues. Its listeners share mutable state: the *_val strings,
 * draftExist, draftMode and the two confirmation flags.
 */
public class BankDraft extends AppFragmentManager {

	/**
	 * Static, so it is shared by every instance; onCreateView replaces it each time the view is
	 * built.
	 */
	static AlertBoxes alertUtil;
	
	private View layout_view;
	
	private TextView bankName;
	private EditText bankRoute,bankRouteConfirm, acctNum, acctNumConfirm,
			bankAcct, draftDate;
	
	private View bankRouteConfirmLayout, acctNumConfirmLayout;
	/**
	 * Trimmed snapshots of the field texts. readInputFromUI must run before the validators and
	 * makeBankDraftInput read them, or they hold stale or null values.
	 */
	private String bankRoute_val, bankRouteConfirm_val, bankName_val, acctNum_val,
			acctNumConfirm_val, bankAcct_val, accType_val, draftDate_val = null;
	private TextView btnCancel, btnSubmit, accountTypeText;
	private Spinner accountTypeSpinner;
	private boolean re_enterAccNumber = false;
	boolean draftExist = false;
	/**
	 * Both flags are switched on in arrangeUI from coop parameters 42 and 43, and nothing shown
	 * resets them. They decide whether the confirm fields are shown, enabled and checked.
	 */
	boolean routeConfirmEnabled = false;
	boolean acctConfirmEnabled = false;

	String[] draftpaydate = { "", "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23", "24", "25", "26", "27", "28" };

	private RequestService.ResponseListener bankDraftListener;

	/**
	 * Filled by bankDraftListener from BankDraftPojo.getBankDraftPojo. It stays null until a
	 * details reply has been parsed, which is why refreshButtons checks for null.
	 */
	private BankDraftPojo bankDraftPojo;
	
	private Bundle extras;
	private boolean _hasLoadedOnce=false;
	private boolean isDeleteVisible=false;

	private MenuConfigs_Navigations menuConfigsNavigations;

	/**
	 * A LinkedHashMap keeps insertion order, so the draft-day popup lists the blank entry first
	 * and then 01 to 28. Each key equals its value.
	 */
	private LinkedHashMap<String, String> draftDateHash=new LinkedHashMap<>();
	private UtilMethods utils;
	UtilMethods utilMethods;
	/**
	 * Holds "Add", "Update" or "Remove". It is set just before the AddUpdateDeleteBankDraft
	 * request and read afterwards by bankDDraftListener and callEmail.
	 */
	private String draftMode="";
	private EditText email;
	TextView delete;
	TextView submit;


   public BankDraft(){
		// The listener is built in the constructor but touches views in its callbacks. A reply
		// must therefore arrive only after initReferences has looked the views up, and loadData
		// ensures this by being called after it.
		bankDraftListener = new RequestService.ResponseListener() {
		String  alertMsg;
		@Override
		public void parseResponse(String actualResult) {

			String result = actualResult;
			try {
				// If decryption throws, the raw reply is parsed as it is.
				result = CryptingUtil.decrypt(actualResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reset on every reply, because onRequestComplete treats a null alertMsg as success.
			alertMsg = null;
			utilMethods = new UtilMethods(
					getActivity());

			if (result.contains("<error>")) {
				try {
					alertMsg = utilMethods.getTheNodeValue(
							result, "error");
				} catch (Exception e) {
					e.printStackTrace();
					alertMsg = "Communication failure with Server. Please try later.";
				}
			} else if (result.contains("<edit>")) { 
				try {
					alertMsg = utilMethods.getTheNodeValue(result,
							"edit");
				} catch (Exception e) {
					e.printStackTrace();
					try {
						alertMsg = utilMethods.getTheNodeValue(
								result, "message");
					} catch (Exception e2) {
						e.printStackTrace();
						alertMsg = "Communication failure with Server. Please try later.";
					}
				}
				draftExist = true;
			} else {
				// Any other reply is parsed as XML, and only the first bankDraftDetails element is
				// read. Each field has its own try block, so a missing or bad tag only blanks that
				// one field.
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db;
				try {
					db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(result));
					Document doc = db.parse(is);
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc
							.getElementsByTagName("bankDraftDetails");
					bankDraftPojo = BankDraftPojo
							.getBankDraftPojo(getActivity());
					// If the reply has no bankDraftDetails element, item(0) returns null. The next
					// line then throws, the outer catch sets the communication-failure alert, and
					// the views are not filled.
					Node node = nodeList.item(0);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) node;
						try {
							// DraftDateEnabled is read from the element. The remaining fields are
							// read from the whole reply string by tag name.
							bankDraftPojo
							.setDraftDateEnable(Boolean
									.parseBoolean(utilMethods
											.getNodeValue(
													element,
													"DraftDateEnabled")));
						} catch (Exception e) {
							e.printStackTrace();
							bankDraftPojo.setDraftDateEnable(false);
						}
						try {
							bankDraftPojo.setCycle(utilMethods.getTheNodeValue(result,
							"Cycle").trim());
						} catch (Exception e) {
							e.printStackTrace();
							bankDraftPojo.setCycle(null);
						}
						try {
							bankDraftPojo.setBankTansitNumber(utilMethods.getTheNodeValue(result,
							"BankTransitNumber").trim());
						} catch (Exception e) {
							e.printStackTrace();
							bankDraftPojo.setBankTansitNumber(null);
						}
						try {
							bankDraftPojo.setBankAccountNumber(utilMethods.getTheNodeValue(result,
							"BankAcctNumber").trim());
						} catch (Exception e) {
							e.printStackTrace();
							bankDraftPojo.setBankAccountNumber(null);
						}
						try {
							bankDraftPojo.setBankName(utilMethods.getTheNodeValue(result,
							"BankName").trim());
						} catch (Exception e) {
							e.printStackTrace();
							bankDraftPojo.setBankName(null);
						}
						try {
							// Parsed as an int, and set to -1 when the tag is missing or not
							// numeric. setData selects Savings for anything other than 0, so -1
							// shows Savings when the spinner is on.
							bankDraftPojo.setAccountType(Integer.parseInt(utilMethods.getTheNodeValue(result,
							"AcctType").trim()));
						} catch (Exception e) {
							e.printStackTrace();
							bankDraftPojo.setAccountType(-1);
						}
						try {
							bankDraftPojo.setNameOfAccount(utilMethods.getTheNodeValue(result,
							"NameOnAccount").trim());
						} catch (Exception e) {
							e.printStackTrace();
							bankDraftPojo.setNameOfAccount(null);
						}
						try {
							bankDraftPojo.setDraftCode(utilMethods.getTheNodeValue(result,
							"DraftCode").trim());
						} catch (Exception e) {
							e.printStackTrace();
							// Defaults to the empty string rather than null.
							bankDraftPojo.setDraftCode("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					alertMsg = "Communication failure with Server. Please try later.";
				}

			}
		}

		@Override
		public void onCommunicationFailure() {

			new AlertBoxes().alertUtil(
					getActivity(), alertMsg);

		}

		@Override
		public void onRequestComplete() {

			// A non-null alertMsg means the reply was an error or an edit, or could not be parsed.
			// The views are not refilled from the pojo in that case.
			if (alertMsg != null) {

				new AlertBoxes().alertUtil(
						getActivity(), alertMsg);

				// For an existing draft, the fields are re-enabled according to whether a bank
				// name is present, and both routing fields are locked.
				if (draftExist) {
					checkEnableViews();
					bankRoute.setEnabled(false);
					bankRouteConfirm.setEnabled(false);
				}
			} else {

				// setData must run before refreshButtons, and both must run before the check
				// below, which reads the submit label that refreshButtons sets.
				setData();
				refreshButtons();

				// Both branches apply the same rule. The draft-day field is shown only when the
				// server allows a draft date and the button is not "Update", which means no
				// routing number is stored yet.
				if (deviceConfig.getIsXlargeScreen()==true) {
					if (bankDraftPojo!=null && bankDraftPojo.isDraftDateEnable() && !submit.getText().toString().equals("Update")) {						
						draftDate.setVisibility(View.VISIBLE);
					} else {
						draftDate.setVisibility(View.GONE);
					}

				} else {
					if (bankDraftPojo!=null && bankDraftPojo.isDraftDateEnable() && !submit.getText().toString().equals("Update")) {						
						draftDate.setVisibility(View.VISIBLE);
					} else {
						draftDate.setVisibility(View.GONE);
					}
				
				}
				
				// Sets the draft flag in the app settings, then loads the account profile.
				// AccountProfileServices is handed the email field so that it can fill it.
				AppSettingsPOJO.appSetings.setFromCCDraft(true);
				HashMap<String, Object> inputData = getInputData();
				inputData.put("method", "GetAccountProfile");
				new AccountProfileServices(
						getActivity(), inputData,
						email, null, null ,null, null).execute();
			}

		}
	};
	}

	/* onCreateView */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Bank Draft";
		// screen id of the bank draft page
		Data.Account.currentActivity=10;
		super.onCreateView(inflater,container,savedInstanceState);
		// Replaces the static alert helper, so every instance then shares this new object.
		alertUtil=new AlertBoxes();
		layout_view = inflater.inflate(R.layout.draft_payment_ec,container,false); 
		// The menus (PayByDraft) show this screen alone, not as a tab of a screen that would hand
		// it the single-tab flag and the sticky buttons, so it takes both itself.
		getArguments().putBoolean("isSingleTab", true);
		// At this point bankDraftPojo is still null, so refreshButtons labels the buttons Create
		// and Cancel. The labels are corrected once the details reply arrives.
		setButtons(getButtonSubmit(layout_view), getButtonCancel(layout_view));
		if (this.getArguments().getBoolean("isSingleTab", false) == true) {
			// getView still returns null from the fragment at this stage, so the overridden
			// getView falls back to layout_view for all the findViewById calls.
			initReferences();
			loadData();
			arrangeUI();
			initDataUI();
			setListeners();
		}
		return layout_view;
	}

	/**
	 * setUserVisibleHint 
	 * 
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Runs the full setup again each time the visible fragment becomes user-visible. This
		// includes a fresh GetBankDraftDetails request; re-putting the same day keys simply
		// overwrites them, so the day list gets no duplicates.
		if (this.isVisible() && isVisibleToUser) {
			// run your async task here since the user has just focused on your
			// fragment

			initReferences();
			loadData();
			arrangeUI();
			initDataUI();
			setListeners();

			_hasLoadedOnce = true;
		}
	}
	
	/**
	 * 
	 * initialize reference
	 * 
	 */
	private void initReferences() {
		extras=this.getArguments();
		menuConfigsNavigations = new MenuConfigs_Navigations(
				getActivity());
		bankRoute = (EditText) getView().findViewById(R.id.bankrno1);
		bankRouteConfirm = (EditText) getView().findViewById(
				R.id.bankrnoconfirm1);
		bankRouteConfirmLayout=getView().findViewById(R.id.bankrnoconfirm1Layout);

		bankName = (TextView) getView().findViewById(R.id.bankNameVal1);

		acctNum = (EditText) getView().findViewById(R.id.acctNumVal);
		acctNumConfirm = (EditText) getView().findViewById(
				R.id.acctNumValConfirm);
		acctNumConfirmLayout=getView().findViewById(R.id.acctNumValConfirmLayout);

		bankAcct = (EditText) getView().findViewById(R.id.bankAcctVal);

		draftDate = (EditText) getView().findViewById(R.id.draftDateVal);
		accountTypeSpinner=(Spinner)getView().findViewById(R.id.account_type_spinner);
		accountTypeText=(TextView)getView().findViewById(R.id.account_type_text);
		email=(EditText) getView().findViewById(R.id.email);
		TextInputLayout email_layout=(TextInputLayout) getView().findViewById(R.id.email_layout);
		// A leading asterisk in the hint marks the email as required. The same setting makes the
		// submit and delete handlers check the email.
		if(appSettings.isEmailRequiredDraft()){
			email_layout.setHint("*Email");
		}else{
			email_layout.setHint("Email");
		}
		utils=new UtilMethods(getActivity());
		utilMethods=new UtilMethods(getActivity());
		// Limits the name on the account to letters, digits, underscores and inner whitespace (see
		// the name filter below).
		bankAcct.setFilters(new InputFilter[]{name});

	}

	/**
	 * returns the fragment view, falling back to the inflated layout
	 */
	@Override
	public View getView() {
		// Returns the inflated layout whenever the fragment has no attached view yet, for example
		// while onCreateView is still running.
		View view=super.getView();
		if(view!=null)
			return view;
		else
			return layout_view;
	}

	/**
	 * 
	 * arrange UI
	 * 
	 */
	private void arrangeUI() {
		
		// A coop parameter equal to 1 turns the matching confirmation field on. No other value
		// turns it off again.
		if(appSettings.getINT_COOPPARM_42()==1){
			routeConfirmEnabled=true;
		}
		if(appSettings.getINT_COOPPARM_43()==1){
			acctConfirmEnabled=true;
		}
		
		if(!routeConfirmEnabled){
			// The xlarge layout hides the label and field with INVISIBLE, which keeps their space
			// in the layout. Other layouts remove the whole wrapper with GONE.
			if(Data.Account.xlargeScreen){
				TextView txtview=(TextView)getView().findViewById(R.id.bankrnoconfirm);
				EditText editview=(EditText)getView().findViewById(R.id.bankrnoconfirm1);
				txtview.setVisibility(View.INVISIBLE);
				editview.setVisibility(View.INVISIBLE);
			}else{
				bankRouteConfirmLayout.setVisibility(View.GONE);
			}
		}
		if(!acctConfirmEnabled){
			if(Data.Account.xlargeScreen){
				EditText editview1=(EditText)getView().findViewById(R.id.acctNumValConfirm);
				editview1.setVisibility(View.INVISIBLE);
			}else{
				acctNumConfirmLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * set data to UI
	 * 
	 */
	private void setData() {

		// Requires bankDraftPojo to be non-null; it is called only on the success path of the
		// details reply.
		bankRoute.setText(bankDraftPojo.getBankTansitNumber());
		bankName.setText(bankDraftPojo.getBankName());
		acctNum.setText(bankDraftPojo.getBankAccountNumber());
		bankAcct.setText(bankDraftPojo.getNameOfAccount());
		// Coop parameter 47 equal to 1 shows a Checking/Savings spinner. Index 0 is Checking,
		// which matches account type "0"; otherwise a fixed "Checking" label is shown.
		if(appSettings.getInt_coopParm_47()==1){
			accountTypeSpinner.setVisibility(View.VISIBLE);
			accountTypeText.setVisibility(View.GONE);
			ArrayList<String> acTypeList=new ArrayList<>();
			acTypeList.add("Checking");
			acTypeList.add("Savings");
			ArrayAdapter<String> acTypeadapt=new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item_new, acTypeList);
			accountTypeSpinner.setAdapter(acTypeadapt);
			accountTypeSpinner.setSelection(0);
			if(bankDraftPojo.getAccountType()==0){
				accountTypeSpinner.setSelection(0);
			}else{
				accountTypeSpinner.setSelection(1);
			}
			
		}else{
			accountTypeSpinner.setVisibility(View.GONE);
			accountTypeText.setVisibility(View.VISIBLE);
			accountTypeText.setText("Checking");
		}
		// Masks the stored number for display. For example, "123456789" becomes ten asterisks
		// followed by "6789", and a number of four characters or fewer is appended whole. If the
		// field came out empty, acctHidden stays "" and the field is cleared.
		String acctNum_tmp = "" + bankDraftPojo.getBankAccountNumber();
		String acctHidden = "";
		try {
			if (acctNum.length() > 0) {
				int len = acctNum_tmp.length();
				if (len > 4) {
					acctHidden = "**********"
							+ acctNum_tmp.substring(len - 4, len);
				} else {
					acctHidden = "**********" + acctNum_tmp;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field now holds the masked text. readInputFromUI will read the asterisks unless the
		// user retypes the number, and the submit checks reject such a value.
		acctNum.setText(acctHidden);

		checkEnableViews();
		// The confirm routing field is enabled here whatever the bank name, unlike the fields
		// handled by checkEnableViews.
		bankRouteConfirm.setEnabled(true);
		// The popup is rebuilt from draftDateHash on every click, so it always lists the blank
		// entry followed by 01 to 28.
		draftDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popupMenu=new PopupMenu(getActivity(),v);
				Iterator it = draftDateHash.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry pair = (Map.Entry) it.next();
					popupMenu.getMenu().add(pair.getKey().toString());
				}
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String Selected_Item = item.getTitle().toString();
						String Draft_Date_val = draftDateHash
								.get(Selected_Item);
						// Keeps at most the first two characters of the chosen title, so "07"
						// shows "07". The blank entry leaves the field empty and sets
						// draftDate_val to "".
						String dt = Selected_Item.length() >= 2 ? Selected_Item.substring(0, 2) : Selected_Item;
						draftDate.setText(dt);
						if(dt.length()>0){
							draftDate_val = Draft_Date_val;
						}else{
							draftDate_val = "";	
						}
						return true;
					}
				});
			}
		});
	}

	private void initDataUI() {
		try {
			
			// The blank first entry lets the user clear a chosen day.
			draftDateHash.put("", "");

			for (int i = 1; i <= 28; i++) {
				// Zero-pads each day, so 1 becomes "01" and 28 becomes "28".
				String j = String.format("%02d", i);
				draftDateHash.put(j, j);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * load data
	 * 
	 */
	private void loadData() {
		Map<String, String> input = new HashMap<String, String>();
		// The member's separator for the current position is sent with dashes removed and padded
		// to 11 digits by MemberSep11, together with its location.
		input.put("memberSep",
				MemberSep11(accountDtls.getMemberList().get(pos).getMemberSep()
						.replace("-", "")));
		input.put("location", accountDtls.getMemberList().get(pos).getLocation());

		new RequestService(getActivity(),
				bankDraftListener, "GetBankDraftDetails",
				input, "Bank Draft", "Please wait...", true)
				.execute();
	}

	private HashMap<String, Object> getInputData() {
		// Unlike the draft requests, this passes the member separator unchanged, dashes included,
		// along with the position index.
		HashMap<String, Object> inputData = new HashMap<>();
		inputData.put("position", pos);
		inputData.put("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
		return inputData;
	}

	/**
	 * 
	 * read data fromUI
	 * 
	 */
	private void readInputFromUI() {
		// Hides the keyboard first so that any pending text is committed before the fields are
		// read.
		hideSoftKeyboard();

		bankRoute_val = bankRoute.getText().toString().trim();
		bankRouteConfirm_val = bankRouteConfirm.getText().toString().trim();
		bankName_val = bankName.getText().toString().trim();
		acctNum_val = acctNum.getText().toString().trim();
		acctNumConfirm_val = acctNumConfirm.getText().toString().trim();
		bankAcct_val = bankAcct.getText().toString().trim();
		// Overwrites the day chosen in the popup with the visible text. The two are equal because
		// each day key maps to itself.
		draftDate_val = draftDate.getText().toString();
		// Account type "0" means Checking and "1" means Savings. Without the spinner it is always
		// "0".
		if(appSettings.getInt_coopParm_47()==1){
			String name=accountTypeSpinner.getSelectedItem().toString();
			if(name.equals("Checking")){
				accType_val="0";
			}else{
				accType_val="1";
			}
		}else{
			accType_val="0";
		}
	}

	/**
	 * 
	 * validate account number
	 * 
	 * @return error message if valid fails, else returns null.
	 */
	private String validateAccNumber() {
		String accHidden_txt=null;
		String accHidden=null;
		try {
			// Rebuilds the same mask that setData shows, so an unchanged masked field can be
			// recognised.
			String acctNum1=""+bankDraftPojo.getBankAccountNumber();
			accHidden="";
			if (acctNum1.length() > 0) {
				int len = acctNum1.length();
				if (len > 4) {
					accHidden = "**********"
							+ acctNum1.substring(len - 4, len);
				} else {
					accHidden = "**********" + acctNum1;
				}
				
			} else {
				accHidden = "";
			} 
			
		} catch (NullPointerException e) {			
			e.printStackTrace();
		}
		// A value containing '*' is rejected when confirmation is on, when it differs from the
		// mask, or when the routing number, name or account type differ from the stored ones. For
		// example, stored type 0 with Savings chosen gives "1" against "0", so the full number is
		// required.
		if (acctNum_val == null || acctNum_val.isEmpty()) {
			accHidden_txt="Account Number: The required field is empty.";
		} else if (acctNum_val.contains("*")
				&& (acctConfirmEnabled || !accHidden.equals(acctNum_val) 
						|| re_enterAccNumber || !bankRoute_val
								.equals(bankDraftPojo.getBankTansitNumber())
						|| !bankAcct_val
								.equals(bankDraftPojo.getNameOfAccount())
						|| !accType_val.equals("" + bankDraftPojo
								.getAccountType()))) {
			accHidden_txt="Account Number: For security reasons, please enter the full bank account number.";
		}else {
			accHidden_txt=null;
		}

		return accHidden_txt;
	}

	/**
	 * 
	 * validate account number confirmation
	 * 
	 * @return error message if valid fails, else returns null.
	 */
	private String validateAccNumberConfirm() {
		String confirm_acc_txt=null;
		// The numbers are compared exactly after trimming, so "0012" and "12" do not match.
		if (acctNumConfirm_val == null || acctNumConfirm_val.isEmpty()) {
			confirm_acc_txt="Confirm Account Number: The required field is empty.";
		} else if (!acctNum_val.equals(acctNumConfirm_val)) {
			confirm_acc_txt="Confirm Account Number: Bank account numbers must match.";
		} else {
			confirm_acc_txt=null;
		}
		return confirm_acc_txt;
	}

	/**
	 * 
	 * validate routing number confirmation
	 * 
	 * @return error message if valid fails, else returns null.
	 */
	private String validateRoutingNumberConfirm() {
		String confirm_acc_txt=null;
		if (bankRouteConfirm_val == null || bankRouteConfirm_val.isEmpty()) {
			confirm_acc_txt= "Confirm Routing Number: Please confirm your bank routing number.";
		} else if (!bankRoute_val.equals(bankRouteConfirm_val)) {
			confirm_acc_txt="Confirm Routing Number: Bank routing numbers must match.";
		} else {
			confirm_acc_txt=null;
		}
		return confirm_acc_txt;
	}

	/**
	 * 
	 * prepare bank draft input
	 * 
	 * @return input map
	 */
	private Map<String, String> makeBankDraftInput() {

		// Built by string concatenation. Only the name on the account is wrapped in CDATA, and the
		// other values go in raw. The stored account and transit numbers are sent as the old
		// values next to the new ones.
		String bankDraft = "<bankDraftDetails><DraftDateEnabled>"
				+ bankDraftPojo.isDraftDateEnable() + "</DraftDateEnabled><Cycle>"
				+ bankDraftPojo.getCycle() + "</Cycle><BankTransitNumber>"
				+ bankRoute_val + "</BankTransitNumber><BankAcctNumber>"
				+ acctNum_val + "</BankAcctNumber><BankName>" + bankName_val
				+ "</BankName><AcctType>" + accType_val
				+ "</AcctType><NameOnAccount><![CDATA[" + bankAcct_val
				+ "]]></NameOnAccount><DraftDate>" + draftDate_val
				+ "</DraftDate><OldBankAcctNumber>"
				+ bankDraftPojo.getBankAccountNumber()
				+ "</OldBankAcctNumber><OldBankTransitNumber>"
				+ bankDraftPojo.getBankTansitNumber()
				+ "</OldBankTransitNumber><DraftCode>"
				+ bankDraftPojo.getDraftCode() + "</DraftCode></bankDraftDetails>";
		try {
			// If encryption throws, the plain XML is sent instead.
			bankDraft = CryptingUtil.encrypt(bankDraft);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses the same 11-digit member separator as loadData.
		String mbrsep1 = MemberSep11(accountDtls.getMemberList().get(pos)
				.getMemberSep().replace("-", ""));
		Map<String, String> input = new HashMap<>();
		input.put("bankDraftDetails", bankDraft);
		input.put("memberSep", mbrsep1);
		input.put("amount",
				accountDtls.getMemberList().get(pos).getBalance());
		input.put("custName",
				accountDtls.getMemberList().get(pos).getName());
		input.put("acctStatus",
				accountDtls.getMemberList().get(pos).getAccStatus());

		return input;
	}

	/**
	 * 
	 * The working of this method is to make the Input of 11 digits.
	 * 
	 * @return string is less than 11 digit else unchanged string.
	 */
	private String MemberSep11(String member) {
		// For example, "12345" parses to 12345 and is formatted as "00000012345". A non-numeric
		// value is returned unchanged, and so is any value of 11 or more characters.
		if (member.length() < 11) {
			long acctnumber = 0;
			try {
				acctnumber = Long.parseLong(member.trim());
				member = String.format("%011d", acctnumber);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			return member;
		} else {
			return member;
		}
	}
	
	private void callEmail() {
		// Sends the typed email, the current draftMode and coop parameter 35. The member separator
		// is the inherited mbrsep, not the padded form. emailListener handles the reply.
		String emailid = email.getText().toString();
		Map<String, String> map_Email = new HashMap<>();
		map_Email.put("memberSep", mbrsep);
		map_Email.put("email", emailid);
		map_Email.put("draftMode", draftMode);
		map_Email.put("internetParam35",""+appSettings.getInt_coopParm_35());
		new RequestService(getActivity(), emailListener,
				"SetContactEmailAddressAndNotify", map_Email, "Bank Draft",
				"please wait...", true).execute();
	}
	
	/**
	 * Shows a dialog that cannot be cancelled. A from of "success" sends the email notice when OK
	 * is pressed. Any other value returns to AccountInfo: as an activity on xlarge screens, or
	 * otherwise as a fragment set on MainActivity. intntValues must then hold "mbrsep" and an
	 * Integer "position".
	 */
	private void showAlert(String message,String from) {
		AlertDialog.Builder popup = new AlertDialog.Builder(getActivity());
		popup.setCancelable(false);
		popup.setTitle(Utils.getApplicationName(getActivity()));
		popup.setMessage(message);
		popup.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(from.equals("success")){
							callEmail();
						}else{
							if (Data.Account.xlargeScreen) {
								Intent intent = new Intent(
										getActivity(),
										AccountInfo.class);
								intent.putExtra("mbrsep", intntValues
										.get("mbrsep").toString());
								intent.putExtra("position", ((Integer) intntValues
										.get("position")).intValue());
								startActivity(intent);
							} else {
								MainActivity.fragment = new AccountInfo();
								Bundle arg = new Bundle();
								arg.putString("mbrsep", intntValues.get("mbrsep")
										.toString());
								arg.putInt("position", (Integer) intntValues.get("position"));
								MainActivity.fragment.setArguments(arg);
								MainActivity.arrangeMenu2();
							}
						}						
					}
				});
		popup.show();
	}
	
	/**
	 * Takes the trimmed <message> text as the result, or "" if it cannot be read.
	 * onRequestComplete always passes "" as from, so pressing OK on its dialog navigates back
	 * rather than sending another email.
	 */
	RequestService.ResponseListener emailListener = new RequestService.ResponseListener() {
		String successMsg=null;
		String alertMsg=null;
		@Override
		public void parseResponse(String actualResult) {
			UtilMethods util = new UtilMethods(getActivity());

			try {
				String msg_text = util.getTheNodeValue(actualResult,
						"message");
				msg_text = msg_text.trim();
				if (msg_text != null & !msg_text.isEmpty()) {
					successMsg=msg_text;
				}
			} catch (Exception e) {
	            successMsg="";
			}
		}

		@Override
		public void onCommunicationFailure() {
			new AlertBoxes().ntwrkFlrAlert(getActivity());
		}

		@Override
		public void onRequestComplete() {
			showAlert(successMsg, "");
		}
	};
	
	/**
	 * 
	 * set listeners
	 * 
	 */
	private void setListeners() {
		
		// Only the two routing fields react to the keyboard action; the other fields are checked
		// only on submit.
		bankRoute.setOnEditorActionListener(editorActionListener);
		bankRouteConfirm.setOnEditorActionListener(editorActionListener);
		
	}
	
	/**
	 * listen update bank draft info
	 */
	private View.OnClickListener updateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the fields and computes the three validator messages up front. The chain below
			// then shows only the first failure, in this order: routing, routing confirm, account
			// number, account confirm, name, draft day, account type, email. It also moves focus
			// to the field at fault.
			readInputFromUI();

			String errorMessage = null;
			errorMessage = validateAccNumber();
			String msg=validateRoutingNumberConfirm();
			String msg1=validateAccNumberConfirm();
			
			draftDate_val = draftDate.getText().toString();
			
			boolean draftCheck=false;
			// Both conditions reduce to the draft-day field being VISIBLE, whose value is 0. A day
			// is required only when the field is shown.
			if ((deviceConfig.getIsXlargeScreen() && draftDate.getVisibility() == 0)||
				(!deviceConfig.getIsXlargeScreen() && draftDate.getVisibility() == 0)	
					) {
				
				draftCheck=true;
			} else {
				draftCheck=false;
			}
			
			if ((bankRoute_val == null || bankRoute_val.isEmpty())) {
				alertMessage("Routing Number: Please enter a valid 9 digit bank routing number.");
				bankRoute.requestFocus();
			} else if (((bankRouteConfirm_val == null) && routeConfirmEnabled)
					|| (bankRouteConfirm_val.isEmpty() && routeConfirmEnabled)) {
				alertMessage("Confirm Routing Number: Please confirm your bank routing number.");
				bankRouteConfirm.requestFocus();
			}else if(msg!=null && routeConfirmEnabled){
				alertMessage(msg);
				bankRouteConfirm.requestFocus();
			}
			else if (errorMessage != null) {
				alertMessage(errorMessage);
				acctNum.requestFocus();
			} else if (acctNum_val == null || acctNum_val.isEmpty()) {
				alertMessage("Account Number: Please enter a valid bank account number.");
				acctNum.requestFocus();
			} else if (acctNum_val.length() > 0
					&& acctNum_val.contains("*")) {
				alertMessage("Account Number: For security reasons, please enter the full bank account number.");
				acctNum.requestFocus();
			}else if (((acctNumConfirm_val == null) && acctConfirmEnabled)
					|| (acctNumConfirm_val.isEmpty() && acctConfirmEnabled)) {									
				alertMessage("Confirm Account Number: Please confirm your bank account number.");
				acctNumConfirm.requestFocus();
			}else if(msg1!=null && acctConfirmEnabled){
				alertMessage(msg1);
				acctNumConfirm.requestFocus();
			}else if (bankAcct_val == null || bankAcct_val.isEmpty()) {
				alertMessage("Name on Bank Account: The required field is empty.");
				bankAcct.requestFocus();
			}else if(bankAcct_val.length()>0 && !utils.checkName(bankAcct_val)){
				alertMessage("Name on Bank Account: Please enter a valid name.");
				bankAcct.requestFocus();
			}
			else if ((draftDate_val == null || draftDate_val.isEmpty()) && draftCheck==true) {
				alertMessage("Draft Date: Please select the draft date.");
				draftDate.requestFocus();
			}
			else if (accType_val == null || accType_val.isEmpty()) {
				alertMessage("Account Type: Select Account Type.");
			} else if (appSettings.isEmailRequiredDraft() && (email.getText().toString().trim().equals(""))) {
				alertUtil.alertUtil(getActivity(),
						"E-Mail ID: The required field is empty.");
				email.requestFocus();
			} else if (appSettings.isEmailRequiredDraft() && !((email.getText().toString().trim()).equals(""))
					&& !(utils.isValidEmail(email.getText()
							.toString().trim()))) {
				alertUtil.alertUtil(getActivity(),
						"E-Mail ID: Invalid e-mail address format.");
				email.requestFocus();
			}else {

				// The button label picks the mode: "Create" sends "Add", and any other label sends
				// "Update".
				if(submit.getText().toString().trim().equals("Create")){
					draftMode = "Add";
				}else{
					draftMode = "Update";
				}

				Map<String, String> bankInput = makeBankDraftInput();
				bankInput.put("draftMode",draftMode);
				new RequestService(
						getActivity(), bankDDraftListener,
						"AddUpdateDeleteBankDraft", bankInput,
						"Bank Draft", "Updating please wait...", true)
						.execute();
			}
		}
		
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts to the Done action or an Enter key-down. Returning false after an alert
			// leaves the event unconsumed, and returning true consumes it.
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				
				bankRoute_val = bankRoute.getText().toString().trim();
				// With confirmation on, Enter on the routing field only moves focus to the confirm
				// field, and the lookup waits for the confirm field. With confirmation off, it
				// looks the bank up at once.
				if(routeConfirmEnabled){
					bankRouteConfirm_val=bankRouteConfirm.getText().toString().trim();
				}
				if (v == bankRoute) {
					if(routeConfirmEnabled){
						if (bankRoute_val == null || bankRoute_val.isEmpty()) {
							alertMessage("Routing Number: Please enter a valid 9 digit bank routing number.");
							return false;
						} else{
							bankRouteConfirm.requestFocus();
						}
						
					} else{
						if (bankRoute_val == null || bankRoute_val.isEmpty()) {
							alertMessage("Routing Number: Please enter a valid 9 digit bank routing number.");
							return false;
						} else{
							routeValMethod();
						}
						
					}
								
					
				} else if (routeConfirmEnabled && v == bankRouteConfirm) {
					
					if (bankRoute_val == null || bankRoute_val.isEmpty()) {
						alertMessage("Routing Number: Please enter a valid 9 digit bank routing number.");
						return false;
					} else {
						if (bankRouteConfirm_val == null || bankRouteConfirm_val.isEmpty()) {
							alertMessage("Confirm Routing Number: Please confirm your bank routing number.");
							return false;
						}
						routeValMethod();
					}
					
				} 
			} else {
				return false;
			}
			return true;
		}
	};


	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus && v.getId() == R.id.bankrno1) {

				routeValMethod();

			}

		}
	};

	// lets through letters, digits and '_', and whitespace only after one of them
	InputFilter name=new InputFilter() {

		// Reset whenever the field is empty, so whitespace typed first is dropped. For example,
		// typing " A B" keeps "A B", because the space only becomes allowed after the first letter
		// or digit.
		boolean canEnterSpace = false;

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if(bankAcct.getText().toString().equals("")) {
				canEnterSpace = false;
			}
			StringBuilder builder = new StringBuilder();

			// Builds a copy that keeps only the accepted characters. Returning that string
			// replaces the typed text, so rejected characters never reach the field.
			for (int i = start; i < end; i++) {
				char currentChar = source.charAt(i);

				if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
					builder.append(currentChar);
					canEnterSpace = true;
				}
				if (Character.isWhitespace(currentChar) && canEnterSpace) {
					builder.append(currentChar);
				}
			}
			return builder.toString();
		}
	};
	
	/**
	 * Handles the GetBankName reply. It is not decrypted, and a plain reply is taken, trimmed, as
	 * the bank name.
	 */
	RequestService.ResponseListener getBankNameListener = new RequestService.ResponseListener() {
		String bankNameRes = "";
		String alertMsg=null;

		@Override
		public void parseResponse(String actualResult) {
			utilMethods = new UtilMethods(
					getActivity());
			alertMsg = null;

			if (actualResult.contains("<error>")) {
				try {
					alertMsg = utilMethods.getTheNodeValue(
							actualResult, "error");
				} catch (Exception e) {
					e.printStackTrace();
					alertMsg = "Communication failure with Server. Please try later.";
				}
			} else if (actualResult.contains("<edit>")) {
				try {
					alertMsg = utilMethods.getTheNodeValue(actualResult,
							"edit");
				} catch (Exception e) {
					e.printStackTrace();
					try {
						alertMsg = utilMethods.getTheNodeValue(
								actualResult, "message");
					} catch (Exception e2) {
						e.printStackTrace();
						alertMsg = "Communication failure with Server. Please try later.";
					}
				}
			} else {

				if (!actualResult.isEmpty() && actualResult != null) {
					bankNameRes = actualResult.trim();
				}
			}

		}

		@Override
		public void onCommunicationFailure() {
			new AlertBoxes().alertUtil(
					getActivity(), alertMsg);
		}

		@Override
		public void onRequestComplete() {

			if (alertMsg != null) {

				new AlertBoxes().alertUtil(
						getActivity(), alertMsg);

			} else {
				// A non-empty bank name unlocks the account, name and day fields and the buttons.
				bankName.setText(bankNameRes);
				checkEnableViews();
			}
			// Both routing fields are re-enabled after every lookup reply, whether it succeeded or
			// failed.
			bankRoute.setEnabled(true);
			bankRouteConfirm.setEnabled(true);
		}

	};
	
	// listen on delete button click
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Deletion checks only the email (when it is required). It then sends the same XML as
			// submit, built from the current field values, with mode "Remove".
			if(appSettings.isEmailRequiredDraft() && email.getText().toString().trim().equals("")){
				alertUtil.alertUtil(getActivity(), "E-Mail ID: The required field is empty.");
				email.requestFocus();
			} else if(appSettings.isEmailRequiredDraft() && !((email.getText().toString().trim()).equals("")) 
					&& !(utils.isValidEmail(email.getText().toString().trim()))){
				alertUtil.alertUtil(getActivity(),"E-Mail ID: Invalid e-mail address format.");
				email.requestFocus();
			} else {			
			
			draftMode = "Remove";
			
			readInputFromUI();
				
			Map<String, String> bankInput = makeBankDraftInput();
			bankInput.put("draftMode",draftMode);
			new RequestService(getActivity(),
					bankDDraftListener, "AddUpdateDeleteBankDraft",
					bankInput, "Bank Draft", "Please wait...", true)
					.execute();
			}
		}
	};
	
	RequestService.ResponseListener bankDDraftListener = new RequestService.ResponseListener() {
		String successMsg=null;
		String alertMsg=null;
		@Override
		public void parseResponse(String actualResult) {
			// Reset on every reply. A decryption failure sets the alert, but parsing still goes on
			// with the raw text and may replace that alert.
			successMsg = null;
			alertMsg = null;
			try {
				actualResult = CryptingUtil.decrypt(actualResult);
			} catch (Exception e1) {
				e1.printStackTrace();
				alertMsg = "Communication failure with Server. Please try later.";
			}

			try {
				if (actualResult!=null && (actualResult.contains("result") || actualResult
						.contains("edit"))) {
					DocumentBuilderFactory dbf = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder db;
					db = dbf.newDocumentBuilder();
					InputSource is = new InputSource();
					// The reply is wrapped in a <data> root so that several top-level nodes parse
					// as one document.
					is.setCharacterStream(new StringReader("<data>"
							+ actualResult + "</data>"));
					Document doc = db.parse(is);
					doc.getDocumentElement().normalize();
					NodeList nodeList = doc.getElementsByTagName("data");

					Node node = nodeList.item(0);
					Element element = (Element) node;					
					// Substring checks decide the outcome, and "result" is tested first. A reply
					// that contains both "result" and "edit" therefore counts as success.
					if (actualResult.contains("result")) {
						// Relies on the utilMethods field, which initReferences or an earlier
						// listener has already set.
						successMsg = utilMethods.getNodeValue(element, "result");
					} else if (actualResult.contains("edit")) {
						alertMsg = utilMethods.getNodeValue(element, "edit");
					} else {
						alertMsg = "Communication failure with Server. Please try later.";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				alertMsg = "Communication failure with Server. Please try later.";
			}
			
		}

		@Override
		public void onCommunicationFailure() {
			new AlertBoxes().ntwrkFlrAlert(
					getActivity());
		}

		@Override
		public void onRequestComplete() {
			
			// An alert wins over success. On success with email required, Add and Remove send the
			// email notice after OK, while Update returns to AccountInfo. A reply with neither
			// text shows nothing.
			if(alertMsg!=null){
				showAlert(alertMsg, "");
			}else if(successMsg!=null){
				if(appSettings.isEmailRequiredDraft()){
					if(draftMode.equals("Add") || draftMode.equals("Remove")){
						showAlert(successMsg, "success");
					}else{
						showAlert(successMsg, "");
					}
				}else{
					showAlert(successMsg, "");
				}
			}		
		}
	};
	
	private void alertMessage(String message) {
		AlertDialog.Builder popup = new AlertDialog.Builder(
				getActivity());
		popup.setCancelable(false);
		popup.setTitle(Utils.getApplicationName(getActivity()));
		popup.setMessage(message);
		// OK only dismisses the dialog; the user stays on the screen to correct the field.
		popup.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		popup.show();
	}
	private void routeValMethod() {
		
		// Does nothing while draftExist is true. Otherwise it checks the routing number and its
		// confirmation, then requests the bank name for the transit number; getBankNameListener
		// fills it in.
		if(!draftExist){
			bankRoute_val = bankRoute.getText().toString().trim();
			if(routeConfirmEnabled){
				bankRouteConfirm_val=bankRouteConfirm.getText().toString().trim();
			}
			if (bankRoute_val == null || bankRoute_val.isEmpty()) {
				alertMessage("Routing Number: Please enter a valid 9 digit bank routing number.");
				return;
			} else if ((routeConfirmEnabled && (bankRouteConfirm_val == null))
					|| (routeConfirmEnabled && bankRouteConfirm_val.isEmpty())) {
				alertMessage("Confirm Routing Number: Please confirm your bank routing number.");
				return;
			}else if (routeConfirmEnabled && !(bankRouteConfirm_val.equals(bankRoute_val))) {
				alertMessage("Routing Number: Bank routing numbers must match.");
				return;
			} else{
				Map<String, String> input = new HashMap<String, String>();
				input.put("transitNumber", bankRoute_val);
				new RequestService(getActivity(),
						getBankNameListener, "GetBankName", input,
						null, "Please wait...", true).execute();
				
			}
		}	
	
	}
	
	private void checkEnableViews(){
				
		boolean enable=false;
		// The bank name acts as the gate: an empty name disables the account, name and day fields
		// and the buttons. The confirm account field is touched only when confirmation is on.
		if(!bankName.getText().toString().isEmpty()){
			enable=true;
		}
		acctNum.setEnabled(enable);
		if(acctConfirmEnabled){
			acctNumConfirm.setEnabled(enable);
		}
		bankAcct.setEnabled(enable);
		draftDate.setEnabled(enable);
		// Both buttons are null-checked, because delete is assigned only once an existing draft
		// has been shown.
		if(submit !=null){
			submit.setEnabled(enable);
		}
		if(delete !=null){
			delete.setEnabled(enable);
		}
		
	}

	private void hideSoftKeyboard() {
		View view = getActivity().getCurrentFocus();
		// Does nothing when no view in the activity has focus.
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void setButtons(TextView but, TextView can){
		btnSubmit=but; 
		btnCancel=can;
		// submit and btnSubmit refer to the same view. The handlers and the label checks read
		// submit.
		submit = btnSubmit;
		refreshButtons();
	}
	
	
	public void refreshButtons() {
		// A stored, non-empty routing number means a draft exists. The submit button then reads
		// "Update" and the cancel button becomes "Delete"; otherwise it is "Create" and "Cancel",
		// and Cancel returns to the account list.
		if (bankDraftPojo!=null
				&& bankDraftPojo.getBankTansitNumber() != null
				&& !bankDraftPojo.getBankTansitNumber().equals("")) {

			submit.setText("Update");
			isDeleteVisible = true;
		
		} else {
			submit.setText("Create");

			isDeleteVisible = false;
		}

		if (isDeleteVisible) {
			delete = btnCancel;
			btnCancel.setText("Delete");
		} else {
			btnCancel.setText("Cancel");
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					gotoAccountList();
				}
			});
		}
		// Listeners are attached after the labels are set, so a cancel button that became "Delete"
		// gets deleteListener in place of the Cancel handler.
		setButtonListeners();
	}

	private void setButtonListeners() {

		if (submit != null)
			submit.setOnClickListener(updateListener);
		if (delete != null)
			delete.setOnClickListener(deleteListener);

	}
	
	@Override
	public void gotoAccountList() {
		// Replaces the main content area with AccountInfo for the inherited mbrsep and pos,
		// committing its own transaction.
		MainActivity.ft = getActivity().getSupportFragmentManager()
				.beginTransaction();

		MainActivity.fragment = new AccountInfo();
		Bundle arg = new Bundle();
		arg.putString("mbrsep", mbrsep);
		arg.putInt("position", pos);
		MainActivity.fragment.setArguments(arg);

		MainActivity.ft.replace(R.id.activity_main_content_fragment,
				MainActivity.fragment);
		MainActivity.ft.commit();
	}
}
