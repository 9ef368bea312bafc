/*
 * Shows, edits and submits a credit-card payment profile, or collects card details in the middle
 * of a payment, depending on the fragment arguments and the app settings. onCreateView reads the
 * arguments, binds the views, attaches the input masks, sets labels and card types, then loads
 * data: outside a payment it asks the server for the profile and fills the fields when the reply
 * arrives, inside a payment it fills them from the shared PayInputCC card details. The mask
 * callbacks keep the chosen month, year and card type in exp1, exp2, rbutton and cardTypeInt,
 * which submitProfile reads. Submitting validates the fields in a fixed order and then sends a
 * profile update, hands the card to the payment confirmation screen, or posts an encrypted XML
 * update.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.AmountInfoDialogAdapter_new;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.dialog.AmountInfoDialog;
import com.nortenor.smartapps.pamentapicalls.PaymentCalls;
import com.nortenor.smartapps.paymentapi.pojos.CCInputForUpdate;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.CreditCardProfile;
import com.nortenor.smartapps.pojo.PayInputCC;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.pojo.ProfileCC;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.CardType;
import com.nortenor.smartapps.util.CreditCardValidator;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.PaymentUiUtils;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * mbrsep, pos, appSettings, deviceConfig and accountDtls are used throughout without being
 * declared here, so they come from AppFragmentManager.
 */
public class CCProfile extends AppFragmentManager  {

	/**
	 * Card type codes; the same numbers appear as the strings "1" to "4" in rbutton and are passed
	 * to setCardType and to the card validator.
	 */
	public static final int VISA = 1;
	public static final int MASTER = 2;
	public static final int DISCOVER = 3;
	public static final int AMERICAN = 4;
	/**
	 * Shared builder for validation messages, rebuilt by initReferences with the app name as
	 * title; chargealert shows whatever message was set last.
	 */
	protected AlertDialog.Builder alertbox = null;

	private LinearLayout ll_clickhere_layout,ll_listlayout;
	private TextView txt_clickhere, txt_AccountHead;
	private RecyclerView lst_paymemberlist;

	private CreditCardProfile creditCardProfile = null;
	private ArrayAdapter<?> cardsAdapter = null;

	/**
	 * Expiry month and year copied from the loaded profile in setData.
	 */
	private int yearfrmServ = 0;
	private int monthfrmServ = 0;
	private int spareCounter = 0;
	private String selectedMonth = null;

	/**
	 * Snapshot of exp2 taken at the start of each submit.
	 */
	private String cachedExpYear = null;

	/**
	 * Stays true unless setData finds getParam403() equal to 0; it gates both zip validation and
	 * zip change detection in submitProfile.
	 */
	private boolean showUPZIP = true;

	/**
	 * Set after a successful server update; while true, the OK button of alertMessage navigates to
	 * AccountInfo, and nothing shown here sets it back to false.
	 */
	private boolean navigateAccInfo ;
	private boolean fromPayment;

	/**
	 * Passed on to the confirmation screen, and read by backListener to choose payment type "CC"
	 * or "Other".
	 */
	private boolean frmExpDate;
	private String bzip1 = "", bzip2 = "";
	/**
	 * Raw expiry month and year values, not the displayed keys; set by the mask listeners,
	 * yearListener and setData, and an empty string means nothing is chosen yet.
	 */
	private String exp1 = "", exp2 = "";
	/**
	 * Card type code as a string, null until the card-number mask or setData sets it;
	 * submitProfile refuses to continue while it is null.
	 */
	private String rbutton = null;
	private int cardTypeInt = VISA;
	private ProfileCC profileCC;
	private EditText nameoncard, cardnumber, expmonth, expyear,
			secode, billzip, billzip1;
	private TextView submit,back;
	private Button delete,reset;
	private CheckBox createProfile ;
	private View layout_view;

	private UtilMethods utilMethods;
	private PaymentUiUtils paymentUiUtils = new PaymentUiUtils();
	private int crrntYear;

	private CreditCardValidator ccValidator;
	private String sbill1,sbill2;
	private String nameonString, cardno , scode;
	private AlertDialog alertDialog;

	/**
	 * submit and back belong to the hosting screen; this fragment rewrites their labels and click
	 * listeners, and setButtons can replace them later.
	 */
	public CCProfile(TextView submit,TextView back) {
		this.submit = submit;
		this.back = back;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Panning keeps the focused field visible above the soft keyboard instead of resizing the
		// layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Any exception, such as a null action bar, is swallowed so hiding it can never stop
		// creation.
		try {

			if (Data.Account.osVersion > 3.0)
				getActivity().getActionBar().hide();
		} catch (Exception e) {
		}

	}

	@Override
	public View getView() {

		// super.getView() is null until onCreateView returns, so the fallback to layout_view lets
		// initReferences and the other setup steps find views while onCreateView is still running.
		View view = super.getView();
		if(view!=null)
		{
			return view;
		}

		return layout_view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		layout_view = inflater.inflate(R.layout.payment_profile_cc,
				container, false);
		// Without arguments fromPayment and frmExpDate stay false, so loadData fetches the profile
		// from the server.
		Bundle args = getArguments();
		if (args != null) {

			mbrsep = args.getString("mbrsep");
			pos = args.getInt("position");
			fromPayment = args.getBoolean("payment");
			frmExpDate = args.getBoolean("frmExpDate");

		}
		// initReferences must run first because every later step uses the views it binds; submit
		// and back get click listeners only through setUserVisibleHint or setButtons, not here.
		initReferences();
		edittextMask();
		arrangeUI();

		initData();
		loadData();
		loadPayInfoData();

		return layout_view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false before the view exists, so an early hint is ignored; each later
		// time the fragment becomes visible, the full setup runs again, including a new server
		// request when not in a payment.
		if ((isVisible()) && (isVisibleToUser == true)) {

			initReferences();
			edittextMask();
			arrangeUI();
			initData();
			loadData();
			loadPayInfoData();
			setListeners();
		}

	}


