/*
 * Binds each member of the shared PayMembersList to a row showing account number, balance or
 * past-due amount, share amount and an editable payment field, and turns what the user types into
 * stored amounts. The touch, key and focus listeners all parse a field the same way. Commas are
 * stripped. A lone ".", empty text or unparseable text becomes 0.00. Text without a decimal point
 * is read as cents through getdecimal. The result is written back to both the field and the
 * member's entered amount, and then PayAmtChangeListener is told. Each EditText is cached in
 * amtInputList by position so one touch can re-commit every row built so far.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.util.DecimalDigitsInputFilter;
import com.nortenor.smartapps.util.PayControlFlags;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The Class PaymentListAdapter.
 */
public class PaymentListAdapter extends BaseAdapter {

	/** The formatter. */
	private DecimalFormat formatter;

	/** The context. */
	private Context context;

	/** The pay members list. */
	private PayMembersList payMembersList;

	/** The pay control flags. */
	private PayControlFlags payControlFlags;

	/** The pay amt change listener. */
	private PayAmtChangeListener payAmtChangeListener;

	/** The amt input list. */
	private HashMap<Integer, EditText> amtInputList;

	/**
	 * Row position that should take focus the next time getView builds it; -1 means none. Starting
	 * at 0 gives the first row focus when the list is first laid out.
	 */
	int focusPosition = 0;

