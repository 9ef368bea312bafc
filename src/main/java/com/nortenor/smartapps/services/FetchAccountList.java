package com.nortenor.smartapps.services;

import android.content.Context;

import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.pojo.AccountDtls;

import java.util.HashMap;

/**
 * Reads the member's account list again (AuthenticateService with the stored credentials) without
 * leaving the current screen, and tells the caller whether it worked. The accounts shown stay those
 * the member was looking at, in the order of the new list.
 */
public class FetchAccountList extends AuthenticateService {

	private FetchAccountListListener listener;

	public FetchAccountList(Context context, HashMap<String, Object> param, boolean toAccountList, FetchAccountListListener listener) {
		super(context, withCurrentAccount(param), toAccountList);
		this.listener = listener;
	}

	/**
	 * The refresh neither opens a screen nor is an outage report, and it keeps the selected
	 * account selected.
	 */
	private static HashMap<String, Object> withCurrentAccount(HashMap<String, Object> param) {
		// Works on a copy, so the caller's map is left unchanged.
		HashMap<String, Object> values = new HashMap<String, Object>(param);
		values.put("navigateAcctInfo", false);
		values.put("screen", "AccountList");
		AccountDtls accountDtls = AccountDtls.getAccountDtls();
		int pos = MainActivity.pos;
		// Position and mbrsep are replaced only when MainActivity.pos indexes the current list.
		// Otherwise the caller's values stay.
		if (accountDtls.getMemberList() != null && pos >= 0 && pos < accountDtls.getMemberList().size()) {
			values.put("position", pos);
			values.put("mbrsep", accountDtls.getMemberList().get(pos).getMemberSep());
		}
		return values;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The listener runs after the parent's handling. Its status is the inverse of the parent's
		// comErr, and errMsg is passed on as it stands.
		super.onPostExecute(result);
		listener.onCompleted(!comErr, errMsg);
	}

	public interface FetchAccountListListener {
		void onCompleted(boolean status, String msg);
	}
}