	private void initReferences(){

		ccValidator = new CreditCardValidator();
		cardnumber = (EditText) getView().findViewById(R.id.cardno1);
		nameoncard = (EditText) getView().findViewById(R.id.nameoncredit1);
		secode = (EditText) getView().findViewById(R.id.security1);
		billzip = (EditText) getView().findViewById(R.id.zipcode1);
		billzip1 = (EditText) getView().findViewById(R.id.zipcode2);
		expmonth = (EditText) getView().findViewById(R.id.expiredate1);
		expyear = (EditText) getView().findViewById(R.id.expiredate2);
		lst_paymemberlist = (RecyclerView) getView().findViewById(R.id.listviewaccount);
		txt_AccountHead = (TextView) getView().findViewById(R.id.txtAccountHead);
		txt_clickhere = (TextView) getView().findViewById(R.id.clickhere);
		ll_clickhere_layout= (LinearLayout) getView().findViewById(R.id.clickhere_layout);
		ll_listlayout= (LinearLayout) getView().findViewById(R.id.listlayout);
		alertbox = new AlertDialog.Builder(getActivity());
		alertbox.setTitle(Utils.getApplicationName(getActivity()));
		alertbox.setCancelable(false);
		createProfile = (CheckBox) getView().findViewById(R.id.createprofile);
		utilMethods = new UtilMethods(getActivity());

		// Tapping the scan icon goes through paymentUiUtilsScanCardListener, which starts the scan
		// for a result handled in onActivityResult.
		ImageView iv = (ImageView) getView().findViewById(R.id.imgScanCard);
		paymentUiUtils.prepareScandCard(getActivity(), iv, paymentUiUtilsScanCardListener);
		nameoncard.setFilters(new InputFilter[]{name});
		// On the keyboard's Next action, focus jumps to the expiry month, which is given TYPE_NULL
		// so the keyboard does not type into it.
		cardnumber.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if(actionId == EditorInfo.IME_ACTION_NEXT)
				{

					expmonth.requestFocus();
					expmonth.setFocusableInTouchMode(true);
					expmonth.setFocusable(true);
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(expmonth, InputMethodManager.SHOW_IMPLICIT);
					expmonth.setInputType(InputType.TYPE_NULL);
					// The posted runnable repeats the focus request after the current layout pass
					// and then hides the keyboard; returning true consumes the action so the
					// default next-focus move does not also run.
					expmonth.post(new Runnable() {
						public void run() {
							expmonth.requestFocusFromTouch();
							expmonth.requestFocus();
							expmonth.setFocusableInTouchMode(true);
							expmonth.setFocusable(true);
							InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							lManager.showSoftInput(
									expmonth, InputMethodManager.SHOW_IMPLICIT);
							expmonth.setInputType(InputType.TYPE_NULL);
							hideKeyboard(expmonth);

						}
					});
					return true;
				}

				return false;
			}
		});

		// Next on the security code moves focus straight to the first zip field.
		secode.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if(actionId == EditorInfo.IME_ACTION_NEXT)
				{

					billzip.requestFocus();

					return true;

				}

				return false;
			}
		});
	}
	/**
	 * Errors such as a detached fragment with no activity are ignored.
	 */
	public void hideKeyboard(View view) {

		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	/**
	 * Keeps letters, digits and underscores, and lets whitespace through only once one of those
	 * has been accepted. Starting from an empty field, typing " ab c" gives "ab c": the leading
	 * space is dropped, the inner space kept. Any other character, such as '-' or '.', is removed.
	 */
	InputFilter name = new InputFilter() {

		boolean canEnterSpace=false;

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {

			// The field text is read before this edit is applied, so the flag resets only when the
			// field is empty at the moment of typing.
			if(nameoncard.getText().toString().equals("")) {
				canEnterSpace = false;
			}

			final StringBuilder sbText = new StringBuilder();
			for (int i = start; i < end; i++) {

				char sourceChar = source.charAt(i);

				if (Character.isLetterOrDigit(sourceChar) || sourceChar == '_') {

					sbText.append(sourceChar);
					canEnterSpace=true;
				}
				if ((Character.isWhitespace(sourceChar)&& canEnterSpace)) {

					sbText.append(sourceChar);
				}
			}
			// Returning the built string replaces the typed text; an empty string drops it
			// entirely.
			return sbText.toString();
		}
	};

	/**
	 * In profile mode the member amount list is hidden. In payment mode submit becomes Continue,
	 * back is shown, and the save-profile checkbox is shown unless getParam403() is 0.
	 */
	private void arrangeUI(){
		if (AppSettingsPOJO.getAppSetings().isFromPaymentProfile()) {
			ll_listlayout.setVisibility(ViewGroup.GONE);
		}
		if (fromPayment) {
			submit.setText(getString(R.string.str_continue));
			back.setVisibility(ViewGroup.VISIBLE);
			createProfile.setVisibility(ViewGroup.VISIBLE);
			if (appSettings.getParam403() == 0) {
				createProfile.setVisibility(ViewGroup.GONE);
			}
		} else {
			createProfile.setVisibility(ViewGroup.GONE);
		}
	}

	/**
	 * Builds the card type labels from appSettings, renaming three of them to display forms.
	 * Because size() runs before the null check, a null list reaches the default list through the
	 * catch.
	 */
	private void initData(){
		String[] cardTypes=null;
		try{

			cardTypes = new String[appSettings.getCardTypes().size()];
			if (appSettings.getCardTypes() != null) {
				cardTypes = appSettings.getCardTypes().toArray(cardTypes);
				// normalize the card type names shown in the spinner
				for (int i = 0; i < cardTypes.length; i++) {

					if(cardTypes[i].equals("American Express")){
						cardTypes[i] = "AMEX";
					}
					if(cardTypes[i].equals("Visa")){

						cardTypes[i] = "VISA";
					}

					if(cardTypes[i].equals("Master")){

						cardTypes[i] = "Mastercard";
					}
				}

			} else {
				cardTypes = new String[] { "Select", "VISA", "Mastercard",
						"Discover", "AMEX" };

			}
		}catch (Exception e) {
			cardTypes= new String[] { "Select", "VISA", "Mastercard",
					"Discover", "AMEX" };
		}

		// Extra-large screens get a different spinner adapter.
		if(deviceConfig.getIsXlargeScreen())
			cardsAdapter = utilMethods.creatSpinAdapterXlarge(cardTypes,getActivity());
		else
			cardsAdapter = utilMethods.creatSpinAdapter(cardTypes,getActivity());
	}

	/**
	 * Method which sets the masking of Edittexts with appropriate patterns*/
	private void edittextMask(){
		// Each mask reports its result through a listener: the card type goes into rbutton and
		// cardTypeInt, the month into exp1, the year into exp2.
		paymentUiUtils.maskCCNumber(getActivity(), cardnumber, paymentUiUtilsCCListener, appSettings);
		paymentUiUtils.maskExpMonth(getActivity(), expmonth, paymentUiUtilsExpMonthListener);
		paymentUiUtils.maskExpYear(getActivity(), expyear, paymentUiUtilsExpYearListener);
	}

	/**
	 * Method which loads the profile data, from the service or from the current payment input*/
	private void loadData(){
		// Outside a payment the request runs asynchronously, and the fields are filled later in
		// payProfileListener.onRequestComplete.
		if (!fromPayment) {
			Map<String, String> loadData = new HashMap<>();
			loadData.put("memberNumber", accountDtls.getMemberNumber());
			loadData.put("paymentType", "CC");
			RequestService service = new RequestService(
					getActivity(), payProfileListener,
					"GetPaymentProfile", loadData, "Payment Profile",
					"Please wait...", true);
			service.execute();
		}else if(fromPayment){
			// Inside a payment the card entered earlier, for example before going to confirmation,
			// is taken from the shared PayInputCC; an empty profile is used when none exists.
			creditCardProfile = PayInputCC.getPayInputCC().getCreditCardProfile();
			if (creditCardProfile == null) {
				creditCardProfile = new CreditCardProfile();
			}
			setData();
		}
	}

	/**
	 * Lists the members and amounts from the shared PayMembersList, titles the header "Invoice"
	 * for invoice payments, and hides the click-here row outside profile mode when there are two
	 * or fewer members. Tapping the row opens AmountInfoDialog.
	 */
	private void loadPayInfoData(){
		PayMembersList paymentMembers = PayMembersList.getPayMembersList();
		if (paymentMembers != null) {
			AmountInfoDialogAdapter_new adapter = new AmountInfoDialogAdapter_new(getActivity(), paymentMembers);
			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
			lst_paymemberlist.setLayoutManager(layoutManager);
			lst_paymemberlist.setItemAnimator(new DefaultItemAnimator());
			lst_paymemberlist.setAdapter(adapter);
			if (PayControlFlags.getPayControlFlags().isInvoicePayment()) {
				txt_AccountHead.setText("Invoice");
			}
			if (!AppSettingsPOJO.getAppSetings().isFromPaymentProfile() && paymentMembers.getPayMembers().size() <= 2) {
				ll_clickhere_layout.setVisibility(ViewGroup.GONE);
			}
			ll_clickhere_layout.setOnClickListener(amountInfoListener);
		}
	}

	private void setListeners(){
		submit.setOnClickListener(submitListener);
		back.setOnClickListener(backListener);
	}

	/**
	 * resetButton runs before the listeners are set because the labels it writes decide what
	 * submitListener and backListener do.
	 */
	public void setButtons(TextView sub,TextView back){
		this.submit=sub;
		this.back = back;
		resetButton();
		setListeners();
	}

	/**
	 * Fills the form from creditCardProfile. Any NullPointerException stops filling at that point,
	 * leaving later fields as they were.
	 */
	private void setData() {
		try {
			if (appSettings.getParam403() == 0) {
				showUPZIP = false;
			}

			// A value of 1 or more marks the CVV as required in the hint; submitProfile likewise
			// requires it when getParam431() is not 0.
			if (appSettings.getParam431() >= 1)
				((TextInputLayout)getView().findViewById(R.id.security)).setHint("*CVV");

			// A non-null but empty card name counts as no saved card, and no field is filled.
			if (creditCardProfile.getCardName() != null
					&& creditCardProfile.getCardName().isEmpty()) {
				delete.setVisibility(ViewGroup.GONE);
				return;
			}

			nameoncard.setText(creditCardProfile.getCardName());

			// With no stored number, the token is shown masked to its last four characters. A
			// token "abcd5678" of length 8 becomes "%8s" of "5678", that is "    5678", then
			// "****5678". The old token is recorded for the later update. A token that already
			// holds '*' is shown as it is.
			if (creditCardProfile.getCardNumber() == null) {
				String card_num = creditCardProfile.getToken();
				if (!card_num.contains("*")) {
					// show only the last four digits of the token
					int length = card_num.length();
					card_num = String.format("%" + length + "s", card_num.substring(length - 4, length)).replace(' ', '*');
					cardnumber.setText(card_num);
					creditCardProfile.setOld_token(creditCardProfile.getToken());
				} else {
					cardnumber.setText(card_num);
				}
			} else {
				cardnumber.setText(creditCardProfile.getCardNumber());
			}

			// The saved CVV is restored only outside a payment; in a payment it is always cleared
			// so the user enters it again.
			if (!fromPayment) {
				if(creditCardProfile.getCVV() != null && !creditCardProfile.getCVV().isEmpty())
				{
					secode.setText(creditCardProfile.getCVV());
				}else{
					secode.setText("");
				}

			} else {
				secode.setText("");
			}

			monthfrmServ = creditCardProfile.getCardExpMonth();
			yearfrmServ = creditCardProfile.getCardExpYear();
			String month_raw_server = Integer.toString(monthfrmServ);

			// The raw month is mapped to its display key. If there is no key, exp1 is emptied so
			// submit asks for the month; the year is handled in the same way below.
			String month_key_server = paymentUiUtils.getMonthKeyFromVal(month_raw_server);
			if (month_key_server.length() > 0) {
				expmonth.setText(month_key_server);
				exp1 = month_raw_server;
			} else {
				exp1 = "";
			}

			String year_raw_server = Integer.toString(yearfrmServ);
			String year_key_server = paymentUiUtils.getYearKeyFromVal(year_raw_server);
			if (year_key_server != null && year_key_server.length() > 0) {
				expyear.setText(year_key_server);
				exp2 = year_raw_server;
			} else {
				exp2 = "";
			}

			// set card type and its icon from the saved profile
			try {
				// The icon id decides the type: -1 means no image, and then rbutton and
				// cardTypeInt keep their current values. Otherwise the type is set and its icon
				// drawn at the right end of the card number field.
				if( creditCardProfile!=null && creditCardProfile.isHasProfile()){

					CardType type = UtilMethods.getCardType(creditCardProfile);
					int resid_iv = type.imageId(getActivity());

					if(resid_iv != -1){
						if(type==CardType.VISA){
							rbutton = "1"; cardTypeInt = VISA;
						}
						else if(type==CardType.MASTERCARD) { rbutton = "2"; cardTypeInt = MASTER;
						}
						else if(type==CardType.DISCOVER)   { rbutton = "3"; cardTypeInt = DISCOVER;
						}
						else if(type==CardType.AMEX)       { rbutton = "4"; cardTypeInt = AMERICAN;
						}

						cardnumber.setCompoundDrawablesWithIntrinsicBounds( 0, 0, resid_iv, 0);

					}

				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			// Concatenating with "" turns a null ZIP into "null", which matches neither length, so
			// the fields stay untouched. A nine-character ZIP "123456789" splits into "12345" and
			// "6789"; a five-character one fills only the first field.
			try {
				String str = "";
				str = str + creditCardProfile.getCardZIP();
				if (str.length() == 9) {

					billzip.setText(str.substring(0, 5));
					billzip1.setText(str.substring(5, 9));
					sbill1 = str.substring(0, 5);
					sbill2 = str.substring(5, 9);
				} else if (str.length() == 5) {

					billzip.setText(str.substring(0, 5));
					sbill1 = str.substring(0, 5);
					sbill2 = "";
				}
			} catch (Exception e) {
			}

			// The checkbox reflects the flag stored with the payment input, which submitProfile
			// writes as 1 or 0.
			if (fromPayment) {

				if (PayInputCC.getPayInputCC().getUpdateProfile() == 1) {
					createProfile.setChecked(true);
				} else {
					createProfile.setChecked(false);
				}

			}
		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the form, marks the profile as changed if it differs from the loaded one, then checks
	 * the fields in a fixed order; the first failure shows its message, focuses the field, and
	 * stops.
	 */
	private void submitProfile() {
		UtilMethods utilMethods = new UtilMethods(getActivity());
		nameonString = nameoncard.getText().toString().trim();
		cardno = cardnumber.getText().toString().trim();
		cachedExpYear = exp2;
		scode = secode.getText().toString();
		bzip1 = billzip.getText().toString().trim();
		bzip2 = billzip1.getText().toString().trim();
		boolean valid = false;
		int cardtype = cardTypeInt;

		String msg = null;

		// msg stays null when zip checking is off or the zip is valid.
		if (showUPZIP) {
			msg = ccValidator.validateZip(bzip1, bzip2);
		}

		int ccsec = 0;

		if (appSettings.getParam431() == 0) {
			ccsec = 0;
		} else {
			ccsec = 1;
		}

		boolean  errRequired = false;
		try {
			// Calendar.MONTH is zero-based, hence the +1, and the year is compared on its last two
			// digits to match the two-digit expiry year. If the current month index is 4, month 3
			// in the current two-digit year is flagged.
			Calendar cal2 = new GregorianCalendar();
			int month_Now = cal2.get(Calendar.MONTH);
			int year_Now = cal2.get(Calendar.YEAR);

			// An empty exp1 or exp2 makes parseInt throw here; the catch then skips change
			// detection, and the later empty checks report the missing value.
			int expMonth = Integer.parseInt(exp1);
			int expYear = Integer.parseInt(exp2);

			// the expiration year is kept as two digits
			if( (expMonth < month_Now + 1) && (expYear == (Integer.parseInt(String.valueOf(year_Now).substring(2, 4)))) )
				errRequired = true;

			// The last four characters of the token are compared with the typed number stripped of
			// '*': showing "****5678" unchanged against a token ending "5678" counts as no change.
			String token_last_4_digits = "";
			if (creditCardProfile.getToken() != null && creditCardProfile.getToken().length() > 0 ) {
				String token = creditCardProfile.getToken();
				token_last_4_digits = token.substring(token.length() -4, token.length());
			}

			// The profile counts as changed if the name, month, year, zip (only when zip checks
			// are on), type, full number or masked number differs from what was loaded.
			if ((!nameonString.equals(creditCardProfile.getCardName()))
					|| (Integer.parseInt(exp1) != creditCardProfile.getCardExpMonth())
					|| (Integer.parseInt(exp2) != creditCardProfile.getCardExpYear())
					|| (!((bzip1 + bzip2).trim().equals(creditCardProfile.getCardZIP() == null ? "" : creditCardProfile.getCardZIP().trim())) && showUPZIP)
					|| ((Integer.parseInt(rbutton)) != creditCardProfile.getCardType())
					|| (creditCardProfile.getCardNumber() != null &&
	                        !cardno.equals(creditCardProfile.getCardNumber()))
					|| (creditCardProfile.getToken() != null && !cardno.replace("*","").equals(token_last_4_digits))) {

				creditCardProfile.setProfileChanged(true);

			}
		}catch(Exception e){
			e.printStackTrace();
		}

		if (nameonString.length() <= 0) {

			alertbox.setMessage("Name on Card: Please enter the name as shown on the card.");
			chargealert();
			nameoncard.requestFocus();
		} else if (nameonString.length() > 0 && !utilMethods.checkName(nameonString)) {
			alertbox.setMessage("Name on Card: Please enter a valid name.");
			chargealert();
			nameoncard.requestFocus();
		} else if (UtilMethods.validateNameOnCC(nameonString)) {
			alertbox.setMessage("Name on Card: Invalid credit card name.");
			chargealert();
			nameoncard.requestFocus();
		} else if (cardno.length() <= 0) {
			alertbox.setMessage("Card Number: Please enter a valid credit card number.");
			chargealert();
			cardnumber.requestFocus();

		} else if (exp1.length() <= 0) {

			alertbox.setMessage("Expiration Date: Please select the expiration month.");
			chargealert();
			expmonth.requestFocus();

		} else if (exp2.length() <= 0) {
			alertbox.setMessage("Expiration Date: Please select the expiration year.");
			chargealert();
			expyear.requestFocus();

		} else if (errRequired) {
			alertbox.setMessage("Expiration Date: Invalid expiration date.");
			chargealert();
			expyear.requestFocus();

		} else if (msg != null) {
			alertbox.setMessage(msg);
			chargealert();
			billzip.requestFocus();

		} else if (rbutton == null) {

			alertbox.setMessage("Card Type: Select Card Type.");
			chargealert();

		} else if ((scode.length() <= 0) && (ccsec != 0)) {
			alertbox.setMessage("Security Code: The required field is empty.");
			chargealert();

			secode.requestFocus();

		} else if ((rbutton.contains("1") || rbutton.contains("2") || rbutton.contains("3"))
				&& (scode.length() > 0)
				&& !((scode.length() >= 3) && (scode.length() <= 3))) {
			alertbox.setMessage("Security Code: Security Code must contain 3 digits.");
			chargealert();

			secode.requestFocus();

		} else if (rbutton.contains("4") && scode.length() > 0 && !(scode.length() >= 4)) {
			alertbox.setMessage("Security Code: Security Code must contain 4 digits.");
			chargealert();

			secode.requestFocus();

		} else if ((cardno.contains("*"))) {
			alertbox.setMessage("Card Number: For security reasons, please enter the full credit card number.");
			chargealert();

			cardnumber.requestFocus();

		} else {

			// If the validator throws, valid stays false and the type error is shown.
			try {
				valid = ccValidator.validateCreditCard(cardno, cardtype);
			} catch (Exception ex) {

			}

			if (!valid && !cardno.contains("*")) {

				alertbox.setMessage("Card Type: Invalid credit card type.");
				chargealert();

			} else {

				if (bzip2 == null) {
					bzip2 = "";
				}

				// Profile mode sends the form through PaymentCalls; payment mode stores the card
				// and moves to confirmation; otherwise an encrypted XML update is posted.
				if (AppSettingsPOJO.appSetings.isFromPaymentProfile()) {
					PaymentCalls paymentCalls = new PaymentCalls();
					// loading data from UI
					paymentCalls.updateProfile(getContext(), getCCData(), profileRespListner, "Credit Card");
				} else if (fromPayment) {
					// The shared payment input is cleared and rebuilt. The typed value is stored
					// as the full number when the loaded profile had a number or was changed;
					// otherwise it is stored as the token.
					PayInputCC.getPayInputCC().clear();
					PayInputCC payInputCC = PayInputCC.getPayInputCC();
					CreditCardProfile ccProf = new CreditCardProfile();
					if (creditCardProfile != null && (creditCardProfile.getCardNumber()!=null || creditCardProfile.isProfileChanged()))
						ccProf.setCardNumber(cardno);
					else if (creditCardProfile != null)
						ccProf.setToken(cardno);
					else
						ccProf.setCardNumber(cardno);

					ccProf.setCardName(nameonString);
					ccProf.setCardType(Integer.parseInt(rbutton));
					ccProf.setCardExpMonth(Integer.parseInt(exp1));
					ccProf.setCardExpYear(Integer.parseInt(exp2));
					ccProf.setCardZIP(bzip1 + bzip2);

					try {
						ccProf.setCVV(scode);
					} catch (Exception e) {

					}

					// Stored as 1 or 0 so setData can restore the checkbox when the user returns.
					if(createProfile.isChecked())
					{
						payInputCC.setUpdateProfile(1);
					}
					else
					{
						payInputCC.setUpdateProfile(0);
					}

					payInputCC.setCreditCardProfile(ccProf);
					PayMembersList.getPayMembersList().setPaymentType("CC");

					Bundle bundle = new Bundle();
					bundle.putInt("position", pos);
					bundle.putString("mbrsep", mbrsep);
					bundle.putBoolean("profile", true);
					bundle.putBoolean("frmExpDate", frmExpDate);

					// Extra-large screens open confirmation as a new activity; others swap
					// MainActivity.fragment and rebuild the menu.
					if(deviceConfig.getIsXlargeScreen()){
						Intent i =  new Intent(getActivity(),PaymentConfirmation.class);
						i.putExtras(bundle);
						startActivity(i);
					}else {
						MainActivity.fragment = new PaymentConfirmation();
						MainActivity.fragment.setArguments(bundle);
						MainActivity.arrangeMenu2();
					}
				} else {
					// The expiry date is the year value followed by the month value with no
					// separator, and the name sits in CDATA so its characters cannot break the
					// XML. The email comes from the loaded profile, or is empty when none was
					// loaded.
					String inputData = "<data><mbrno>" + accountDtls.getMemberNumber()
							+ "</mbrno><ccardtype>"
							+ rbutton
							+ "</ccardtype><ccardnum>"
							+ cardno
							+ "</ccardnum><ccholdername><![CDATA["
							+ nameonString
							+ "]]></ccholdername><ccardexpdte>"
							+ exp2
							+ exp1
							+ "</ccardexpdte><zip>"
							+ bzip1
							+ bzip2
							+ "</zip><cvv2code>"
							+ scode + "</cvv2code><emailaddr>"
							+ (profileCC != null ? profileCC.getEMailAddress() : "") + "</emailaddr></data>";

					try {

						// If encryption fails, a communication alert is shown and no request is
						// sent.
						inputData = CryptingUtil.encrypt(inputData);

					} catch (Exception e) {
						alertMessage("Communication failure with Server. Please try later.");
						return;
					}
					Map<String, String> profileUpdate = new HashMap<>();
					profileUpdate.put("inputData", inputData);
					profileUpdate.put("paymentType", "CC");
					RequestService service = new RequestService(
							getActivity(), deleteUpdateCCProfileListener,
							"UpdatePaymentProfile", profileUpdate,
							"Credit Card Profile",
							"Updating please wait...");
					service.execute();
				}
			}
		}

	}

	/**
	 * Builds the update request from the screen. The member number is zero-padded to eight digits,
	 * so "1234" becomes "00001234"; month and year are converted back from their displayed keys,
	 * not taken from exp1 and exp2; street, state and city are blank.
	 */
	CCInputForUpdate getCCData()
	{
		// setting data to Bean model from UI
		CCInputForUpdate ccInputForUpdate = new CCInputForUpdate();
		ccInputForUpdate.setCardAccountNumber(cardno);
		ccInputForUpdate.setNameOnCard(nameonString);
		ccInputForUpdate.setCustomerAccountNumber(String.format("%08d",
				Integer.parseInt(AccountDtls.getAccountDtls().getMemberNumber())));
		long month = Long.parseLong(paymentUiUtils.getMonthValFromKey(expmonth.getText().toString()));
		long year = Long.parseLong(paymentUiUtils.getYearValFromKey(expyear.getText().toString()));
		ccInputForUpdate.setExpiryMonth(month);
		ccInputForUpdate.setExpiryYear(year);
		ccInputForUpdate.setCardType(PaymentCalls.getCardTypeInString(Integer.parseInt(rbutton)));
		ccInputForUpdate.setStreet("");
		ccInputForUpdate.setState("");
		ccInputForUpdate.setCity("");
		ccInputForUpdate.setZip(billzip.getText().toString()+billzip1.getText().toString());
		return ccInputForUpdate;
	}

	/**
	 * On success the "Success" alert navigates to AccountInfo when OK is tapped; on failure
	 * nothing is shown here.
	 */
	PaymentCalls.PaymentResponse profileRespListner = new PaymentCalls.PaymentResponse() {

		@Override
		public void onProfileUpdated(boolean isUpdated) {
			if(isUpdated) {
				showAlert("Success");
			}
		}

		@Override
		public void setData(CreditCardProfile creditCardProfile) {

		}
	};

	/**
	 * Deletion is blocked while the account has auto pay or one-time card payments; profileCC
	 * holds these flags from payProfileListener, and only when both are false is the confirmation
	 * shown.
	 */
	private void deleteProfile(){
		if ((profileCC.isHaveAutoPay()) && (profileCC.isHaveOnetimePay())) {
			alertMessage("The account has Auto pay and One-time payment by Credit Card. Please select Auto pay & One-time payment, Credit Card to delete the profile and remove the Accounts from Auto pay and One-time payment respectively.");
		} else if (profileCC.isHaveAutoPay()) {
			alertMessage("The account has a Credit Card Auto pay record. Please select Auto pay, Credit Card to delete the profile and remove the Accounts from Auto pay.");
		} else if (profileCC.isHaveOnetimePay()) {
			alertMessage("The account has a One-time payment by Credit Card. Please select One-time payment, Credit Card to delete the profile and remove the Accounts from One-time payment.");
		} else {
			showDeleteAlert();
		}
	}

	/**
	 * Checks length and prefix per type: MASTER needs 16 digits with the first two between 51 and
	 * 55, so a number starting "53" passes. A non-digit prefix makes parseInt throw out of the
	 * method.
	 */
	private boolean validate(String cardno1, int cardtype1) {
		boolean flag1 = false;
		switch (cardtype1) {

			case VISA:
				if ((cardno1.length() >= 13) && (cardno1.length() <= 16)) {
					if ((Integer.parseInt(cardno1.substring(0, 1)) == 4)) {
						flag1 = true;
					}

				}
				break;
			case MASTER:

				if (cardno1.length() == 16) {
					if (((Integer.parseInt(cardno1.substring(0, 2)) >= 51) && (Integer
							.parseInt(cardno1.substring(0, 2)) <= 55))) {
						flag1 = true;

					}

				}
				break;
			case DISCOVER:
				if (cardno1.length() == 16) {
					if ((Integer.parseInt(cardno1.substring(0, 4)) == 6011)) {
						flag1 = true;

					}

				}
				break;
			case AMERICAN:
				if (cardno1.length() == 15) {
					if (((Integer.parseInt(cardno1.substring(0, 2)) == 34) || (Integer
							.parseInt(cardno1.substring(0, 2)) == 37))) {
						flag1 = true;

					}

				}
				break;

			default:

		}

		return flag1;
	}

	/**
	 * Every call sets an OK button that only dismisses, then shows a new dialog with the builder's
	 * current message.
	 */
	private void chargealert() {
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();
	}

	/**
	 * Opens AmountInfoDialog with an empty bundle; any failure is only logged.
	 */
	View.OnClickListener amountInfoListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			try{
				AmountInfoDialog newFragment = new AmountInfoDialog();

				Bundle bundle = new Bundle();


				newFragment.setArguments(bundle);

				newFragment.show(getFragmentManager(), "dialog");
			}catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	};



	PaymentUiUtils.PaymentUiUtilsCCListener paymentUiUtilsCCListener = new PaymentUiUtils.PaymentUiUtilsCCListener() {
		@Override
		public void onTextChanged(String cardType) {

			// A null or empty type leaves the previous type; otherwise the code string is kept and
			// also parsed into cardTypeInt.
			if(cardType!=null && cardType.length() > 0)
			{
				rbutton = cardType;

				cardTypeInt = Integer.parseInt(cardType);

			}

		}
	};

	PaymentUiUtils.PaymentUiUtilsExpMonthListener paymentUiUtilsExpMonthListener = new PaymentUiUtils.PaymentUiUtilsExpMonthListener() {
		@Override
		public void onSelected(String monthVal) {
			exp1 = monthVal;
		}
	};

	PaymentUiUtils.PaymentUiUtilsExpYearListener paymentUiUtilsExpYearListener = new PaymentUiUtils.PaymentUiUtilsExpYearListener() {
		@Override
		public void onSelected(String yearVal) {
			exp2 = yearVal;
		}
	};

	/**
	 * resetButton labels submit "Delete" in profile mode when a token exists, and that label is
	 * what routes the click to deletion.
	 */
	private OnClickListener submitListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (submit.getText().toString().equals("Delete")) {
				deleteProfile();
			} else {
				submitProfile();
			}
		}
	};

	/**
	 * Clears the text fields only; expiry, type and zip state in exp1, exp2 and rbutton keep their
	 * values.
	 */
	private OnClickListener resetListener =  new OnClickListener() {

		@Override
		public void onClick(View v) {
			nameoncard.setText("");
			cardnumber.setText("");
			secode.setText("");
			billzip.setText("");
			billzip1.setText("");
		}
	};

	private OnClickListener deleteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			deleteProfile();
		}
	};

	/**
	 * In profile mode an "Update" label submits and any other label returns to the account list.
	 * Outside it, the user returns to PaymentRedesign with payment type "CC" when arriving from
	 * the expiry date flow, or "Other" otherwise.
	 */
	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppSettingsPOJO.getAppSetings().isFromPaymentProfile()) {
				if(back.getText().toString().equals("Update"))
				{
					submitProfile();
					return;
				}
				gotoAccountList();
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("position", pos);
				bundle.putString("mbrsep", mbrsep);
				bundle.putBoolean("profile", true);
				if(frmExpDate) {
					PayMembersList.getPayMembersList().setPaymentType("CC");
				}
				else {
					PayMembersList.getPayMembersList().setPaymentType("Other");
				}

				if(deviceConfig.getIsXlargeScreen())
				{	Intent i =  new Intent(getActivity(),PaymentRedesign.class);
					i.putExtras(bundle);
					startActivity(i);}
				else
				{
					MainActivity.fragment = new PaymentRedesign();
					MainActivity.fragment.setArguments(bundle);
					MainActivity.arrangeMenu2();
				}
			}
		}
	};

	private AdapterView.OnItemSelectedListener monthListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos1, long id) {
			selectedMonth = parent.getItemAtPosition(pos1).toString();

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};

	/**
	 * Writes the selected item's text straight into exp2, the same field the year mask sets.
	 */
	private AdapterView.OnItemSelectedListener yearListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
								   int pos1, long id) {
			exp2 = arg0.getItemAtPosition(pos1).toString();
		}
	};

	/**
	 * Reads the plain reply: an edit node becomes the error text, otherwise a result node becomes
	 * the success text.
	 */
	private RequestService.ResponseListener deleteUpdateCCProfileListener = new RequestService.ResponseListener() {

		String alertMsg = null, succesMsg = null;

		@Override
		public void parseResponse(String response) {
			try {
				alertMsg = null;
				if (response.contains("<edit>")) {

					alertMsg = utilMethods.getTheNodeValue(response, "edit");
				} else {
					if (response.contains("<result>")) {
						succesMsg = utilMethods.getTheNodeValue(response, "result");

					}

				}

			} catch (Exception ex) {
			}
		}

		// navigateAccInfo is set after the dialog is created but before the user can tap OK, so
		// that OK moves to AccountInfo.
		@Override
		public void onRequestComplete() {
			if (alertMsg != null) {
				alertMessage(alertMsg);
			} else if (succesMsg != null){
				alertMessage(succesMsg);
				navigateAccInfo = true;
			}
		}

		@Override
		public void onCommunicationFailure() {
			alertMessage("Communication failure with Server. Please try later.");
		}
	};

	PaymentCalls.PaymentResponse deleteProfileRespListner = new PaymentCalls.PaymentResponse() {
		@Override
		public void onProfileUpdated(boolean isDel) {
				if(isDel) {
					showAlert("Success");
				}
		}

		@Override
		public void setData(CreditCardProfile creditCardProfile) {

		}
	};

	/**
	 * Uses a local builder, not the shared field, and keeps the dialog in alertDialog so both
	 * button handlers can dismiss it; OK then asks PaymentCalls to delete the profile.
	 */
	public void showDeleteAlert() {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				getActivity());
		alertbox.setTitle(Utils
				.getApplicationName(getActivity()));
		alertbox.setMessage("You are about to delete your Credit Card Profile. Do you want to do this?");
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
										int arg1) {

						alertDialog.dismiss();

						PaymentCalls paymentCalls = new PaymentCalls();
						paymentCalls.deleteCCProfile(getActivity(), deleteProfileRespListner);

					}
				});

		alertbox.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
										int arg1) {
						alertDialog.dismiss();
					}
				});

		alertDialog = alertbox.create();
		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.show();

	}

	/**
	 * Decrypts the reply, keeping it as received if decryption fails. An edit node becomes the
	 * error text; otherwise the shared ProfileCC gets the auto-pay, one-time-pay and email values,
	 * each falling back to false or "" when missing. The card profile itself comes from
	 * PayInputCC, not from this reply.
	 */
	private RequestService.ResponseListener payProfileListener = new RequestService.ResponseListener() {

		String alertMsg = null;

		@Override
		public void parseResponse(String response) {
			try {
				response = CryptingUtil.decrypt(response);
			} catch (Exception e) {
			}

			alertMsg = null;
			try {
				if (response.contains("<edit>")) {
					try {
						alertMsg = utilMethods.getTheNodeValue(response, "edit");
					} catch (Exception e) {
					}

				} else {

					profileCC = ProfileCC.getProfileCC();
					CreditCardProfile ccProfile = PayInputCC.getPayInputCC().getCreditCardProfile();
					creditCardProfile = ccProfile;

					try {
						// Boolean.parseBoolean returns true only for "true" in any case; any other
						// text gives false.
						profileCC.setHaveAutoPay(Boolean
								.parseBoolean(utilMethods.getTheNodeValue(
										response, "HaveAutoPay").trim()));
					} catch (Exception e) {
						profileCC.setHaveAutoPay(false);
					}
					try {
						profileCC.setHaveOnetimePay(Boolean
								.parseBoolean(utilMethods.getTheNodeValue(
										response, "HaveOnetimePay").trim()));
					} catch (Exception e) {
						profileCC.setHaveOnetimePay(false);
					}
					try {
						profileCC.setEMailAddress(utilMethods.getTheNodeValue(
								response, "EMailAddress").trim());
					} catch (Exception e) {
						profileCC.setEMailAddress("");
					}

					profileCC.setCreditCardProfile(creditCardProfile);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				alertMsg = "Communication failure with Server. Please try later.";
			}
		}

		@Override
		public void onRequestComplete() {

			// On success the labels are set before setData fills the form from the profile.
			if (alertMsg != null) {
				alertMessage(alertMsg);
			} else {
				resetButton();
				setData();
			}

		}

		@Override
		public void onCommunicationFailure() {

			alertMessage("Communication failure with Server. Please try later.");
		}
	};

	/**
	 * The OK button navigates to AccountInfo only while navigateAccInfo is true: extra-large
	 * screens start an activity with the member and position extras, others swap the fragment.
	 */
	private void alertMessage(String message) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				getActivity());
		alertbox.setCancelable(false);
		alertbox.setTitle(Utils
				.getApplicationName(getActivity()));
		alertbox.setMessage(message);
		alertbox.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
										int arg1) {
						if (navigateAccInfo) {

							if(deviceConfig.getIsXlargeScreen())
							{	Intent i = new Intent(getActivity(),AccountInfo.class);
								i.putExtra("mbrsep",mbrsep);
								i.putExtra("position",pos);
								startActivity(i);}
							else
							{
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

		alertbox.show();
	}

	/**
	 * Only in profile mode: a stored token gives "Delete" and "Update", otherwise "Save" and
	 * "Cancel". submitListener and backListener compare against these exact texts, so changing a
	 * label changes what the buttons do.
	 */
	private void resetButton()
	{
		if (AppSettingsPOJO.appSetings.isFromPaymentProfile()) {
			if(creditCardProfile!=null) {
				if (creditCardProfile.getToken() != null && creditCardProfile.getToken().length() > 0) {
					submit.setText("Delete");
				} else {
					submit.setText("Save");
				}

				if (creditCardProfile.getToken() != null && creditCardProfile.getToken().length() > 0) {
					back.setText("Update");
				} else {
					back.setText("Cancel");
				}
			}else{
				submit.setText("Save");
				back.setText("Cancel");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 100 carrying a scan result is handled; the scanned full number
		// replaces the card number text.
		if (requestCode == 100 && data != null
				&& data.hasExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT)) {
			CreditCard scanResult =
					data.getParcelableExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT);

			scanResult.getRedactedCardNumber();
			cardnumber.setText(scanResult.cardNumber);
		}

	}

	/**
	 * Unlike alertMessage, OK always swaps to AccountInfo through MainActivity, whatever the
	 * screen size.
	 */
	private void showAlert(String msg) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(
				getActivity());
		alertbox.setCancelable(false);
		alertbox.setTitle(Utils
				.getApplicationName(getActivity()));
		alertbox.setMessage(msg);
		alertbox.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
										int arg1) {

						MainActivity.fragment = new AccountInfo();
						Bundle bundle = new Bundle();
						bundle.putString("mbrsep", mbrsep);
						bundle.putInt("position", pos);
						MainActivity.fragment.setArguments(bundle);
						MainActivity.arrangeMenu2();
					}
				});

		alertbox.show();
	}


	/**
	 * Starts the scan intent for a result with the code it is given; the reply returns to
	 * onActivityResult.
	 */
	PaymentUiUtils.PaymentUiUtilsScanCardListener paymentUiUtilsScanCardListener = new PaymentUiUtils.PaymentUiUtilsScanCardListener() {
		@Override
		public void onClicked(Intent scanIntent, int RESULT) {
			startActivityForResult(scanIntent, RESULT);
		}
	};
}
