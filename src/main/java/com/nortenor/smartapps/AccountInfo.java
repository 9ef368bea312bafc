/*
 * Shows the selected account in a swipeable pager with one page per entry of the member list,
 * opened at the current position. onCreateView first moves pos back into the list's range, then
 * publishes it through selectAccount, then builds the pager. Each page change runs selectAccount
 * again, so every static copy of the position and member number stays in step, and then redraws
 * the header. The pager is kept in a static field so another screen can refresh it.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.actvtmangngservs.CountTimer;

/**
 * Account info screen: one AccountInfoFragment page per account of the member list, starting at
 * the selected account. Swiping to another page makes that account the selected one everywhere
 * (MainActivity, Data.Account, AccountDtls) and shows it in the header.
 */
public class AccountInfo extends AppFragmentManager {

	/**
	 * False until the first page has shown its past due alert; set back to false to show it again
	 * for the next account opened.
	 */
	public static boolean check_pos = false;
	/** Pager of the screen shown last; the account list refreshes it after filtering. */
	public static ViewPager viewPager;

	private View layout_view;

	/**
	 * Fragment.getView returns null until onCreateView has returned, so this falls back to the
	 * inflated layout for code that asks for the view while the screen is still being built.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "Account Info";
		Data.Account.currentActivity = 2;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.account_info, container, false);

		enableBottomMenu(layout_view, getActivity());

		// A position left from an earlier, longer list (for example pos 5 when only 3 accounts
		// remain) becomes 0, so get(position) in selectAccount stays in range. The member list
		// must still hold at least one account.
		if (pos < 0 || pos >= accountDtls.getMemberList().size())
			pos = 0;
		// The pager does not report the first page as a change, so the starting account has to be
		// selected here.
		selectAccount(pos);
		MainActivity.setHeaderTitle(getContext(), 2);

		viewPager = (ViewPager) layout_view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new AccountPagerAdapter(getChildFragmentManager()));
		viewPager.setCurrentItem(pos);
		// The listener is added after setCurrentItem, so the initial jump does not run
		// selectAccount a second time.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectAccount(position);
				MainActivity.setHeaderTitle(getContext(), 2);
			}
		});
		return layout_view;
	}

	/**
	 * Makes the account at position the selected one for the screens opened from here.
	 */
	private void selectAccount(int position) {
		// All holders are written together from one list entry; a screen reading a stale copy
		// would show another account's data.
		pos = position;
		mbrsep = accountDtls.getMemberList().get(position).getMemberSep();
		MainActivity.pos = position;
		MainActivity.mbrsep = mbrsep;
		CountTimer.pos = position;
		CountTimer.mbrsep = mbrsep;
		Data.Account.position = position;
		Data.Account.membersep = mbrsep;
		accountDtls.setPosition(position);
		// Keeps the same pair in intntValues, which the screens opened from here read.
		intntValues.put("mbrsep", mbrsep);
		intntValues.put("position", position);
	}

	/**
	 * One page per account in the current member list; the pages are built again when the list
	 * changes (the account list's show-all filter).
	 */
	private class AccountPagerAdapter extends FragmentStatePagerAdapter {

		AccountPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return AccountInfoFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// A null member list gives an empty pager instead of a failure.
			return accountDtls.getMemberList() == null ? 0 : accountDtls.getMemberList().size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so the pages
			// match the list after it is filtered instead of reusing fragments for accounts that
			// moved.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
