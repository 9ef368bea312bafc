/*
 * Hosts the signed-in and signed-out screens in one activity. onCreate checks whether a member
 * number is present and picks the first fragment from that: login, a forced password change, or
 * the account list. It also sets MainActivity.layot1 so later code knows which menu applies.
 * loadData builds the left entries into deptList and the right ones into right_deptList through
 * addMenu, keyed by display name in menuItems. Menu taps go through onMenuItemClick or
 * onChildMenuClick, which begin a transaction in the static ft and leave the new screen in the
 * static fragment; arrangeMenu then commits it and toggles the menu. Because fragment, ft, fm and
 * mLayout are static, all instances share them.
 */
package com.nortenor.smartapps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.CountTimer;
import com.nortenor.smartapps.adapters.MenuExpandableAdapter;
import com.nortenor.smartapps.dialog.ChangePasswordDialog;
import com.nortenor.smartapps.dialog.UserIdFragment;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppConfig;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.GroupInfo;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.util.MenuActionType;
import com.nortenor.smartapps.util.OnProgrsBakgrndProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AcctListActvity extends CountTimer {
	public  static boolean inAccListActvty=true;
	/**
	 * True when no member number is known, meaning the login flow is shown; it decides the first
	 * fragment, which menu names are built, and whether Back exits the app.
	 */
	private static boolean visibleLogin=true;
	private  static AppSettingsPOJO appSettings;
	private  static AppConfig appConfig;
	private AccountDtls accountDtls;
	static String selectedItem;
	public static String viewBills;
	public String setLocations;
	static MainLayout mLayout;
	 SharedPreferences app_Preferences;
	 ImageView bannerImg;
	 Bundle bundle;

	private AppSharedPreferences sharedPreferences;
	public static Fragment fragment;
	static FragmentManager fm;
	static FragmentTransaction ft;

	MenuExpandableAdapter menuExpandableAdapter;
	private String username;
	private String[] lvMenuItems;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSettings=AppSettingsPOJO.getAppSetings();
		appConfig=AppConfig.getAppConfig();
		accountDtls=AccountDtls.getAccountDtls();
		sharedPreferences=AppSharedPreferences.getSharedPreferences(getApplicationContext());
		inAccListActvty=true;
		if(accountDtls.getMemberNumber()==null){
			visibleLogin=true;
		}else{
			visibleLogin=false;
		}
		// layot1 is always the inverse of visibleLogin; arrangeMenu toggles mLayout.toggleMenu
		// when it is true and toggleMenu1 when it is false.
		if (visibleLogin){
			MainActivity.layot1 = false;
		}else{
			MainActivity.layot1 = true;
		}

		setContentView(R.layout.acclist);
		// TextUtils.isEmpty also covers null, so portrait is forced when the device check is null,
		// empty or equals normal; any other value leaves the orientation free.
		if (TextUtils.isEmpty(Data.Account.str_check_device)){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (Data.Account.str_check_device.equals("normal")){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		lvMenuItems= new String[] { MenuActionType.AccountList.name(), "Settings" };
		// Only the signed-out case builds the right-menu names; signed in, the same two fixed
		// names are kept.
		if (visibleLogin){
			MainActivity.layot1 = false;
			lvMenuItems = getRightMenuList();
		}else{
			MainActivity.layot1 = true;
			lvMenuItems= new String[] { MenuActionType.AccountList.name(), "Settings" };
		}

		// username is read here, before loadData runs below, because loadData chooses the change
		// or create user ID entry from it.
		if(MainActivity.layot1) {
			menuExpandableAdapter = new MenuExpandableAdapter(this,deptList);

			// A failure reading the user name is ignored and username stays null, which loadData
			// treats as having no user ID.
			try {
				username=accountDtls.getUserName();
			} catch (Exception e) {
			}

		}
		// The static fm is kept for arrangeMenu2; the local fm and fragment declared next shadow
		// the static fields, so the static fragment is not set here.
		fm=getSupportFragmentManager();
		 bundle=getIntent().getExtras();
		FragmentManager fm= getSupportFragmentManager();
		FragmentTransaction fragmentTransaction= fm.beginTransaction();
		Fragment fragment;
		if(visibleLogin){
			fragment= new Login();
		}else{
			// A pending password change takes priority over the account list, and the flag is
			// cleared so the change screen is shown only once.
			if (Login.chgStats){
				fragment = new ChangePasswordDialog();
				Login.chgStats=false;
			}
			else{
				fragment = new AccountList();
				// Records AccountList as the selected menu, builds both menus and resets the Menus
				// group position to 0.
				AppSharedPreferences.getSharedPreferences(getApplicationContext()).setSelectMenu(MenuActionType.AccountList.name());
				loadData();
				Menus.getMenusData().setGroupPos(0);

			}

		}
		fragment.setArguments(bundle);
		// On recreation the fragment manager restores the previous fragment itself, so adding only
		// on a fresh start avoids stacking a second copy.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.activity_main_content_fragment, fragment);
			fragmentTransaction.commit();
		}

		app_Preferences = PreferenceManager.getDefaultSharedPreferences(this);
		setLocations=sharedPreferences.getPrefLocations();
		// With saved locations, they are copied into Data.Account and callGetLocation keeps
		// whatever it held, since both branches store its current value; without them it is set
		// true, so Locations and Information run the background task first.
		if(setLocations!=null) {
			Data.Account.locationDetails=setLocations;
			if(Data.Account.callGetLocation) {
				Data.Account.callGetLocation=true;
			}else {
				Data.Account.callGetLocation=false;
			}
		}else {
			Data.Account.callGetLocation=true;
		}

		FrameLayout layout = (FrameLayout) findViewById(R.id.activity_main_content_fragment);
		View view = findViewById(R.id.status_bar_space);
		// The status bar spacer takes the top system-bar inset as its height and the content frame
		// is padded by the bottom inset; returning CONSUMED stops the insets from reaching child
		// views.
		ViewCompat.setOnApplyWindowInsetsListener(layout, (v, compat) -> {
			int statusBarHeight = compat.getInsets(WindowInsetsCompat.Type.systemBars()).top;
			int navigationBarHeight =  compat.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;

			// Displaying the status bar space
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.height = statusBarHeight;
			view.setLayoutParams(layoutParams);
			layout.setPadding(0,0,0,navigationBarHeight);

			return WindowInsetsCompat.CONSUMED;

		});
	}


	/**
	 * Keyed by display name, so addMenu ignores a second entry with the same name.
	 */
	private LinkedHashMap<String, GroupInfo> menuItems = new LinkedHashMap<String, GroupInfo>();
	/**
	 * Left menu entries in display order; loadData replaces this list with a filtered copy.
	 */
	private ArrayList<GroupInfo> deptList = new ArrayList<GroupInfo>();
	private LinkedHashMap<String, GroupInfo> right_subjects = new LinkedHashMap<String, GroupInfo>();
	/**
	 * Right menu entries, filled by addMenu calls with log set to true.
	 */
	private ArrayList<GroupInfo> right_deptList = new ArrayList<GroupInfo>();
	/**
	 * Rebuilds both menus from scratch: clears the map and both lists, adds the account entries,
	 * removes the one for the current screen, then adds the optional right-side entries from
	 * appSettings and appConfig.
	 */
	private void loadData() {
		Menus menus= Menus.getMenusData();
		menus.getMenus();
		try{
			menuItems.clear();
			deptList.clear();
			right_deptList.clear();


			addMenu(false,getString(R.string.accList),"" , MenuActionType.AccountList.toString(),MenuActionType.AccountList.toString());
			addMenu(false,getString(R.string.change_pwd),"" , MenuActionType.ChangePwd.toString(),MenuActionType.ChangePwd.toString());

			if(username!=null&&username.length()!=0) {
				addMenu(false,getString(R.string.changeUserId),"" , MenuActionType.CreateUserId.toString(),MenuActionType.CreateUserId.toString());

			}else {
				addMenu(false,getString(R.string.createUserId),"" , MenuActionType.CreateUserId.toString(),MenuActionType.CreateUserId.toString());

			}
			if (Menus.getActiveMenu(MenuActionType.TouchID.toString())) {
				addMenu(false,getString(R.string.fingerprint),"" , MenuActionType.TouchID.toString(),MenuActionType.TouchID.toString());

			}
			addMenu(false,getString(R.string.signOut),"" , MenuActionType.SignOut.toString(),MenuActionType.SignOut.toString());


			// The removal works on copies so the loop over the map is not disturbed, and the
			// result replaces deptList. Example: with currentActivity 32 the Change Password entry
			// is dropped and three or four entries remain, depending on fingerprint; the loop
			// stops at the first match.
			LinkedHashMap<String, GroupInfo> copy = new LinkedHashMap<String, GroupInfo>();
			copy.putAll(menuItems);

			ArrayList<GroupInfo> arrays= new ArrayList<>();
			arrays.addAll(deptList);

			// Hide the menu entry of the screen that is currently shown
			for (Map.Entry<String, GroupInfo> entry : copy.entrySet()) {
				if (entry != null) {
					if(Data.Account.currentActivity==1&&(entry.getValue()).getActionType().equalsIgnoreCase(MenuActionType.AccountList.toString())) {
						arrays.remove(entry.getValue());
						break;
					}
					else if(Data.Account.currentActivity==32&&(entry.getValue()).getActionType().equalsIgnoreCase(MenuActionType.ChangePwd.toString())) {
						arrays.remove(entry.getValue());
						break;
					}else if(Data.Account.currentActivity==36&&(entry.getValue()).getActionType().equalsIgnoreCase(MenuActionType.TouchID.toString())) {
						arrays.remove(entry.getValue());
						break;
					}else if(Data.Account.currentActivity==6&&(entry.getValue()).getActionType().equalsIgnoreCase(MenuActionType.CreateUserId.toString())) {
						arrays.remove(entry.getValue());
						break;
					}
				}
			}

			deptList =arrays;

		}catch(Exception e){
			e.printStackTrace();
		}
		// These additions sit outside the try, so they still run when the left-side build fails
		// part way.
		if (appSettings.getLoginMenuEnabled() == 1) {

			addMenu(true,"Login","" , MenuActionType.Login.name(),MenuActionType.Login.name());
			if (appSettings.getFacebook() != null) {

				addMenu(true,"Facebook","" , MenuActionType.Facebook.name(),MenuActionType.Facebook.name());
			}
			if (appSettings.getTwitter() != null) {
				addMenu(true,"Twitter","" , MenuActionType.Twitter.name(),MenuActionType.Twitter.name());

			}
			if (appSettings.getOutageViewerEnabled() == 1 && appSettings.getOutageViewerURL() != null) {

				addMenu(true,"Outage Map","" , MenuActionType.OutageMap.name(),MenuActionType.OutageMap.name());

			}
			if (appSettings.getCustomWebEnabled() == 1) {
				// The custom web page is listed under its configurable name but always maps to the
				// PrivacyPolicy action.
				addMenu(true,appSettings.getCustomMenuName(),"" , MenuActionType.PrivacyPolicy.name(),MenuActionType.PrivacyPolicy.name());

			}

		}

		if (appConfig.getHostSettingVisible()) {
			addMenu(true,"Settings","" , MenuActionType.Settings.name(),MenuActionType.Settings.name());

		}
	}

	/**
	 * Creates an entry only for a new name: stores it in menuItems and appends it to
	 * right_deptList when log is true, otherwise to deptList, returning its index there. A
	 * repeated name adds nothing and returns 0, the same value as the first entry's index. Every
	 * call in this class passes the same value for both type arguments.
	 */
	private int addMenu(boolean log,String menuName, String menuDescription, String menuType,String activtyType) {
		GroupInfo info = menuItems.get(menuName);
		if (info == null) {
			info = new GroupInfo();
			info.setName(menuName);
			info.setActionType(menuType);
			info.setRootActionType(activtyType);
			menuItems.put(menuName,info);
			if(log){
				right_deptList.add(info);
				return right_deptList.indexOf(info);
			}else{
				deptList.add(info);
				return deptList.indexOf(info);
			}
		}
		return 0;
	}

	/**
	 * Reads the action name from the heading view's tag; returning false lets the list still
	 * expand or collapse the group. A missing tag throws and is only logged.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			try {
				TextView heading=(TextView) v.findViewById(R.id.heading);

				onMenuItemClick(heading.getTag().toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;


		}
	};

	/**
	 * Begins a transaction in the static ft and leaves the new screen in the static fragment, and
	 * arrangeMenu commits both. SignOut and Settings start an activity instead, so ft is left
	 * uncommitted and the menu is not toggled. Social, outage, web and login screens get the
	 * intent's extras, while the account screens get the bundle kept from onCreate.
	 */
	private void onMenuItemClick(String str) {
		MenuActionType type=MenuActionType.getMenuActionType(str);
		selectedItem=str;
		ft=getSupportFragmentManager().beginTransaction();
		switch (type) {
			case Facebook:
				fragment= new MenuFacebook();
				fragment.setArguments(getIntent().getExtras());
				arrangeMenu();
				break;
			case Twitter:
				fragment= new MenuTwitter();
				fragment.setArguments(getIntent().getExtras());
				arrangeMenu();
				break;
			case OutageMap:
				fragment= new OutageViewer();
				fragment.setArguments(getIntent().getExtras());
				arrangeMenu();
				break;
			case PrivacyPolicy:
				fragment= new CustomWebPage();
				fragment.setArguments(getIntent().getExtras());
				arrangeMenu();
				break;
			case SignOut:
				startActivity(new Intent(this, Splash.class));
				break;
			case Login:
				fragment= new Login();
				fragment.setArguments(getIntent().getExtras());
				arrangeMenu();
				break;
			case Settings:
				startActivity(new Intent(this, MenuHostSettings.class));
				break;

			case AccountList:
				fragment= new AccountList();
				fragment.setArguments(bundle);
				arrangeMenu();
				break;
			case ChangePwd:
				fragment= new ChangePasswordDialog();
				fragment.setArguments(bundle);
				arrangeMenu();
				break;
			case CreateUserId:
				fragment= new UserIdFragment();
				fragment.setArguments(bundle);
				arrangeMenu();
				break;
			case TouchID:
				fragment= new Fingerprint();
				fragment.setArguments(bundle);
				arrangeMenu();
				break;
			default:
				break;
		}
	}
	/**
	 * Handles submenu actions. Locations and Information open their screens directly when
	 * callGetLocation is false; otherwise they run OnProgrsBakgrndProcess, first setting its
	 * static button value to loc or info and passing the current position and member separator.
	 */
	void onChildMenuClick(String str) {
		MenuActionType type=MenuActionType.getMenuActionType(str);
		selectedItem=str;
		ft=getSupportFragmentManager().beginTransaction();
		switch (type) {

			case AccountList:
				fragment= new AccountList();
				fragment.setArguments(bundle);
				arrangeMenu();
				break;
			case ChangePwd:
				fragment= new ChangePasswordDialog();
				fragment.setArguments(bundle);
				arrangeMenu();
				break;
			case CreateUserId:
				fragment= new UserIdFragment();
				fragment.setArguments(bundle);
				arrangeMenu();
				break;
			case TouchID:
				fragment= new Fingerprint();
				fragment.setArguments(bundle);
				arrangeMenu();
				break;
			case Locations:
				if(Data.Account.callGetLocation==false) {
					fragment= new MenuLocations();
					fragment.setArguments(getIntent().getExtras());
					arrangeMenu();
				}else {
					OnProgrsBakgrndProcess.button="loc";
					HashMap<String, Object> values=new HashMap<String, Object>();
					values.put("position", MainActivity.pos);
					values.put("mbrsep", Data.Account.membersep);
					new OnProgrsBakgrndProcess(this,values).execute();
				}
				break;
			case Information:
				if(Data.Account.callGetLocation==false) {
					fragment= new MenuInformation();
					fragment.setArguments(getIntent().getExtras());
					arrangeMenu();
				}else {
					OnProgrsBakgrndProcess.button="info";
					HashMap<String, Object> values=new HashMap<String, Object>();
					values.put("position", MainActivity.pos);
					values.put("mbrsep", Data.Account.membersep);
					new OnProgrsBakgrndProcess(this,values).execute();
				}
				break;
			default:
				break;
		}

	}
	/**
	 * The selection is stored only after the dispatch returns, because an exception there skips
	 * the setSelectMenu call.
	 */
	private 	ExpandableListView.OnChildClickListener childClickListener =new  ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
									int childPosition, long id) {

			try
			{
				TextView childItem=(TextView)v.findViewById(R.id.childItem);
				onChildMenuClick(childItem.getTag().toString());
				AppSharedPreferences.getSharedPreferences(getApplicationContext()).setSelectMenu(childItem.getTag().toString());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return false;
		}
	};

	/**
	 * Both toggles delegate to the static mLayout; arrangeMenu uses toggleMenu when layot1 is true
	 * and toggleMenu1 otherwise.
	 */
	public void toggleMenu(View v) {


		mLayout.toggleMenu();
	}
	public void toggleMenu1(android.view.View view) {
		mLayout.toggleMenu1();
	}
	/**
	 * Precondition: ft was begun by onMenuItemClick or onChildMenuClick and not yet committed,
	 * since a transaction can be committed only once. With a null fragment nothing is replaced,
	 * but the menu is still toggled.
	 */
	public static void arrangeMenu() {
		if (fragment != null) {
			ft.replace(R.id.activity_main_content_fragment, fragment);
			ft.commit();
		}


		if (MainActivity.layot1)
			mLayout.toggleMenu();
		else {
			mLayout.toggleMenu1();


		}
	}

	/**
	 * Shows lvMenuItems by position and inflates a new row on every call; getItem returns null, so
	 * callers must work from the position.
	 */
	class LeftMenuList extends BaseAdapter{

		@Override
		public int getCount() {
			return lvMenuItems.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=getLayoutInflater().inflate(R.layout.slidemenu_item, parent, false);
			TextView menuTitle=(TextView) view.findViewById(R.id.menuTitle);
			menuTitle.setText(lvMenuItems[position]);

			return view;
		}

	}


	/**
	 * Behaves exactly like LeftMenuList over the same lvMenuItems array.
	 */
	class RightMenuList extends BaseAdapter{

		@Override
		public int getCount() {
			return lvMenuItems.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=getLayoutInflater().inflate(R.layout.slidemenu_item, parent, false);
			TextView menuTitle=(TextView) view.findViewById(R.id.menuTitle);
			menuTitle.setText(lvMenuItems[position]);

			return view;
		}

	}


	/**
	 * Replaces the content with the static fragment in a fresh transaction from fm without
	 * toggling any menu; fm must already have been set in onCreate.
	 */
	public static void arrangeMenu2() {
		if (fragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.activity_main_content_fragment, fragment);
			ft.commit();
		}
	}


	/**
	 * Counts Back presses while the login screen is shown; it is never reset in this class, so the
	 * second press exits however late it comes.
	 */
	int backClick = 0;
	/**
	 * Builds the signed-out menu names and also stores them in lvMenuItems. Each optional entry
	 * has its own try, so one failing setting drops only that entry. Outage Map and the custom
	 * name are display text, not action names. Example: Facebook set, Twitter null, outage and
	 * custom web off, host settings hidden and not on the locations screen gives Login, Locations,
	 * Information, Facebook.
	 */
	String[] getRightMenuList() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			list.add(MenuActionType.Login.name());
			if (!MenuLocations.inMenuLocations){
				list.add(MenuActionType.Locations.name());
			}
			list.add(MenuActionType.Information.name());
			try {
				if (appSettings.getFacebook() != null) {

					list.add(MenuActionType.Facebook.name());
				}
			}
			catch (Exception e){

			}
			try {
				if (appSettings.getTwitter() != null) {
					list.add(MenuActionType.Twitter.name());

				}
			}
			catch (Exception e){

			}
			try {
				if (appSettings.getOutageViewerEnabled() == 1 && appSettings.getOutageViewerURL() != null) {

					list.add("Outage Map");

				}
			}
			catch (Exception e){

			}
			try {
				if (appSettings.getCustomWebEnabled() == 1) {
					list.add(appSettings.getCustomMenuName());
				}
			}
			catch (Exception e){

			}


			if (appConfig.getHostSettingVisible())
				list.add(MenuActionType.Settings.name());
		} catch (Exception e) {

		}
		return lvMenuItems = list.toArray(new String[list.size()]);

	}

	/**
	 * Back only acts in the signed-out state; signed in, super is not called, so Back does
	 * nothing. The second press opens the home screen and kills the process.
	 */
	@Override
	public void onBackPressed() {

		if (visibleLogin){
			backClick = backClick + 1;
			if (backClick < 2)
				Toast.makeText(this, "Press Back once more to exit.",
						Toast.LENGTH_SHORT).show();
			if (backClick >= 2) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
