/*
 * Fetches the member's notifications, announcements and support cases behind a blocking progress
 * dialog, keyed by the "mbrsep" value from the input map. doInBackground calls GetCommunications,
 * screens the reply for server messages and passes the rest to parse, which fills three lists and
 * stores them in the shared MessagePojo together at the end. onPostExecute reads comErr and
 * errMsg, set on the background thread, and shows a network alert or an error alert, or calls the
 * handler. A missing "mbrsep" key throws inside the try, so the task ends with the default error
 * alert.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.CSMsg;
import com.nortenor.smartapps.pojo.GeneralAnnItem;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.pojo.NotificationItem;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the member's messages (GetCommunications for "mbrsep"): the notifications, the general
 * announcements and the customer support cases, into MessagePojo, then calls the handler.
 */
public class GetCommunicationsService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	/**
	 * Shown unless handleEditMsgs supplies the server's own text.
	 */
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private GetCommunicationsHandler handler;
	private AppSharedPreferences sharedPreferences;

	public GetCommunicationsService(Context cntxt, HashMap<String, Object> data, GetCommunicationsHandler handler) {
		this.cntxt = cntxt;
		this.inputData = data;
		this.handler = handler;
		dialog = new ProgressDialog(this.cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetCommunications", "http://tempuri.org/GetCommunications");
			// Dashes are stripped, e.g. "12-345-6" is sent as "123456"; trim then removes
			// surrounding spaces.
			client.AddParam("mbrsep", inputData.get("mbrsep").toString().replace("-", "").trim());
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// Short-circuit order keeps a null client from being dereferenced after the constructor
		// threw.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			// Either tag means the server answered with a message instead of data; handleEditMsgs
			// turns it into the alert text.
			if (strRes.contains("<error>") || strRes.contains("<edit>")) {
				try {
					errMsg = new UtilMethods(cntxt).handleEditMsgs(strRes);
				} catch (Exception e) {
					errMsg = "Communication failure with Server. Please try later.";
				}
				comErr = true;
			} else {
				try {
					parse(strRes);
				} catch (Exception e) {
					e.printStackTrace();
					comErr = true;
				}
			}
		}
		return strRes;
	}

	private void parse(String response) throws Exception {
		Document doc = UtilMethods.toDocument(response);

		ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
		for (Element element : UtilMethods.getElements(doc, "notification")) {
			NotificationItem item = new NotificationItem();
			item.setMessageSubject(UtilMethods.getText(element, "messageSubject"));
			item.setMessageText(UtilMethods.getText(element, "messageText"));
			item.setMessageDate(UtilMethods.getText(element, "messageDate"));
			notificationItems.add(item);
		}
		ArrayList<GeneralAnnItem> generalAnnItems = new ArrayList<GeneralAnnItem>();
		for (Element element : UtilMethods.getElements(doc, "announcement")) {
			GeneralAnnItem item = new GeneralAnnItem();
			item.setMessageSubject(UtilMethods.getText(element, "messageSubject"));
			item.setMessageText(UtilMethods.getText(element, "messageText"));
			item.setMessageDate(UtilMethods.getText(element, "messageDate"));
			item.setMessageUrl(UtilMethods.getText(element, "messageUrl"));
			generalAnnItems.add(item);
		}
		ArrayList<CSMsg> csMsgs = new ArrayList<CSMsg>();
		for (Element element : UtilMethods.getElements(doc, "supportCase")) {
			CSMsg msg = new CSMsg();
			// ref_no must be numeric: an empty or non-numeric value makes parseLong throw, parse
			// lets that out, doInBackground sets comErr, and none of the three lists is stored.
			msg.setRef_no(Long.parseLong(UtilMethods.getText(element, "ref_no")));
			msg.setCategory(UtilMethods.getText(element, "category"));
			msg.setPriority(UtilMethods.getText(element, "priority"));
			msg.setStatus(UtilMethods.getText(element, "status"));
			msg.setSubject(UtilMethods.getText(element, "subject"));
			msg.setTimeStamp(UtilMethods.getText(element, "timeStamp"));
			csMsgs.add(msg);
		}
		// The setters run only after every element of all three kinds was read, so the three lists
		// are always replaced together.
		MessagePojo messagePojo = MessagePojo.getMessagePojo(cntxt);
		messagePojo.setNotificationItems(notificationItems);
		messagePojo.setGeneralAnnItems(generalAnnItems);
		messagePojo.setCSMsgs(csMsgs);
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The network check comes first, so a network failure wins over comErr and errMsg is not
		// shown.
		if (client != null && client.getNetworkStatus()) {
			new AlertBoxes().ntwrkFlrAlert(cntxt);
		} else if (comErr) {
			new AlertBoxes().alertUtil(cntxt, errMsg);
		} else if (handler != null) {
			handler.onSuccess();
		}
	}

	public interface GetCommunicationsHandler {
		void onSuccess();
	}
}
