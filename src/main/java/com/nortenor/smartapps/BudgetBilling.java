/*
 * Shows and edits a member's budget billing setup, made of an average monthly amount and a review
 * month. onCreateView reads the arguments and inflates the layout, then wires the controls in
 * initializeUIComponents and fills them from node values in levelizedBillData through
 * addingBudgetBillData, which onResume repeats. Submit checks the amount and month, reformats the
 * amount text and sends an update through LevelizedBillingServices. Remove sends the same request
 * with zeroed values, and Cancel goes back to AccountInfo. State passes through static fields on
 * Data.Account, MainActivity, LevelizedBillingServices and the AutoPay classes.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.services.LevelizedBillingServices;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class BudgetBilling extends Fragment {

	AlertDialog.Builder alertbox;
	EditText amountVal;
	Spinner reviewMonth;
	private TextView btnSubmit, btnCancel, btn_submit, btn_remove, btn_cancel;
	String CCProfile, ECheckProfile, viewL = null;
	private String setProfile;
	private View Layout_view;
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
	String mbrsep = null;
	private AppSettingsPOJO appSettings;
	private AccountDtls accountDtls;
	int pos, buttonlength;
	/**
	 * Index 0 is an empty entry, so spinner positions match month numbers 1 to 12. The selected
	 * position is sent as the review month, and the stored review month is used directly as a
	 * position.
	 */
	String[] month = { "", "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };
	DecimalFormat formatter;
	double budBillAmt;
	int reviewMonthVal = 0;
	String errMessage, levelizedBillData;
	HashMap<String, Object> intntValues;
	/**
	 * 1 means a budget bill already exists. Submit then sends editType "E" and the Remove button
	 * stays visible. Any other value sends "S" and hides Remove.
	 */
	int BudgetBillCode = 0;
	private String budgetBillDate;
	Boolean valuesAdded = false;
	/**
	 * The two editable flags start as null and get a value only when their nodes parse in
	 * addingBudgetBillData.
	 */
	Boolean isAmountEditable, isRiviewMnthEditable, single = true;
	String amountdup = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSettings = AppSettingsPOJO.getAppSetings();
		accountDtls = AccountDtls.getAccountDtls();
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			// Any failure here, such as a missing action bar, is ignored so the screen still
			// opens.
			if (Data.Account.osVersion > 3.0)
				getActivity().getActionBar().hide();
		} catch (Exception ex) {
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Layout_view = inflater.inflate(R.layout.budgetbilling, container,
				false);
		// Clears the static in-screen flags of the AutoPay credit card and eCheck screens, since
		// this screen is now the current one.
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;
		try {
			// Records this screen's code in the shared Data.Account state.
			Data.Account.currentActivity = 21;
			Bundle extras = getArguments();
			if (extras != null) {
				mbrsep = extras.getString("mbrsep");
				pos = extras.getInt("position");
				levelizedBillData = extras.getString("levelizedBillData");
			}
			intntValues = new HashMap<String, Object>();
			intntValues.put("mbrsep", mbrsep);
			intntValues.put("position", pos);
			intntValues.put("levelizedBillData", levelizedBillData);
			createPrefObj();
		} catch (Exception ex) {
		}
		formatter = UtilMethods.getFormatter();
		// Must run before addingBudgetBillData, because that method writes into the views found
		// here. getView() is still null at this point, so the override below returns the inflated
		// layout instead.
		initializeUIComponents();
		addingBudgetBillData();
		return Layout_view;
	}

	@SuppressWarnings("resource")
	void createPrefObj() {

	}

	/**
	 * super.getView() returns null until onCreateView has returned. Falling back to Layout_view
	 * lets the setup methods find views during creation.
	 */
	@Override
	public View getView() {
		View v = super.getView();
		if (v != null) {
			return v;
		} else {
			return Layout_view;
		}
	}

	public void initializeUIComponents() {

		amountVal = (EditText) getView().findViewById(R.id.amountval);
		amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(8)});

		reviewMonth = (Spinner) getView().findViewById(R.id.reviewmonthval);
		btn_submit = (TextView) getView().findViewById(R.id.submit);
		btn_remove = (TextView) getView().findViewById(R.id.remove);
		btn_cancel = (TextView) getView().findViewById(R.id.cancel);
		UtilMethods utilMethods = new UtilMethods(getActivity());
		ArrayAdapter<String> adpt = null;
		if (Data.Account.xlargeScreen) {
			adpt = utilMethods.creatSpinAdapterXlarge(month, getActivity());
		} else {
			adpt = utilMethods.creatSpinAdapter(month, getActivity());
		}
		reviewMonth.setAdapter(adpt);
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertbox = new AlertDialog.Builder(
						getActivity());
				String averageMonthly = amountVal.getText().toString().trim();
				alertbox.setTitle(Utils
						.getApplicationName(getActivity()));
				if (averageMonthly != null && averageMonthly.length() > 0) {
					// Position 0 is the empty month entry, so a review month must be picked before
					// the amount is looked at.
					if (reviewMonth.getSelectedItemPosition() <= 0) {
						alertbox.setMessage("Review Month" + ": " + "The required field is empty.");
						alertShow();
						amountVal.requestFocus();
						return;
					}
					// A lone "." is read as zero, as in setTxtFildSize.
					double getTheAmt = Double.parseDouble(averageMonthly.equals(".") ? "0" : averageMonthly.replace(",", ""));
					if(getTheAmt == 0.00){
						alertbox.setMessage("Amount" + ": " + "The amount cannot be zero.");
						amountVal.setText(formatter.format(getTheAmt));
						alertShow();
						amountVal.requestFocus();
						return;
					}
					if(isGrtrThn99999(averageMonthly)){
						alertbox.setMessage("Amount" + ": " + "Amount cannot be greater than 99,999.99.");
						setTxtFildSize(averageMonthly);
						alertShow();
						// Puts back the 8-character limit for further typing after the helper
						// widened it. The text already set is not cut by this.
						amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(8)});
						amountVal.requestFocus();
						return;
					}
					else {
						setTxtFildSize(averageMonthly);
						amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(8)});
					}

					// Example: typed "1234567" was shown as 12,345.67, so "12345.67" is sent once
					// commas are stripped.
					String amountRntStr = amountVal.getText().toString().replaceAll(",", "").trim();
					HashMap<String, Object> billDtl = new HashMap<String, Object>();
					billDtl.put("MembrSep", mbrsep);
					billDtl.put("code", "01");
					billDtl.put("BillType", "B");
					billDtl.put("Billamount", amountRntStr);
					billDtl.put("BillDate", budgetBillDate);
					billDtl.put("BillReviewMonth", String.valueOf(reviewMonth.getSelectedItemPosition()));
					// The location comes from the member at Data.Account.position, not from the
					// pos argument.
					billDtl.put("location", accountDtls.getMemberList().get(Data.Account.position).getLocation());
					billDtl.put("strCOOPPARM150", appSettings.getCoopParm_150());
					if (BudgetBillCode == 1)
						billDtl.put("editType", "E");
					else
						billDtl.put("editType", "S");
					billDtl.put("position", pos);
					// serviceName is static and is read by the service, so it must be set before
					// the instance is created and run.
					LevelizedBillingServices.serviceName = "UpdateLevelizedBillingDetails";
					new LevelizedBillingServices(getActivity(), billDtl).execute();

				 } else {

					alertbox.setMessage("Amount" + ": " + "The required field is empty.");
					alertShow();
					amountVal.requestFocus();
				}
			}

			// Runs the same formatting as isGrtrThn99999 without the range result. It is used on
			// the path where the amount is in range.
			void setTxtFildSize(String str) {
				 if(str.trim().length() > 0 && !str.contains(".")){
					// Input with 7 or 8 digits and no '.' is read as cents, and the limit grows to
					// 9 or 10 so the formatted text with its separators fits.
					if(str.trim().length() == 7)
						amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2),new InputFilter.LengthFilter(9)});
					if(str.trim().length() == 8)
						amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2),new InputFilter.LengthFilter(10)});
					try {
						Double doncvalue = Double.parseDouble(str.replace(",", "")) / 100;
						amountVal.setText(formatter.format(doncvalue));
					} catch (Exception excpetion) {
					}
				}else {
					if(str.trim().length() > 0)
						amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(str.trim().length()+5) });
					String temp = str.trim().equals(".")?"0.00":str;
					try {
						Double doncvalue = Double.parseDouble(temp.replace(",", ""));
						amountVal.setText(formatter.format(doncvalue));
					} catch (Exception excpetion) {
					}
				}
			}


			// Reads a number with no '.' as cents, so 1234567 becomes 12,345.67. Also reformats
			// the field and widens its length filter as a side effect. It returns true only
			// when the value is over 99,999.99.
			boolean isGrtrThn99999(String str) {
				 if(str.trim().length() > 0 && !str.contains(".")){
					if(str.trim().length() == 7)
						amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2),new InputFilter.LengthFilter(9)});
					if(str.trim().length() == 8)
						amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2),new InputFilter.LengthFilter(10)});
					try {
						Double doncvalue = Double.parseDouble(str.replace(",", "")) / 100;
						amountVal.setText(formatter.format(doncvalue));
						return doncvalue > 99999.99;
					} catch (Exception excpetion) {

					}
				}else {
					if(str.trim().length() > 0)
						amountVal.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(str.trim().length()+5) });
					String temp = str.trim().equals(".")?"0.00":str;
					try {
						Double doncvalue = Double.parseDouble(temp.replace(",", ""));
						amountVal.setText(formatter.format(doncvalue));
						return doncvalue > 99999.99;
					} catch (Exception excpetion) {
					}
				}
				return false;
			}

			private void alertShow() {
				alertbox.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								return;
							}
						});
				alertbox.show();
			}


		});

		// Removing sends code "00" with amount and review month "00" and always uses editType "E",
		// whatever BudgetBillCode is.
		btn_remove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, Object> billDtl = new HashMap<String, Object>();
				billDtl.put("MembrSep", mbrsep);
				billDtl.put("code", "00");
				billDtl.put("BillType", "B");
				billDtl.put("Billamount", "00");
				billDtl.put("BillDate", budgetBillDate);
				billDtl.put("BillReviewMonth", "00");
				billDtl.put("location", accountDtls.getMemberList().get(Data.Account.position).getLocation());
				billDtl.put("strCOOPPARM150", appSettings.getCoopParm_150());
				billDtl.put("editType", "E");
				billDtl.put("position", pos);
				LevelizedBillingServices.serviceName = "UpdateLevelizedBillingDetails";
				new LevelizedBillingServices(getActivity(), billDtl).execute();
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoAccountList();
			}
		});

		final TextView txt_hint_reviewmonth = (TextView) getView().findViewById(R.id.hint_reviewmonth);
		final TextView txt_zero_reviewmonth = (TextView) getView().findViewById(R.id.reviewmonth_zero);

		reviewMonth.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				String selItem = parent.getItemAtPosition(pos).toString();
				// Position 0 (no month) swaps the hint view for the reviewmonth_zero view. Any
				// real month shows the hint and removes the other view from the layout.
				if (pos == 0) {
					txt_hint_reviewmonth.setVisibility(View.INVISIBLE);
					txt_zero_reviewmonth.setVisibility(View.VISIBLE);
				} else {
					txt_hint_reviewmonth.setVisibility(View.VISIBLE);
					txt_zero_reviewmonth.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}} );

	}

	public void addingBudgetBillData() {
		UtilMethods utilMethods = new UtilMethods(getActivity());
		// Set first so onResume reloads the data each time the fragment resumes, including right
		// after creation.
		valuesAdded = true;
		try {
			if ((levelizedBillData != null)
					& (levelizedBillData.length() > 0)) {
				try {
					BudgetBillCode = Integer.parseInt(utilMethods
							.getTheNodeValue(levelizedBillData,
									"BudgetBillCode").trim());
				} catch (Exception ex) {
				}

				try {
					isAmountEditable = Boolean.parseBoolean(utilMethods.getTheNodeValue(levelizedBillData, "isAmountEditable").trim());
				} catch (Exception ex) {
				}

				try {
					isRiviewMnthEditable = Boolean.parseBoolean(utilMethods.getTheNodeValue(levelizedBillData, "isRiviewMnthEditable").trim());
				} catch (Exception ex) {
				}

				try {
					if (!utilMethods.getTheNodeValue(levelizedBillData, "Amount").trim().contains(",") && utilMethods.getTheNodeValue(levelizedBillData, "Amount").trim().length() < 9) {
						amountVal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(8)});
					} else {
						amountVal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(utilMethods.getTheNodeValue(levelizedBillData, "Amount").trim().length())});
					}

					budBillAmt = Double
							.parseDouble(utilMethods
									.getTheNodeValue(levelizedBillData, "Amount")
									.trim().replaceAll(",", ""));
				} catch (Exception ex) {
				}

				// Unlike the reads around it, this parse has no try of its own. A missing or
				// non-numeric ReviewMonth jumps to the outer catch and skips the BudgetBillDate
				// step.
				reviewMonthVal = Integer.parseInt(utilMethods
						.getTheNodeValue(levelizedBillData, "ReviewMonth")
						.trim());

				try {
					budgetBillDate = utilMethods.getTheNodeValue(
							levelizedBillData, "BudgetBillDate");
				} catch (Exception ex) {
					// If reading the node throws, today's date in MM/dd/yy form is used instead.
					Calendar cal = Calendar.getInstance();
					budgetBillDate = new SimpleDateFormat("MM/dd/yy")
							.format(cal.getTime());
				}

				try {
					// A null, empty or "00/00/00" date is also replaced by today's date.
					if (budgetBillDate == null
							|| budgetBillDate.equals("00/00/00") || budgetBillDate.isEmpty()) {
						Calendar cal = Calendar.getInstance();
						budgetBillDate = new SimpleDateFormat("MM/dd/yy")
								.format(cal.getTime());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		} catch (Exception ex) {
		}
		try {
			if (budBillAmt > 0) {
				// Input filters also apply to setText, so the limit is widened to the formatted
				// length for the write and then set back to 8 for typing.
				amountVal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(formatter.format(budBillAmt).length())});
				amountVal.setText(formatter.format(budBillAmt));
				amountVal.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(8)});
			}
			if (reviewMonthVal > 0) {
				reviewMonth.setSelection(reviewMonthVal);
			}

			if (!isAmountEditable)
				amountVal.setEnabled(false);
			// The month is locked only when a month is already stored. A screen with no stored
			// month always leaves the spinner usable.
			if ((reviewMonthVal > 0) && !isRiviewMnthEditable)
				reviewMonth.setEnabled(false);

			if (BudgetBillCode != 1)
				btn_remove.setVisibility(View.GONE);

		} catch (Exception ex) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (valuesAdded == true) {
			addingBudgetBillData();
		}
	}

	public void setButtons(TextView submit, TextView cancel) {
		btnSubmit = submit;
		btnCancel = cancel;
	}

	/**
	 * Replaces the main content container with a new AccountInfo that gets the same mbrsep and
	 * position. The transaction and fragment are kept in MainActivity's static fields.
	 */
	private void gotoAccountList() {
		MainActivity.ft = getActivity()
				.getSupportFragmentManager().beginTransaction();
		MainActivity.fragment = new AccountInfo();
		Bundle extras = new Bundle();
		extras.putString("mbrsep", mbrsep);
		extras.putInt("position", pos);
		MainActivity.fragment.setArguments(extras);
		MainActivity.ft.replace(R.id.activity_main_content_fragment,
				MainActivity.fragment);
		MainActivity.ft.commit();

	}
}
