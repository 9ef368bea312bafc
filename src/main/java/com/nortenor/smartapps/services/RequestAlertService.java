/*
 * Fetches an account's alert settings from the GetAlertDetails service without blocking the
 * screen, and hands them to a listener as an AlertDtls. onPreExecute shows a progress dialog, and
 * doInBackground sends four parameters and parses the XML reply. onPostExecute dismisses the
 * dialog and reports the outcome. The background step and onPostExecute share the fields comErr,
 * strRes and alertDtls. Any failure (an exception, the connection's error status, an error or edit
 * tag, or a parse error) sets comErr, and the listener then gets false and null.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AlertDevice;
import com.nortenor.smartapps.pojo.AlertDtls;
import com.nortenor.smartapps.pojo.AlertItem;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ProviderDtl;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the alert settings of an account (GetAlertDetails for the member separator and the
 * account's alert type, the service type): the contacts the alerts go to, the registered devices,
 * each alert with its channels and threshold and, when asked, the SMS providers. The result goes
 * to the listener as AlertDtls.
 */
public class RequestAlertService extends AsyncTask<String, String, String> {
	/**
	 * Created inside the try in doInBackground, so it stays null if its constructor throws.
	 */
	ServiceConnection client;
	/**
	 * Stays null when the call throws; it is only inspected once comErr is known to be false.
	 */
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	boolean comErr = false;
	/**
	 * Both flags are sent to the server and also decide whether parse reads the alert and provider
	 * elements.
	 */
	private boolean getAlerts, getProviders;
	private String mbrsep;
	private int alertTypeId;
	/**
	 * Set only when parse completes; on any failure it stays null.
	 */
	private AlertDtls alertDtls;
	private RequestAlertListener listener;
	private AppSharedPreferences sharedPreferences;

	public RequestAlertService(Context cntxt, boolean getAlerts, boolean getProviders, String mbrsep, int alertTypeId, RequestAlertListener listener) {
		this.cntxt = cntxt;
		this.getAlerts = getAlerts;
		this.getProviders = getProviders;
		this.mbrsep = mbrsep;
		this.alertTypeId = alertTypeId;
		this.listener = listener;
		// Built here but shown only in onPreExecute and dismissed in onPostExecute.
		dialog = new ProgressDialog(this.cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle("Alerts");
		dialog.setMessage("Please wait...");
		// Neither the back key nor a touch outside can close the dialog, so it stays up until the
		// task finishes.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetAlertDetails", "http://tempuri.org/GetAlertDetails");
			// Dashes are stripped, so "12-345-6" is sent as "123456". A null mbrsep throws inside
			// the try and is reported as a failure.
			client.AddParam("mbrsep", mbrsep.replace("-", "").trim());
			client.AddParam("alertTypeId", String.valueOf(alertTypeId));
			// The booleans go out as "true" or "false".
			client.AddParam("getAlerts", String.valueOf(getAlerts));
			client.AddParam("getProviders", String.valueOf(getProviders));
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// The short-circuit on comErr keeps a null client (constructor threw) from being
		// dereferenced.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			// The server reports problems with an error or edit tag in the body; such replies are
			// never parsed.
			if (strRes.contains("<error>") || strRes.contains("<edit>")) {
				comErr = true;
			} else {
				try {
					// Any exception while parsing marks the request failed and leaves alertDtls
					// null.
					alertDtls = parse(strRes);
				} catch (Exception e) {
					e.printStackTrace();
					comErr = true;
				}
			}
		}
		return strRes;
	}

