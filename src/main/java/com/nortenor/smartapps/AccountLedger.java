/*
 * Ledger screen for the selected account. It registers itself as the current page, sets the header
 * and clears the AutoPay in-progress flags. It then attaches AcctLedgerListAdapter to a vertical
 * RecyclerView. The adapter is given no list here. The AccLedgerPojo singleton is consulted only
 * to decide whether the "no record" text replaces the list.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.AcctLedgerListAdapter;
import com.nortenor.smartapps.pojo.AccLedgerPojo;

import java.util.HashMap;

/**
 * Account ledger: the rows that AccLedgerServices read into AccLedgerPojo for the selected
 * account. Payment and Bill rows open their details.
 */
public class AccountLedger extends AppFragmentManager {

	private View layout_view;

	/**
	 * Until onCreateView has returned, Fragment.getView is null, so the inflated layout is
	 * returned instead.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Account Ledger";
		Data.Account.currentActivity = Data.Account.SCREEN_ACCT_LEDGER;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.account_ledger, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_ACCT_LEDGER);
		// Entering this screen means the member has left any AutoPay form, so both in-form flags
		// are reset.
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;

		// The adapter adds the keys of each detail request to this map.
		HashMap<String, Object> inputData = new HashMap<String, Object>();
		// mbrsep and pos identify the account whose Payment or Bill details the adapter requests.
		inputData.put("mbrsep", mbrsep);
		inputData.put("position", pos);

		RecyclerView ledgerList = (RecyclerView) layout_view.findViewById(R.id.ledgerList);
		TextView noRecord = (TextView) layout_view.findViewById(R.id.tv_no_record);
		ledgerList.setLayoutManager(new LinearLayoutManager(getActivity()));
		ledgerList.setItemAnimator(new DefaultItemAnimator());
		ledgerList.setAdapter(new AcctLedgerListAdapter(null, getActivity(), inputData));

		AccLedgerPojo ledgerPojo = AccLedgerPojo.getAccLedgerPojo(getActivity());
		// A null ledger and an empty ledger are treated alike: the list is hidden and the
		// no-record text shown.
		if (ledgerPojo.getLedgerItems() == null || ledgerPojo.getLedgerItems().size() == 0) {
			noRecord.setVisibility(View.VISIBLE);
			ledgerList.setVisibility(View.GONE);
		}
		return layout_view;
	}
}
