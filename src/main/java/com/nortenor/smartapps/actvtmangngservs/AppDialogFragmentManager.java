/*
 * Base dialog fragment that screens extend to share setup. onCreate loads the account, settings
 * and preferences singletons and hides the action bar on screens that are not xlarge. On xlarge
 * screens, or when isDialog is set, onCreateView turns the window into a dialog with no title, a
 * transparent background and no cancel. It also binds the main activity's header button to the
 * account-list popup, and it can build a bottom menu on a given layout. onCreateView returns null,
 * so the view must come from an override.
 */
package com.nortenor.smartapps.actvtmangngservs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.dialog.RegisterDeviceDialog;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.MenuBottom;
import com.nortenor.smartapps.util.MenuUtils;

public class AppDialogFragmentManager extends DialogFragment{
	protected Fragment currentFragment=null;
	protected boolean isDialog=false;
	protected AccountDtls accountDtls;
	protected AppSettingsPOJO appSettings;
	protected AppConfig appConfig;
	private MenuBottom menuBottom;
	protected DialogFragment dialog;
	protected AppSharedPreferences sharedPreferences;
	protected String currentPage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode keeps the focused field visible when the keyboard opens, without resizing the
		// layout.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		accountDtls=AccountDtls.getAccountDtls();
		appSettings=AppSettingsPOJO.getAppSetings();
		sharedPreferences=AppSharedPreferences.getSharedPreferences(getActivity());
		try{
			// Failures here, such as a missing action bar, are ignored so creation carries on.
			if(Data.Account.osVersion>3.0 && !Data.Account.xlargeScreen){
				getActivity().getActionBar().hide();
			}
		}catch(Exception e){
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Activity codes 32 and 6 keep the default window, even on xlarge screens or with isDialog
		// set.
		if (Data.Account.currentActivity!=32 && Data.Account.currentActivity!=6) { 
		if (Data.Account.xlargeScreen || isDialog) {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			ColorDrawable d=new ColorDrawable(Color.TRANSPARENT);
			getDialog().getWindow().setBackgroundDrawable(d);
			// Neither outside touches nor the back key dismiss the dialog, so subclasses must
			// close it themselves.
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().setCancelable(false);
		}
		}
		try{
			// The header button is a static field on MainActivity. It is rebound on every view
			// creation, except when currentFragment is the device registration dialog, and any
			// failure is ignored.
			Button btnMbrSep=MainActivity.btnMbrSep;
			if(btnMbrSep!=null)
				if(!(currentFragment instanceof RegisterDeviceDialog))
					btnMbrSep.setOnClickListener(membersepHeaderListener);	
		}catch(Exception e){}
		return null;
	}
	
	protected void dismissDialog(){
		// Checks whether this fragment's own dialog is showing but dismisses the dialog field,
		// which must be set before this is called.
		if(getDialog().isShowing())
			dialog.dismiss();
	}
	
	/*================================================LISTENERS======================================*/
	private OnClickListener membersepHeaderListener=new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			MenuUtils.getInstance().popupAccountList(getActivity());
		}
	};
	/*===========================================END=========================================*/
	
	public void enableBottomMenu(View view, FragmentActivity activity){
		try{
		// Expects the layout to hold the bottom sheet, the more-options button, its container and
		// the grid; on failure the stack trace is printed and menuBottom is not reassigned.
		menuBottom= new MenuBottom(view.findViewById(R.id.bottom_sheet), (Button)view.findViewById(R.id.btn_more_options), (LinearLayout)view.findViewById(R.id.linearMoreOptions),
				(GridView) view.findViewById(R.id.gridview),getContext(), activity);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
