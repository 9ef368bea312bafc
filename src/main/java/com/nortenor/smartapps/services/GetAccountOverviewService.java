package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;

import java.util.HashMap;

/**
 * Reads the overview of all accounts of a member (GetAccountOverview for "mbrNum"): one listitem
 * per account with its balances and payment settings. The screen (payments, round up) reads the
 * reply in parseGetAccountOverviewResponse and then gets onGetAccountOverviewComplete, both on the
 * main thread. The title names the screen in the progress dialog.
 */
public class GetAccountOverviewService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	private String title;
	private HashMap<String, Object> inputData;
	private GetAccountOverviewServiceListener listener;
	private AppSharedPreferences sharedPreferences;

	public GetAccountOverviewService(Context cntxt, String title, HashMap<String, Object> data, GetAccountOverviewServiceListener listener) {
		this.cntxt = cntxt;
		this.title = title;
		this.inputData = data;
		this.listener = listener;
		dialog = new ProgressDialog(this.cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle(title);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetAccountOverview", "http://tempuri.org/GetAccountOverview");
			Object mbrNum = inputData.get("mbrNum");
			// A missing mbrNum sends "" rather than failing. Unlike mbrsep elsewhere, no dashes
			// are stripped, only spaces.
			client.AddParam("mbrNum", mbrNum == null ? "" : mbrNum.toString().trim());
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			// An exception leaves strRes null.
			e.printStackTrace();
		}
		return strRes;
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Every failure shows the network alert here, and no server message is read.
		if (client == null || client.getErrorStatus()) {
			new AlertBoxes().ntwrkFlrAlert(cntxt);
			return;
		}
		// Parsing runs before completion. Edit and error tags are not checked here, so the
		// listener receives them.
		listener.parseGetAccountOverviewResponse(strRes);
		listener.onGetAccountOverviewComplete();
	}

	public interface GetAccountOverviewServiceListener {
		void parseGetAccountOverviewResponse(String result);

		void onGetAccountOverviewComplete();
	}
}
