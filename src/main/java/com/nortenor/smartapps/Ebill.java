/*
 * Shows and submits the notification e-mail form for one account: two addresses, each with a
 * confirmation field, and a spinner of the enabled notification types. onCreateView builds the
 * spinner from the enabled option flags and the type list, then addingEBillData fills the fields
 * and the selection from the eBillData reply text. The parent tab later calls setButtons; its
 * submit listener validates the fields in a fixed order and sends an UpdateEbilldetails request
 * through ENotificationsServices, while cancel returns to AccountInfo. The small protected hooks
 * supply the settings, list, tags and type name, so a subclass can reuse the whole form.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortenor.smartapps.pojo.AppSettingsPOJO;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.services.ENotificationsServices;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ebill extends Fragment
{
	String mbrsep;
	int pos;
	AlertDialog.Builder alertbox;
	EditText Email1, Email2, CnfrmEmail1, CnfrmEmail2;
	SharedPreferences app_Preferences;
	Spinner spinner;
	float scale;
	HashMap<String, Object> intntValues;
	String notificationData = null;
	Pattern pattern = null;
	Boolean valuesadded = false;
	public String setLocations, setProfile;
	String accountInfo, eBillData;
	String deviceId;
	private View layout_view;
	private ArrayList<String> selectEnable = new ArrayList<>();
	private AppSharedPreferences sharedPreferences;
	private HashMap<String, String> ebillTypesMapEnable;
	private AppSettingsPOJO appSettings;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try
		{
			// Hides the action bar on newer OS versions; any failure here, such as a missing
			// action bar, is ignored.
			if (Data.Account.osVersion > 3.0)
			{
				getActivity().getActionBar().hide();
			}
		}
		catch (Exception e)
		{

		}
		appSettings = AppSettingsPOJO.getAppSetings();
		sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Bundle extras = getArguments();
		if (extras != null)
		{
			mbrsep = extras.getString("mbrsep");
			pos = extras.getInt("position");
			eBillData = extras.getString("eBillData");
		}
		layout_view = inflater.inflate(R.layout.ebill, container, false);
		try
		{
			AutoPay_CreditCard.isinAutoPayCreditcard = false;
			AutoPay_Echeck.isinAutoPayEcheck = false;
			intntValues = new HashMap<String, Object>();
			intntValues.put("mbrsep", mbrsep);
			intntValues.put("position", pos);
			intntValues.put("eBillData", eBillData);
			Data.Account.fromAcctList = false;
			UtilMethods util = new UtilMethods(getActivity());

			// Position j of the comma list selects entry j of types(). Example: options "1,0,1"
			// enable entries 0 and 2, whose labels ([1]) become the spinner items in that order
			// and map back to their codes ([0]). The type list must reach every position holding
			// "1"; otherwise get(j) throws and the catch below skips the rest of the view setup.
			String ebillEnabledValues = enabledOptions();
			ebillTypesMapEnable = new HashMap<>();
			if(ebillEnabledValues != null && ebillEnabledValues.length() > 0)
			{
				String[] splitArray = enabledOptions().split(",");
				for (int j = 0; j < splitArray.length; j++) {
					if (splitArray[j].equals("1"))
					{
						String[] subArray = types().get(j);
						ebillTypesMapEnable.put(subArray[1], subArray[0]);
						selectEnable.add(subArray[1]);
					}
				}	
			}
			// Device id read from the system settings, stored with the other values under
			// "hrdwrId".
			String hrdwr = Settings.System.getString(
					getActivity().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			intntValues.put("hrdwrId", hrdwr);
			
			app_Preferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			setLocations = sharedPreferences.getPrefLocations();
			setProfile = sharedPreferences.getDeviceName();
			// A stored locations string is copied to Data.Account and leaves callGetLocation as it
			// was; with none stored, callGetLocation is set to true.
			if (setLocations != null) {
				Data.Account.locationDetails = setLocations;
				if (Data.Account.callGetLocation) {
					Data.Account.callGetLocation = true;
				} else
					Data.Account.callGetLocation = false;
			} else
				Data.Account.callGetLocation = true;

			Email1 = (EditText) layout_view.findViewById(R.id.email1val);
			Email2 = (EditText) layout_view.findViewById(R.id.email2val);
			CnfrmEmail1 = (EditText) layout_view.findViewById(R.id.cnfrmemailval);
			CnfrmEmail2 = (EditText) layout_view.findViewById(R.id.cnfrmemail2val);
			spinner = (Spinner) layout_view.findViewById(R.id.suffix1);
			// Items follow selectEnable, so a spinner position equals the label's index in that
			// list, which addingEBillData relies on.
			ArrayAdapter<String> mArrayAdapter = util.creatSpinAdapterArr(selectEnable, getActivity());
			spinner.setAdapter(mArrayAdapter);

			// Must run after the fields and the adapter are set, since it writes into them.
			addingEBillData();

			spinner.requestFocus();
			// The selection is not tracked here; submit reads spinner.getSelectedItem() at the
			// time of the click.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> adapterView,
						View view, int position, long id) {

					adapterView.getItemAtPosition(position).toString();
				}

				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return layout_view;
	}

	@Override
	public View getView() {
		View rootView = super.getView();
		if(rootView == null)
		{
			rootView = this.layout_view;
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Fills the form from the eBillData text. A missing email node becomes "", while a missing
	 * code1 element aborts the rest, leaving the emails blank.
	 */
	public void addingEBillData()
	{
		try
		{
			// Set at the start, so it is true even when the fill fails partway.
			valuesadded = true;
			UtilMethods util = new UtilMethods(getActivity());
			String email1;
			try
			{
				email1 = util.getTheNodeValue(eBillData, emailTag(1)).trim();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				email1 = "";
			}
			String email2;
			try
			{
				email2 = util.getTheNodeValue(eBillData, emailTag(2)).trim();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				email2 = "";
			}

			// The code1 value selects the enabled type that carries it, at that type's position in
			// the enabled list; a code of no enabled type leaves the first one selected.
			for (String label : ebillTypesMapEnable.keySet())
			{
				// The code1 node is looked up again for every label compared.
				if (ebillTypesMapEnable.get(label).equals(util.getTheNodeValue(eBillData, codeTag())))
				{
					spinner.setSelection(selectEnable.indexOf(label));
					break;
				}
			}


			// Each found address goes into both its field and its confirmation, so an unchanged
			// form passes the equality checks on submit.
			if (email1 != null && email1.length() > 0)
			{
				Email1.setText(email1);
				CnfrmEmail1.setText(email1);
			}
			else
			{
				Email1.setText("");
				CnfrmEmail1.setText("");
			}

			if (email2 != null && email2.length() > 0) {
				Email2.setText(email2);
				CnfrmEmail2.setText(email2);
			} else {
				Email2.setText("");
				CnfrmEmail2.setText("");
			}

			spinner.requestFocus();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * What the form edits, as the settings and the GetEbilldetails reply name it: the e-bill here;
	 * EDelinquent edits the delinquency notices with the same form.
	 */
	protected String enabledOptions() { return appSettings.getEBillOptions(); }
	protected ArrayList<String[]> types() { return ENotificationTab.ebillTypes; }
	protected String emailTag(int n) { return "email" + n; }
	protected String codeTag() { return "code1"; }
	protected String notificationType() { return "E-BILL"; }

	private TextView btnSubmit, btnCancel;
	/**
	 * The parent tab calls this each time this tab becomes active. The buttons belong to the tab's
	 * layout and are shared with the other form, so the latest caller's listeners win. The click
	 * handlers read this fragment's fields, so its view must exist by the time they fire.
	 */
	public void setButtons(TextView btnSubmit, TextView btnCancel)
	{
		this.btnSubmit = btnSubmit;
		this.btnCancel = btnCancel;
		setListeners();
	}

	private void setListeners()
	{
		btnSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				String Val1 = Email1.getText().toString().trim();
				String Val2 = Email2.getText().toString().trim();
				String Val3 = CnfrmEmail1.getText().toString().trim();
				String Val4 = CnfrmEmail2.getText().toString().trim();
				alertbox = new AlertDialog.Builder(getActivity());
				alertbox.setTitle(Utils.getApplicationName(getActivity()));

				pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,10}$", Pattern.CASE_INSENSITIVE);
				Matcher matcher1 = pattern.matcher(Val1);
				Matcher matcher2 = pattern.matcher(Val3);
				Matcher matcher3 = pattern.matcher(Val2);
				Matcher matcher4 = pattern.matcher(Val4);
				boolean matcheval1 = matcher1.matches();
				boolean matcheval2 = matcher2.matches();
				boolean matcheval3 = matcher3.matches();
				boolean matcheval4 = matcher4.matches();

				if (Val1 != null && Val1.length() > 0)
				{
					if (Val1.length() > 0 && !matcheval1)
					{
						alertbox.setMessage("E-Mail 1: Invalid e-mail address format.");
						alertShow();
						Email1.requestFocus();
						return;
					}

					if (Val3 != null && Val3.length() > 0)
					{
						if (Val3.length() > 0 && !matcheval2)
						{
							alertbox.setMessage("Confirm E-Mail 1: Invalid e-mail address format.");
							alertShow();
							CnfrmEmail1.requestFocus();
							return;
						}

						if (!Val1.equals(Val3))
						{
							alertbox.setMessage("Confirm E-Mail 1: E-Mail 1 and Confirm E-Mail 1 should be same.");
							alertShow();
							CnfrmEmail1.requestFocus();
							return;
						}

						if (Val2.length() > 0 && !matcheval3)
						{
							alertbox.setMessage("E-Mail 2: Invalid e-mail address format.");
							alertShow();
							Email2.requestFocus();
							return;
						}

						if ((Val2.length() > 0) && (Val4 == null || Val4.length() <= 0))
						{
							alertbox.setMessage("Confirm E-Mail 2: The required field is empty.");
							alertShow();
							CnfrmEmail2.requestFocus();
							return;
						}

						if (Val4.length() > 0 && !matcheval4)
						{
							alertbox.setMessage("Confirm E-Mail 2: Invalid e-mail address format.");
							alertShow();
							CnfrmEmail2.requestFocus();
							return;
						}

						if (Val4.length() > 0 && (Val2 == null || Val2.length() <= 0))
						{
							alertbox.setMessage("E-Mail 2: The required field is empty.");
							alertShow();
							Email2.requestFocus();
							return;
						}


						if (Val2.length() > 0 && Val4.length() > 0 && !Val2.equals(Val4))
						{
							alertbox.setMessage("Confirm E-Mail 2: E-Mail 2 and Confirm E-Mail 2 should be same.");
							alertShow();
							CnfrmEmail2.requestFocus();
							return;
						}
						else
						{
							HashMap<String, Object> intntValues = new HashMap<String, Object>();
							intntValues.put("mbrsep", mbrsep);
							intntValues.put("notificationtype", notificationType());
							// The label shown in the spinner is mapped back to its code; with no
							// enabled types, the selected item is null and so is the code.
							intntValues.put("billcode", ebillTypesMapEnable.get(spinner.getSelectedItem()));
							intntValues.put("position", pos);
							intntValues.put("email1", Email1.getText().toString());
							intntValues.put("email2", Email2.getText().toString());

							// The operation is chosen through a static field, set just before the
							// task is built and run.
							ENotificationsServices.serviceName = "UpdateEbilldetails";
							new ENotificationsServices(getActivity(), intntValues).execute();
						}
					}
					else
					{
						alertbox.setMessage("Confirm E-Mail 1: The required field is empty.");
						alertShow();
						CnfrmEmail1.requestFocus();
						return;
					}

				}
				else
				{
					alertbox.setMessage("E-Mail 1: The required field is empty.");
					alertShow();
					Email1.requestFocus();
					return;
				}
			}

			private void alertShow()
			{
				// The empty listener only lets the OK button close the dialog. A new builder is
				// made on each click, so settings do not carry over between alerts.
				alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				alertbox.show();
			}


		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				gotoAccountList();
			}
		});
	}



		public void gotoAccountList()
		{

			// Replaces the main content with AccountInfo for the same account and position, using
			// MainActivity's static transaction and fragment fields; no back stack entry is added
			// here.
			MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
			MainActivity.fragment = new AccountInfo();
			Bundle b = new Bundle();
			b.putString("mbrsep", mbrsep);
			b.putInt("position", pos);
			MainActivity.fragment.setArguments(b);
			MainActivity.ft.replace(R.id.activity_main_content_fragment,
					MainActivity.fragment);
			MainActivity.ft.commit();
		}
}
