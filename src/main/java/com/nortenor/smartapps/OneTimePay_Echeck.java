/*
 * Loads the member's e-check payment details, shows them and sends scheduled or deleted payments.
 * onCreateView binds the fields and starts LoadDetails; its reply is decrypted, readDetails fills
 * oneTimePayMap and the account rows plus the static orignlChecks array, and setData fills the
 * list and the bank fields. The host tab calls setButtons, and refreshButtons points the shared
 * buttons at submit and at delete or cancel. Both submit and delete go through buildInput, which
 * writes the request into intntValues and the static lists of OneTimePayServices before a request
 * is run.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.adapters.OneTimePayListRecylerAdapter;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.services.OneTimePayServices;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One-time payment by e-check, the second tab of OneTimePay: the accounts of the member
 * (GetOneTimePaymentDetails, "Echeck") with the pay date and amount of each, and the bank account
 * they are drafted from. Submit schedules the checked payments (UpdateOneTimePaymentDetails);
 * when e-check payments are scheduled, the cancel button deletes them (DeleteOneTimePayment).
 */
public class OneTimePay_Echeck extends Fragment {

	/** Loads the payment details when the tab is shown; the menus clear it when leaving. */
	public static Boolean isinOneTimePayEcheck = true;

	private View layout_view;
	private String mbrsep, oneTimePayData;
	private int pos;
	/**
	 * Request values shared by every call from this tab; buildInput overwrites method, inputData
	 * and transType before each update or delete.
	 */
	private HashMap<String, Object> intntValues;
	private HashMap<String, String> oneTimePayMap = new HashMap<String, String>();
	/**
	 * One map per account row; its indexes match the adapter positions and
	 * OneTimePayListRecylerAdapter.orignlChecks.
	 */
	private ArrayList<HashMap<String, String>> oneTimePayListParsedVals = new ArrayList<HashMap<String, String>>();
	private RecyclerView oneTimePayList;
	private EditText firstName, lastName, routingNo, routingNoConfirm, bankAccNo, bankAccNoConfirm, emailVal;
	private RadioButton checking;
	private TextView btnSubmit, btnCancel;
	/**
	 * True when at least one row was already scheduled by e-check, which turns the cancel button
	 * into Delete.
	 */
	private boolean isDeleteVisible = false;
	/**
	 * Rebuilt from scratch by every buildInput call.
	 */
	private StringBuffer input;
	private UtilMethods utils;
	private AlertBoxes alertUtil;
	private AppSettingsPOJO appSettings;

