/*
 * Shows, creates, updates and deletes a member's e-check bank profile, and also collects bank
 * details during a payment. onCreateView reads its arguments, binds the views, turns settings
 * flags into booleans, and loads the profile. When not opened from payment, the profile comes from
 * the server through RequestService and ecProfileListener. When opened from payment, it comes from
 * the PayInputEC singleton. The screen then sets which buttons are visible. On submit, the fields
 * are validated in a fixed order. The result is either an encrypted XML body sent to
 * UpdatePaymentProfile, or an entered profile stored in PayInputEC before moving on to payment
 * confirmation. The singletons AppSettingsPOJO, PayInputEC, PayMembersList and ProfileEC carry
 * state between this screen and the others. Buttons only react once setListeners has run, which
 * happens from setUserVisibleHint or setButtons.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.AmountInfoDialogAdapter_new;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.dialog.AmountInfoDialog;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.ECheckProfile;
import com.nortenor.smartapps.pojo.PayInputEC;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.pojo.ProfileEC;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.ECheckValidator;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * appSettings, deviceConfig, accountDtls, pos and mbrsep are not declared here. They come from
 * AppFragmentManager, and the lifecycle methods below fill or read them.
 */
public class ECProfile extends AppFragmentManager {


	/**
	 * Keeps the host's submit and back views. initReferences later replaces both with the views
	 * found in this fragment's layout, and setButtons can put host views back.
	 */
	public ECProfile(TextView submit, TextView back) {
		this.submit = submit;
		this.back = back;
	}

	/**
	 * Each list starts with a single-space entry, so the first spinner choice is blank.
	 */
	private String[] suffixList = { " ", "Jr", "Sr", "I", "II", "III", "IV",
			"V", "VI", "VII", "VIII", "IX" };

	private String[] stateCodesList = { " ", "AA", "AB", "AE", "AK", "AL",
			"AP", "AR", "AS", "AZ", "BC", "CA", "CO", "CT", "DC", "DE", "FL",
			"GA", "GU", "HI", "IA", "ID", "IL", "IN", "KS", "KY", "LA", "MA",
			"MB", "MD", "ME", "MI", "MN", "MO", "MS", "MT", "NB", "NC", "ND",
			"NE", "NF", "NH", "NJ", "NM", "NS", "NT", "NV", "NY", "OH", "OK",
			"ON", "OR", "PA", "PE", "PQ", "PR", "RI", "SC", "SD", "SK", "TN",
			"TX", "UT", "VA", "VI", "VT", "WA", "WI", "WV", "WY" };
	private String[] countryNameList = { " ", "USA", "Canada", "Mexico" };
	/**
	 * Lines up with countryNameList index by index, so entry i here is the code for name i there.
	 */
	String[] countryCodesList = { " ", "US", "CN", "MX" };
	
	/**
	 * Defaults hold until initDataUI reads the settings. param24Enabled is cleared when param24 is
	 * 0.
	 */
	private boolean param24Enabled = true;
	/**
	 * While true, validateAccNumber rejects any account number that still contains an asterisk.
	 */
	private boolean re_enterAccNumber = false;
	/**
	 * Set after a successful update or delete response. The OK button of the next alertMessage
	 * dialog then opens AccountInfo instead of just closing.
	 */
	private boolean navigateAccInfo = false;
	
	/**
	 * confirmRouting and confirmAccount decide whether the confirmation rows are shown and whether
	 * their validation errors block submit. maskAccount decides whether setData shows only the
	 * last four digits.
	 */
	private boolean confirmRouting = false;
	private boolean confirmAccount = false;
	private boolean maskAccount = false;
	
	/**
	 * Read from the "dataSaveMode" argument. When true, setData shows the full account number even
	 * if masking is on.
	 */
	public boolean dataSaveMode = false;
	private UtilMethods utilMethods;

	private EditText firstName;
	private EditText lastName;
	private EditText midName;
	private EditText routingNumber;
	private EditText routingNumberConfirm;
	private EditText accNumber;
	private EditText accNumberConfirm;

	private RadioButton checking;
	private RadioButton savings;
	private Button reset;
	private Button delete;
	private TextView submit;
	private TextView back;
	private LinearLayout ll_clickhere_layout;
	private LinearLayout ll_listlayout;
	private CheckBox createprofile;

	private RecyclerView lst_paymemberlist;
	private TextView txt_AccountHead;

	/**
	 * Trimmed snapshots of the fields, taken by readInputFromUI. The validators and generateInput
	 * read only these, so readInputFromUI must run before them.
	 */
	private String firstName_val;
	private String midName_val;
	private String lastName_val;
	private String routingNumber_val;
	private String routingNumberConfirm_val;
	private String accNumber_val;
	private String accNumberConfirm_val;
	private String accType_val;

	private ECheckValidator ecValidator;
	/**
	 * The stored profile, from the server response or from PayInputEC. It stays null until one of
	 * those loads, and the validators and setData treat null as no saved profile.
	 */
	private ECheckProfile eCheckProfile = null;
	/**
	 * Assigned only in ecProfileListener.parseResponse. deleteProfile does nothing while it is
	 * null.
	 */
	private ProfileEC profileEC;

	/**
	 * Taken from the "payment" argument. It selects between the payment-entry flow and the
	 * profile-maintenance flow throughout the class.
	 */
	private boolean fromPayment;
	/**
	 * Holds the inflated root so getView can return it while onCreateView is still running.
	 */
	private View layout_view;

