package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.PaymentRedesign;
import com.nortenor.smartapps.cryptingUtil.CryptingUtil;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ECheckProfile;
import com.nortenor.smartapps.pojo.PaymentPojo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.util.HashMap;

/**
 * Loads the member's saved e-check profile (GetPaymentProfile, paymentType "EC"; the reply comes
 * encrypted) into PaymentPojo, after the card profile was loaded there, with the utility's largest
 * card and e-check payment (MaxCreditCardPayment, MaxECheckPayment). With a listener it tells
 * that the profiles are loaded (quick pay); without one it goes on to the payment screen for the
 * account in "mbrsep" and "position".
 */
public class GetPaymentProfiles extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private PaymentProfileListener listener;
	private AccountDtls accountDtls;
	private AppSharedPreferences sharedPreferences;

	public GetPaymentProfiles(Context cntxt, HashMap<String, Object> data, PaymentProfileListener listener) {
		this.cntxt = cntxt;
		this.inputData = data;
		this.listener = listener;
		dialog = new ProgressDialog(this.cntxt);
		accountDtls = AccountDtls.getAccountDtls();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle("Payment");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetPaymentProfile", "http://tempuri.org/GetPaymentProfile");
			// The member number comes from AccountDtls, not from inputData.
			client.AddParam("memberNumber", accountDtls.getMemberNumber());
			client.AddParam("paymentType", "EC");
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// The error status is read only without an earlier exception, which may have come before
		// client was assigned.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			try {
				// If decryption throws, strRes keeps the reply as it came and is checked as it is.
				strRes = CryptingUtil.decrypt(strRes);
			} catch (Exception e) {
			}
			UtilMethods methods = new UtilMethods(cntxt);
			if (strRes.contains("<edit>") || strRes.contains("<error>")) {
				try {
					errMsg = methods.handleEditMsgs(strRes);
				} catch (Exception e) {
					errMsg = "Communication failure with Server. Please try later.";
				}
				comErr = true;
			} else {
				ECheckProfile profile = new ECheckProfile();
				profile.setFirstName(value(methods, "firstName"));
				profile.setMiddleName(value(methods, "middleName"));
				profile.setLastName(value(methods, "lastName"));
				profile.setSuffix(value(methods, "suffix"));
				profile.setCompanyName(value(methods, "companyName"));
				profile.setTelephone(value(methods, "telephone"));
				profile.setEmailAddress(value(methods, "emailAddress"));
				profile.setAddress1(value(methods, "address1"));
				profile.setAddress2(value(methods, "address2"));
				profile.setCity(value(methods, "city"));
				profile.setState(value(methods, "state"));
				profile.setZip(value(methods, "zip"));
				profile.setCountryCode(value(methods, "countryCode"));
				// A 10-character routing value carries a leading check character, as ECProfile
				// reads it.
				String routing = value(methods, "bankRouting");
				// For example, 10 characters become 9. Any other length is kept.
				if (routing.length() == 10)
					routing = routing.substring(1);
				profile.setBankRouting(routing);
				profile.setBankAcctNumber(value(methods, "bankAcctNumber"));
				profile.setDriverLicNumber(value(methods, "DriverLicenceNumber"));
				profile.setDriverLicState(value(methods, "DriverLicenceState"));
				String birthDate = value(methods, "BirthDate");
				// "00/00/0000" is stored as no birth date.
				profile.setBirthDate(birthDate.equals("00/00/0000") ? "" : birthDate);
				profile.setProfileSSN(value(methods, "ProfileSSN"));
				profile.setAccountType(value(methods, "AccountType"));
				// ecExist depends only on a non-empty bank account number.
				profile.setEcExist(profile.getBankAcctNumber().length() > 0);
				PaymentPojo.getPaymentPojo(cntxt).setECheckProfile(profile);
				// The largest card and e-check payment the utility takes come with the profile;
				// the payment screen and the quick pay check the amount against them.
				PaymentPojo.PaymentAdditionalSettings limits = PaymentPojo.getPaymentPojo(cntxt).getPaymentAdditionalSettings();
				// A limit missing from the reply keeps the value already in
				// PaymentAdditionalSettings.
				if (value(methods, "MaxCreditCardPayment").length() > 0)
					limits.setMaxCreditCardPayment(value(methods, "MaxCreditCardPayment"));
				if (value(methods, "MaxECheckPayment").length() > 0)
					limits.setMaxECheckPayment(value(methods, "MaxECheckPayment"));
			}
		}
		return strRes;
	}

	/**
	 * Reads tagName from the reply held in strRes. A missing tag or a read failure gives "", never
	 * null.
	 */
	private String value(UtilMethods methods, String tagName) {
		try {
			String value = methods.getTheNodeValue(strRes, tagName);
			return value == null ? "" : value.trim();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertBoxes alertBoxes = new AlertBoxes();
		// A network failure is checked before the other errors and gets its own alert.
		if (client != null && client.getNetworkStatus()) {
			alertBoxes.ntwrkFlrAlert(cntxt);
			return;
		}
		if (comErr) {
			alertBoxes.alertUtil(cntxt, errMsg);
			return;
		}
		// Only a success reaches the listener, and always with true. Failures get an alert
		// instead.
		if (listener != null) {
			// The profiles are loaded: the caller looks at them (a saved card or bank account
			// opens the quick pay, none is answered "No Payment Profile saved.").
			listener.onComplete(true);
			return;
		}

		// "position" and "mbrsep" are needed only without a listener. "position" must be integer
		// text.
		int pos = Integer.parseInt(inputData.get("position").toString());
		String mbrsep = inputData.get("mbrsep").toString();
		// From a quick link MainActivity starts again and opens the payment screen itself.
		if (MainActivity.payment) {
			// The chosen account is recorded in Data.Account, AccountDtls and MainActivity, as
			// well as in the intent extras.
			Data.Account.position = pos;
			accountDtls.setPosition(pos);
			MainActivity.pos = pos;
			MainActivity.mbrsep = mbrsep;
			Data.Account.membersep = mbrsep;
			Intent intent = new Intent(cntxt, MainActivity.class);
			intent.putExtra("mbrsep", mbrsep);
			intent.putExtra("position", pos);
			cntxt.startActivity(intent);
		} else {
			Bundle args = new Bundle();
			args.putString("mbrsep", mbrsep);
			args.putInt("position", pos);
			MainActivity.fragment = new PaymentRedesign();
			MainActivity.fragment.setArguments(args);
			MainActivity.arrangeMenu2();
		}
	}

	/**
	 * onComplete runs on the UI thread, only after the profile and limits are stored.
	 */
	public interface PaymentProfileListener {
		void onComplete(boolean profileExist);
	}
}
