/*
 * Shows the bill estimate passed in the arguments, together with the account number and the
 * service address. Each field is read by tag through value(), and the amount is reformatted as
 * currency when it parses. Cancel returns to the account list. Submit sets estiamateAgain and
 * OnProgrsBakgrndProcess.button, then runs that task with the account's position and member
 * number.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.util.OnProgrsBakgrndProcess;
import com.nortenor.smartapps.util.UtilMethods;

import java.util.HashMap;

/**
 * The bill estimated from the member's meter reading (EstimateABill reply in "estimateData"):
 * read date, reading, usage, days and the estimated amount. "Estimate Again" reads the meter data
 * again and goes back to EstimateBill.
 */
public class EstimateBillDtls extends AppFragmentManager {

	/**
	 * Set when the estimate screen is opened again from here; OnProgrsBakgrndProcess then shows it
	 * with its own transaction and clears the flag.
	 */
	public static boolean estiamateAgain = false;

	private View layout_view;
	/**
	 * Null when the fragment has no arguments; value() then gives "" for every tag whose lookup
	 * fails or returns null.
	 */
	private String estimateData;
	private UtilMethods utilMethods;

	/**
	 * Fragment.getView is null until onCreateView returns, so the inflated layout is used until
	 * then.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Estimate Bill";
		Data.Account.currentActivity = Data.Account.SCREEN_ESTIMATE_BILL;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.estimate_bill_dtls, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_ESTIMATE_BILL);

		utilMethods = new UtilMethods(getActivity());
		String srvcAddrs = "";
		Bundle bundle = getArguments();
		if (bundle != null) {
			estimateData = bundle.getString("estimateData");
			srvcAddrs = bundle.getString("srvcAddrs");
		}

		setText(R.id.ActNoVal, mbrsep);
		setText(R.id.SrvAddrVal, srvcAddrs);
		setText(R.id.readDateVal, value("readDate"));
		setText(R.id.meterReadingVal, value("meterReading"));
		setText(R.id.usageVal, value("usage"));
		setText(R.id.billDaysVal, value("billDays"));
		String amount = value("estimatedAmount");
		try {
			// Commas are removed before parsing, for example "1,234.5" becomes 1234.5, which is
			// then formatted with UtilMethods' formatter after "$ ". An empty or non-numeric
			// amount makes the parse throw, and the raw text is shown as it came.
			amount = "$ " + UtilMethods.getFormatter().format(Double.parseDouble(amount.replace(",", "")));
		} catch (Exception e) {
		}
		setText(R.id.estimatedAmountVal, amount);

		getButtonCancel(layout_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAccountList();
			}
		});
		getButtonSubmit(layout_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both statics are set before the task starts, so the task sees this request as an
				// estimate run again.
				estiamateAgain = true;
				OnProgrsBakgrndProcess.button = "estimatebill";
				HashMap<String, Object> inputData = new HashMap<String, Object>();
				inputData.put("position", pos);
				inputData.put("mbrsep", mbrsep);
				new OnProgrsBakgrndProcess(getActivity(), inputData).execute();
			}
		});
		return layout_view;
	}

	/**
	 * Null text is shown as "", so a missing argument leaves the field empty.
	 */
	private void setText(int id, String text) {
		((TextView) layout_view.findViewById(id)).setText(text == null ? "" : text);
	}

	private String value(String tagName) {
		try {
			String value = utilMethods.getTheNodeValue(estimateData, tagName);
			return value == null ? "" : value.trim();
		} catch (Exception e) {
			return "";
		}
	}
}
