/*
 * Recycler adapter for one-time payment rows, backed by a list of listitem maps and three parallel
 * arrays (check, date, amount) indexed by adapter position. The constructor fills the arrays from
 * each map, binding copies them into the views, and the holder's listeners write the user's edits
 * back. So the arrays, not the views, hold the row state. The date field opens
 * PayDatePickerFragment through the static fragmgr, which the screen must set before any date is
 * tapped.
 */
package com.nortenor.smartapps.adapters;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * One-time payment rows (GetOneTimePaymentDetails listitems): a check box, the account, the pay
 * date (picked in a calendar) and the amount. The screen reads the rows back through their view
 * holders. An autochargecd of 3 or more locks the row; 1 pre-checks it for a card ("CC") screen
 * and 2 for an e-check ("EC") one. What the user changes is kept per row, so a recycled row shows
 * it again.
 */
public class OneTimePayListRecylerAdapter extends RecyclerView.Adapter<OneTimePayListRecylerAdapter.MyViewHolder> {

	/** Fragment manager that shows the date picker; set by the screen. */
	public static FragmentManager fragmgr;
	/** Checked state of each row as loaded, set by the screen. */
	public static boolean[] orignlChecks;

	private Context context;
	private ArrayList<HashMap<String, String>> oneTimePayListItems;
	private String payType;
	private ItemClickListener itemClickListener;
	private CursorMoveListener cursorMoveListener;
	private DecimalFormat formatter;
	/**
	 * There is one slot per listitem, sized once in the constructor, so the listitem list must
	 * keep its size while this adapter is in use.
	 */
	private boolean[] checks;
	private String[] dates, amounts;

	public interface CursorMoveListener {
		void move();
	}

	/**
	 * payType must not be null, because initRow compares it with "CC" and "EC" for every row.
	 */
	public OneTimePayListRecylerAdapter(Context context, ArrayList<HashMap<String, String>> oneTimePayListItems, String payType,
										ItemClickListener itemClickListener, CursorMoveListener cursorMoveListener, AccountDtls accountDtls) {
		this.context = context;
		this.oneTimePayListItems = oneTimePayListItems;
		this.payType = payType;
		this.itemClickListener = itemClickListener;
		this.cursorMoveListener = cursorMoveListener;
		formatter = UtilMethods.getFormatter();
		int size = oneTimePayListItems.size();
		checks = new boolean[size];
		dates = new String[size];
		amounts = new String[size];
		for (int i = 0; i < size; i++) {
			initRow(i, oneTimePayListItems.get(i));
		}
	}

	/**
	 * Starting values of a row, from its listitem and the screen's pay type.
	 */
	private void initRow(int position, HashMap<String, String> map) {
		int autochargecd = getAutoChargeCd(map);
		String date = map.get("otpaymentdate");
		// Hyphens become slashes, so the date shows in the slash form that the picker writes; a
		// missing date becomes empty.
		dates[position] = date == null ? "" : date.replaceAll("-", "/");
		try {
			// A missing amount, or one that is not a number, lands in the catch as "0.00".
			// "1,250.5" loses its comma and is parsed as 1250.5 before formatting.
			amounts[position] = formatter.format(Double.parseDouble(map.get("otpaymentamt").replace(",", "")));
		} catch (Exception e) {
			amounts[position] = "0.00";
		}
		// Only a matching pay type keeps the loaded date and amount. For example, autochargecd 2
		// on a "CC" screen, or a missing code read as 0, falls to the last branch, and the row
		// starts unchecked and empty. Locked rows are cleared the same way.
		if (autochargecd >= 3) {
			checks[position] = false;
			dates[position] = "";
			amounts[position] = "0.00";
		} else if ((payType.equals("CC") && autochargecd == 1) || (payType.equals("EC") && autochargecd == 2)) {
			checks[position] = true;
		} else {
			checks[position] = false;
			dates[position] = "";
			amounts[position] = "0.00";
		}
	}

