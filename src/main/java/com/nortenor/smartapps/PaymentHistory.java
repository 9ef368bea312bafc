/*
 * Shows the account's past payments as a list. onCreate sets the keyboard to pan and tries to hide
 * the action bar. onCreateView inflates the layout, sets shared screen state in Data.Account and
 * the auto-pay classes, and copies stored locations into Data.Account. It then parses the payH
 * XML: each listItem becomes a row of nine strings ordered as PaymentTags, with "EMPTY" for a tag
 * that has no text. The rows go to a PaymentHistoryAdapter on a RecyclerView, and a no-record
 * message replaces the list when there are none. getView is overridden so lookups inside
 * onCreateView reach the inflated layout before the fragment has its view.
 */
package com.nortenor.smartapps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.PaymentHistoryAdapter;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.util.AlertBoxes;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.custom.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*Start Code for Payment History*/
public class PaymentHistory extends AppFragmentManager {

	SoapObject Request;
	Timer mTimerSeconds;
	int buttonlength;
	Intent i;
	String errMessage;
	SharedPreferences app_Preferences;
	public View layout_view;
	public String setLocations;
	String viewL = null, payH = null;
	String mbrsep = null;
	boolean check = false;
	String[] listAll = null;
	HashMap<String, Object> intntValues;
	boolean bill = false, acc = false, pay = false, usage = false,
			outage = false, alt = false, exit = false, loc = false,
			info = false;
	/**
	 * Rows hold nine columns in PaymentTags order, so index 0 is paymentDate, 1 is amount and 6 is
	 * ccAuthCode.
	 */
	String[][] PaymentData = null;
	boolean show = false, errHandling = false, version = false;
	int pos;
	TextView text1, text2, text7;
	private TextView tv_no_record;
	private LinearLayout rl_list;
	RecyclerView myListView;
	private AppSharedPreferences sharedPreferences;

	
	protected Message listener;
	AlertBoxes alBoxes = new AlertBoxes();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try{
			// Any exception here, such as a null action bar, is swallowed so the screen still
			// opens.
			if (Data.Account.osVersion > 3.0) {
				getActivity().getActionBar().hide();	
			}
		}catch(Exception e){
			
		}
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		try {
			// Missing extras or a value of another type is caught, leaving PaymentData null unless
			// the XML parse below replaces it.
			this.PaymentData = (String[][]) getActivity().getIntent().getExtras().getSerializable("PaymentHistory");
		} catch(Exception e) {
			e.printStackTrace();
		}		
		layout_view =  inflater.inflate(R.layout.paymenthist, container, false);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
		Data.Account.currentActivity = 13;				
		// Before onCreateView returns, super.getView() is null, so the override hands back
		// layout_view and the bottom menu is wired on it.
		enableBottomMenu(getView(), getActivity());
		MainActivity.setHeaderTitle(getContext(), 13);
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;

