/*
 * Fetches the messages of one case in a single AsyncTask run and opens the case screen only after
 * those messages are stored. doInBackground sends caseNbr. It turns a thrown exception, an error
 * status, an error or edit tag, or a parse failure into comErr with errMsg. On success it puts the
 * parsed list into the shared MessagePojo. onPostExecute then shows the network alert, errMsg, or
 * CSCase_Detail, in that order of precedence.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nortenor.smartapps.CSCase_Detail;
import com.nortenor.smartapps.MainActivity;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.CSCommunication;
import com.nortenor.smartapps.pojo.CSMsg;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the messages of one customer support case (GetCSCaseDetails for "caseNbr") into
 * MessagePojo and opens the case ("csMsg") in CSCase_Detail.
 */
public class GetCSCaseDetails extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private AppSharedPreferences sharedPreferences;

	public GetCSCaseDetails(Context cntxt, HashMap<String, Object> data) {
		this.cntxt = cntxt;
		this.inputData = data;
		dialog = new ProgressDialog(this.cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// This dialog gets only the wait message and no title.
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetCSCaseDetails", "http://tempuri.org/GetCSCaseDetails");
			// "caseNbr" is required and is sent as its plain text, without trimming or removing
			// dashes.
			client.AddParam("caseNbr", inputData.get("caseNbr").toString());
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// comErr is checked first so that a client left null by a failed constructor is never
		// queried.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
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

		// Each communication element becomes one CSCommunication. All of them are built before the
		// single hand-off to MessagePojo, so a parse failure leaves the stored messages untouched.
		ArrayList<CSCommunication> communications = new ArrayList<CSCommunication>();
		for (Element element : UtilMethods.getElements(doc, "communication")) {
			CSCommunication communication = new CSCommunication();
			communication.setType(UtilMethods.getText(element, "type"));
			communication.setMsg(UtilMethods.getText(element, "msg"));
			communication.setMsgDate(UtilMethods.getText(element, "msgDate"));
			communications.add(communication);
		}
		MessagePojo.getMessagePojo(cntxt).setCommunications(communications);
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (client != null && client.getNetworkStatus()) {
			new AlertBoxes().ntwrkFlrAlert(cntxt);
		} else if (comErr) {
			new AlertBoxes().alertUtil(cntxt, errMsg);
		} else {
			Bundle args = new Bundle();
			// The map must hold csMsg as a CSMsg (or leave it out), or the cast throws; mbrsep and
			// position must be present, with position as integer text.
			args.putSerializable("csMsg", (CSMsg) inputData.get("csMsg"));
			args.putString("mbrsep", inputData.get("mbrsep").toString());
			args.putInt("position", Integer.parseInt(inputData.get("position").toString()));
			// messageType is fixed to "1" on this path.
			args.putString("messageType", "1");
			MainActivity.fragment = new CSCase_Detail();
			MainActivity.fragment.setArguments(args);
			MainActivity.arrangeMenu2();
		}
	}
}