	/**
	 * Loads the settings singleton here so appSettings is set before onCreateView calls
	 * initDataUI. Hiding the action bar is best effort, and any exception, such as a missing
	 * action bar, is ignored.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSettings = AppSettingsPOJO.getAppSetings();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			if (Data.Account.osVersion > 3.0) {
				getActivity().getActionBar().hide();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Chooses the large Archos layout only when both device checks pass. The order of the calls
	 * below matters. initReferences binds the views that every later step uses. initDataUI sets
	 * the mask and confirm flags that setData and arrangeUI read.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (deviceConfig.getIsArchosRes()&&deviceConfig.getIsXlargeScreen()) {
			layout_view = inflater.inflate(
					R.layout.archose_payment_profile_ec, container, false);
		} else {
			layout_view = inflater.inflate(R.layout.payment_profile_ec,
					container, false);
		}

		// Missing keys leave the defaults: position 0, mbrsep null, and false for both booleans.
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				pos = bundle.getInt("position");
				mbrsep = bundle.getString("mbrsep");
				fromPayment = bundle.getBoolean("payment");
				dataSaveMode=bundle.getBoolean("dataSaveMode");
			}
		} catch (Exception e) {
		}
		initReferences();
		initDataUI();
		loadData();
		loadPayInfoData();
		arrangeUI();
		return layout_view;
	}

	/**
	 * When the fragment becomes visible with its view attached, the whole setup runs again. That
	 * includes a new server fetch. Listeners are also wired here, which onCreateView does not do.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisible() && isVisibleToUser) {
			initReferences();
			initDataUI();
			loadData();
			loadPayInfoData();
			arrangeUI();
			setListeners();
		}
	}

	/**
	 * Before onCreateView returns, super.getView() is still null. The fallback lets initReferences
	 * and the other setup steps find views during creation.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		if (view != null)
			return view;
		else
			return layout_view;
	}

	/**
	 * Replaces the constructor's submit and back with this layout's views, cast to Button, so the
	 * layout must hold Buttons under those ids. It also installs the name filters, which reference
	 * these same EditText fields.
	 */
	private void initReferences() {
		ecValidator = new ECheckValidator();
		firstName = (EditText) getView().findViewById(R.id.firstname);
		lastName = (EditText) getView().findViewById(R.id.lastname);
		midName = (EditText) getView().findViewById(R.id.middlename);
		routingNumber = (EditText) getView().findViewById(R.id.bankrno1);
		routingNumberConfirm = (EditText) getView().findViewById(
				R.id.bankrnoconfirm1);
		accNumber = (EditText) getView().findViewById(R.id.bankaccno1);
		accNumberConfirm = (EditText) getView()
				.findViewById(R.id.bankaccnoconfirm1);
		checking = (RadioButton) getView().findViewById(R.id.checking);
		savings = (RadioButton) getView().findViewById(R.id.saving);
		submit = (Button) getView().findViewById(R.id.submit);
		reset = (Button) getView().findViewById(R.id.reset);
		delete = (Button) getView().findViewById(R.id.delete);
		back = (Button) getView().findViewById(R.id.back);
		createprofile = (CheckBox) getView().findViewById(R.id.createprofile);
		lst_paymemberlist = (RecyclerView) getView().findViewById(R.id.listviewaccount);
		txt_AccountHead = (TextView) getView().findViewById(R.id.txtAccountHead);
		ll_clickhere_layout = (LinearLayout) getView().findViewById(R.id.clickhere_layout);
		ll_listlayout = (LinearLayout) getView().findViewById(R.id.listlayout);
		utilMethods=new UtilMethods(getActivity());
		// Each filter reads its own field to reset its leading-space state, so the filter and the
		// field must stay paired as shown.
		firstName.setFilters(new InputFilter[]{filterFirst});
		lastName.setFilters(new InputFilter[]{filterLast});
		midName.setFilters(new InputFilter[]{filterMiddle});
	}

	private void initDataUI() {
		if (deviceConfig.getIsXlargeScreen()) {
			utilMethods.creatSpinAdapterXlarge(suffixList,
					getActivity());
			utilMethods.creatSpinAdapterXlarge(stateCodesList,
					getActivity());
			utilMethods.creatSpinAdapterXlarge(stateCodesList,
					getActivity());
			utilMethods.creatSpinAdapterXlarge(countryNameList,
					getActivity());
		} else {
			utilMethods.creatSpinAdapter(suffixList, getActivity());
			utilMethods.creatSpinAdapter(stateCodesList, getActivity());
			utilMethods.creatSpinAdapter(stateCodesList, getActivity());
			utilMethods.creatSpinAdapter(countryNameList, getActivity());
		}

		// A value of 0 turns off param24Enabled. Any other value leaves the default true.
		if (appSettings.getParam24() == 0) {
			param24Enabled = false;
		}
		
		// Only a value of exactly 1 turns each of these options on. Any other value leaves it off.
		if(appSettings.getINT_COOPPARM_42()==1){
			confirmRouting=true;
		}
		
		if(appSettings.getINT_COOPPARM_43()==1){
			confirmAccount=true;
		}
		
		if(appSettings.getInt_coopParm_26()==1){
			maskAccount=true;
		}
	}

	/**
	 * The server fetch is asynchronous. Its result reaches the screen later through
	 * ecProfileListener.onRequestComplete, which calls setData. The payment path instead reuses
	 * the profile entered earlier and fills the fields at once.
	 */
	private void loadData() {
		if (!fromPayment) {
			Map<String, String> requestMap = new HashMap<String, String>();
			// The request identifies the member by number and asks only for the e-check ("EC")
			// profile.
			requestMap.put("memberNumber", accountDtls.getMemberNumber());
			requestMap.put("paymentType", "EC");
			new RequestService(getActivity(), ecProfileListener,
					"GetPaymentProfile", requestMap, "Payment Profile",
					"Please wait...", true).execute();
		} else {
			eCheckProfile = PayInputEC.getPayInputEC().getECheckProfile();
			setData();
		}
	}

