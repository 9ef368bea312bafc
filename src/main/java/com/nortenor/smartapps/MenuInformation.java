/*
 * onCreateView chooses banner or header mode from the arguments. It then either starts
 * taskFetchLocations or shows the kept locations at once. Both paths end in showInformation. That
 * method parses Data.Account.locationDetails into informationList through loadInformation and
 * lists the names. A tap hands the chosen Information and the banner mode to
 * MenuInformationDetails, which replaces this fragment in the activity's content container.
 */
package com.nortenor.smartapps;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.Information;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Information: the utility's offices from the locations that GetLocations returned
 * (Data.Account.locationDetails), by name. An office opens in MenuInformationDetails. The bottom
 * menus open this screen directly, so when no locations are kept or the server's are newer
 * (Data.Account.callGetLocation) it asks for them first and keeps them, as OnProgrsBakgrndProcess
 * does for the side menu. Before sign-in ("bannerVisible") the screen shows its own banner; inside
 * MainActivity the header.
 */
public class MenuInformation extends AppFragmentManager {

	/** Whether this screen shows its own banner; the bottom menu reads it. */
	public boolean isTopBannerVisible = true;

	private View layout_view;
	/**
	 * Rows are added in reply order, so a ListView position indexes this list directly.
	 */
	private ArrayList<Information> informationList = new ArrayList<Information>();

	/**
	 * During creation Fragment.getView is still null, so the inflated layout is returned.
	 */
	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = "MENU_INFORMATION";
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.menu_information, container, false);

		Bundle bundle = getArguments();
		if (bundle != null)
			isTopBannerVisible = bundle.getBoolean("bannerVisible");
		enableBottomMenu(layout_view, getActivity());

		// In banner mode the screen titles itself, hides the account-number row and shows the
		// information icon. Only header mode registers the screen with Data.Account and the main
		// header.
		if (isTopBannerVisible) {
			((TextView) layout_view.findViewById(R.id.tv_action_bar)).setText(R.string.title_activity_info);
			((LinearLayout) layout_view.findViewById(R.id.accNoLay)).setVisibility(View.GONE);
			ImageView imgRightIcon = (ImageView) layout_view.findViewById(R.id.imgRightIcon);
			imgRightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_information));
			imgRightIcon.setVisibility(View.VISIBLE);
		} else {
			layout_view.findViewById(R.id.topBanner).setVisibility(View.GONE);
			Data.Account.currentActivity = Data.Account.SCREEN_INFORMATION;
			MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_INFORMATION);
		}
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;

		// The server is asked when the kept copy is marked stale, missing or empty; otherwise no
		// request is made.
		if (Data.Account.callGetLocation || Data.Account.locationDetails == null || Data.Account.locationDetails.length() == 0)
			new taskFetchLocations().execute(0L);
		else
			showInformation();
		return layout_view;
	}

	private void showInformation() {
		loadInformation();
		ListView infoList = (ListView) layout_view.findViewById(R.id.infoList);
		ArrayList<String> names = new ArrayList<String>();
		// Names are added in list order, so the click position picks the matching Information.
		for (Information information : informationList)
			names.add(information.getLocName());
		infoList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetails(informationList.get(position));
			}
		});
		// No parsed offices, whether the reply is empty or unreadable, shows the no-record text in
		// place of the list.
		if (informationList.isEmpty()) {
			layout_view.findViewById(R.id.tv_no_record).setVisibility(View.VISIBLE);
			infoList.setVisibility(View.GONE);
		}
	}

	/** GetLocations; the reply is kept in Data.Account and the settings, then the offices show. */
	private class taskFetchLocations extends AsyncTask<Long, Integer, Integer> {

		/**
		 * The dialog is built when the task is constructed, so the fragment must be attached to an
		 * activity at that moment.
		 */
		private ProgressDialog dialog = new ProgressDialog(getActivity());
		private ServiceConnection client;

		protected void onPreExecute() {
			dialog.setTitle("Information");
			dialog.setMessage("Please wait...");
			dialog.show();
		}

		protected Integer doInBackground(Long... args) {
			// The request runs on the background thread, against the host kept in the settings.
			client = new ServiceConnection(getActivity(), sharedPreferences.getHost(), "GetLocations",
					"http://tempuri.org/GetLocations");
			try {
				client.Execute();
				// Only a successful, non-empty reply clears the stale flag and replaces the kept
				// locations in memory and in the settings. Otherwise the old copy stays and is the
				// one shown.
				if (!client.getErrorStatus() && client.getResponse().length() > 0) {
					Data.Account.callGetLocation = false;
					Data.Account.locationDetails = client.getResponse();
					sharedPreferences.setPrefLocations(client.getResponse());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer result) {
			if (dialog.isShowing())
				dialog.dismiss();
			// On a network failure the member is alerted and no list is shown.
			if (client.getNetworkStatus()) {
				new AlertBoxes().ntwrkFlrAlert(getActivity());
				return;
			}
			showInformation();
		}
	}

	/**
	 * One Information per listItem of the locations reply; a reply that cannot be read gives no
	 * offices.
	 */
	private void loadInformation() {
		String locations = Data.Account.locationDetails;
		if (locations == null || locations.length() == 0)
			return;
		try {
			Document doc = UtilMethods.toDocument(locations);
			for (Element item : UtilMethods.getElements(doc, "listItem")) {
				Information information = new Information();
				information.setLocName(UtilMethods.getText(item, "LocName"));
				information.setAddr1(UtilMethods.getText(item, "Addr1"));
				information.setAddr2(UtilMethods.getText(item, "Addr2"));
				information.setCity(UtilMethods.getText(item, "City"));
				information.setState(UtilMethods.getText(item, "State"));
				information.setZip(UtilMethods.getText(item, "Zip"));
				information.setTelephone(UtilMethods.getText(item, "Telephone"));
				information.setEmailID(UtilMethods.getText(item, "EmailID"));
				information.setWorkingHrs(UtilMethods.getText(item, "WorkingHrs"));
				information.setServices(UtilMethods.getText(item, "Services"));
				// Coordinates may come with thousands separators.
				information.setLatitude(UtilMethods.getText(item, "Latitude").replace(",", ""));
				information.setLongitude(UtilMethods.getText(item, "Longitude").replace(",", ""));
				informationList.add(information);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An error part-way through parsing drops the offices already read, so a partial list
			// is never shown.
			informationList.clear();
		}
	}

	private void showDetails(Information information) {
		Bundle bundle = new Bundle();
		// The banner mode is passed on, so the details screen is laid out the same way as this
		// one.
		bundle.putBoolean("bannerVisible", isTopBannerVisible);
		bundle.putParcelable("information", information);
		Fragment fragment = new MenuInformationDetails();
		fragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.activity_main_content_fragment, fragment);
		fragmentTransaction.commit();
	}
}