		intntValues = new HashMap<String, Object>();
		intntValues.put("mbrsep", this.mbrsep);
		intntValues.put("position", this.pos);
		intntValues.put("PaymentHistory", this.payH);
		app_Preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		setLocations = sharedPreferences.getPrefLocations();	
		// Stored locations are copied into the shared account data and callGetLocation keeps its
		// current value; with none stored, it is forced to true.
		if (setLocations != null) {
			Data.Account.locationDetails = setLocations;
			if (Data.Account.callGetLocation) {
				Data.Account.callGetLocation = true;
			} else {
				Data.Account.callGetLocation = false;
			}
		} else {
			Data.Account.callGetLocation = true;
		}
		String androidId = Settings.System.getString(getActivity()
				.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The device's ANDROID_ID is stored under hrdwrId next to the account id and position.
		intntValues.put("hrdwrId", androidId);
		// The order of these tags fixes the column index of each value in PaymentData.
		String[] PaymentTags = { "paymentDate", "amount", "mbrFee",
				"deposit", "otherDeposit", "checkNumber", "ccAuthCode",
				"batch", "district" };
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(payH));

			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			doc.getElementsByTagName("data").item(0);
			NodeList nodeLst = doc.getElementsByTagName("listItem");
			this.buttonlength = nodeLst.getLength();
			// PaymentData is replaced only if parsing gets this far; an earlier failure keeps any
			// array read from the intent.
			PaymentData = new String[nodeLst.getLength()][9];
			for (int s = 0; s < nodeLst.getLength(); s++) {
				Node fstNode = nodeLst.item(s);
				// A node that is not an element leaves its row null.
				if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
					Element fstElmnt = (Element) fstNode;
					for (int counter = 0; counter < PaymentTags.length; counter++) {

						NodeList fstNmElmntLst = fstElmnt
								.getElementsByTagName(PaymentTags[counter]);

						// A listItem missing one of the tags makes item(0) null and getChildNodes
						// throws; the silent catch below then stops parsing, leaving later rows
						// null.
						Element fstNmElmnt = (Element) fstNmElmntLst
								.item(0);
						NodeList fstNm = fstNmElmnt.getChildNodes();
						// Only the first child's value is kept, so <amount>12.50</amount> gives
						// "12.50" and <amount/> gives "EMPTY".
						if (fstNm.getLength() > 0) {
							PaymentData[s][counter] = (fstNm.item(0))
									.getNodeValue();
						} else {
							PaymentData[s][counter] = "EMPTY";
						}
					}
				}
			}
		} catch (final Exception ee) {
		}

		rl_list = (LinearLayout) getView().findViewById(R.id.list_layout);
		myListView = (RecyclerView) getView().findViewById(R.id.payment_history);
		tv_no_record = (TextView) getView().findViewById(R.id.tv_no_record);
		PaymentHistoryAdapter adapter = new PaymentHistoryAdapter(PaymentData);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		myListView.setLayoutManager(layoutManager);
		myListView.setItemAnimator(new DefaultItemAnimator());
		myListView.setAdapter(adapter);

		// A null array, from both the intent read and the parse failing, or a zero-length one
		// shows the no-record message instead of the list.
		if (PaymentData == null || PaymentData.length == 0) {
			tv_no_record.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.GONE);
		} else {
			tv_no_record.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
		}

		return layout_view;
	}

	@Override
	public View getView() {
		View fragmentView = super.getView();
		return (fragmentView == null) ? layout_view : fragmentView;
	}

	@Override
	public void onConfigurationChanged(final Configuration configs) {

		super.onConfigurationChanged(configs);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		if (configs.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mLayoutParams.setMargins(0, 0, 0, 0);
			rl_list.setLayoutParams(mLayoutParams);
			rl_list.requestLayout();
		} else if (configs.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape adds 200-pixel side margins around the list, and portrait removes them;
			// other orientations leave the layout untouched.
			mLayoutParams.setMargins(200, 0, 200, 0);
			rl_list.setLayoutParams(mLayoutParams);
			rl_list.requestLayout();
		}
	}

	/**
	 * Needs PaymentData to be non-null, since getCount reads its length directly.
	 */
	class MyCustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (PaymentData.length);
		}

		@Override
		public String getItem(final int i) {
			return null;
		}

		@Override
		public long getItemId(final int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {

			view = getActivity().getLayoutInflater().inflate(
					R.layout.paymenthis_list_item, viewgroup, false);
			text1 = (TextView) view.findViewById(R.id.paydate);
			text2 = (TextView) view.findViewById(R.id.amount);
			text7 = (TextView) view.findViewById(R.id.ccauth);

			try {
				// Removes the "EMPTY" marker wherever it appears; a null row throws and the catch
				// leaves that item blank.
				text1.setText(PaymentData[i][0].replace("EMPTY", "").trim());
				text2.setText("$" + PaymentData[i][1].replace("EMPTY", "").trim());
				text7.setText(PaymentData[i][6].replace("EMPTY", "").trim());
			} catch (final Exception ee) {
			}
			return view;
		}
	}	
}
/*End Code for Payment History*/
