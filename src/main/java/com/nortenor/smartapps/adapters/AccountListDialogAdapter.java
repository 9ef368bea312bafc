/*
 * Feeds a list with one row per member of the given account details, filling each row with that
 * member's name, service address, getMemberSep value, balance and status. The row count and every
 * row both read accountDtls.getMemberList() at call time, so the adapter follows changes made to
 * that same list.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;

public class AccountListDialogAdapter extends BaseAdapter {

	private final Context mContext;
	protected DecimalFormat formatter;

	public final AccountDtls accountDtls;

	public AccountListDialogAdapter(Context context, AccountDtls accountDtls) {
		mContext = context;
		formatter = UtilMethods.getFormatter();
		this.accountDtls = accountDtls;
	}

	@Override
	public int getCount() {
		return accountDtls.getMemberList().size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AccountMember mAccountMember = accountDtls.getMemberList().get(
				position);
		// A row is inflated only when no recycled view is offered; a recycled row keeps its child
		// views, and all five texts are overwritten below, so nothing from the earlier member is
		// left.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_accountlistitem, null);

		TextView name = (TextView) convertView.findViewById(R.id.tvName);
		TextView servicetToss = (TextView) convertView
				.findViewById(R.id.service);
		TextView memberToss = (TextView) convertView
				.findViewById(R.id.tvMbrsep);
		TextView balance = (TextView) convertView.findViewById(R.id.tvBalance);
		TextView status = (TextView) convertView.findViewById(R.id.status);

		name.setText(mAccountMember.getName());
		servicetToss.setText(mAccountMember.getServiceAddr());
		memberToss.setText(mAccountMember.getMemberSep());
		// The balance is shown as returned, after "$ ", without passing through formatter.
		balance.setText("$ " + mAccountMember.getBalance());
		status.setText(mAccountMember.getAccStatus());
		return convertView;
	}

}
