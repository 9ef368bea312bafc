/*
 * Sends one SendArrangementEmail request built from the shared PaymentArrangementsWithRulesInfo
 * and the caller's map, then shows a single alert. Unlike the other services it keeps no error
 * flag. message starts as the generic failure text and is replaced only when the call returns
 * without an error status, either by the server's edit or error text or by its result node.
 * onPostExecute shows the network alert when the connection reports a network problem, and shows
 * message in every other case.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.SendMailInfo;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.InstallmentSchedulePojo;
import com.nortenor.smartapps.pojo.PaymentArrangementsWithRulesInfo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.custom.ksoap2.serialization.PropertyInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * E-mails the arrangement just made (PaymentArrangementsWithRulesInfo: installments, first and
 * final due dates, amount) to the one or two addresses in "Email1" and "Email2", as SendMailInfo
 * (SendArrangementEmail), and shows the server's answer.
 */
public class ArrangementEmailService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	String message = "Communication failure with Server. Please try later.";
	private HashMap<String, Object> inputData;
	private AppSharedPreferences sharedPreferences;

	public ArrangementEmailService(Context cntxt, HashMap<String, Object> data) {
		this.cntxt = cntxt;
		dialog = new ProgressDialog(this.cntxt);
		inputData = data;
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
		try {
			PaymentArrangementsWithRulesInfo arrangement = PaymentArrangementsWithRulesInfo.getPayArrangementsPojo(cntxt);
			ArrayList<InstallmentSchedulePojo> installments = arrangement.getInstallments();
			SendMailInfo mailInfo = new SendMailInfo();
			// The dates come from the first and the last installment, e.g. three installments give
			// index 0 and index 2; with no installments both dates are empty and the total is 0.
			mailInfo.setProperty(SendMailInfo.TOTAL_INSTALLMENTS, installments.size());
			mailInfo.setProperty(SendMailInfo.FIRST_INSTALLMENT_DUEDT, installments.size() > 0 ? installments.get(0).getDate() : "");
			mailInfo.setProperty(SendMailInfo.FINAL_INSTALLMENT_DUEDT, installments.size() > 0 ? installments.get(installments.size() - 1).getDate() : "");
			// mbrsep goes without dashes and outer spaces; Email1 and Email2 are passed exactly as
			// the map holds them.
			mailInfo.setProperty(SendMailInfo.MBRSEP, inputData.get("mbrsep").toString().replace("-", "").trim());
			mailInfo.setProperty(SendMailInfo.EMAIL1, inputData.get("Email1"));
			mailInfo.setProperty(SendMailInfo.EMAIL2, inputData.get("Email2"));
			// The amount is sent as the text produced by the formatter that UtilMethods provides.
			mailInfo.setProperty(SendMailInfo.ARRANGEMENT_AMOUNT, UtilMethods.getFormatter().format(arrangement.getArrangementAmount()));

			ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();
			PropertyInfo property = new PropertyInfo();
			property.setName("sendMailInfo");
			property.setValue(mailInfo);
			property.setType(mailInfo.getClass());
			properties.add(property);

			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "SendArrangementEmail", "http://tempuri.org/SendArrangementEmail");
			client.executeComplexRequest(properties, "SendMailInfo", SendMailInfo.class);
			strRes = client.getResponse();
			// On an error status, message keeps the generic failure text; an exception in
			// handleEditMsgs or getTheNodeValue also leaves message as it was.
			if (!client.getErrorStatus()) {
				UtilMethods methods = new UtilMethods(cntxt);
				if (strRes.contains("<error>") || strRes.contains("<edit>")) {
					message = methods.handleEditMsgs(strRes);
				} else {
					message = methods.getTheNodeValue(strRes, "result");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRes;
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// A network failure wins over message; otherwise message is shown whether it reports
		// success or failure.
		if (client != null && client.getNetworkStatus()) {
			new AlertBoxes().ntwrkFlrAlert(cntxt);
		} else {
			new AlertBoxes().alertUtil(cntxt, message);
		}
	}
}