	private AlertDtls parse(String response) throws Exception {
		Document doc = UtilMethods.toDocument(response);
		Element data = doc.getDocumentElement();

		AlertDtls details = new AlertDtls();
		// The mbrsep is stored as the caller gave it, dashes included, not in the stripped form
		// that was sent.
		details.setMbrsep(mbrsep);
		details.setEmailId(UtilMethods.getText(data, "emailId"));
		details.setMobilenumber(UtilMethods.getText(data, "mobilenumber"));
		details.setHomenumber(UtilMethods.getText(data, "homenumber"));
		details.setProviderId(UtilMethods.getText(data, "providerId"));
		details.setLowBalThreshold(UtilMethods.getText(data, "lowBalThreshold"));
		details.sethUThreshold(UtilMethods.getText(data, "hUThreshold"));
		details.setOptStatus(UtilMethods.getText(data, "optStatus"));
		details.setPhoneFlg(UtilMethods.getText(data, "phoneFlg"));
		details.setParam621(UtilMethods.getText(data, "param621"));
		details.setVoiceHomeEnable(toBoolean(UtilMethods.getText(data, "voiceHomeEnable")));
		details.setVoicePhoneEnable(toBoolean(UtilMethods.getText(data, "voicePhoneEnable")));

		List<AlertDevice> devices = new ArrayList<AlertDevice>();
		// Device elements are read whatever the flags are; with none present the list is empty.
		for (Element element : UtilMethods.getElements(data, "device")) {
			AlertDevice device = new AlertDevice();
			device.setDeviceId(UtilMethods.getText(element, "deviceId"));
			device.setProfilename(UtilMethods.getText(element, "profilename"));
			device.setState(UtilMethods.getText(element, "state"));
			device.setEnable(toBoolean(UtilMethods.getText(element, "enable")));
			devices.add(device);
		}
		details.setDeviceList(devices);

		List<AlertItem> alerts = new ArrayList<AlertItem>();
		// When getAlerts is false, an empty list is still set, so consumers never see a null alert
		// list.
		if (getAlerts) {
			for (Element element : UtilMethods.getElements(data, "alert")) {
				AlertItem item = new AlertItem();
				item.setAlertId(UtilMethods.getText(element, "alertId"));
				item.setAlertType(UtilMethods.getText(element, "alertType"));
				item.setEnabled(toBoolean(UtilMethods.getText(element, "enabled")));
				item.setHeader(UtilMethods.getText(element, "header"));
				item.setDescription(UtilMethods.getText(element, "description"));
				item.setCriteria(UtilMethods.getText(element, "criteria"));
				item.setSmsEnabled(toBoolean(UtilMethods.getText(element, "smsEnabled")));
				item.setEmailEnabled(toBoolean(UtilMethods.getText(element, "emailEnabled")));
				item.setPushEnabled(toBoolean(UtilMethods.getText(element, "pushEnabled")));
				item.setVoiceEnabled(toBoolean(UtilMethods.getText(element, "voiceEnabled")));
				item.setCriteriaunit(UtilMethods.getText(element, "criteriaunit"));
				item.setCriteriathresh(UtilMethods.getText(element, "criteriathresh"));
				alerts.add(item);
			}
			// Lowest alert id first.
			Collections.sort(alerts);
		}
		details.setAlertList(alerts);

		List<ProviderDtl> providers = new ArrayList<ProviderDtl>();
		// With getProviders false the provider list is set empty rather than null.
		if (getProviders) {
			for (Element element : UtilMethods.getElements(data, "provider")) {
				ProviderDtl provider = new ProviderDtl();
				provider.setProviderid(UtilMethods.getText(element, "providerid"));
				provider.setProvidername(UtilMethods.getText(element, "providername"));
				providers.add(provider);
			}
		}
		details.setProviderList(providers);
		return details;
	}

	/**
	 * "true" or "1".
	 */
	private boolean toBoolean(String value) {
		// "TRUE" and "true" give true, "1" gives true, while "0", "yes" and "" give false. A null
		// value throws, which parse's caller turns into a failure.
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismisses only if the dialog is still showing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The screen tells the member when the settings could not be read.
		if (comErr) {
			// On failure the details are null, so the listener must check isSuccess first.
			listener.onCompleted(false, null);
		} else {
			listener.onCompleted(true, alertDtls);
		}
	}

	public interface RequestAlertListener {
		void onCompleted(boolean isSuccess, AlertDtls result);
	}
}
