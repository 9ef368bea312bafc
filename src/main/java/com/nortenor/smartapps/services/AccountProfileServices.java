/*
 * Runs GetAccountProfile as an AsyncTask in one of two modes, chosen by which EditText fields the
 * caller passed. In contact mode it fills the given fields from the reply and stays on the current
 * screen; in navigation mode it opens the profile. doInBackground sends the dash-free mbrsep,
 * sorts failures into comErr and errMsg, and on success stores AcctProfileSSN in the shared
 * AccProfile. onPostExecute, on the main thread, dismisses the dialog, alerts on failure, and then
 * reads the kept strRes for whichever mode applies.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;

import com.nortenor.smartapps.AccountProfile;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccProfile;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.util.HashMap;

/**
 * Reads the account profile of the member (GetAccountProfile). Screens that only need a contact
 * value pass their fields: the e-mail fields get EMailAddress and EMailAddress2, the three phone
 * fields the home phone split as 3-3-4 digits. Without fields, the profile opens in
 * AccountProfile with the reply as "actPrflData".
 */
public class AccountProfileServices extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private EditText email, email2, phone1, phone2, phone3;
	private AccountDtls accountDtls;
	private AppSharedPreferences sharedPreferences;

	public AccountProfileServices(Context cntxt, HashMap<String, Object> data, EditText email, EditText email2,
								  EditText phone1, EditText phone2, EditText phone3) {
		this.cntxt = cntxt;
		dialog = new ProgressDialog(this.cntxt);
		inputData = data;
		this.email = email;
		this.email2 = email2;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.phone3 = phone3;
		accountDtls = AccountDtls.getAccountDtls();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle(cntxt.getString(R.string.acctProf));
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetAccountProfile", "http://tempuri.org/GetAccountProfile");
			// Dashes and outer spaces are removed, so "1234-01" is sent as "123401"; the original
			// text and the position are used only later, for navigation.
			client.AddParam("mbrsep", inputData.get("mbrsep").toString().replace("-", "").trim());
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			UtilMethods methods = new UtilMethods(cntxt);
			if (strRes.contains("<error>") || strRes.contains("<edit>")) {
				try {
					errMsg = methods.handleEditMsgs(strRes);
				} catch (Exception e) {
					errMsg = "Communication failure with Server. Please try later.";
				}
				comErr = true;
			} else {
				try {
					// The SSN is stored in both modes; if reading the node throws, an empty value
					// is stored instead.
					AccProfile.getInstance().setAcctProfileSSN(methods.getTheNodeValue(strRes, "AcctProfileSSN"));
				} catch (Exception e) {
					AccProfile.getInstance().setAcctProfileSSN("");
				}
			}
		}
		return strRes;
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertBoxes alertBoxes = new AlertBoxes();
		if (client != null && client.getNetworkStatus()) {
			alertBoxes.ntwrkFlrAlert(cntxt);
			return;
		}
		if (comErr) {
			alertBoxes.alertUtil(cntxt, errMsg);
			return;
		}
		// Passing any of email, email2 or phone1 selects contact mode, which returns before
		// navigation; the phone fields are filled only when all three are given.
		if (email != null || email2 != null || phone1 != null) {
			UtilMethods methods = new UtilMethods(cntxt);
			if (email != null)
				email.setText(nodeValue(methods, "EMailAddress"));
			if (email2 != null)
				email2.setText(nodeValue(methods, "EMailAddress2"));
			if (phone1 != null && phone2 != null && phone3 != null) {
				// Non-digits are stripped, and the cell number is used when the home phone has no
				// digits; e.g. "(555) 010-1234" becomes "5550101234" and fills 555, 010 and 1234.
				String phone = nodeValue(methods, "homePhone").replaceAll("[^0-9]", "");
				if (phone.length() == 0)
					phone = nodeValue(methods, "cellPhoneNumber").replaceAll("[^0-9]", "");
				// Any other length, such as 11 digits with a leading country code, leaves the
				// three phone fields unchanged.
				if (phone.length() == 10) {
					phone1.setText(phone.substring(0, 3));
					phone2.setText(phone.substring(3, 6));
					phone3.setText(phone.substring(6, 10));
				}
			}
			return;
		}

		// "position" must be present as an Integer or its decimal text, or parseInt throws.
		int pos = Integer.parseInt(inputData.get("position").toString());
		String mbrsep = inputData.get("mbrsep").toString();
		// From a quick link MainActivity starts again with the profile flag; otherwise the profile
		// replaces the current screen.
		if (MainActivity.accProfileFlag) {
			Data.Account.position = pos;
			accountDtls.setPosition(pos);
			MainActivity.pos = pos;
			MainActivity.mbrsep = mbrsep;
			Data.Account.membersep = mbrsep;
			Intent intent = new Intent(cntxt, MainActivity.class);
			intent.putExtra("mbrsep", mbrsep);
			intent.putExtra("position", pos);
			// The raw reply travels as actPrflData in both the intent and the fragment bundle.
			intent.putExtra("actPrflData", strRes);
			cntxt.startActivity(intent);
		} else {
			Bundle args = new Bundle();
			args.putString("mbrsep", mbrsep);
			args.putInt("position", pos);
			args.putString("actPrflData", strRes);
			MainActivity.fragment = new AccountProfile();
			MainActivity.fragment.setArguments(args);
			MainActivity.arrangeMenu2();
		}
	}

	/**
	 * Returns the trimmed node text, or an empty string when the value is null or reading it
	 * throws, so setText and the digit filter never get null.
	 */
	private String nodeValue(UtilMethods methods, String tagName) {
		try {
			String value = methods.getTheNodeValue(strRes, tagName);
			return value == null ? "" : value.trim();
		} catch (Exception e) {
			return "";
		}
	}
}
