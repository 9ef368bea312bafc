/*
 * Shows whether the selected account is enrolled in levelized billing and lets the user sign up or
 * drop out. onCreateView reads the account key, position and levelized bill data from the fragment
 * arguments, inflates the layout and wires the buttons. It then parses the bill data to set the
 * submit button to Submit or Remove. That label later decides which request updateLevlizedBilling
 * sends. budgetBillDate is filled during parsing and read when the request is built, so parsing
 * must run before any click. Cancel swaps in AccountInfo for the same account.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.services.LevelizedBillingServices;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class LevelizedBilling extends Fragment {
	private TextView btn_submit;
	private TextView btn_cancel;
	TextView signuptext;
	TextView removetext;
	private TextView btnSubmit;
	private TextView btnCancel;

	HashMap<String, Object> intntValues;
	int pos = 0;
	int buttonlength;
	private String setProfile;
	String ECheckProfile;
	String CCProfile;
	private String budgetBillDate;
	String levelizedBillData;
	private View layout_view;
	private AccountDtls accountDtls;
	private AppSettingsPOJO appSettings;
	String viewL = null;
	boolean check = false;
	String[] listAll = null;
	String account = null;
	String amount = null;
	boolean info = false;
	boolean loc = false;
	boolean bill = false;
	boolean tSuccess = false;
	boolean acc = false;
	boolean payhis = false;
	boolean usage = false;
	boolean outage = false;
	boolean alt = false;
	boolean exit = false;
	boolean errHandling = false;
	boolean version = false;
	int budBillCode = 0;
	String mbrsep = null;
	Boolean valuesAdded = false;
	Boolean isSubmitClicked = false;
	String errMessage;

	/**
	 * Caches the shared settings and account-detail objects used later when building the request.
	 * Any exception from hiding the action bar is swallowed, so a missing action bar does not stop
	 * creation.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSettings = AppSettingsPOJO.getAppSetings();
		accountDtls = AccountDtls.getAccountDtls();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			if (Data.Account.osVersion > 3.0)
				getActivity().getActionBar().hide();
		} catch (Exception e) {

		}
	}

	/**
	 * layout_view must be assigned before initializeUIComponents runs, because getView falls back
	 * to it while the fragment view is still null. Without arguments, mbrsep and levelizedBillData
	 * stay null and pos stays 0. Exceptions in the argument block are swallowed, and UI setup
	 * still runs.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		layout_view = inflater.inflate(R.layout.levelizedbilling, container,
				false);
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;
		try {
			Data.Account.currentActivity = 21;
			Bundle extras = getArguments();
			if (null != extras) {
				mbrsep = extras.getString("mbrsep");
				pos = extras.getInt("position");
				levelizedBillData = extras.getString("levelizedBillData");

			}
			intntValues = new HashMap<String, Object>();
			intntValues.put("mbrsep", mbrsep);
			intntValues.put("position", pos);
			intntValues.put("levelizedBillData", levelizedBillData);
			createPrefObj();

		} catch (Exception e) {

		}
		initializeUIComponents();
		addingLevelizedBillData();
		return layout_view;
	}

	/**
	 * During onCreateView the base class has no view yet, so this returns the freshly inflated
	 * layout. Without it, the findViewById calls in initializeUIComponents would be made on null.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		if (view == null) {
			view = layout_view;
		}
		return view;
	}

	// Initializing UI components
	public void initializeUIComponents() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		btn_submit = (TextView) getView().findViewById(R.id.submit);
		btn_cancel = (TextView) getView().findViewById(R.id.cancel);
		signuptext = (TextView) getView().findViewById(R.id.signuptext);
		removetext = (TextView) getView().findViewById(R.id.removetext);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label set by addingLevelizedBillData picks the action, compared ignoring
				// case: Submit enrolls and Remove unenrolls. Any other text does nothing.
				if (btn_submit.getText().toString().equalsIgnoreCase("submit")) {
					isSubmitClicked = true;
					updateLevlizedBilling();
				} else if (btn_submit.getText().toString()
						.equalsIgnoreCase("remove")) {
					isSubmitClicked = false;
					updateLevlizedBilling();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAccountList();
			}
		});
	}

	/**
	 * Enrolling sends code 02 with edit type S, and removing sends 00 with E. 02 matches the
	 * BudgetBillCode value 2 that later switches the screen to Remove mode. BillDate may be null
	 * when no bill data arrived as an argument.
	 */
	public void updateLevlizedBilling() {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put("MembrSep", mbrsep);
		if (isSubmitClicked) {
			values.put("code", "02");
			values.put("editType", "S");
		} else {
			values.put("code", "00");
			values.put("editType", "E");
		}
		values.put("BillType", "L");
		values.put("Billamount", "00");
		values.put("BillDate", budgetBillDate);
		values.put("BillReviewMonth", "00");
		// The location comes from the member list at Data.Account.position, not at the pos
		// argument stored in this fragment.
		values.put(
				"location",
				(accountDtls.getMemberList().get(Data.Account.position))
						.getLocation());
		values.put("strCOOPPARM150", appSettings.getCoopParm_150());
		values.put("position", pos);
		// The service name is a static field on the service class, so it is set before the
		// instance is built and executed.
		LevelizedBillingServices.serviceName = "UpdateLevelizedBillingDetails";
		LevelizedBillingServices billingServices = new LevelizedBillingServices(
				getActivity(), values);
		billingServices.execute();

	}

	/**
	 * Stays 0 when the data is missing or the node does not parse as an integer, which selects
	 * Submit mode. It is not reset between calls, so a failed parse on resume keeps the earlier
	 * value.
	 */
	int BudgetBillCode = 0;

	/**
	 * Sets valuesAdded first so that onResume repeats this work. The date falls back to today in
	 * MM/dd/yy form in three cases: the node lookup throws, or the value is null or empty, or it
	 * equals 00/00/00.
	 */
	public void addingLevelizedBillData() {
		try {
			UtilMethods utilMethods = new UtilMethods(getActivity());
			valuesAdded = true;
			if (levelizedBillData != null && levelizedBillData.length() > 0) {
				try {
					BudgetBillCode = Integer.parseInt(utilMethods
							.getTheNodeValue(levelizedBillData, "BudgetBillCode")
							.trim());

				} catch (Exception ex) {

				}
				try {
					budgetBillDate = utilMethods.getTheNodeValue(
							levelizedBillData, "BudgetBillDate");
				} catch (Exception ex) {
					Calendar currentdate = Calendar.getInstance();
					SimpleDateFormat dateformatter = new SimpleDateFormat(
							"MM/dd/yy");
					budgetBillDate = dateformatter
							.format(currentdate.getTime());
				}

				if (budgetBillDate == null
						|| budgetBillDate.equals("00/00/00")
						|| budgetBillDate.isEmpty()) {
					Calendar currentdate = Calendar.getInstance();
					SimpleDateFormat dateformatter = new SimpleDateFormat(
							"MM/dd/yy");
					budgetBillDate = dateformatter
							.format(currentdate.getTime());
				}

			}
			// Code 2 means already enrolled: hide the sign-up text and show the removal text with
			// a Remove label. Any other code shows the sign-up state.
			if (BudgetBillCode == 2) {
				signuptext.setVisibility(View.GONE);
				btn_submit.setText("Remove");
				removetext.setVisibility(View.VISIBLE);
			} else {
				removetext.setVisibility(View.GONE);
				btn_submit.setText("Submit");
				signuptext.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * valuesAdded becomes true inside onCreateView, so this refresh only runs once the view and
	 * its buttons exist.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (valuesAdded)
			addingLevelizedBillData();
	}

	void createPrefObj() {
	} // createPrefObj

	/**
	 * Stores the given views in btnSubmit and btnCancel, which are separate from the btn_submit
	 * and btn_cancel views wired in initializeUIComponents.
	 */
	public void setButtons(TextView submit, TextView cancel) {
		btnSubmit = submit;
		btnCancel = cancel;
	}

	// Go to Account List screen when user press the cancel button
	private void gotoAccountList() {
		// The transaction and target fragment are held in static MainActivity fields. mbrsep and
		// pos are passed on so AccountInfo reopens on the same account.
		MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
		MainActivity.fragment = new AccountInfo();
		Bundle bundle = new Bundle();
		bundle.putString("mbrsep", mbrsep);
		bundle.putInt("position", pos);
		MainActivity.fragment.setArguments(bundle);
		MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
		MainActivity.ft.commit();
	} // gotoAccountList
}
