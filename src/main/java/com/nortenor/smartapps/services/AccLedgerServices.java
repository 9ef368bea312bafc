/*
 * Runs one service call per task in the AsyncTask order. The constructor fixes the method name
 * from the data map, and onPreExecute shows a modal progress dialog. doInBackground sends the
 * request and sorts the outcome into comErr and errMsg. onPostExecute, on the main thread,
 * dismisses the dialog and then either alerts or navigates. The fields client, strRes, comErr and
 * errMsg carry the outcome from the background step to the main-thread step, and for
 * GetLedgerDetails the parsed rows are stored in the shared AccLedgerPojo before any screen opens.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nortenor.smartapps.AccountLedger;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.AccountLedgerInfo;
import com.nortenor.smartapps.pojo.AccLedgerListItem;
import com.nortenor.smartapps.pojo.AccLedgerPojo;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.custom.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Account ledger requests. With "method" GetLedgerDetails it reads the ledger rows of the member
 * for the months billMonthYear to toMonthYear into AccLedgerPojo and opens AccountLedger; with
 * GetLedgerItemDetails it fetches the details of one Payment or Bill row (sent as
 * AccountLedgerInfo) and returns the reply to the subclass that shows them. An edit or error
 * message from the server is shown and sets editShn.
 */
public class AccLedgerServices extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	/**
	 * Cleared in onPreExecute and set true whenever onPostExecute shows a network or error alert,
	 * so it reflects only the current run.
	 */
	public boolean editShn = false;
	ProgressDialog dialog;
	Context cntxt;
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private String method;
	private AccountDtls accountDtls;
	private AppSharedPreferences sharedPreferences;

	/**
	 * The data map must hold "method" and "mbrsep", and the keys that method sends.
	 */
	public AccLedgerServices(Context cntxt, HashMap<String, Object> data) {
		this.cntxt = cntxt;
		dialog = new ProgressDialog(this.cntxt);
		inputData = data;
		// "method" must be present in the map; it picks the action name and the branch that both
		// doInBackground and onPostExecute take.
		method = data.get("method").toString();
		accountDtls = AccountDtls.getAccountDtls();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		editShn = false;
		dialog.setTitle(cntxt.getString(R.string.acctLedger));
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		// The server gets mbrsep without dashes or surrounding spaces, e.g. "1234-01 " becomes
		// "123401"; onPostExecute still passes the original dashed text on to the screens.
		String mbrsep = inputData.get("mbrsep").toString().replace("-", "").trim();
		try {
			// The action string is the method name prefixed with the service namespace.
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), method, "http://tempuri.org/" + method);
			if (method.equals("GetLedgerDetails")) {
				client.AddParam("mbrsep", mbrsep);
				client.AddParam("withDate", inputData.get("withDate"));
				client.AddParam("billMonthYear", inputData.get("billMonthYear"));
				client.AddParam("toMonthYear", inputData.get("toMonthYear"));
				client.Execute();
			} else {
				// Any method other than GetLedgerDetails is treated as the item-details request;
				// keys absent from the map go through valueOf as empty strings.
				AccountLedgerInfo ledgerInfo = new AccountLedgerInfo();
				ledgerInfo.setProperty(AccountLedgerInfo.BILL_TYPE, valueOf("billType"));
				ledgerInfo.setProperty(AccountLedgerInfo.TRAN_DATE, valueOf("transDate"));
				ledgerInfo.setProperty(AccountLedgerInfo.ACC_STATUS, valueOf("accountStatus"));
				ledgerInfo.setProperty(AccountLedgerInfo.SYS_DATE, valueOf("systemDate"));
				ledgerInfo.setProperty(AccountLedgerInfo.TRAN_TYPE, valueOf("transType"));
				ledgerInfo.setProperty(AccountLedgerInfo.SRC_SEQ_NO, valueOf("sourceSeqNo"));
				ledgerInfo.setProperty(AccountLedgerInfo.MBRSEP, mbrsep);
				// The details request carries a single complex parameter named accountLedgerInfo,
				// whose type is taken from the object's runtime class.
				ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();
				PropertyInfo property = new PropertyInfo();
				property.setName("accountLedgerInfo");
				property.setValue(ledgerInfo);
				property.setType(ledgerInfo.getClass());
				properties.add(property);
				client.executeComplexRequest(properties, "AccountLedgerInfo", AccountLedgerInfo.class);
			}
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// comErr is tested first so that client is never queried when the connection could not
		// even be created and is still null.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			// An error or edit tag anywhere in the reply becomes a message for the member; if
			// handleEditMsgs itself throws, the generic failure text is used instead.
			if (strRes.contains("<error>") || strRes.contains("<edit>")) {
				try {
					errMsg = new UtilMethods(cntxt).handleEditMsgs(strRes);
				} catch (Exception e) {
					errMsg = "Communication failure with Server. Please try later.";
				}
				comErr = true;
			} else if (method.equals("GetLedgerDetails")) {
				try {
					parseLedger(strRes);
				} catch (Exception e) {
					e.printStackTrace();
					comErr = true;
				}
			}
		}
		return strRes;
	}

	/**
	 * Missing keys become empty strings, so the ledger info gets neither null nor the text "null".
	 */
	private String valueOf(String key) {
		Object value = inputData.get(key);
		return value == null ? "" : value.toString();
	}

	/**
	 * One AccLedgerListItem per listItem of the reply.
	 */
	private void parseLedger(String response) throws Exception {
		Document doc = UtilMethods.toDocument(response);
		ArrayList<Element> items = UtilMethods.getElements(doc, "listItem");
		// Presized to the number of listItem elements. All rows are built before the one hand-off
		// to AccLedgerPojo, so a failure partway leaves the stored ledger as it was.
		ArrayList<AccLedgerListItem> ledgerItems = new ArrayList<AccLedgerListItem>(items.size());
		for (Element element : items) {
			AccLedgerListItem item = new AccLedgerListItem();
			item.setSystemTime(UtilMethods.getText(element, "systemTime"));
			item.setTransDate(UtilMethods.getText(element, "transDate"));
			item.setTransType(UtilMethods.getText(element, "transType"));
			item.setTransDesc(UtilMethods.getText(element, "transDesc"));
			item.setAmount(UtilMethods.getText(element, "amount"));
			item.setBalance(UtilMethods.getText(element, "balance"));
			item.setSourceSeqNo(UtilMethods.getText(element, "sourceSeqNo"));
			item.setServType(UtilMethods.getText(element, "servType"));
			ledgerItems.add(item);
		}
		AccLedgerPojo.getAccLedgerPojo(cntxt).setLedgerItems(ledgerItems);
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertBoxes alertBoxes = new AlertBoxes();
		// A network failure takes precedence over errMsg, so the member sees only the network
		// alert.
		if (client != null && client.getNetworkStatus()) {
			editShn = true;
			alertBoxes.ntwrkFlrAlert(cntxt);
			return;
		}
		if (comErr) {
			editShn = true;
			alertBoxes.alertUtil(cntxt, errMsg);
			return;
		}
		// A successful item-details run ends here without navigating anywhere.
		if (!method.equals("GetLedgerDetails"))
			return;

		// "position" must be in the map as an Integer or its decimal text, or parseInt throws.
		int pos = Integer.parseInt(inputData.get("position").toString());
		String mbrsep = inputData.get("mbrsep").toString();
		// From a quick link MainActivity starts again with the ledger flag; otherwise the ledger
		// replaces the current screen.
		if (MainActivity.accLedgerFlag) {
			// Data.Account, AccountDtls and MainActivity all get the same position and mbrsep
			// before the restart, so they match the intent extras.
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
			// setArguments comes before arrangeMenu2 so the bundle is already attached when
			// MainActivity acts on the new fragment.
			MainActivity.fragment = new AccountLedger();
			MainActivity.fragment.setArguments(args);
			MainActivity.arrangeMenu2();
		}
	}
}
