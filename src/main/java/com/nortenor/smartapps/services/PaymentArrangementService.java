/*
 * Runs one of two arrangement calls, chosen by the method name passed in, against the shared
 * PaymentArrangementsWithRulesInfo, behind a blocking dialog. The context call has to run first:
 * it fills in the amount and installments that the create call sends back, and clears any earlier
 * confirmation. The create call writes the confirmation number and date into the same object. On
 * success, onPostExecute shows CreateArrangements after the context call or PaymentArrangements
 * after the create call, through MainActivity.fragment and arrangeMenu2, or restarts MainActivity
 * when payArrangements is set. The caller supplies "mbrsep" and "position".
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nortenor.smartapps.CreateArrangements;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.PaymentArrangements;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.InstallmentSchedulePojo;
import com.nortenor.smartapps.pojo.PaymentArrangementsWithRulesInfo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Payment arrangement requests for one member. GetPaymentArrangementContext reads the arrangement
 * the server offers (amount, balance, past due, fee, installment schedule) into
 * PaymentArrangementsWithRulesInfo and opens CreateArrangements;
 * CreatePaymentArrangementByArrangemnetContext makes that arrangement and opens
 * PaymentArrangements with its confirmation number and date.
 */
public class PaymentArrangementService extends AsyncTask<String, String, String> {
	/**
	 * Every other method name takes the create path: it sends the amount and the installment count
	 * and parses a confirmation.
	 */
	private static final String GET_CONTEXT = "GetPaymentArrangementContext";

	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private String method;
	private AccountDtls accountDtls;
	private AppSharedPreferences sharedPreferences;

	public PaymentArrangementService(Context cntxt, HashMap<String, Object> data, String method) {
		this.cntxt = cntxt;
		this.method = method;
		dialog = new ProgressDialog(this.cntxt);
		inputData = data;
		accountDtls = AccountDtls.getAccountDtls();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle(cntxt.getString(R.string.paymentArrangements));
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		PaymentArrangementsWithRulesInfo arrangement = PaymentArrangementsWithRulesInfo.getPayArrangementsPojo(cntxt);
		try {
			// The SOAP action is built from the method name, so both calls share one task class.
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), method, "http://tempuri.org/" + method);
			client.AddParam("mbrsep", inputData.get("mbrsep").toString().replace("-", "").trim());
			if (!method.equals(GET_CONTEXT)) {
				// The arrangement made is the one the context offered.
				client.AddParam("arrangementAmount", String.valueOf(arrangement.getArrangementAmount()));
				// Only the number of installments is sent, not their dates or amounts; a context
				// with three listItems sends "3".
				client.AddParam("numberOfInstallments", String.valueOf(arrangement.getInstallments().size()));
			}
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// Short-circuit order keeps a null client from being dereferenced when creating it threw.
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
					if (method.equals(GET_CONTEXT))
						parseContext(strRes, arrangement);
					else
						parseCreated(strRes, arrangement);
				} catch (Exception e) {
					e.printStackTrace();
					comErr = true;
				}
			}
		}
		return strRes;
	}

	private Element parse(String response) throws Exception {
		Document doc = UtilMethods.toDocument(response);
		return doc.getDocumentElement();
	}

	private void parseContext(String response, PaymentArrangementsWithRulesInfo arrangement) throws Exception {
		Element data = parse(response);
		// Fields are set one by one, so an exception part-way leaves the fields set before it
		// updated.
		arrangement.setArrangementAmount(toDouble(UtilMethods.getText(data, "arrangementAmount")));
		arrangement.setAccountBalance(toDouble(UtilMethods.getText(data, "accountBalance")));
		arrangement.setPastDueAmount(toDouble(UtilMethods.getText(data, "pastDueAmount")));
		arrangement.setArrangementFee(toDouble(UtilMethods.getText(data, "arrangementFee")));
		arrangement.setEmail1(UtilMethods.getText(data, "email1"));
		arrangement.setEmail2(UtilMethods.getText(data, "email2"));
		// Clearing these means a fresh context carries no confirmation from an earlier
		// arrangement.
		arrangement.setConfirmationNumber(null);
		arrangement.setArrangementDate(null);
		ArrayList<InstallmentSchedulePojo> installments = new ArrayList<InstallmentSchedulePojo>();
		for (Element element : UtilMethods.getElements(data, "listItem")) {
			InstallmentSchedulePojo installment = new InstallmentSchedulePojo();
			installment.setDate(UtilMethods.getText(element, "date"));
			installment.setAmount(toDouble(UtilMethods.getText(element, "amount")));
			installments.add(installment);
		}
		// The list is replaced as a whole; the create call later reads only its size.
		arrangement.setInstallments(installments);
	}

	/**
	 * Only the confirmation fields change, so the amounts from the context call stay as they were.
	 */
	private void parseCreated(String response, PaymentArrangementsWithRulesInfo arrangement) throws Exception {
		Element data = parse(response);
		arrangement.setConfirmationNumber(UtilMethods.getText(data, "confirmationNumber"));
		arrangement.setArrangementDate(UtilMethods.getText(data, "arrangementDate"));
	}

	private double toDouble(String value) {
		// Empty text gives 0 and commas are removed, so "1,234.50" reads as 1234.5; other text
		// such as "$5" throws, and doInBackground turns that into comErr.
		return value.length() == 0 ? 0 : Double.parseDouble(value.replace(",", ""));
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
		// Read only after success; "position" must hold an integer.
		int pos = Integer.parseInt(inputData.get("position").toString());
		String mbrsep = inputData.get("mbrsep").toString();
		// First the position and mbrsep are recorded in Data.Account, AccountDtls and
		// MainActivity, then MainActivity is started with both values in the intent.
		if (method.equals(GET_CONTEXT) && MainActivity.payArrangements) {
			// From a quick link MainActivity starts again and opens CreateArrangements itself.
			Data.Account.position = pos;
			accountDtls.setPosition(pos);
			MainActivity.pos = pos;
			MainActivity.mbrsep = mbrsep;
			Data.Account.membersep = mbrsep;
			Intent intent = new Intent(cntxt, MainActivity.class);
			intent.putExtra("mbrsep", mbrsep);
			intent.putExtra("position", pos);
			cntxt.startActivity(intent);
			return;
		}
		Bundle args = new Bundle();
		args.putString("mbrsep", mbrsep);
		args.putInt("position", pos);
		// The fragment shown depends only on which call ran, and both receive the same mbrsep and
		// position arguments.
		MainActivity.fragment = method.equals(GET_CONTEXT) ? new CreateArrangements() : new PaymentArrangements();
		MainActivity.fragment.setArguments(args);
		MainActivity.arrangeMenu2();
	}
}
