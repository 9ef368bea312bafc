/*
 * Saves an account's alert settings by building a SubscriptionDetails SOAP bean from an AlertDtls
 * and sending it to UpdateAlertDetails off the main thread. doInBackground turns the devices,
 * alerts, contacts and thresholds into bean properties, sends them, and reduces the reply to a
 * message. onPostExecute shows either a network alert or that message, then passes success and the
 * message to the listener. comErr and message are written in the background and read in
 * onPostExecute.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.Alert;
import com.nortenor.smartapps.params.Alerts;
import com.nortenor.smartapps.params.Device;
import com.nortenor.smartapps.params.DeviceList;
import com.nortenor.smartapps.params.SubscriptionDetails;
import com.nortenor.smartapps.pojo.AlertDevice;
import com.nortenor.smartapps.pojo.AlertDtls;
import com.nortenor.smartapps.pojo.AlertItem;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.custom.ksoap2.serialization.PropertyInfo;

import java.util.ArrayList;

/**
 * Saves the alert settings of an account (UpdateAlertDetails) as SubscriptionDetails: the
 * contacts, the voice flags (1 home phone, 2 mobile phone), the SMS provider, the thresholds, the
 * devices and, for each alert, the channels checked and its threshold. The server's answer is
 * shown and the listener learns whether the settings were saved.
 */
public class UpdateAlertService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	/**
	 * Stays as the text shown when the call or reply handling fails before the server gives a
	 * message of its own.
	 */
	String message = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	/**
	 * Its device and alert lists are iterated directly, so they must be non-null; a null list
	 * throws and is reported as a failure.
	 */
	private AlertDtls alertDtls;
	private String mbrsep;
	private UpdateAlertServiceListener listener;
	private AppSharedPreferences sharedPreferences;

	public UpdateAlertService(Context cntxt, AlertDtls alertDtls, String mbrsep, UpdateAlertServiceListener listener) {
		this.cntxt = cntxt;
		this.alertDtls = alertDtls;
		this.mbrsep = mbrsep;
		this.listener = listener;
		dialog = new ProgressDialog(this.cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle("Alerts");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			DeviceList deviceList = new DeviceList();
			for (AlertDevice alertDevice : alertDtls.getDeviceList()) {
				Device device = new Device();
				device.setProperty(Device.DEVICE_ID, alertDevice.getDeviceId());
				// A null profile name or state is sent as an empty string; the device id is passed
				// as is.
				device.setProperty(Device.PROFILE_NAME, alertDevice.getProfilename() == null ? "" : alertDevice.getProfilename());
				// The enabled flag is sent as 1 or 0, not as a boolean.
				device.setProperty(Device.IS_ENABLED, alertDevice.isEnable() ? 1 : 0);
				device.setProperty(Device.STATE, alertDevice.getState() == null ? "" : alertDevice.getState());
				deviceList.add(device);
			}
			Alerts alerts = new Alerts();
			for (AlertItem alertItem : alertDtls.getAlertList()) {
				Alert alert = new Alert();
				// Each Alert carries five properties from its AlertItem: id, type, criteria,
				// criteria unit and criteria threshold.
				alert.setProperty(Alert.ALERT_ID, alertItem.getAlertId());
				alert.setProperty(Alert.ALERT_TYPE, alertItem.getAlertType());
				alert.setProperty(Alert.CRITERIA, alertItem.getCriteria());
				alert.setProperty(Alert.CRITERIA_UNIT, alertItem.getCriteriaunit());
				alert.setProperty(Alert.CRITERIA_THRESH, alertItem.getCriteriathresh());
				alerts.add(alert);
			}
			// The voice choices are combined into one number: home only gives 1, mobile only gives
			// 2, both give 3 and neither gives 0.
			int phoneFlag = (alertDtls.isVoiceHomeEnable() ? 1 : 0) + (alertDtls.isVoicePhoneEnable() ? 2 : 0);

			SubscriptionDetails details = new SubscriptionDetails();
			// Dashes are stripped, so "12-345" is sent as user id "12345".
			details.setProperty(SubscriptionDetails.USER_ID, mbrsep.replace("-", "").trim());
			details.setProperty(SubscriptionDetails.EMAIL, alertDtls.getEmailId());
			details.setProperty(SubscriptionDetails.HOME, alertDtls.getHomenumber());
			details.setProperty(SubscriptionDetails.MOBILE, alertDtls.getMobilenumber());
			details.setProperty(SubscriptionDetails.PHONE_FLAG, phoneFlag);
			details.setProperty(SubscriptionDetails.PROVIDER_ID, alertDtls.getProviderId());
			details.setProperty(SubscriptionDetails.UPDATE_ALERTS, 1);
			details.setProperty(SubscriptionDetails.LOW_BAL_THRESHOLD, alertDtls.getLowBalThreshold());
			details.setProperty(SubscriptionDetails.HU_THRESHOLD, alertDtls.gethUThreshold());
			details.setProperty(SubscriptionDetails.NEW_ALERT_FORMAT, 1);
			details.setProperty(SubscriptionDetails.DEVICE_LIST, deviceList);
			details.setProperty(SubscriptionDetails.ALERTS, alerts);

			ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();
			PropertyInfo property = new PropertyInfo();
			// The whole bean travels as one parameter named subscriptionDetails, and its class is
			// set as the property type.
			property.setName("subscriptionDetails");
			property.setValue(details);
			property.setType(details.getClass());
			properties.add(property);

			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "UpdateAlertDetails", "http://tempuri.org/UpdateAlertDetails");
			client.executeComplexRequest(properties, "SubscriptionDetails", SubscriptionDetails.class);
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// The short-circuit avoids dereferencing a client that is still null because the try
		// failed before it was created.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			UtilMethods methods = new UtilMethods(cntxt);
			try {
				if (strRes.contains("<error>") || strRes.contains("<edit>")) {
					// An error or edit reply is turned into readable text for the message and
					// counts as a failure.
					message = methods.handleEditMsgs(strRes);
					comErr = true;
				} else {
					// On success, the text of the result node becomes the message shown to the
					// member.
					message = methods.getTheNodeValue(strRes, "result");
				}
			} catch (Exception e) {
				// If extracting either message throws, message keeps its earlier value.
				comErr = true;
			}
		}
		return strRes;
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Network status true shows the generic network alert instead of the message. A null
		// client (failure while building the beans) falls through to the message.
		if (client != null && client.getNetworkStatus()) {
			new AlertBoxes().ntwrkFlrAlert(cntxt);
		} else {
			new AlertBoxes().alertUtil(cntxt, message);
		}
		// The listener gets the same text the alert box showed, whether or not the save succeeded.
		listener.onCompleted(!comErr, message);
	}

	public interface UpdateAlertServiceListener {
		void onCompleted(boolean isSuccess, String result);
	}
}