	/**
	 * Lists the members being paid, through AmountInfoDialogAdapter_new, when the PayMembersList
	 * singleton exists. The heading becomes "Invoice" for invoice payments.
	 */
	private void loadPayInfoData() {
		PayMembersList paymemberslist = PayMembersList.getPayMembersList();
		if (paymemberslist != null) {
			AmountInfoDialogAdapter_new adapter = new AmountInfoDialogAdapter_new(
					getActivity(), paymemberslist); // adapter

			LinearLayoutManager manager = new LinearLayoutManager(getActivity());
			lst_paymemberlist.setLayoutManager(manager);
			lst_paymemberlist.setItemAnimator(new DefaultItemAnimator());
			lst_paymemberlist.setAdapter(adapter);
			if (PayControlFlags.getPayControlFlags().isInvoicePayment()) {
				txt_AccountHead.setText("Invoice");
			}
			if (!AppSettingsPOJO.getAppSetings().isFromPaymentProfile()) {
				// Outside the profile screen, the "click here" row is hidden for two or fewer
				// members. For example, 2 members hides it and 3 keeps it. The click listener is
				// attached either way.
				if (paymemberslist.getPayMembers().size() <= 2) {
					ll_clickhere_layout.setVisibility(View.GONE);
				}
			}
			ll_clickhere_layout.setOnClickListener(amountInfoListener);
		}
	}

	/**
	 * Opens AmountInfoDialog with an empty argument bundle. Any failure to show it is only
	 * printed.
	 */
	View.OnClickListener amountInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				AmountInfoDialog newFragment = new AmountInfoDialog();
				Bundle b = new Bundle();
				newFragment.setArguments(b);
				newFragment.show(getFragmentManager(), "dialog");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Each view is null-checked because setButtons can supply views from the host.
	 */
	private void setListeners() {
		if (submit != null) {
			submit.setOnClickListener(submitListener);
		}
		if (reset != null) {
			reset.setOnClickListener(resetListener);
		}
		if (delete != null) {
			delete.setOnClickListener(deleteListener);
		}
		if (back != null) {
			back.setOnClickListener(backListener);
		}
	}

	/**
	 * Lets the host swap in its own submit and back views, and attaches the listeners to them
	 * immediately.
	 */
	public void setButtons(TextView submit, TextView back) {
		this.submit = submit;
		this.back = back;
		setListeners();
	}