	private OneTimePayListRecylerAdapter.CursorMoveListener cursorMoveListener = new OneTimePayListRecylerAdapter.CursorMoveListener() {
		@Override
		public void move() {
			// Runs when the list adapter calls move(), sending focus from the account rows to the
			// first bank form field.
			firstName.requestFocus();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout_view = inflater.inflate(R.layout.onetimepay_echeck, container, false);
		appSettings = AppSettingsPOJO.getAppSetings();
		utils = new UtilMethods(getActivity());
		alertUtil = new AlertBoxes();
		Bundle args = getArguments();
		if (args != null) {
			mbrsep = args.getString("mbrsep");
			// Without arguments mbrsep stays null and pos 0.
			pos = args.getInt("position");
		}
		Data.Account.currentActivity = Data.Account.SCREEN_ONE_TIME_PAY;
		// Static field, so the adapter uses the fragment manager of the tab created last.
		OneTimePayListRecylerAdapter.fragmgr = getFragmentManager();

		oneTimePayList = (RecyclerView) layout_view.findViewById(R.id.accountsList);
		oneTimePayList.setLayoutManager(new LinearLayoutManager(getActivity()));
		oneTimePayList.setNestedScrollingEnabled(false);
		firstName = (EditText) layout_view.findViewById(R.id.firstname);
		lastName = (EditText) layout_view.findViewById(R.id.lastname);
		routingNo = (EditText) layout_view.findViewById(R.id.bankrno1);
		routingNoConfirm = (EditText) layout_view.findViewById(R.id.bankrnoconfirm1);
		bankAccNo = (EditText) layout_view.findViewById(R.id.bankaccno1);
		bankAccNoConfirm = (EditText) layout_view.findViewById(R.id.bankaccnoconfirm1);
		emailVal = (EditText) layout_view.findViewById(R.id.emailval);
		checking = (RadioButton) layout_view.findViewById(R.id.checking);

		intntValues = new HashMap<String, Object>();
		intntValues.put("mbrsep", mbrsep);
		intntValues.put("position", pos);
		intntValues.put("transType", "Echeck");
		// The first request reads the details; buildInput later replaces the method for update or
		// delete.
		intntValues.put("method", "GetOneTimePaymentDetails");
		// Cleared elsewhere, this flag skips the load when false and leaves the form empty.
		if (isinOneTimePayEcheck) {
			new LoadDetails(getActivity(), intntValues).execute(0);
		}
		return layout_view;
	}

	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	/**
	 * The details request with a progress dialog; the reply comes encrypted.
	 */
	private class LoadDetails extends OneTimePayServices {
		private ProgressDialog progressDialog;

		LoadDetails(Context context, HashMap<String, Object> values) {
			super(context, values);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle(getString(R.string.oneTimePayment));
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs the parent handling first, then closes the dialog before filling the form.
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			try {
				// A reply that cannot be decrypted is used as it arrived.
				oneTimePayData = CryptingUtil.decrypt(result);
			} catch (Exception e) {
				oneTimePayData = result;
			}
			// No reply leaves the form as it is and shows nothing.
			if (oneTimePayData == null)
				return;
			readDetails();
			setData();
		}
	}

	private void readDetails() {
		String[] names = { "haveAutoPayCC", "haveAutoPayEC", "firstName", "lastName", "bankRouting", "bankAcctNumber",
				"AccountType", "emailAddress" };
		oneTimePayMap = new HashMap<String, String>();
		for (String name : names) {
			try {
				// A missing tag throws on trim and is caught, storing "" for that tag only.
				oneTimePayMap.put(name, utils.getTheNodeValue(oneTimePayData, name).trim());
			} catch (Exception e) {
				oneTimePayMap.put(name, "");
			}
		}
		try {
			// A list that fails to parse becomes an empty list, which setData answers with the
			// back-to-home alert.
			oneTimePayListParsedVals = utils.parseListofTagsToArryLst("listitem", "listitems", oneTimePayData);
		} catch (Exception e) {
			oneTimePayListParsedVals = new ArrayList<HashMap<String, String>>();
		}
		// With scheduled pay, only accounts without a past due amount are offered.
		if (appSettings.isAllowSchedulePay()) {
			ArrayList<HashMap<String, String>> notPastDue = new ArrayList<HashMap<String, String>>();
			for (HashMap<String, String> map : oneTimePayListParsedVals) {
				// Only rows whose pastdue is exactly "0" stay; a row without that tag is dropped
				// too.
				if ("0".equals(map.get("pastdue")))
					notPastDue.add(map);
			}
			oneTimePayListParsedVals = notPastDue;
		}
		// An account scheduled by e-check (autochargecd 2) starts checked.
		OneTimePayListRecylerAdapter.orignlChecks = new boolean[oneTimePayListParsedVals.size()];
		isDeleteVisible = false;
		for (int i = 0; i < oneTimePayListParsedVals.size(); i++) {
			boolean scheduled = "2".equals(oneTimePayListParsedVals.get(i).get("autochargecd"));
			OneTimePayListRecylerAdapter.orignlChecks[i] = scheduled;
			if (scheduled)
				isDeleteVisible = true;
		}
	}

	private void setData() {
		if (oneTimePayListParsedVals.size() == 0) {
			// The list is still set up below; the dialog's only button leaves the screen.
			alertMessageBack();
		}
		oneTimePayList.setAdapter(new OneTimePayListRecylerAdapter(getContext(), oneTimePayListParsedVals, "EC", null,
				cursorMoveListener, null));
		firstName.setText(oneTimePayMap.get("firstName"));
		lastName.setText(oneTimePayMap.get("lastName"));
		routingNo.setText(oneTimePayMap.get("bankRouting"));
		routingNoConfirm.setText(oneTimePayMap.get("bankRouting"));
		bankAccNo.setText(oneTimePayMap.get("bankAcctNumber"));
		bankAccNoConfirm.setText(oneTimePayMap.get("bankAcctNumber"));
		// "S" in any case selects savings; anything else, including "", selects checking.
		checking.setChecked(!"S".equalsIgnoreCase(oneTimePayMap.get("AccountType")));
		((RadioButton) layout_view.findViewById(R.id.saving)).setChecked("S".equalsIgnoreCase(oneTimePayMap.get("AccountType")));
		emailVal.setText(oneTimePayMap.get("emailAddress"));
		// Needed because setButtons may have run before the details arrived and isDeleteVisible
		// may have changed since.
		refreshButtons();
	}

	/**
	 * Called by the tab host when this tab becomes active; the shared buttons act on this form.
	 */
	public void setButtons(TextView btnSubmit, TextView btnCancel) {
		this.btnSubmit = btnSubmit;
		this.btnCancel = btnCancel;
		refreshButtons();
	}

	private void refreshButtons() {
		// Stays null until the host calls setButtons, so nothing is wired before the tab is
		// active.
		if (btnSubmit == null)
			return;
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		if (isDeleteVisible) {
			// The same button is reused: its text and listener are replaced on every refresh.
			btnCancel.setText("Delete");
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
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

	private String text(EditText editText) {
		return editText.getText().toString().trim();
	}

	private boolean validEmail() {
		// Shared by submit and delete, so the e-mail must be valid for both.
		if (text(emailVal).length() == 0) {
			alertUtil.alertUtil(getActivity(), "E-Mail ID: The required field is empty.");
			emailVal.requestFocus();
			return false;
		}
		if (!utils.isValidEmail(text(emailVal))) {
			alertUtil.alertUtil(getActivity(), "E-Mail ID: Invalid e-mail address format.");
			emailVal.requestFocus();
			return false;
		}
		return true;
	}

	private void submit() {
		if (text(firstName).length() == 0) {
			alertUtil.alertUtil(getActivity(), "First Name: The required field is empty.");
			firstName.requestFocus();
			return;
		}
		if (text(lastName).length() == 0) {
			alertUtil.alertUtil(getActivity(), "Last Name: The required field is empty.");
			lastName.requestFocus();
			return;
		}
		// Length only: exactly nine characters.
		if (text(routingNo).length() != 9) {
			alertUtil.alertUtil(getActivity(), "Bank Routing Number: The routing number must have 9 digits.");
			routingNo.requestFocus();
			return;
		}
		if (!text(routingNo).equals(text(routingNoConfirm))) {
			alertUtil.alertUtil(getActivity(), "Confirm Bank Routing Number: The routing numbers should be same.");
			routingNoConfirm.requestFocus();
			return;
		}
		if (text(bankAccNo).length() == 0) {
			alertUtil.alertUtil(getActivity(), "Bank Account Number: The required field is empty.");
			bankAccNo.requestFocus();
			return;
		}
		if (!text(bankAccNo).equals(text(bankAccNoConfirm))) {
			alertUtil.alertUtil(getActivity(), "Confirm Bank Account Number: The account numbers should be same.");
			bankAccNoConfirm.requestFocus();
			return;
		}
		if (!validEmail())
			return;
		// buildInput shows its own message when it fails, so nothing more is needed here.
		if (buildInput(true)) {
			new OneTimePayServices(getActivity(), intntValues).execute();
		}
	}

	private void delete() {
		if (!validEmail())
			return;
		// Built before the confirmation, so OK sends input already written into intntValues.
		if (!buildInput(false))
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(Utils.getApplicationName(getActivity()));
		builder.setCancelable(false);
		builder.setMessage("You are about to delete your One-time Payment by E-Check. Do you want to do this?");
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new OneTimePayServices(getActivity(), intntValues).execute();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			// Leaves the request values built but unsent.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * The request for OneTimePayServices: the bank account (update only) and one mbrseps block
	 * per account checked, or, for an account scheduled before and now unchecked or deleted, a
	 * block with checkcode 0. False when a checked account has a bad date or amount (its message
	 * is shown) or when nothing is checked on an update.
	 */
	private boolean buildInput(boolean isUpdate) {
		// Static lists read by OneTimePayServices; they are replaced on every build, so they
		// always describe the latest request only.
		OneTimePayServices.addedActs = new ArrayList<String>();
		OneTimePayServices.rmvdActs = new ArrayList<String>();
		input = new StringBuffer();
		// Only the part before the first hyphen is sent, e.g. "1234-5" gives "1234".
		input.append("<data><mbrno>").append(mbrsep.split("-")[0]).append("</mbrno>");
		if (isUpdate) {
			input.append("<fname><![CDATA[").append(text(firstName)).append("]]></fname>");
			input.append("<lname><![CDATA[").append(text(lastName)).append("]]></lname>");
			input.append("<profileemail>").append(text(emailVal)).append("</profileemail>");
			input.append("<banktransit>").append(text(routingNo)).append("</banktransit>");
			input.append("<bankacctnbr>").append(text(bankAccNo)).append("</bankacctnbr>");
			input.append("<accttype>").append(checking.isChecked() ? "C" : "S").append("</accttype>");
		}
		boolean anyChecked = false;
		// Midnight today, so a payment dated today is not in the past.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Calendar lastDay = (Calendar) today.clone();
		// A parsed date is also midnight, so with 30 days allowed, day 30 equals lastDay and
		// passes while day 31 is after it and is refused.
		lastDay.add(Calendar.DAY_OF_MONTH, appSettings.getMaxOneTimePaymentDays());
		for (int i = 0; i < oneTimePayListParsedVals.size(); i++) {
			HashMap<String, String> row = oneTimePayListParsedVals.get(i);
			RecyclerView.ViewHolder holder = oneTimePayList.findViewHolderForAdapterPosition(i);
			// Rows without a bound view holder, such as rows scrolled off screen, are skipped and
			// neither sent nor recorded.
			if (holder == null)
				continue;
			CheckBox bcheck = (CheckBox) holder.itemView.findViewById(R.id.bcheck);
			EditText dateVal = (EditText) holder.itemView.findViewById(R.id.onetimedateval);
			EditText amountVal = (EditText) holder.itemView.findViewById(R.id.maxamounttopay);
			boolean wasScheduled = OneTimePayListRecylerAdapter.orignlChecks[i];
			if (bcheck.isChecked() && isUpdate) {
				anyChecked = true;
				Date payDate;
				// Strict MM/dd/yyyy parsing; any text that does not parse, not only empty text,
				// gives the empty-date message.
				try {
					SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
					format.setLenient(false);
					payDate = format.parse(text(dateVal));
				} catch (Exception e) {
					alertUtil.alertUtil(getActivity(), "Pay Date: The payment date cannot be empty.");
					return false;
				}
				if (payDate.before(today.getTime())) {
					alertUtil.alertUtil(getActivity(), "Pay Date: The payment date cannot be in the past.");
					return false;
				}
				if (payDate.after(lastDay.getTime())) {
					alertUtil.alertUtil(getActivity(), "Pay Date: The payment date cannot be more then " + appSettings.getMaxOneTimePaymentDays() + " days from today.");
					return false;
				}
				double amount;
				try {
					// Commas are removed first, so "1,250.50" reads as 1250.5 and is sent as the
					// text "1250.50".
					amount = Double.parseDouble(text(amountVal).replace(",", ""));
				} catch (Exception e) {
					alertUtil.alertUtil(getActivity(), "Amt to Pay: The payment amount cannot be empty. ");
					return false;
				}
				if (amount <= 0) {
					alertUtil.alertUtil(getActivity(), "Amt to Pay: The payment amount cannot be equal to zero.");
					return false;
				}
				if (amount > 999999999.99) {
					alertUtil.alertUtil(getActivity(), "Amt to Pay: The payment amount cannot be greater than 999,999,999.99. ");
					return false;
				}
				input.append("<mbrseps><mbrsep>").append(row.get("mbrsep")).append("</mbrsep>");
				input.append("<otpaymentamt>").append(text(amountVal).replace(",", "")).append("</otpaymentamt>");
				// Sent as MMddyy.
				input.append("<otpaymentdate>").append(new SimpleDateFormat("MMddyy", Locale.US).format(payDate)).append("</otpaymentdate>");
				input.append("<checkcode>1</checkcode></mbrseps>");
				// Only rows that were not already scheduled count as added.
				if (!wasScheduled)
					OneTimePayServices.addedActs.add(row.get("mbrsep"));
			} else if (wasScheduled || (bcheck.isChecked() && !isUpdate)) {
				input.append("<mbrseps><mbrsep>").append(row.get("mbrsep")).append("</mbrsep>");
				input.append("<otpaymentamt></otpaymentamt><otpaymentdate></otpaymentdate><checkcode>0</checkcode></mbrseps>");
				if (wasScheduled)
					OneTimePayServices.rmvdActs.add(row.get("mbrsep"));
			}
		}
		input.append("</data>");
		// anyChecked can only become true on update, so this check applies to updates alone.
		if (isUpdate && !anyChecked) {
			alertUtil.alertUtil(getActivity(), "You must select at least one account for One-time Payment.");
			return false;
		}
		if (isUpdate) {
			intntValues.put("method", "UpdateOneTimePaymentDetails");
		} else {
			intntValues.put("method", "DeleteOneTimePayment");
			// The delete request also carries the two autopay flags read with the details.
			intntValues.put("isAutoPayCC", oneTimePayMap.get("haveAutoPayCC"));
			intntValues.put("isAutoPayEC", oneTimePayMap.get("haveAutoPayEC"));
		}
		intntValues.put("transType", "Echeck");
		intntValues.put("inputData", input.toString());
		return true;
	}

	private void alertMessageBack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(Utils.getApplicationName(getActivity()));
		// The settings' own message is used only when it is not empty.
		if (appSettings.getSchedulePayEditMsg() != null && appSettings.getSchedulePayEditMsg().length() > 0)
			builder.setMessage(appSettings.getSchedulePayEditMsg());
		else
			builder.setMessage("No valid accounts to create One Time Payment.");
		builder.setPositiveButton("Back To Home", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gotoAccountList();
			}
		});
		builder.show();
	}

	/**
	 * Replaces the screen with AccountInfo for the same account.
	 */
	private void gotoAccountList() {
		// Goes through the shared static MainActivity.ft and MainActivity.fragment, replacing
		// whatever they held before.
		MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
		MainActivity.fragment = new AccountInfo();
		Bundle bundle = new Bundle();
		bundle.putString("mbrsep", mbrsep);
		bundle.putInt("position", pos);
		MainActivity.fragment.setArguments(bundle);
		MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
		MainActivity.ft.commit();
	}

}
