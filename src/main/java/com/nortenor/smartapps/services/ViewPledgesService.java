/*
 * Loads the pledges of one account from GetPledges off the main thread, stores them, then opens
 * the pledges screen. The caller's map supplies "mbrsep" and "position", which both the background
 * step and onPostExecute read. doInBackground sets comErr and errMsg on any failure. onPostExecute
 * then shows the network alert, the error text, or navigates. Navigation either restarts
 * MainActivity with the account's static fields set, or swaps in a ViewPledges fragment.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.ViewPledges;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ViewPledgesItem;
import com.nortenor.smartapps.pojo.ViewPledgesPojo;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the energy-assistance pledges of the account in "mbrsep" (GetPledges) into
 * ViewPledgesPojo, one ViewPledgesItem per listItem, and opens ViewPledges.
 */
public class ViewPledgesService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	/**
	 * Replaced by the server's edit text when there is one, otherwise shown as is on failure.
	 */
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private AccountDtls accountDtls;
	private AppSharedPreferences sharedPreferences;

	/**
	 * The data map must hold "mbrsep" and "position".
	 */
	public ViewPledgesService(Context cntxt, HashMap<String, Object> data) {
		this.cntxt = cntxt;
		dialog = new ProgressDialog(this.cntxt);
		inputData = data;
		// Taken at construction; updated only in the restart branch of onPostExecute.
		accountDtls = AccountDtls.getAccountDtls();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle(cntxt.getString(R.string.viewpledgesList));
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		// Only the request uses the stripped form ("12-345" becomes "12345"); onPostExecute passes
		// the original string on.
		String mbrsep = inputData.get("mbrsep").toString().replace("-", "").trim();
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetPledges", "http://tempuri.org/GetPledges");
			client.AddParam("mbrsep", mbrsep);
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// The short-circuit keeps a null client from being dereferenced after a failed try.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			if (strRes.contains("<error>") || strRes.contains("<edit>")) {
				try {
					// If the edit text cannot be extracted, the default message is restored.
					errMsg = new UtilMethods(cntxt).handleEditMsgs(strRes);
				} catch (Exception e) {
					errMsg = "Communication failure with Server. Please try later.";
				}
				comErr = true;
			} else {
				try {
					// A parse failure leaves the stored pledge list untouched, because it is
					// replaced only after every item is read.
					parsePledges(strRes);
				} catch (Exception e) {
					e.printStackTrace();
					comErr = true;
				}
			}
		}
		return strRes;
	}

	/**
	 * One ViewPledgesItem per listItem of the reply.
	 */
	private void parsePledges(String response) throws Exception {
		Document doc = UtilMethods.toDocument(response);
		ArrayList<Element> items = UtilMethods.getElements(doc, "listItem");
		ArrayList<ViewPledgesItem> pledges = new ArrayList<ViewPledgesItem>(items.size());
		for (Element element : items) {
			ViewPledgesItem item = new ViewPledgesItem();
			item.setPledgenbr(UtilMethods.getText(element, "pledgenbr"));
			item.setAgencyname(UtilMethods.getText(element, "agencyname"));
			item.setAgencyrefnbr(UtilMethods.getText(element, "agencyrefnbr"));
			item.setStatus(UtilMethods.getText(element, "status"));
			item.setPledgeamount(UtilMethods.getText(element, "pledgeamount"));
			item.setDueamount(UtilMethods.getText(element, "dueamount"));
			item.setPaidamount(UtilMethods.getText(element, "paidamount"));
			item.setCreateddate(UtilMethods.getText(element, "createddate"));
			item.setDuedate(UtilMethods.getText(element, "duedate"));
			item.setSystemdate(UtilMethods.getText(element, "systemdate"));
			item.setPaiddate(UtilMethods.getText(element, "paiddate"));
			item.setChecknbr(UtilMethods.getText(element, "checknbr"));
			pledges.add(item);
		}
		// The pledges are kept in the ViewPledgesPojo obtained from the context rather than handed
		// to the next screen.
		ViewPledgesPojo.getViewPledgesPojo(cntxt).setViewPledgesItems(pledges);
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertBoxes alertBoxes = new AlertBoxes();
		// A network failure takes precedence over any other error message.
		if (client != null && client.getNetworkStatus()) {
			alertBoxes.ntwrkFlrAlert(cntxt);
			return;
		}
		if (comErr) {
			alertBoxes.alertUtil(cntxt, errMsg);
			return;
		}

		// The position may be stored as any object; its string form is parsed, so Integer 2 or "2"
		// both give 2.
		int pos = Integer.parseInt(inputData.get("position").toString());
		String mbrsep = inputData.get("mbrsep").toString();
		// From a quick link MainActivity starts again with the pledges flag; otherwise the pledges
		// replace the current screen.
		if (MainActivity.viewPledgesFlag) {
			// The static account state is set before MainActivity is started, so it already holds
			// this account's position and mbrsep.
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
			// The fragment and its arguments must be set before arrangeMenu2 places it.
			MainActivity.fragment = new ViewPledges();
			MainActivity.fragment.setArguments(args);
			MainActivity.arrangeMenu2();
		}
	}
}