	/**
	 * Instantiates a new payment list adapter.
	 *
	 * @param context            the context
	 * @param payAmtChangeListener the pay amt change listener
	 */
	public PaymentListAdapter(final Context context,
			final PayAmtChangeListener payAmtChangeListener) {
		this.context = context;
		formatter = UtilMethods.getFormatter();
		this.payAmtChangeListener = payAmtChangeListener;
		// Members and flags come from shared objects, so amounts entered here are seen by anything
		// else reading PayMembersList.
		payMembersList = PayMembersList.getPayMembersList();
		payControlFlags = PayControlFlags.getPayControlFlags();
		amtInputList = new HashMap<>();

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return payMembersList.getPayMembers().size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(final int position) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Listener notified when an entered payment amount changes.
	 */
	public interface PayAmtChangeListener {

		/**
		 * Amount change listener.
		 */
		void onPayAmtChange();

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final LayoutInflater inflater =
				(LayoutInflater) context.getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = null;

		// A new row is inflated on every call, so amtInputList's entry for this position is
		// replaced by the newest EditText each time the row is rebuilt.
		rowView = inflater.inflate(R.layout.payment_listview_multiple, parent,
				false);

		final TextView payaccno = rowView.findViewById(R.id.payAcctNumVal);
		final TextView balance = rowView.findViewById(R.id.balVal);
		final TextView shareVal = rowView.findViewById(R.id.shareVal);
		final EditText inputAmount = rowView.findViewById(R.id.amountVal);
		final PayMember member = payMembersList.getPayMembers().get(position);
		// The tag carries the position so the key and focus listeners can find the matching
		// PayMember; they read it back with Integer.parseInt.
		inputAmount.setTag(position);
		amtInputList.put(position, inputAmount);
		inputAmount.setOnTouchListener(touchListener);
		inputAmount.setOnKeyListener(keyListener);
		// The focus listener is attached only when Data.Account.osVersion is below 4.3; otherwise
		// amounts are committed only through the touch and key listeners.
		if (Data.Account.osVersion < 4.3) {
			inputAmount.setOnFocusChangeListener(focusChangeListener);
		}
		payaccno.setText(member.getPayMember());
		// The past-due flag only switches which figure shows as the balance; the amount field
		// shows the member's entered amount in both cases.
		if (payControlFlags.isPastDueFlg()) {
			balance.setText("$ " +
					formatter.format(member.getPastDue()));
			inputAmount.setText(formatter.format(
					member.getEnteredAmount()));
		} else {
				balance.setText("$ " +
						formatter.format(member.getBalance()));
				inputAmount.setText(formatter.format(
						member.getEnteredAmount()));
		}
		shareVal.setText("$ " +
				formatter.format(member.getShareAmount()));
		final InputFilter[] filters = new InputFilter[1];
		filters[0] = new DecimalDigitsInputFilter(2);
		inputAmount.setFilters(filters);
		final LinearLayout shareField = rowView.findViewById(R.id.shareField);
		if (payControlFlags.isShareEnable()) {
			shareField.setVisibility(View.VISIBLE);
		} else {
			shareField.setVisibility(View.GONE);
		}

		// Focus is requested once and then cleared to -1, so later rebuilds from scrolling or
		// notifyDataSetChanged do not pull focus back to this row.
		if (focusPosition != -1)
			if (focusPosition == position) {
				inputAmount.requestFocus();
				focusPosition = -1;
			}
		return rowView;
	}

	/**
	 * Refresh fields.
	 */
	public void refreshFields(int cursorPos) {
		// The position must be stored before notifyDataSetChanged, because the rebuild that
		// follows reads focusPosition in getView.
		focusPosition = cursorPos;
		notifyDataSetChanged();
	}

	public void refreshFields() {

		// Reuses the touch handler to commit every cached field; onTouch never reads its
		// arguments, so nulls are accepted.
		touchListener.onTouch(null, null);
	}

	/** The touch listener. */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			EditText inputAmount;
			for (int i = 0; i < payMembersList.getPayMembers().size(); i++) {
				// A position with no cached EditText gets null from the map and is skipped, so
				// that member's stored amount is left as it was.
				if (i < amtInputList.size()) {
					inputAmount = amtInputList.get(i);
					if (inputAmount != null) {

						String value = "";
						value = inputAmount.getText().toString().trim()
								.replace(",", "");
						if (value.length() > 0) {
							if (value.length() == 1 && value.equals(".")) {
								inputAmount.setText("0.00");
								payMembersList.getPayMembers().get(i)
										.setEnteredAmount(0.00);

							} else {
								try {
									// Example: typed "1250" has no point, so getdecimal yields
									// "12.5" and the member gets 12.5. "abc" makes parseDouble
									// throw, and the catch resets the row to 0.00.
									value = getdecimal(value);
									final double amt = Double
											.parseDouble(value);
									inputAmount.setText(formatter.format(amt));
									payMembersList.getPayMembers().get(i)
											.setEnteredAmount(amt);

								} catch (final Exception e) {
									inputAmount.setText("0.00");
									payMembersList.getPayMembers().get(i)
											.setEnteredAmount(0.00);

								}
							}
						} else {
							inputAmount.setText("0.00");
							payMembersList.getPayMembers().get(i)
									.setEnteredAmount(0.00);

						}
					}
				}
			}
			payAmtChangeListener.onPayAmtChange();
			// Returning false lets the EditText still handle the touch itself, such as placing the
			// cursor.
			return false;
		}

	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(final View v, final int keyCode,
				final KeyEvent event) {

			final int i = Integer.parseInt(v.getTag().toString());
			double value = payMembersList.getPayMembers().get(i)
					.getEnteredAmount();
			if (keyCode == KeyEvent.KEYCODE_ENTER ||
			keyCode == KeyEvent.KEYCODE_9
					|| keyCode == KeyEvent.KEYCODE_SOFT_RIGHT ||
					keyCode == KeyEvent.KEYCODE_BACK) {
				// Digit 9 is passed through so it is typed into the field rather than consumed.
				if (keyCode == KeyEvent.KEYCODE_9) {
					return false;
				}
				final EditText inputAmount = (EditText) v;
				String amount =
						inputAmount.getText().toString().replace(",", "");
				if (amount.length() > 0) {
					if (amount.length() == 1 && amount.equals(".")) {
						inputAmount.setText("0.00");
						payMembersList.getPayMembers().get(i)
								.setEnteredAmount(0.00);

					} else {
						try {
							amount = getdecimal(amount);
							value = Double.parseDouble(amount);
							((EditText) v).setText(formatter.format(value));
							payMembersList.getPayMembers().get(i)
									.setEnteredAmount(value);

						} catch (final Exception e) {
							inputAmount.setText("0.00");
							payMembersList.getPayMembers().get(i)
									.setEnteredAmount(0.00);

						}
					}
				} else {
					inputAmount.setText("0.00");
					payMembersList.getPayMembers().get(i).setEnteredAmount(0.00);

				}
				payAmtChangeListener.onPayAmtChange();
				// Returning true consumes Enter, soft-right and Back once the amount is committed.
				return true;
			} else {
				return false;
			}
		}
	};

	private View.OnFocusChangeListener focusChangeListener =
			new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(final View v, final boolean hasFocus) {
					final int i = Integer.parseInt(v.getTag().toString());
					final EditText inputAmount = (EditText) v;
					String amount =
							inputAmount.getText().toString().replace(",", "");
					// When the field gains focus, commas are removed and the cursor is moved to
					// the end so the user edits a plain number.
					if (hasFocus) {
						inputAmount.setText(amount);
						inputAmount.setSelection(amount.length());
					} else {
						double value = payMembersList.getPayMembers().get(i)
								.getEnteredAmount();
						if (amount.length() > 0) {
							if (amount.length() == 1 && amount.equals(".")) {
								inputAmount.setText("0.00");
								payMembersList.getPayMembers().get(i)
										.setEnteredAmount(0.00);

							} else {
								try {
									amount = getdecimal(amount);
									value = Double.parseDouble(amount);
									((EditText) v).setText(formatter
											.format(value));
									payMembersList
											.getPayMembers().get(i)
											.setEnteredAmount(
													value);

								} catch (final Exception e) {
									inputAmount.setText("0.00");
									payMembersList.getPayMembers().get(i)
											.setEnteredAmount(0.00);

								}
							}
						} else {
							inputAmount.setText("0.00");
							payMembersList.getPayMembers().get(i)
									.setEnteredAmount(0.00);

						}
						payAmtChangeListener.onPayAmtChange();
					}
				}
			};

	/** Treats an amount without a decimal point as cents. */
	private String getdecimal(String amount) {
		// Example: "1234" becomes 1234 / 100 = 12.34, returned as "12.34". "5.6" already has a
		// point and is returned unchanged. Non-numeric text makes parseDouble throw, which each
		// caller catches and turns into 0.00.
		if (!amount.contains("."))
			amount = Double.parseDouble(amount) / 100 + "";
		return amount;
	}
}
