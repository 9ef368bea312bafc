package com.nortenor.smartapps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;

/**
 * Payment history rows. Each row of paymentData holds the GetPaymentHistory columns in
 * PaymentHistory's tag order; the date (0), the amount (1) and the card authorisation code (6) are
 * shown, with the "EMPTY" marker of an empty tag shown as nothing.
 */
public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.MyViewHolder> {

	/**
	 * Each row is read by index and needs at least seven entries, since the authorisation code is
	 * taken from index 6.
	 */
	private String[][] paymentData;

	public PaymentHistoryAdapter(String[][] paymentData) {
		this.paymentData = paymentData;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView paydate, amount, ccauth;

		public MyViewHolder(View view) {
			super(view);
			paydate = (TextView) view.findViewById(R.id.paydate);
			amount = (TextView) view.findViewById(R.id.amount);
			ccauth = (TextView) view.findViewById(R.id.ccauth);
		}
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.paymenthis_list_item, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		// A null row is skipped without setting any text on the holder.
		String[] row = paymentData[position];
		if (row == null)
			return;
		holder.paydate.setText(show(row[0]));
		// The "$" is always added, so an amount that is null or only "EMPTY" shows as "$".
		holder.amount.setText("$" + show(row[1]));
		holder.ccauth.setText(show(row[6]));
	}

	/**
	 * A null value reads as "". "EMPTY" is removed wherever it occurs, then the rest is trimmed,
	 * so " EMPTY " becomes "".
	 */
	private String show(String value) {
		return value == null ? "" : value.replace("EMPTY", "").trim();
	}

	@Override
	public int getItemCount() {
		// A null array gives an empty list.
		return paymentData == null ? 0 : paymentData.length;
	}
}
