/*
 * Feeds a list widget with one row per PayMember, showing the member name, its balance and its
 * entered amount. Each amount is prefixed with "$ " and formatted by the shared UtilMethods
 * formatter.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;

public class AmountInfoDialogAdapter extends BaseAdapter {
	
	private final Context mContext;
	private PayMembersList payMembersList;
	protected DecimalFormat formatter;

	public AmountInfoDialogAdapter(Context context, PayMembersList payMembersListTemp) {
		this.payMembersList= payMembersListTemp;
		mContext = context;
		formatter = UtilMethods.getFormatter();
	}

	@Override
	public int getCount() {
		// The row count follows the current size of the members list, so getView can index any
		// position below it.
		return payMembersList.getPayMembers().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PayMember payMember=payMembersList.getPayMembers().get(position);

		// A recycled row is reused as it is, and only a null convertView is inflated. The three
		// text fields are rewritten on every call, so no values from an earlier position remain.
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
	        convertView = layoutInflater.inflate(R.layout.accountinfolist, null);
		}
		TextView accountInfo=(TextView)convertView.findViewById(R.id.accountInfo);
		TextView balanceInfo=(TextView)convertView.findViewById(R.id.balanceInfo);
		TextView amountInfo=(TextView)convertView.findViewById(R.id.amountInfo);
		
		accountInfo.setText(payMember.getPayMember());
		
		balanceInfo.setText("$ "+formatter.format(payMember.getBalance()));
		
		amountInfo.setText("$ "+formatter.format(payMember.getEnteredAmount()));

		return convertView;
	}

}
