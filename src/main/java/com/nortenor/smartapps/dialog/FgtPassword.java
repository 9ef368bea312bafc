/*
 * Hosts the forgot password form as a dialog. The dialog has no layout of its own: it builds an
 * empty FrameLayout and adds a ForgotPassword child fragment into it, with its banner turned on.
 * Before the parent's onCreateView runs, it marks itself as the current dialog and page.
 */
package com.nortenor.smartapps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nortenor.smartapps.ForgotPassword;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;

/**
 * The forgot password form (ForgotPassword) in a dialog, as large screens show it over the login
 * screen.
 */
public class FgtPassword extends AppDialogFragmentManager {

	public FgtPassword() {
	}

	public static FgtPassword newInstance() {
		return new FgtPassword();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isDialog = true;
		currentFragment = this;
		currentPage = "FORGOT PASSWORD";
		dialog = this;
		super.onCreateView(inflater, container, savedInstanceState);
		FrameLayout layout_view = new FrameLayout(getActivity());
		// The child transaction finds its container by id, so the frame built in code needs a
		// generated id.
		layout_view.setId(View.generateViewId());
		// After a restore, the child fragment manager brings back the form by itself, so adding it
		// again would show it twice.
		if (savedInstanceState == null) {
			ForgotPassword forgotPassword = new ForgotPassword();
			Bundle args = new Bundle();
			args.putBoolean("bannerVisible", true);
			forgotPassword.setArguments(args);
			getChildFragmentManager().beginTransaction().add(layout_view.getId(), forgotPassword).commit();
		}
		return layout_view;
	}
}