	/**
	 * In payment mode, shows Continue, Back and the create-profile checkbox, and hides the
	 * checkbox when param403 is 0. In maintenance mode, shows Submit, Reset and Delete. On the
	 * profile screen the member list is hidden.
	 */
	private void arrangeUI() {
		if (AppSettingsPOJO.getAppSetings().isFromPaymentProfile()) {
			ll_listlayout.setVisibility(View.GONE);
		}
		if (fromPayment) {
			submit.setText(getString(R.string.str_continue));
			back.setVisibility(View.VISIBLE);
			createprofile.setVisibility(View.VISIBLE);
			reset.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			if(appSettings.getParam403()== 0){
				createprofile.setVisibility(View.GONE);
			}
		}else{
			submit.setText(getString(R.string.submit));
			reset.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			back.setVisibility(View.GONE);
			createprofile.setVisibility(View.GONE);
		}
		// Hides the routing and account confirmation rows when their flags are off. A layout
		// without those rows throws here, and the exception is only printed.
		try {
			if(!confirmRouting){
				LinearLayout ln_layout=(LinearLayout) getView().findViewById(R.id.routingconf_layout);
				ln_layout.setVisibility(View.GONE);
			}
			if(!confirmAccount){
				LinearLayout ln_layout=(LinearLayout) getView().findViewById(R.id.accnoconf_layout);
				ln_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the form from eCheckProfile. A missing profile or an empty first name counts as
	 * nothing saved, so only the Delete button is hidden.
	 */
	private void setData() {
		try {
			if (eCheckProfile == null|| eCheckProfile.getFirstName() == null|| eCheckProfile.getFirstName().isEmpty()) {
				delete.setVisibility(View.GONE);
				return;
			}
			String accountNumber = "";
			String maskedAccNumber = "";
			try {
				accountNumber = accountNumber+ eCheckProfile.getBankAcctNumber();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			try {
				// When masking is on, only the last four digits are kept behind ten asterisks. For
				// example, "123456789" becomes "**********6789". A number of four or fewer
				// characters, such as "1234", becomes "**********1234". Otherwise the number is
				// shown as stored.
				if(maskAccount && !dataSaveMode){
					if (accountNumber.length() > 0) {
						int accLen = accountNumber.length();
						if (accLen > 4) {
							accountNumber = accountNumber.substring(accLen - 4,
									accLen);
							maskedAccNumber = "**********" + accountNumber;
						} else {
							maskedAccNumber = "**********" + accountNumber;
						}
					}
				}else{
					maskedAccNumber=accountNumber;
				}


			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The three name fields are filled only when the stored routing number is
				// non-empty.
				if (eCheckProfile.getBankRouting() != null&& eCheckProfile.getBankRouting().length() > 0) {
					firstName.setText(eCheckProfile.getFirstName());
				}
				if (eCheckProfile.getBankRouting() != null&& eCheckProfile.getBankRouting().length() > 0) {
					lastName.setText(eCheckProfile.getLastName());
				}
				if (eCheckProfile.getBankRouting() != null&& eCheckProfile.getBankRouting().length() > 0) {
					midName.setText(eCheckProfile.getMiddleName());
				}

				routingNumber.setText(eCheckProfile.getBankRouting());
				accNumber.setText(maskedAccNumber);
				// Only "C" or "S" checks a radio button. A null type throws, and the catch below
				// then also skips setting the create-profile checkbox.
				if (eCheckProfile.getAccountType().equalsIgnoreCase("C")) {
					checking.setChecked(true);
				} else if (eCheckProfile.getAccountType().equalsIgnoreCase("S")) {
					savings.setChecked(true);
				}
				// Restores the create-profile choice from PayInputEC, where submitProfile stores
				// it as 1 or 0.
				if (fromPayment) {
					if (PayInputEC.getPayInputEC().getUpdateProfile() == 1) {
						createprofile.setChecked(true);
					} else {
						createprofile.setChecked(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (NullPointerException e) {
			e.printStackTrace();

		}

	}

	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deleteProfile();
		}
	};

	/**
	 * Clears the names, the routing and account numbers, and the account type. The two
	 * confirmation fields are left as they are.
	 */
	private View.OnClickListener resetListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			firstName.setText("");
			lastName.setText("");
			midName.setText("");
			routingNumber.setText("");
			accNumber.setText("");
			checking.setChecked(false);
			savings.setChecked(false);
		}
	};

	/**
	 * On the profile screen, resetButton labels this button "Update" when a profile exists, and
	 * the label decides between submitting and returning to the account list. Elsewhere it goes
	 * back to PaymentRedesign with the payment type set to "Other". Extra-large screens open it as
	 * an activity, and other screens swap MainActivity.fragment.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(AppSettingsPOJO.getAppSetings().isFromPaymentProfile()){
				if(back.getText().toString().equals("Update")){
					submitProfile();
				}else{
					gotoAccountList();
				}
			}else {
				Bundle bundle = new Bundle();
				bundle.putInt("position", pos);
				bundle.putString("mbrsep", mbrsep);
				bundle.putBoolean("profile", true);
				PayMembersList.getPayMembersList().setPaymentType("Other");
				if (deviceConfig.getIsXlargeScreen()) {
					Intent payment_intent = new Intent(getActivity(),
							PaymentRedesign.class);
					payment_intent.putExtras(bundle);
					startActivity(payment_intent);
				} else {
					MainActivity.fragment = new PaymentRedesign();
					MainActivity.fragment.setArguments(bundle);
					MainActivity.arrangeMenu2();
				}
			}
		}
	};

	/**
	 * resetButton sets the label "Delete" when a saved profile exists on the profile screen. Any
	 * other label submits.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            	if (submit.getText().toString().equals("Delete")) {
                    deleteProfile();
                } else {
                    submitProfile();
                }
		}
	};

	private void deleteProfile() {
		// Deletion is refused while an e-check auto pay or one-time payment still uses the
		// profile. Each combination gets its own message. profileEC is set only by the profile
		// fetch, so nothing happens until the fetch has completed.
		if (profileEC == null) {
			return;
		}
		if (profileEC.isHaveAutoPay() && profileEC.isHaveOnetimePay()) {
			alertMessage("The account has Auto pay and One-time payment by E-Check. "
					+ "Please select Auto pay & One-time payment, E-Check to delete the profile and remove the Accounts"
					+ " from Auto pay and One-time payment respectively.");
			return;
		} else if (profileEC.isHaveAutoPay()) {
			alertMessage("The Account has an E-Check Auto pay record. "
					+ "Please select Auto pay, E-Check to delete the profile and"
					+ " remove the accounts from Auto pay.");
			return;
		} else if (profileEC.isHaveOnetimePay()) {
			alertMessage("The account has a One-time payment by E-Check."
					+ " Please select One-time payment, E-Check to"
					+ " delete the profile and remove the Accounts from One-time payment.");
			return;
		} else {
			// No payment uses the profile, so the member confirms before the delete request is
			// sent.
			confimDelete("You are about to delete your E-Check Profile. Do you want to do this?");
		}
	}

	/**
	 * All three validator results are computed first. The chain below then shows only the first
	 * failure and moves focus to its field. For example, with an empty first name and a mismatched
	 * routing confirmation, only the first-name message appears. Only input that passes every
	 * check reaches one of the three outcomes at the end.
	 */
	private void submitProfile() {
		readInputFromUI();
		String accNumberError;
		String accNumberConfirmError;
		String routingNumberConfirmError;

		accNumberError = validateAccNumber();
		accNumberConfirmError = validateAccNumberConfirm();
		routingNumberConfirmError = validateRoutingNumberConfirm();
		UtilMethods utilMethods=new UtilMethods(getActivity());

		// Names must pass UtilMethods.checkName. The middle name is optional and is checked only
		// when non-empty.
		if (firstName_val == null || (firstName_val.isEmpty())) {
			alertMessage("First Name: The required field is empty.");
			firstName.requestFocus();
		} else if (firstName_val.length() > 0&& !utilMethods.checkName(firstName_val)) {
			alertMessage("First Name: Please enter a valid first name.");
			firstName.requestFocus();
		} else if (lastName_val == null || (lastName_val.isEmpty())) {
			alertMessage("Last Name: The required field is empty.");
			lastName.requestFocus();
		} else if (lastName_val.length() > 0&& !utilMethods.checkName(lastName_val)) {
			alertMessage("Last Name: Please enter a valid last name.");
			lastName.requestFocus();
		} else if (midName.getText().toString().trim().length() > 0 && !utilMethods.checkName(midName.getText().toString().trim())) {
			alertMessage("Middle Name: Please enter a valid middle name.");
			midName.requestFocus();
		}else if (routingNumber_val == null || routingNumber_val.isEmpty()) {
			alertMessage("Routing Number: Please enter a valid 9 digit bank routing number.");
			routingNumber.requestFocus();
		} else if ((routingNumberConfirm_val == null|| (routingNumberConfirm_val.isEmpty()))&& confirmRouting) {
			alertMessage("Confirm Routing Number: Please confirm your bank routing number.");
			routingNumberConfirm.requestFocus();
		} else if (routingNumberConfirmError != null && confirmRouting) {
			alertMessage(routingNumberConfirmError);
			routingNumberConfirm.requestFocus();
		} else if (accNumberError != null) {
			alertMessage(accNumberError);
			accNumber.requestFocus();
		} else if (accNumberConfirmError != null && confirmAccount) {
			alertMessage(accNumberConfirmError);
			accNumberConfirm.requestFocus();
		} else if (accType_val == null || accType_val.isEmpty()) {
			alertMessage("Account Type: Select Account Type.");
		} else if(AppSettingsPOJO.appSetings.isFromPaymentProfile()){
			
			String inpuString = generateInput();
			// A null body means encryption failed in generateInput.
			if (inpuString == null) {
				alertMessage("Communication failure with Server. Please try later.");
				return;
			}
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("inputData",inpuString);
			requestMap.put("paymentType", "EC");
			new RequestService(getActivity(),deleteUpdateECProfileListener,"UpdatePaymentProfile", requestMap, "E-Check Profile", "Updating please wait...").execute();
		
		} else if (fromPayment) {
			// Clears the shared payment input first, so no field from an earlier entry survives.
			// It then fills a fresh profile from the snapshot values.
			PayInputEC.getPayInputEC().clear();
			PayInputEC payInEC = PayInputEC.getPayInputEC();
			ECheckProfile profile = new ECheckProfile();
			profile.setFirstName(firstName_val);
			profile.setLastName(lastName_val);
			profile.setMiddleName(midName_val);
			profile.setBankRouting(routingNumber_val);
			// A masked value in the field falls back to the stored full number. If there is no
			// stored profile, the exception keeps the typed text instead.
			if (accNumber_val.contains("*")) {
				try {
					profile.setBankAcctNumber(eCheckProfile.getBankAcctNumber());
				} catch (Exception ex) {
					profile.setBankAcctNumber(accNumber_val);
				}
			} else {
				profile.setBankAcctNumber(accNumber_val);
			}

			profile.setAccountType(accType_val);
			// Records the checkbox as 1 or 0 on PayInputEC. setData reads it back if the member
			// returns to this screen.
			if (createprofile.isChecked()) {
				payInEC.setUpdateProfile(1);
			} else {
				payInEC.setUpdateProfile(0);
			}
			payInEC.setECheckProfile(profile);
			// Marks the payment as e-check before moving to PaymentConfirmation with the same
			// position and mbrsep.
			PayMembersList.getPayMembersList().setPaymentType("EC");
			Bundle bundle = new Bundle();
			bundle.putInt("position", pos);
			bundle.putString("mbrsep", mbrsep);
			bundle.putBoolean("profile", true);
			if (deviceConfig.getIsXlargeScreen()) {
				Intent payment_config_intent = new Intent(
						getActivity(), PaymentConfirmation.class);
				payment_config_intent.putExtras(bundle);
				startActivity(payment_config_intent);
			} else {
				MainActivity.fragment = new PaymentConfirmation();
				MainActivity.fragment.setArguments(bundle);
				MainActivity.arrangeMenu2();
			}
		} else {
			// Maintenance mode sends the same encrypted update request as the profile screen.
			String inpuString = generateInput();
			if (inpuString == null) {
				alertMessage("Communication failure with Server. Please try later.");
				return;
			}
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("inputData", inpuString);
			requestMap.put("paymentType", "EC");
			new RequestService(getActivity(),
					deleteUpdateECProfileListener, "UpdatePaymentProfile",
					requestMap, "E-Check Profile", "Updating please wait...")
					.execute();
		}
	}

	/**
	 * All values are trimmed. When neither radio button is checked, the account type defaults to
	 * "C", the same as checking.
	 */
	private void readInputFromUI() {
		firstName_val = firstName.getText().toString().trim();
		lastName_val = lastName.getText().toString().trim();
		midName_val = midName.getText().toString().trim();
		routingNumber_val = routingNumber.getText().toString().trim();
		routingNumberConfirm_val = routingNumberConfirm.getText().toString()
				.trim();
		accNumber_val = accNumber.getText().toString().trim();
		accNumberConfirm_val = accNumberConfirm.getText().toString().trim();
		if (checking.isChecked() == true) {
			accType_val = "C";
		} else if (savings.isChecked() == true) {
			accType_val = "S";
		} else {
			accType_val = "C";
		}
	}

	/**
	 * Builds the XML body in a fixed tag order: member number, names, and empty tags for suffix,
	 * contact, address and country. Then come the routing and account numbers, empty identity
	 * tags, and the account type. Values are inserted as read from the fields. The whole string is
	 * encrypted with CryptingUtil, and any encryption exception returns null.
	 */
	private String generateInput() {
		StringBuffer inputBuffer = new StringBuffer();
		inputBuffer.append("<data><mbrno>"
				+ accountDtls.getMemberNumber()
				+ "</mbrno><fname>"
				+ firstName_val
				+ "</fname><lname>"
				+ lastName_val
				+ "</lname><mname>"
				+ midName_val
				+ "</mname><suffix></suffix><companyname></companyname><profilephone></profilephone><profileemail></profileemail><profileaddr1></profileaddr1><profileaddr2></profileaddr2><profilecity></profilecity><profilestate></profilestate><profilezip></profilezip><countrycode></countrycode><banktransit>"
				+ routingNumber_val + "</banktransit><bankacctnbr>"
				+ accNumber_val + "</bankacctnbr>");
		if (param24Enabled) {
			inputBuffer
					.append("<idnumber></idnumber><idstate></idstate><birthdate></birthdate><profilessn></profilessn>");
		} else {
			inputBuffer
			.append("<idnumber></idnumber><idstate></idstate><birthdate></birthdate><profilessn></profilessn>");
		}
		// The account type tag closes the data element, so it must be appended last.
		inputBuffer.append("<accttype>" + accType_val + "</accttype></data>");
		String inpuString=inputBuffer.toString();
		try {
			inpuString=CryptingUtil.encrypt(inpuString);
		} catch (Exception e) {
			return null;
		}
		return inpuString;
	}

	/**
	 * Rebuilds the masked form of the stored number exactly as setData shows it, so the field's
	 * text can be compared with it. Any value that still contains an asterisk is rejected, which
	 * forces the member to type the full number.
	 */
	private String validateAccNumber() {
		String intialAccNum = null;
		String oldAccNum = "";
		try {
			intialAccNum = ""+ eCheckProfile.getBankAcctNumber();
		} catch (NullPointerException e) {
			oldAccNum = null;

		}
		try {
			// masked form of the stored account number, as shown in the field
			if (intialAccNum.length() > 0) {
				int accLen = intialAccNum.length();
				if (accLen > 4) {
					intialAccNum = intialAccNum.substring(accLen - 4, accLen);
					oldAccNum = "**********" + intialAccNum;
				} else {
					oldAccNum = "**********" + intialAccNum;
				}
			}
		} catch (NullPointerException e) {
		}

		if (accNumber_val == null || accNumber_val.isEmpty()) {
			return "Account Number : Please enter a valid bank account number.";
		}

		if (accNumber_val.contains("*")) {
			// The message asking for the full number appears when the masked text differs from the
			// stored mask while account confirmation is on, or when re-entry is forced. Every
			// other masked case gets the security message.
			if ((!oldAccNum.equals(accNumber_val) && confirmAccount) || re_enterAccNumber){
				return "Account Number : Please enter full bank account number";
			}else{
				if(firstName_val.equals(eCheckProfile.getFirstName())&&lastName_val.equals(eCheckProfile.getLastName())&&routingNumber_val.equals(eCheckProfile.getBankRouting())&&accType_val.equals(eCheckProfile.getAccountType())&& param24Enabled &&firstName_val.equals(eCheckProfile .getFirstName())&&lastName_val.equals(eCheckProfile.getLastName()) &&routingNumber_val.equals(eCheckProfile.getBankRouting())){
					accType_val.equals(eCheckProfile.getAccountType());
				}
				return "Account Number : For security reasons, please enter the full bank account number.";
			}
		}
		
		return null;
	}

	/**
	 * An empty confirmation fails first, then any mismatch with the account number. submitProfile
	 * uses this result only when confirmAccount is set.
	 */
	private String validateAccNumberConfirm() {
		if (accNumberConfirm_val == null || accNumberConfirm_val.isEmpty()) {
			return "Confirm Account Number : Please confirm your bank account number.";
		}
		if (!accNumber_val.equals(accNumberConfirm_val)) {
			return "Confirm Account Number: Bank account numbers must match.";
		}
		return null;
	}

	/**
	 * The checks run in this order: empty confirmation, mismatch, then fewer than nine characters.
	 * For example, "12345678" typed in both fields passes the match check and fails the length
	 * check with the routing number message.
	 */
	private String validateRoutingNumberConfirm() {
		if (routingNumberConfirm_val == null|| (routingNumberConfirm_val.isEmpty())) {
			return "Confirm Routing Number: Please confirm your bank routing number.";
		}else if (!routingNumber_val.equals(routingNumberConfirm_val)) {
			return "Confirm Routing Number: Bank routing numbers must match.";
		}else if (routingNumber_val.trim().length()<9) {
			return "Routing Number: You must enter a 9 digit numeric value.";
		}else if (routingNumberConfirm_val.trim().length()<9) {
			return "Confirm Routing Number: You must enter a 9 digit numeric value.";
		}
		return null;
	}

	/**
	 * Splits a phone string into three parts. For example, "555 123-4567" has its hyphen after its
	 * space and yields "555", "123" and "4567". "555-123-4567" is simply split on hyphens.
	 */
	private String[] parseTelephone(String str) {
		String[] tPhone = { "", "", "" };
		try {
			if (str.length() > 0) {
				if (str.contains("-") && str.contains(" ")) {
					if (str.indexOf("-") > str.indexOf(" ")) {
						tPhone[0] = str.split(" ")[0];
						String temp = str.split(" ")[1];
						tPhone[1] = temp.split("-")[0];
						tPhone[2] = temp.split("-")[1];
					} else {
						tPhone[0] = str.split("-")[0];
						String temp = str.split(" ")[1];
						tPhone[1] = temp.split(" ")[0];
						tPhone[2] = temp.split(" ")[1];
					}

				} else if (str.contains("-")) {
					tPhone = str.split("-");
				} else if (str.contains(" ")) {
					tPhone = str.split(" ");
				}
				// A first part containing "000" is blanked. A two-character first part shifts
				// right. For example, "12-3456" becomes "", "12" and "3456".
				if (tPhone[0].contains("000")) {
					tPhone[0] = "";
				} else if (tPhone[0].length() == 2) {
					String[] eTPhone1 = { "", tPhone[0], tPhone[1] };
					return eTPhone1;
				}
			}
		} catch (NullPointerException e) {
			String[] eTPhone = { "", "", "" };
			e.printStackTrace();
			return eTPhone;
		}
		return tPhone;
	}

	/**
	 * Keeps the last date picker so a new click can dismiss it before showing another.
	 */
	private DatePickerFragment picker = null;

	/**
	 * Static, so the fragment manager can create it without this fragment. It opens on today's
	 * date and passes the selection, with the month zero-based as DatePickerDialog reports it, to
	 * updateDisplay.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// On SDK 24 only, the dialog gets the Material light alert theme. Every other version
			// uses the default theme.
			if (Build.VERSION.SDK_INT == 24) {

				DatePickerDialog picker1 = new DatePickerDialog(getActivity(),
						android.R.style.Theme_Material_Light_Dialog_Alert,
						this, year, month, day);
				return picker1;
			} else {

				DatePickerDialog picker1 = new DatePickerDialog(getActivity(), this,
						year, month, day);
				return picker1;
			}

		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {

			updateDisplay(monthOfYear, dayOfMonth, year);
		}
	}

	private static void updateDisplay(int monthOfYear, int dayOfMonth, int year) {

	}

	/**
	 * Dismisses any open picker before showing a new one, so only one picker is on screen.
	 */
	private View.OnClickListener datePickerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (picker != null) {
				picker.dismiss();
			}
			picker = new DatePickerFragment();
			picker.show(getFragmentManager(), "datePicker");
		}
	};

	/**
	 * The dialog cannot be cancelled by back press or an outside touch. OK sends
	 * DeletePaymentProfile for the member's "EC" profile, and the reply goes to
	 * deleteUpdateECProfileListener.
	 */
	private void confimDelete(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(Utils.getApplicationName(getActivity()));
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						Map<String, String> requestMap = new HashMap<String, String>();
						requestMap.put("memberNumber",
								accountDtls.getMemberNumber());
						requestMap.put("paymentType", "EC");
						new RequestService(getActivity(),
								deleteUpdateECProfileListener,
								"DeletePaymentProfile", requestMap,
								"E-Check Profile", "Deleting please wait...")
								.execute();
					}
				});

		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		// Showing Alert Message
		alertDialog = alertDialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * Set by confimDelete before the dialog is shown, so both of its button handlers can dismiss
	 * it.
	 */
	AlertDialog alertDialog;

	/**
	 * Shows a dialog that cannot be cancelled. OK does nothing unless navigateAccInfo is set. In
	 * that case it opens AccountInfo with mbrsep and position: as an activity on extra-large
	 * screens, or by swapping MainActivity.fragment elsewhere.
	 */
	private void alertMessage(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(Utils.getApplicationName(getActivity()));
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (navigateAccInfo) {
							if (deviceConfig.getIsXlargeScreen()) {
								Intent intent = new Intent(getActivity(),AccountInfo.class);
								intent.putExtra("mbrsep", mbrsep);
								intent.putExtra("position", pos);
								startActivity(intent);
								return;
							} else {
								MainActivity.fragment = new AccountInfo();
								Bundle bundle = new Bundle();
								bundle.putString("mbrsep", mbrsep);
								bundle.putInt("position", pos);
								MainActivity.fragment.setArguments(bundle);
								MainActivity.arrangeMenu2();
							}
						}
					}
				});
		alertDialogBuilder.show();
	}

	/**
	 * Handles the GetPaymentProfile reply. parseResponse fills the shared ProfileEC and a new
	 * eCheckProfile, or stores a server message in alert. onRequestComplete then either shows that
	 * message or displays the profile.
	 */
	private RequestService.ResponseListener ecProfileListener = new RequestService.ResponseListener() {
		String alert;

		@Override
		public void parseResponse(String response) {
			// If decryption fails, the exception is ignored and the raw response is parsed.
			try {
				response =CryptingUtil.decrypt(response);
			} catch (Exception e) {
			}
			// alert is cleared on each parse, so a message from an earlier request cannot show
			// again.
			alert = null;
			try {
				// An edit element carries a server message for the member, and no profile is
				// built.
				if (response.contains("<edit>")) {
					try {
						alert = utilMethods.getTheNodeValue(response, "edit");
					} catch (Exception e) {
					}
				} else {
					// The shared ProfileEC is cleared before each fill, so flags from an earlier
					// fetch do not remain. Every node below is read separately, and a missing or
					// unreadable one falls back to false or an empty string instead of failing the
					// whole parse.
					profileEC = ProfileEC.getProfileEC();
					profileEC.clear();
					profileEC = ProfileEC.getProfileEC();
					eCheckProfile = new ECheckProfile();
					try {
						profileEC.setHaveAutoPay(Boolean.parseBoolean(utilMethods.getTheNodeValue(response, "HaveAutoPay").trim()));
					} catch (Exception e) {
						profileEC.setHaveAutoPay(false);
					}

					try {
						profileEC.setHaveOnetimePay(Boolean.parseBoolean(utilMethods.getTheNodeValue(response,"HaveOnetimePay").trim()));
					} catch (Exception e) {
						profileEC.setHaveOnetimePay(false);
					}

					try {
						eCheckProfile.setFirstName(utilMethods.getTheNodeValue(response, "firstName").trim());
					} catch (Exception e) {
						eCheckProfile.setFirstName("");
					}

					try {
						eCheckProfile.setLastName(utilMethods.getTheNodeValue(response, "lastName").trim());
					} catch (Exception e) {
						eCheckProfile.setLastName("");
					}

					try {
						eCheckProfile.setMiddleName(utilMethods.getTheNodeValue(response, "middleName").trim());
					} catch (Exception e) {
						eCheckProfile.setMiddleName("");
					}

					try {
						eCheckProfile.setSuffix(utilMethods.getTheNodeValue(response, "suffix").trim());
					} catch (Exception e) {
						eCheckProfile.setSuffix("");
					}

					try {
						eCheckProfile.setCompanyName(utilMethods.getTheNodeValue(response,"companyName").trim());
					} catch (Exception e) {
						eCheckProfile.setCompanyName("");
					}

					try {
						eCheckProfile.setTelephone(utilMethods.getTheNodeValue(response, "telephone").trim());

					} catch (Exception e) {
						eCheckProfile.setTelephone("");
					}

					try {
						eCheckProfile.setEmailAddress(utilMethods.getTheNodeValue(response, "emailAddress").trim());
					} catch (Exception e) {
						eCheckProfile.setEmailAddress("");
					}

					try {
						eCheckProfile.setAddress1(utilMethods.getTheNodeValue(response, "address1").trim());
					} catch (Exception e) {
						eCheckProfile.setAddress1("");
					}

					try {
						eCheckProfile.setAddress2(utilMethods.getTheNodeValue(response, "address2").trim());
					} catch (Exception e) {
						eCheckProfile.setAddress2("");
					}

					try {
						eCheckProfile.setCity(utilMethods.getTheNodeValue(response, "city").trim());
					} catch (Exception e) {
						eCheckProfile.setCity("");
					}

					try {
						eCheckProfile.setState(utilMethods.getTheNodeValue(response, "state").trim());
					} catch (Exception e) {
						eCheckProfile.setState("");

					}

					try {
						eCheckProfile.setZip(utilMethods.getTheNodeValue(response, "zip").trim());
					} catch (Exception e) {
						eCheckProfile.setZip("");
					}

					try {
						eCheckProfile.setCountryCode(utilMethods.getTheNodeValue(response, "countryCode").trim());
					} catch (Exception e) {
						eCheckProfile.setCountryCode("");
					}

					try {
						String routingNum = utilMethods.getTheNodeValue(response,"bankRouting").trim();
						// A ten-character routing value loses its first character. For example,
						// "0123456789" becomes "123456789", which matches the nine-digit rule
						// checked on submit.
						if (routingNum.length() == 10) {
							routingNum = routingNum.substring(1);
						}

						eCheckProfile.setBankRouting(routingNum);
					} catch (Exception e) {
						eCheckProfile.setBankRouting("");
					}

					try {
						eCheckProfile.setBankAcctNumber(utilMethods.getTheNodeValue(response, "bankAcctNumber").trim());
					} catch (Exception e) {
						eCheckProfile.setBankAcctNumber("");
					}

					try {

						eCheckProfile.setDriverLicNumber(utilMethods.getTheNodeValue(response,"DriverLicenceNumber").trim());
					} catch (Exception e) {
						eCheckProfile.setDriverLicNumber("");
					}

					try {

						eCheckProfile.setDriverLicState(utilMethods.getTheNodeValue(response,"DriverLicenceState").trim());
					} catch (Exception e) {
						eCheckProfile.setDriverLicState("");
					}

					try {

						eCheckProfile.setBirthDate(utilMethods.getTheNodeValue(response, "BirthDate").trim());
						// An all-zero date from the server is stored as empty.
						if(eCheckProfile.getBirthDate().equals("00/00/0000")){
							eCheckProfile.setBirthDate("");
						}
					} catch (Exception e) {
						eCheckProfile.setBirthDate("");
					}

					try {

						eCheckProfile.setProfileSSN(utilMethods.getTheNodeValue(response, "ProfileSSN").trim());
					} catch (Exception e) {
						eCheckProfile.setProfileSSN("");
					}

					try {

						eCheckProfile.setAccountType(utilMethods.getTheNodeValue(response, "AccountType").trim());
					} catch (Exception e) {
						eCheckProfile.setAccountType("");
					}
					profileEC.setECheckProfile(eCheckProfile);
				}
			} catch (Exception e) {
				e.printStackTrace();
				alert = "Communication failure with Server. Please try later.";
			}
		}

		@Override
		public void onCommunicationFailure() {
			alertMessage("Communication failure with Server. Please try later.");
		}

		// Reads alert as parseResponse left it. Without a message, it fills the form and sets the
		// profile-screen button labels.
		@Override
		public void onRequestComplete() {
			if (alert != null) {
				alertMessage(alert);
			} else {
				setData();
				resetButton();
			}
		}
	};

	/**
	 * Shared by the update and delete requests. The reply is read without decryption. An edit
	 * element becomes an error alert, and a result element becomes the success text.
	 */
	RequestService.ResponseListener deleteUpdateECProfileListener = new RequestService.ResponseListener() {
		String alert;
		String succesMsg;

		@Override
		public void parseResponse(String response) {
			alert = null;
			try {
				if (response.contains("<edit>")) {
					alert = utilMethods.getTheNodeValue(response, "edit");
				} else if (response.contains("<result>")) {
					succesMsg = utilMethods.getTheNodeValue(response, "result");
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onCommunicationFailure() {
			alertMessage("Communication failure with Server. Please try later.");
		}

		// A success message is followed by setting navigateAccInfo. Because the flag is set before
		// the member presses OK, that OK opens AccountInfo.
		@Override
		public void onRequestComplete() {
			if (alert != null) {
				alertMessage(alert);
			} else if (succesMsg != null) {
				alertMessage(succesMsg);
				navigateAccInfo = true;
			}
		}
	};
	
	/**
	 * Only on the profile screen. A stored non-empty routing number counts as a saved profile and
	 * gives the labels "Delete" and "Update". Otherwise the labels are "Save" and "Cancel".
	 * submitListener and backListener branch on these exact labels.
	 */
	private void resetButton(){
		if(AppSettingsPOJO.appSetings.isFromPaymentProfile()){
			if (eCheckProfile != null) {
				if (eCheckProfile.getBankRouting() != null&& eCheckProfile.getBankRouting().length() > 0) {
					submit.setText("Delete");
				}else{
					submit.setText("Save");
				}
				if (eCheckProfile.getBankRouting() != null&& eCheckProfile.getBankRouting().length() > 0) {
					back.setText("Update");
				}else{
					back.setText("Cancel");
				}
			} else {
				submit.setText("Save");
				back.setText("Cancel");
			}
		}
	}
	
	/**
	 * Keeps letters, digits and underscores, and keeps whitespace only after one of those has been
	 * accepted. When the field is empty, the space permission is reset, so leading spaces are
	 * dropped. Every other character is removed. For example, pasting " a b!" into an empty field
	 * gives "a b". The permission flag lasts across calls for this field.
	 */
	InputFilter filterFirst = new InputFilter() {
        boolean canEnterSpace = false;

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {


            if (firstName.getText().toString().equals("")) { // for disable
                // the space in
                // starting
                canEnterSpace = false;
            }
            StringBuilder builder = new StringBuilder();
            // A filtered string is returned even when nothing was removed, so the result always
            // replaces the typed text.
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                    builder.append(currentChar);
                    canEnterSpace = true;
                }
                if (Character.isWhitespace(currentChar) && canEnterSpace) { // here its only for the space
                    builder.append(currentChar);
                }
            }
            return builder.toString();
        }
    };

    /**
     * Same rules as the first-name filter, with its own space permission tied to the last-name
     * field.
     */
    InputFilter filterLast = new InputFilter() {
        boolean canEnterSpace = false;

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {


            if (lastName.getText().toString().equals("")) { // for disable
                // the space in
                // starting
                canEnterSpace = false;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                    builder.append(currentChar);
                    canEnterSpace = true;
                }
                if (Character.isWhitespace(currentChar) && canEnterSpace) { // here its only for the space
                    builder.append(currentChar);
                }
            }
            return builder.toString();
        }
    };

    /**
     * Same rules as the first-name filter, with its own space permission tied to the middle-name
     * field.
     */
    InputFilter filterMiddle = new InputFilter() {
        boolean canEnterSpace = false;

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {


            if (midName.getText().toString().equals("")) { // for disable
                // the space in
                // starting
                canEnterSpace = false;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char currentChar = source.charAt(i);
                if (Character.isLetterOrDigit(currentChar) || currentChar == '_') {
                    builder.append(currentChar);
                    canEnterSpace = true;
                }
                if (Character.isWhitespace(currentChar) && canEnterSpace) { // here its only for the space
                    builder.append(currentChar);
                }
            }
            return builder.toString();
        }
    };
}