	private int getAutoChargeCd(HashMap<String, String> map) {
		try {
			// A missing or non-numeric code reads as 0, which neither locks nor pre-checks a row.
			return Integer.parseInt(map.get("autochargecd"));
		} catch (Exception e) {
			return 0;
		}
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		CheckBox bcheck;
		TextView accountno;
		EditText onetimedateval, maxamounttopay;

		public MyViewHolder(View view) {
			super(view);
			bcheck = (CheckBox) view.findViewById(R.id.bcheck);
			accountno = (TextView) view.findViewById(R.id.accountno);
			onetimedateval = (EditText) view.findViewById(R.id.onetimedateval);
			maxamounttopay = (EditText) view.findViewById(R.id.maxamounttopay);
			maxamounttopay.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });

			bcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// getAdapterPosition is NO_POSITION while the holder is not bound to a row, so
					// a change made then is not stored.
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION)
						checks[position] = isChecked;
				}
			});
			// Not focusable by touch, so a tap reaches the click listener and opens the picker
			// instead of the keyboard.
			onetimedateval.setFocusableInTouchMode(false);
			onetimedateval.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDatePicker(onetimedateval, getAdapterPosition());
				}
			});
			maxamounttopay.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					int position = getAdapterPosition();
					if (position != RecyclerView.NO_POSITION)
						amounts[position] = s.toString();
				}
			});
			// Done on the amount moves on to the card (or bank) fields.
			maxamounttopay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Returning true marks the action as handled, so the keyboard's own done or
					// next handling is not run.
					if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
						if (cursorMoveListener != null)
							cursorMoveListener.move();
						return true;
					}
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null)
						itemClickListener.onClick(v, getAdapterPosition());
				}
			});
		}
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.onetimepayment_list_item, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		HashMap<String, String> map = oneTimePayListItems.get(position);
		holder.accountno.setText(map.get("mbrsep"));
		// The stored values are shown before the row is locked, so the watchers keep them.
		holder.bcheck.setChecked(checks[position]);
		holder.onetimedateval.setText(dates[position]);
		holder.maxamounttopay.setText(amounts[position]);
		boolean locked = getAutoChargeCd(map) >= 3;
		// Set on every bind, because a holder may be reused from a row with the other lock state.
		holder.bcheck.setEnabled(!locked);
		holder.onetimedateval.setEnabled(!locked);
		holder.maxamounttopay.setEnabled(!locked);
		// Every second row is striped.
		if ((position + 1) % 2 == 0) {
			// Counting from 0, position 1 gives (1 + 1) % 2 == 0 and is striped, while position 0
			// is not.
			holder.itemView.setBackgroundColor(Color.parseColor("#DBE5F1"));
		} else {
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public int getItemCount() {
		return oneTimePayListItems.size();
	}

	/**
	 * Picks a pay date from today up to the settings' maximum number of days ahead, written as
	 * MM/dd/yyyy into the row.
	 */
	private void showDatePicker(final EditText dateField, final int position) {
		// A tap on a holder that is no longer bound gives NO_POSITION, and no picker opens.
		if (position == RecyclerView.NO_POSITION)
			return;
		PayDatePickerFragment picker = new PayDatePickerFragment();
		picker.setListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months start at 0, hence the + 1. Locale.US keeps the digits ASCII
				// whatever the device locale.
				String date = String.format(Locale.US, "%02d/%02d/%04d", month + 1, dayOfMonth, year);
				// Stored as well as shown, so the choice is still there when the row is recycled
				// and bound again.
				dates[position] = date;
				dateField.setText(date);
			}
		});
		picker.show(fragmgr, "OneTimePayDate");
	}

	public static class PayDatePickerFragment extends DialogFragment {
		private DatePickerDialog.OnDateSetListener listener;

		void setListener(DatePickerDialog.OnDateSetListener listener) {
			this.listener = listener;
		}

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			// The earliest day is the day the picker opens. The same calendar is then moved ahead
			// by the settings' day count for the latest day, so 30 gives a 31-day window that
			// includes today; Calendar.add rolls over months and years.
			dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
			calendar.add(Calendar.DAY_OF_MONTH, AppSettingsPOJO.getAppSetings().getMaxOneTimePaymentDays());
			dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
			return dialog;
		}
	}
}
