/*
 * Builds the meter reading screen from the GetMeterReading reply and sends the member's reading.
 * onCreateView finds the reply text, putDataintoMap pulls each tag into mtrDtsMap, and arrangeData
 * fills the labels, creates one single-digit box per dial and wires the date field and the
 * buttons. The read date is held in readDate, shown through showDate and changed only through
 * pickDate. Submit checks the date and the boxes, sendReading wraps the values in one SOAP
 * property, and submitReadingListener shows the reply and returns to the account list when it was
 * accepted.
 */
package com.nortenor.smartapps;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.params.MeterReadingInfo;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.custom.ksoap2.serialization.PropertyInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Meter reading of the selected account: the meter data that GetMeterReading returned
 * ("metrDtsData": service address, meter, last reading and its date, status, number of dials,
 * how many days back a reading may be dated) and, when the meter takes readings from the member
 * (status 6 or 7), one box per dial and a read date. Submit sends the reading as
 * MeterReadingInfo (SubmitMeterReading).
 */
public class MeterRead extends AppFragmentManager {

	private View layout_view;
	/**
	 * Filled once by putDataintoMap with an entry for every tag it reads, so get() on those tags
	 * never returns null.
	 */
	private HashMap<String, String> mtrDtsMap;
	private EditText mtrDate;
	/**
	 * Starts empty so the submit loop has nothing to read until arrangeData builds the boxes.
	 */
	private EditText[] mtrBoxes = new EditText[0];
	/**
	 * Oldest allowed read date, in whole days back from now, taken from the noofdays tag; 0 when
	 * that tag is missing or not a number.
	 */
	private int mtrAvlDays;
	/**
	 * Starts at the current time, so the date field first shows today.
	 */
	private Calendar readDate = Calendar.getInstance();

	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Meter Reading";
		Data.Account.currentActivity = Data.Account.SCREEN_METER_READ;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.estimate_bill, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_METER_READ);
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;

		// The reply text comes from the fragment arguments first and from the activity intent only
		// when the arguments have none.
		String mtrReadData = null;
		Bundle bundle = getArguments();
		if (bundle != null)
			mtrReadData = bundle.getString("metrDtsData");
		if (mtrReadData == null && getActivity().getIntent() != null)
			mtrReadData = getActivity().getIntent().getStringExtra("metrDtsData");
		// A missing reply becomes "", which leaves every map entry empty instead of failing.
		putDataintoMap(mtrReadData == null ? "" : mtrReadData);
		arrangeData();
		return layout_view;
	}

	/**
	 * The tags of the GetMeterReading reply, "" for a tag that is missing.
	 */
	private void putDataintoMap(String meterReadDataStr) {
		String[] names = {"meterreadingmbrsep", "meterreadingstatus", "meterreadingdials", "meterreadingmeter",
				"meterreadingsvcaddr", "readdate", "readtype", "displaystatus", "noofdays", "meterread", "readTypeStatus"};
		mtrDtsMap = new HashMap<String, String>();
		UtilMethods um = new UtilMethods(getActivity());
		for (String name : names) {
			try {
				// Any failure on one tag stores "" for that tag only and the other tags are still
				// read.
				String value = um.getTheNodeValue(meterReadDataStr, name);
				mtrDtsMap.put(name, value == null ? "" : value.trim());
			} catch (Exception e) {
				mtrDtsMap.put(name, "");
			}
		}
	}

	private int toInt(String value) {
		try {
			// Null, blank or non-numeric text throws and is caught, so missing status, dials or
			// day counts all read as 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private void arrangeData() {
		TextView submit = getButtonSubmit(layout_view);
		TextView cancel = getButtonCancel(layout_view);
		submit.setText(R.string.submit);
		cancel.setText(R.string.cancel);

		((TextView) layout_view.findViewById(R.id.ActNoVal)).setText(accountDtls.getMemberList().get(pos).getName());
		((TextView) layout_view.findViewById(R.id.SrvAddrVal)).setText(mtrDtsMap.get("meterreadingsvcaddr"));
		((TextView) layout_view.findViewById(R.id.acctStatusVal)).setText(accountDtls.getMemberList().get(pos).getAccStatus());
		((TextView) layout_view.findViewById(R.id.meterVal)).setText(mtrDtsMap.get("meterreadingmeter"));

		// The last read date comes as yyMMdd.
		StringBuilder last = new StringBuilder();
		// Parsing as a number drops leading zeros, e.g. "00123" shows as "123"; empty or
		// non-numeric text adds nothing, leaving only the date.
		try {
			last.append(Long.parseLong(mtrDtsMap.get("meterread")));
		} catch (Exception e) {
		}
		String rDt = mtrDtsMap.get("readdate");
		// Needs at least six characters; the yyMMdd value is rearranged to MM/dd/yy after three
		// spaces, and a shorter value is left out.
		if (rDt.length() >= 6)
			last.append("   ").append(rDt.substring(2, 4)).append("/").append(rDt.substring(4, 6)).append("/").append(rDt.substring(0, 2));
		TextView lastReadng = (TextView) layout_view.findViewById(R.id.lastReadingVal);
		lastReadng.setText(last.toString());

		int status = toInt(mtrDtsMap.get("meterreadingstatus"));
		TextView mtrStats = (TextView) layout_view.findViewById(R.id.mtrReadStats);
		// Status 6 shows the readTypeStatus text; every other status shows displaystatus.
		mtrStats.setText(status == 6 ? mtrDtsMap.get("readTypeStatus") : mtrDtsMap.get("displaystatus"));
		mtrAvlDays = toInt(mtrDtsMap.get("noofdays"));

		// Only meters with status 6 or 7 take a reading from the member.
		if (status != 6 && status != 7) {
			// The boxes are still created below even when hidden, but without the submit button
			// they cannot be sent.
			layout_view.findViewById(R.id.meterboxesLyout).setVisibility(View.GONE);
			mtrStats.setTextColor(Color.parseColor("#C00000"));
			layout_view.findViewById(R.id.lastReading).setVisibility(View.GONE);
			lastReadng.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
		}

		mtrDate = (EditText) layout_view.findViewById(R.id.dateVal);
		// Not focusable on touch, so no keyboard opens; a tap reaches the click listener and opens
		// the date picker.
		mtrDate.setFocusableInTouchMode(false);
		showDate();
		mtrDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate();
			}
		});

		LinearLayout dataLayout = (LinearLayout) layout_view.findViewById(R.id.mtrRdBxs);
		float scale = getResources().getDisplayMetrics().density;
		// Number of boxes equals the dials tag; 0 when missing, giving no boxes and a submit that
		// always reports an empty reading.
		int boxCount = toInt(mtrDtsMap.get("meterreadingdials"));
		mtrBoxes = new EditText[boxCount];
		for (int index = 0; index < boxCount; index++) {
			EditText box = new EditText(getActivity());
			box.setImeOptions(EditorInfo.IME_ACTION_DONE);
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			box.setGravity(Gravity.CENTER);
			box.setInputType(InputType.TYPE_CLASS_NUMBER);
			// One digit per dial.
			box.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
			// Sizes are in dp scaled by density: at density 2.0 each box is 80 px square with a 10
			// px left margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (40 * scale), (int) (40 * scale));
			params.leftMargin = (int) (5 * scale);
			box.setLayoutParams(params);
			mtrBoxes[index] = box;
			dataLayout.addView(box);
		}
		// Stops one short of the end so the last box has no watcher; typing a digit in any other
		// box moves focus to the next one, while deleting leaves focus where it is.
		for (int index = 0; index < boxCount - 1; index++) {
			final EditText next = mtrBoxes[index + 1];
			mtrBoxes[index].addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() > 0)
						next.requestFocus();
				}
			});
		}

		submit.setOnClickListener(submitListener);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAccountList();
			}
		});
	}

	private void showDate() {
		// Always formatted MM/dd/yy in the US locale, and sendReading sends exactly this text as
		// the read date.
		mtrDate.setText(new SimpleDateFormat("MM/dd/yy", Locale.US).format(readDate.getTime()));
	}

	/**
	 * The read date may not be in the future nor more than noofdays days back.
	 */
	private void pickDate() {
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Built from the current time with only year, month and day replaced, so it keeps
				// the current time of day.
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, dayOfMonth);
				Calendar now = Calendar.getInstance();
				// Whole days back, truncated. With noofdays 3, a date 3 days back gives 3 and is
				// allowed, 4 days back gives 4 and is refused; a future date gives 0 or less and
				// is caught by the next check instead.
				long days = (now.getTimeInMillis() - picked.getTimeInMillis()) / (24 * 60 * 60 * 1000);
				if (days > mtrAvlDays) {
					new AlertBoxes().alertUtil(getActivity(), "Read Date: Date should not be less than " + mtrAvlDays + " days from current date.");
				} else if (picked.after(now)) {
					new AlertBoxes().alertUtil(getActivity(), "Read Date: Date should not be greater than current date.");
				} else {
					// Kept as the new start for the next time the picker opens.
					readDate = picked;
					showDate();
				}
			}
		}, readDate.get(Calendar.YEAR), readDate.get(Calendar.MONTH), readDate.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StringBuilder readings = new StringBuilder();
			StringBuilder readingChars = new StringBuilder();
			// Each box gives one digit; readings joins only the digits, readingChars keeps a space
			// for each empty box. With boxes "1", "", "3", "4": readings is "134" and readingChars
			// "1 34".
			for (EditText box : mtrBoxes) {
				String digit = box.getText().toString().trim();
				readings.append(digit);
				readingChars.append(digit.length() == 0 ? " " : digit);
			}
			long reading = 0;
			try {
				// Left at 0 when the text is empty or too long for a long, so both cases fall into
				// the empty-reading message.
				reading = Long.parseLong(readings.toString());
			} catch (Exception e) {
			}
			AlertBoxes alertBoxes = new AlertBoxes();
			if (mtrDate.getText().toString().trim().length() == 0) {
				alertBoxes.alertUtil(getActivity(), "Read Date: The date should not be empty.");
			} else if (readings.length() == 0 || reading == 0) {
				alertBoxes.alertUtil(getActivity(), "Meter Reading: You must enter a meter reading for the account.");
				if (mtrBoxes.length > 0)
					mtrBoxes[0].requestFocus();
			} else if (readingChars.toString().contains(" ")) {
				alertBoxes.alertUtil(getActivity(), "Meter Reading: Invalid meter reading format for account.");
				mtrBoxes[0].requestFocus();
			} else {
				sendReading(readings.toString());
			}
		}
	};

	private void sendReading(String reading) {
		MeterReadingInfo meterReadingInfo = new MeterReadingInfo();
		meterReadingInfo.setProperty(MeterReadingInfo.SERVICE_ADDRESS, mtrDtsMap.get("meterreadingsvcaddr"));
		meterReadingInfo.setProperty(MeterReadingInfo.METER_READINGDT, mtrDate.getText().toString().trim());
		meterReadingInfo.setProperty(MeterReadingInfo.METER_READING, reading);
		meterReadingInfo.setProperty(MeterReadingInfo.METER_NUMBER, mtrDtsMap.get("meterreadingmeter"));
		// The inherited mbrsep is sent without hyphens, e.g. "12-34" becomes "1234".
		meterReadingInfo.setProperty(MeterReadingInfo.MBR_SEP, mbrsep.replace("-", "").trim());

		ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();
		PropertyInfo property = new PropertyInfo();
		property.setName("meterReadingInfo");
		property.setValue(meterReadingInfo);
		property.setType(meterReadingInfo.getClass());
		properties.add(property);

		// The submitReadingListener fields receive the parsed reply and drive what is shown once
		// the request completes.
		RequestService requestService = new RequestService(getActivity(), submitReadingListener,
				"SubmitMeterReading", null, getString(R.string.reading_mobile), "Please wait...");
		requestService.executeComplexRequest(properties, "MeterReadingInfo", MeterReadingInfo.class);
		requestService.execute();
	}

	private RequestService.ResponseListener submitReadingListener = new RequestService.ResponseListener() {
		private String message;
		private boolean accepted;

		@Override
		public void parseResponse(String response) {
			// Reset on every reply so a previous success cannot carry over.
			accepted = false;
			UtilMethods utilMethods = new UtilMethods(getActivity());
			try {
				// A reply with an edit or error block is shown as the server's message and keeps
				// the member on this screen.
				if (response.contains("<edit>") || response.contains("<error>")) {
					message = utilMethods.handleEditMsgs(response);
				} else {
					message = utilMethods.getTheNodeValue(response, "result");
					accepted = true;
				}
			} catch (Exception e) {
				message = "Communication failure with Server. Please try later.";
			}
		}

		@Override
		public void onCommunicationFailure() {
			new AlertBoxes().ntwrkFlrAlert(getActivity());
		}

		@Override
		public void onRequestComplete() {
			// The message is shown in both cases; only an accepted reading also leaves for the
			// account list.
			new AlertBoxes().alertUtil(getActivity(), message);
			if (accepted)
				gotoAccountList();
		}
	};
}
