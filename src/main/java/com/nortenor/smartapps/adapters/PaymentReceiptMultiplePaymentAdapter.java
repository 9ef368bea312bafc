/*
 * Shows a read-only list of PayMember entries, one row per member with its account number and
 * entered amount. The amount is formatted by the DecimalFormat the caller supplies and prefixed
 * with "$ ". onCreateViewHolder inflates payacclist rows, and MyViewHolder caches their two
 * TextViews so onBindViewHolder only sets text.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.PayMember;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PaymentReceiptMultiplePaymentAdapter
		extends
			RecyclerView.Adapter<PaymentReceiptMultiplePaymentAdapter.MyViewHolder> {

	Context context;
	ArrayList<PayMember> payList;
	DecimalFormat formatter;

	public PaymentReceiptMultiplePaymentAdapter(Context context,
			ArrayList<PayMember> payList, DecimalFormat formatter) {
		super();
		this.payList = payList;
		this.context = context;
		this.formatter = formatter;

	}

	@Override
	public PaymentReceiptMultiplePaymentAdapter.MyViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.payacclist, parent, false);
		MyViewHolder vh = new MyViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {

		holder.text1.setText(payList.get(position).getPayMember());
		holder.text2.setText("$ " +
				formatter.format(payList.get(position).getEnteredAmount()));
	}

	@Override
	public int getItemCount() {
		// A null or empty list yields zero rows, so onBindViewHolder is never asked to index into
		// a null list.
		if (payList != null && payList.size() > 0) {
			return payList.size();
		}
		return 0;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView text1, text2;

		public MyViewHolder(View itemView) {
			super(itemView);
			text1 = (TextView) itemView.findViewById(R.id.accountno);
			text2 = (TextView) itemView.findViewById(R.id.payamount);

		}
	}
}
