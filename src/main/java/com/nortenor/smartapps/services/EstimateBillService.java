/*
 * Sends one EstimateABill request whose single complex parameter is an EstimateBillInfo filled
 * from the caller's map, and opens the estimate screen on success. doInBackground sets comErr on a
 * thrown exception, on a client error status, or on a reply that carries an error or edit tag, and
 * errMsg then holds the message to show. onPostExecute, on the main thread, alerts on a network
 * problem or on comErr; otherwise it passes the raw reply as estimateData to EstimateBillDtls.
 */
package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nortenor.smartapps.EstimateBillDtls;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.params.EstimateBillInfo;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.custom.ksoap2.serialization.PropertyInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Estimates a bill from the meter reading the member entered (EstimateBill): the reading, its
 * date and the meter's read status, type and demand flag go as EstimateBillInfo to EstimateABill,
 * and the estimate opens in EstimateBillDtls.
 */
public class EstimateBillService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private AppSharedPreferences sharedPreferences;

	public EstimateBillService(Context cntxt, HashMap<String, Object> data) {
		this.cntxt = cntxt;
		dialog = new ProgressDialog(this.cntxt);
		inputData = data;
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle(cntxt.getString(R.string.estmt_bill));
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Missing keys give empty strings, so every EstimateBillInfo property and every bundle string
	 * is non-null text.
	 */
	private String valueOf(String key) {
		Object value = inputData.get(key);
		return value == null ? "" : value.toString();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			EstimateBillInfo estimateBillInfo = new EstimateBillInfo();
			estimateBillInfo.setProperty(EstimateBillInfo.METER_READSTATUS, valueOf("meterReadStatus"));
			estimateBillInfo.setProperty(EstimateBillInfo.READ_TYPE, valueOf("readType"));
			estimateBillInfo.setProperty(EstimateBillInfo.METER_READINGDT, valueOf("mtrRdngDt"));
			estimateBillInfo.setProperty(EstimateBillInfo.METER_READING, valueOf("mtrRdng"));
			estimateBillInfo.setProperty(EstimateBillInfo.DEMAND_ACCOUNT, valueOf("demandacct"));
			// Only the request copy of mbrsep loses its dashes and outer spaces; the screen
			// receives the value unchanged.
			estimateBillInfo.setProperty(EstimateBillInfo.MBR_SEP, valueOf("mbrsep").replace("-", "").trim());

			ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();
			PropertyInfo property = new PropertyInfo();
			property.setName("estimateBillInfo");
			property.setValue(estimateBillInfo);
			property.setType(estimateBillInfo.getClass());
			properties.add(property);

			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "EstimateABill", "http://tempuri.org/EstimateABill");
			client.executeComplexRequest(properties, "EstimateBillInfo", EstimateBillInfo.class);
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		// comErr is tested first so that client is never queried when building the request threw
		// before client was created.
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		// An error or edit tag anywhere in the reply is shown as a message; if handleEditMsgs
		// throws, the generic text is used instead.
		if (!comErr && (strRes.contains("<error>") || strRes.contains("<edit>"))) {
			try {
				errMsg = new UtilMethods(cntxt).handleEditMsgs(strRes);
			} catch (Exception e) {
				errMsg = "Communication failure with Server. Please try later.";
			}
			comErr = true;
		}
		return strRes;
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
		Bundle args = new Bundle();
		args.putString("mbrsep", valueOf("mbrsep"));
		// "position" is required: a missing key gives an empty string, and parseInt throws on
		// that.
		args.putInt("position", Integer.parseInt(valueOf("position")));
		args.putString("estimateData", strRes);
		// srvcAddrs is passed through unchanged and is empty when the caller left it out.
		args.putString("srvcAddrs", valueOf("srvcAddrs"));
		MainActivity.fragment = new EstimateBillDtls();
		MainActivity.fragment.setArguments(args);
		MainActivity.arrangeMenu2();
	}
}
