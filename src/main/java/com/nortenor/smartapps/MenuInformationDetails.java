/*
 * Shows the contact details of one location passed in the fragment arguments, and lets the user
 * call it, open a route to it from the device's position, or send it an e-mail through a server
 * service. onCreateView reads the arguments, sets up the header, builds the Google API client,
 * binds the views with loadReference and then fills them with loadData. The call and route taps
 * check runtime permissions first, and a request that was asked for resumes in
 * onRequestPermissionsResult, keyed by the two request codes. The e-mail form copies its fields
 * into fragment fields and sets the email flag, and then taskDoSomething reads both on a
 * background thread.
 */
package com.nortenor.smartapps;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.Information;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.FindLocation;
import com.nortenor.smartapps.util.Utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The GoogleApiClient callbacks are implemented with empty bodies, so the connection state opened
 * in onStart and closed in onStop never changes this screen's behaviour.
 */
public class MenuInformationDetails extends AppFragmentManager
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	private TextView textViewTelephone,textViewAdd,textViewEmail,textViewOfficeHours,textViewEmergency;
	private LinearLayout linearLayoutTelephone,linearLayoutAdd,linearLayoutEmail,linearLayoutWorking,linearLayoutEmergency;
	private ImageView imageViewLocation,imageViewTelephone,imageViewEmail;
	private Button button_back;
	public LocationManager locManager;
	public String setLocations;
    public String getSubscription = null;
	private AppSharedPreferences sharedPreferences;
	/**
	 * This is set true by the send button and read in both onPreExecute and doInBackground of
	 * taskDoSomething; doInBackground resets it to false when it ends.
	 */
	boolean email = false;
	/**
	 * These hold the e-mail form values, copied on send, which the background task reads when it
	 * builds the service parameters.
	 */
	String toadd,permessage,peradd,pername,peraccno,persub;
	/**
	 * This is set when the service call throws, together with errMessage, and cleared by
	 * alertmessage once the message has been shown.
	 */
	boolean errHandling = false;
	String errMessage;	
	/**
	 * These request codes tell onRequestPermissionsResult which pending action to resume after the
	 * user answers.
	 */
	private final int PERMISSIONS_REQUEST_LOCATION = 6578;
	private final int PERMISSIONS_REQUEST_CALL = 1878;
	/**
	 * This is the inflated root; the getView override returns it while the fragment has no view of
	 * its own.
	 */
	private View layout_view;
	/**
	 * The default is true when no arguments are given; it is passed back to MenuInformation by the
	 * back button so that the list keeps the same banner mode.
	 */
	public boolean isTopBannerVisible =true;
	private Information information;
	private ClipboardManager clipboardManager;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// These cache the settings and account singletons in inherited fields; accountDtls
		// prefills the account number in the mail form.
		appSettings = AppSettingsPOJO.getAppSetings();
		accountDtls = AccountDtls.getAccountDtls();

		layout_view = inflater.inflate(R.layout.informationdetails,container,false);

		View topBanner = layout_view.findViewById(R.id.topBanner);

		sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());

		clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

		// ADJUST_PAN makes the keyboard pan the window instead of resizing the layout, so the
		// bottom form fields stay in place.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Any exception here, including a missing action bar, is swallowed so that setup
		// continues.
		try
		{
			if(Data.Account.osVersion > 3.0)
				getActivity().getActionBar().hide();
		} catch(Exception e) {}

		// Without arguments, the banner stays visible and information stays unset.
		Bundle bundle = getArguments();
		if(bundle!=null)
		{
			isTopBannerVisible = bundle.getBoolean("bannerVisible");
			information = bundle.getParcelable("information");
		}

		// This clears the static autopay flags held by the AutoPay_CreditCard and AutoPay_Echeck
		// screens.
		AutoPay_CreditCard.isinAutoPayCreditcard = AutoPay_Echeck.isinAutoPayEcheck = false;

		enableBottomMenu(layout_view,getActivity());

		// In banner mode, the fragment's own header shows the location name in the alerts title
		// view and hides the standard title and the account row.
		if(isTopBannerVisible)
		{
			TextView tvHeader=(TextView)layout_view.findViewById(R.id.tv_action_bar);
			LinearLayout linearLayoutAccount = (LinearLayout) layout_view.findViewById(R.id.accNoLay);
			// Inside onCreateView, getView() resolves to layout_view through the override, because
			// the fragment's view is not set until this method returns.
			ImageView imgRightIcon = (ImageView) getView().findViewById(R.id.imgRightIcon);
			imgRightIcon.setVisibility(View.GONE);

			if (tvHeader != null) {
				tvHeader.setText(R.string.title_activity_info);
			}

			if (linearLayoutAccount != null) {
				linearLayoutAccount.setVisibility(View.GONE);
			}

			if (imgRightIcon != null) {
				imgRightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_information));
				imgRightIcon.setVisibility(View.GONE);
			}
			TextView tvHeader1=(TextView)layout_view.findViewById(R.id.tv_action_bar_alerts);
			tvHeader1.setText(information.getLocName());
			tvHeader.setVisibility(View.GONE);
			tvHeader1.setVisibility(View.VISIBLE);

		}
		else
		{
			// Without the banner, the activity header is used instead: it shows the location name,
			// or header 39 when the name is empty.
			topBanner.setVisibility(View.GONE);
			if(information.getLocName() != null && information.getLocName().length() > 0) {
				MainActivity.setHeaderTitleInformation(getContext(), information.getLocName());
			}else{
				MainActivity.setHeaderTitle(getContext(),39);
			}
		}

		// The client is only built here; onStart connects it and onStop disconnects it.
		googleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(LocationServices.API)
				.addOnConnectionFailedListener(this)
				.addConnectionCallbacks(this).build();

		// getView() returns layout_view at this point, for the same reason as the right icon
		// above.
		button_back = (Button)getView().findViewById(R.id.backbutton);
		button_back.setOnClickListener(backListener);
		// loadReference must run first, because loadData writes into the views that it looks up.
		loadReference();
		loadData();

		return layout_view;
	}

	private void loadReference(){
		textViewAdd = (TextView)layout_view.findViewById(R.id.address);
		textViewTelephone = (TextView)layout_view.findViewById(R.id.phone);
		textViewEmail = (TextView)layout_view.findViewById(R.id.emailid);
		textViewEmergency = (TextView)layout_view.findViewById(R.id.emergency);
		textViewOfficeHours = (TextView)layout_view.findViewById(R.id.officehours);
		linearLayoutAdd = (LinearLayout)layout_view.findViewById(R.id.mailinglayout);
		linearLayoutTelephone = (LinearLayout)layout_view.findViewById(R.id.telephonelayout);
		linearLayoutEmail = (LinearLayout)layout_view.findViewById(R.id.emaillayout);
		linearLayoutEmergency = (LinearLayout)layout_view.findViewById(R.id.emergencylayout);
		linearLayoutWorking = (LinearLayout)layout_view.findViewById(R.id.workinglayout);
		imageViewLocation = (ImageView)layout_view.findViewById(R.id.location);
		imageViewTelephone = (ImageView)layout_view.findViewById(R.id.telephone);
		imageViewEmail = (ImageView)layout_view.findViewById(R.id.email);

		// Each icon starts one action: route, call or e-mail.
		imageViewLocation.setOnClickListener(routeClickListener);
		imageViewTelephone.setOnClickListener(dialClickListener);
		imageViewEmail.setOnClickListener(mailListener);
	}

	private void loadData(){
		if(information != null){

			// Street lines joined by ", ", the trailing separator dropped when the second line is empty
			String strAddress = "";
			if(information.getAddr1().trim().length()>0)
				strAddress+= information.getAddr1()+", ";

			if(information.getAddr2().trim().length() > 0)
				strAddress+= information.getAddr2();
			else if(strAddress.length() > 0)
				strAddress = strAddress.substring(0, strAddress.length()-2);

			// City, state and zip are joined the same way, but without trimming. For example,
			// "Austin", "TX", "" gives "Austin, TX, ", which is cut to "Austin, TX".
			String strCityStateZip = "";
			if(information.getCity().length() > 0)
				strCityStateZip = information.getCity()+", ";

			if(information.getState().length() > 0)
				strCityStateZip+= information.getState()+", ";

			if(information.getZip().length() > 0)
				strCityStateZip+= information.getZip();
			else if(strCityStateZip.length() > 0)
				strCityStateZip = strCityStateZip.substring(0, strCityStateZip.length()-2);

			// The newline is added only when a street part exists, so a bare city line has no
			// blank line above it.
			if(strAddress.length() > 0)
				strAddress += "\n";

			strAddress += strCityStateZip;
			textViewAdd.setText(strAddress);

			// Formatting depends only on length. "5125550100" becomes "(512) 555-0100", "5550100"
			// becomes "(000) 555-0100", and any other length is shown unchanged.
			if(information.getTelephone() != null && information.getTelephone().length() > 0){
				if((information.getTelephone().length() > 0) && (information.getTelephone().length() == 10)  ) {
					textViewTelephone.setText("("+information.getTelephone().substring(0, 3)+") "+information.getTelephone().substring(3, 6)+"-"+information.getTelephone().substring(6, 10));
				} else if((information.getTelephone().length() > 0) && (information.getTelephone().length() == 7)) {
					textViewTelephone.setText("(000) "+information.getTelephone().substring(0, 3)+"-"+information.getTelephone().substring(3, 7));
				} else
					textViewTelephone.setText(information.getTelephone());
			}else
				linearLayoutTelephone.setVisibility(View.GONE);

			// Each optional row (e-mail, hours, services) is hidden when its value is null or
			// empty.
			if(information.getEmailID() != null && information.getEmailID().length() > 0)
				textViewEmail.setText(information.getEmailID());
			else
				linearLayoutEmail.setVisibility(View.GONE);

			if(information.getWorkingHrs() != null && information.getWorkingHrs().length() > 0)
				textViewOfficeHours.setText(information.getWorkingHrs());
			else
				linearLayoutWorking.setVisibility(View.GONE);

			if(information.getServices() != null && information.getServices().length() > 0)
				textViewEmergency.setText(information.getServices());
			else
				linearLayoutEmergency.setVisibility(View.GONE);
		}
	}

	/**
	 * Falling back to layout_view lets view lookups work during onCreateView, before the framework
	 * has stored the returned view.
	 */
	@Override
	public View getView()
	{
		View view = super.getView();
		return view==null? layout_view: view;
	}

	private int dialPosition, locationPosition;

	/**
	 * This replaces this fragment with a new MenuInformation in the main content container,
	 * passing "click" as "save" and the banner flag; no back-stack entry is added here.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Bundle bundle = new Bundle();
			bundle.putString("click", "save");
			bundle.putBoolean("bannerVisible", isTopBannerVisible);
			Fragment fgmtInfo = new MenuInformation();
			fgmtInfo.setArguments(bundle);
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.activity_main_content_fragment, fgmtInfo);
			fragmentTransaction.commit();
		}
	};

	/**
	 * When CALL_PHONE is missing it is requested, and the call then continues in
	 * onRequestPermissionsResult under PERMISSIONS_REQUEST_CALL.
	 */
	private View.OnClickListener dialClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View view) {
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL);
		} else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			performCallFunction();
		}
	}
};

	/**
	 * The raw stored number is dialled, not the formatted text. ACTION_CALL places the call
	 * without a dialer confirmation, and a failure is only printed.
	 */
	private void performCallFunction() {
		try {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + information.getTelephone())));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private View.OnClickListener routeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Permission is requested only when neither fine nor coarse location is granted, and
			// the route is started when either one is.
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// The answer arrives in onRequestPermissionsResult under
				// PERMISSIONS_REQUEST_LOCATION.
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
			} else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				performLocationService();
			}
		}
	};

	/**
	 * Only the GPS provider is checked. When it is off, the dialog only opens location settings,
	 * and the user must tap the route icon again afterwards; otherwise FindLocation delivers a fix
	 * to locationResult. All exceptions are swallowed.
	 */
	private void performLocationService() {
		try {
			locManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
			alertbox.setTitle(Utils.getApplicationName(getActivity()));
			alertbox.setCancelable(false);
			if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				alertbox.setMessage("To view the Route Map GPS must be enabled. Please click OK to go to Settings.");
				alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});
				alertbox.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				alertbox.show();
			} else {
				FindLocation myLocation = new FindLocation();
				myLocation.getLocation(getActivity(), locationResult);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * This copies the text to the clipboard as a plain clip under the given label and confirms
	 * with a toast.
	 */
	private void setDataClip(String label, String text){
		ClipData clip = ClipData.newPlainText(label, text);
		clipboardManager.setPrimaryClip(clip);
		Toast.makeText(getActivity(), getString(R.string.copied_txt), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only grantResults[0] is examined, which for the location request is the fine-location entry;
	 * an empty array from a cancelled request shows the permission alert.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == PERMISSIONS_REQUEST_LOCATION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				performLocationService();
			}else{
				new AlertBoxes().showPermissionAlert(getActivity());
			}
		} else if (requestCode == PERMISSIONS_REQUEST_CALL) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				performCallFunction();
			}else{
				new AlertBoxes().showPermissionAlert(getActivity());
			}
		}
	}

	FindLocation.LocationResult locationResult = new FindLocation.LocationResult(){
		@Override
		public void gotLocation(Location location)
		{
			if(location != null){
				// The start point is the device fix and the end point the stored coordinates;
				// a stored latitude or longitude that is not numeric shows the not-found message.
				final Uri GMMGMAPUri;
				try {
					GMMGMAPUri = Uri.parse("http://maps.google.com/maps?&saddr="+location.getLatitude()+","+location.getLongitude()+"&daddr="+Double.parseDouble(information.getLatitude())+","+Double.parseDouble(information.getLongitude()));
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
					return;
				}
				final Intent GMMIntent = new Intent(Intent.ACTION_VIEW, GMMGMAPUri);

				// The installed apps are scanned for the Google Maps package. When it is found,
				// the intent is pinned to that app; otherwise any handler of the http URL opens
				// it, and a failed scan leaves the intent unpinned.
				boolean isGMAPPresent = false;
				try {
					final List<ApplicationInfo> installedAppList = getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
					for (ApplicationInfo applicationInfo : installedAppList) {
						if (applicationInfo.packageName.equals("com.google.android.apps.maps")) {
							isGMAPPresent = true;
						}
					}
				} catch (Exception e) {
				}

				if (isGMAPPresent)
					GMMIntent.setPackage("com.google.android.apps.maps");

				startActivity(GMMIntent);
			}else
				Toast.makeText(getActivity(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * This registers Listener for GPS updates (1000 ms, 500 m), then reads the last known fix from
	 * the best provider, disabled ones included because enabledOnly is false. It routes to the
	 * given lat and lon the same way locationResult does, and a SecurityException leaves the fix
	 * null, which shows the toast.
	 */
	public void routeMap(LocationManager le,LocationListener Listener, double lat, double lon){
		try{
			try{
				le.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 500, Listener);
			}catch(SecurityException e){}
			Criteria cria = new Criteria();
			String le1 = le.getBestProvider(cria, false);
			Location location1 = null;
			try{
				location1 = le.getLastKnownLocation(le1);
			}catch(SecurityException e){}
			if(location1!=null){
				final Uri GMMGMAPUri = Uri.parse("http://maps.google.com/maps?&saddr="+location1.getLatitude()+","+location1.getLongitude()+"&daddr="+lat+","+lon);
				final Intent GMMIntent = new Intent(Intent.ACTION_VIEW, GMMGMAPUri);

				boolean isGMAPPresent = false;
				try {
					final List<ApplicationInfo> installedAppList = getActivity().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
					for (ApplicationInfo applicationInfo : installedAppList) {
						if (applicationInfo.packageName.equals("com.google.android.apps.maps")) {
							isGMAPPresent = true;
						}
					}
				} catch (Exception e) {
				}

				if (isGMAPPresent)
					GMMIntent.setPackage("com.google.android.apps.maps");

				startActivity(GMMIntent);
			}else
				Toast.makeText(getActivity(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
		}catch(Exception ex){
		}
	}

	private OnClickListener mailListener = new OnClickListener(){
		public void onClick(View arg0){
			try{
				// The same AlertDialog builder is reused for every validation message in the form.
				final AlertDialog.Builder alertbox1 = new AlertDialog.Builder(getActivity());
				alertbox1.setTitle(Utils.getApplicationName(getActivity()));
				alertbox1.setCancelable(false);
				final Dialog myDialog=new Dialog(getActivity());
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.email);
				// The dialog is stretched to full width only when the device string is "normal".
				if(Data.Account.str_check_device.equals("normal")){
					myDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				}
				myDialog.setCancelable(true);

				TextView text1 = (TextView)myDialog.findViewById(R.id.to1);
				final TextView count = (TextView)myDialog.findViewById(R.id.count);
				final EditText text2 = (EditText)myDialog.findViewById(R.id.email1);
				final EditText text3 = (EditText)myDialog.findViewById(R.id.firstname1);
				final EditText text4 = (EditText)myDialog.findViewById(R.id.accountno1);
				final EditText text5 = (EditText)myDialog.findViewById(R.id.subject1);
				final EditText text6 = (EditText)myDialog.findViewById(R.id.message1);

				// On each focus change, the remaining count is recomputed from the message length
				// against 500; for example, 120 characters shows "left: 380". The counter only
				// displays the figure and does not limit input.
				text6.setOnFocusChangeListener(new OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						String _test = text6.getEditableText().toString();
						countLength = _test.length();
						attach();
					}

					private void attach() {
						String length_string = Integer.toString(500 - countLength);
						count.setText("left: " + length_string);
					}
				});

				// This keeps the counter current on every edit, using the same 500 limit.
				text6.addTextChangedListener(new TextWatcher() {

					@Override
					public void afterTextChanged(Editable s) {
						try {
							String length_string = Integer.toString(500 - s.length());
							count.setText("left: " + length_string);
						} catch (Exception e) {
							e.getMessage();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}
				});

				// The recipient is the location's e-mail. The account number is prefilled and
				// locked when a member number exists, and mbrsep is preferred when it is set.
				text1.setText(information.getEmailID());
				if(accountDtls.getMemberNumber()!=null) {
					if(mbrsep!=null) {
						text4.setText(mbrsep);
					}
					else {
						text4.setText(accountDtls.getMemberNumber());
					}
					text4.setEnabled(false);
				}
				Button button=(Button)myDialog.findViewById(R.id.Btn1);
				Button button1=(Button)myDialog.findViewById(R.id.Btn);
				// Btn only dismisses the dialog; Btn1 validates and sends.
				button1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						myDialog.dismiss();
					}
				});

				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// These are copied into fragment fields because the background task reads
						// them after the dialog has closed.
						toadd = text1.getText().toString();
						peradd = text2.getText().toString();
						pername = text3.getText().toString();
						peraccno = text4.getText().toString();
						persub = text5.getText().toString();
						permessage = text6.getText().toString();
						Pattern p = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,10}$",Pattern.CASE_INSENSITIVE);
						Matcher m = p.matcher(peradd);
						boolean matchFound = m.matches();
						// The checks run in order (e-mail present, e-mail valid, name, subject,
						// message), and only the first failure is shown. The account number is not
						// checked.
						if(peradd.length() <=0){
							alertbox1.setMessage("Please enter Email.");
							alertShow();
						}
						else if(peradd.length() > 0 && !matchFound){
							alertbox1.setMessage("Invalid Email Address.");
							alertShow();
						}
						else if(pername.length() <= 0){
							alertbox1.setMessage("Please enter Name.");
							alertShow();
							text3.requestFocus();
						}
						else if(persub.length() <= 0){
							alertbox1.setMessage("Please enter Subject.");
							alertShow();
						}
						else if(permessage.length() <= 0){
							alertbox1.setMessage("Please enter Message.");
							alertShow();
							text6.requestFocus();
						}
						else{
							// The flag must be set before execute, so that onPreExecute and
							// doInBackground take the send path.
							email = true;
							new taskDoSomething().execute((long)0);
							myDialog.dismiss();
						}
					}
					private void alertShow() {
						// Setting the negative button again on the shared builder replaces the
						// previous one rather than adding another.
						alertbox1.setNegativeButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
						alertbox1.show();
					}
				});
				myDialog.show();
			}catch(Exception ex){
			}
		}
	};

	/**
	 * This is the last message length measured on a focus change, used by attach.
	 */
	int countLength = 0;

	// Sends the contact form through the SendEmail service and shows the reply
	private class taskDoSomething extends AsyncTask<Long, Integer, Integer> {
		/**
		 * The progress dialog is created when the task is constructed, so the fragment must be
		 * attached to an activity by then.
		 */
		private ProgressDialog dialog = new ProgressDialog(getActivity());
		boolean flag = false;
		String mailresponse;
		ServiceConnection client = null;

		Intent intent;
		protected void onPreExecute(){
			if(email){
				dialog.setTitle("Send an E-mail");
				dialog.setMessage("Please wait...");
				intent=new Intent(getActivity(),MenuInformationDetails.class);
			}
			// The dialog is shown even when email is false, with no title or message, and it is
			// dismissed in onPostExecute.
			dialog.show();
		}
		@Override
		protected Integer doInBackground(Long... params){
			if(email){
				// The service is called on the host stored in shared preferences, with method
				// "SendEmail" and its action URI, and the form values are passed as named
				// parameters.
				client = new ServiceConnection(getActivity(),sharedPreferences.getHost(),"SendEmail","http://tempuri.org/SendEmail");
				try{
					client.AddParam("From", peradd);
					client.AddParam("To", toadd);
					client.AddParam("Name", pername);
					client.AddParam("AccountNo",peraccno);
					client.AddParam("MailMsg", permessage);
					client.AddParam("Subject", persub);
					client.Execute();
				}catch(Exception e){
					// Any exception during the call replaces the reply with a fixed message.
					errHandling = true;
					errMessage = "Communication failure with Server. Please try later.";
				}
				// The reply is taken only when nothing threw and the client reports no error; a
				// reported error without an exception sets neither flag.
				if((!errHandling && !client.getErrorStatus())){
					mailresponse = client.getResponse();
					flag = true;
				}
			}
			// Resetting here means a later execute without a new send does nothing.
			email = false;
			return 0;
		}
		protected void onPostExecute(Integer result){
			if(dialog.isShowing()){
				dialog.dismiss();
			}


			// A network failure shows its own alert and returns before any other message.
			// Otherwise at most one alert follows, because flag can only be set when errHandling
			// is false.
			if ( client!= null && client.getNetworkStatus()) {
				new AlertBoxes().ntwrkFlrAlert(getActivity());
				return;
			}

			if(errHandling){
				alertmessage();
			}

			if(flag)
			{
				alertmessage();
			}
		}
		/**
		 * Each flag is cleared once its message is set, so the next send starts clean.
		 */
		private void alertmessage(){
			AlertDialog.Builder alertbox2 = new AlertDialog.Builder(getActivity());
			alertbox2.setTitle("E-mail");
			alertbox2.setCancelable(false);
			if(errHandling){
				alertbox2.setMessage(errMessage);
				errHandling=false;
			}
			if(flag){
				alertbox2.setMessage(mailresponse);
				flag=false;
			}
			alertbox2.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			alertbox2.show();
		}
	}

	/**
	 * The client must be connected before getCurrentLocation can read a fix.
	 */
	public void onStart(){
		super.onStart();
		googleApiClient.connect();
	}

	public void onStop() {
		super.onStop();
		googleApiClient.disconnect();
	}

	/**
	 * This reads the fused provider's last fix through googleApiClient, and the result is null
	 * when no fix is known.
	 */
	private Location getCurrentLocation() {
		return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
	}

	private GoogleApiClient googleApiClient;
	@Override
	public void onConnected(@Nullable Bundle bundle) { }

	@Override
	public void onConnectionSuspended(int i) { }

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) { }
}
