/*
 * Fetches the support categories, priorities and statuses on a background thread while a
 * non-cancelable progress dialog blocks the screen, then reports back on the UI thread.
 * doInBackground sets comErr and errMsg, and onPostExecute reads them once the task ends to pick
 * one outcome: a network alert, an error alert showing errMsg, or the handler's onSuccess. parse
 * calls the MessagePojo setters only after all three loops finish, so an exception while reading
 * leaves the earlier lists in place.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.CSCategory;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the customer support case categories, priorities and statuses (GetCSCategories) into
 * MessagePojo, then calls the handler when there is one.
 */
public class GetCSCategories extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	/**
	 * Default text; replaced only by handleEditMsgs when the reply carries a server message, and
	 * restored if that call fails.
	 */
	String errMsg = "Communication failure with Server. Please try later.";
	/**
	 * Set on the background thread and read in onPostExecute; any true value stops onSuccess from
	 * running.
	 */
	boolean comErr = false;
	private GetCSCategoriesHandler handler;
	private AppSharedPreferences sharedPreferences;

	public GetCSCategories(Context cntxt, GetCSCategoriesHandler handler) {
		this.cntxt = cntxt;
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
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetCSCategories", "http://tempuri.org/GetCSCategories");
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// The !comErr test comes first, so client is not touched when creating it threw.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			// A reply containing either tag is a server message, not data, and is never parsed.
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

		ArrayList<CSCategory> categories = new ArrayList<CSCategory>();
		for (Element element : UtilMethods.getElements(doc, "category")) {
			CSCategory category = new CSCategory();
			category.setCat_id(UtilMethods.getText(element, "cat_id"));
			category.setCat_title(UtilMethods.getText(element, "cat_title"));
			categories.add(category);
		}
		// LinkedHashMap keeps the server's order; a repeated id keeps its first position but takes
		// the later title.
		LinkedHashMap<String, String> priorityMap = new LinkedHashMap<String, String>();
		for (Element element : UtilMethods.getElements(doc, "priority")) {
			priorityMap.put(UtilMethods.getText(element, "id"), UtilMethods.getText(element, "title"));
		}
		LinkedHashMap<String, String> statusMap = new LinkedHashMap<String, String>();
		for (Element element : UtilMethods.getElements(doc, "status")) {
			statusMap.put(UtilMethods.getText(element, "id"), UtilMethods.getText(element, "title"));
		}
		MessagePojo messagePojo = MessagePojo.getMessagePojo(cntxt);
		messagePojo.setCategories(categories);
		messagePojo.setPriorityMap(priorityMap);
		messagePojo.setStatusMap(statusMap);
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Network status is checked before comErr, so a network failure shows its own alert even
		// when comErr is also set.
		if (client != null && client.getNetworkStatus()) {
			new AlertBoxes().ntwrkFlrAlert(cntxt);
		} else if (comErr) {
			new AlertBoxes().alertUtil(cntxt, errMsg);
		} else if (handler != null) {
			handler.onSuccess();
		}
	}

	public interface GetCSCategoriesHandler {
		void onSuccess();
	}
}
