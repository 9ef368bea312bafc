/*
 * Shows the member's accounts, each with a Round Up switch. On create it requests the account
 * overview for the member number, and the listener parses the XML reply into roundupdataArrayList.
 * When the request completes, the listener either shows the error or binds MyCustomAdapter to the
 * list. Turning a switch runs taskDoSomething, which calls UpdateRoundUp with "add" or "remove"
 * and reports the outcome in a dialog. Pressing OK after success updates the stored flag; after
 * failure the rows are redrawn from the unchanged data.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.Roundupdata;
import com.nortenor.smartapps.services.GetAccountOverviewService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;
import com.nortenor.smartapps.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MenuRoundup extends AppFragmentManager {

	private View layout_view;
	private AccountDtls accountDtls;

	public String getSubscription = null;
	/**
	 * comErr and errMsg carry the overview result, and errHandling and errMessage carry the
	 * outcome of the latest toggle request.
	 */
	boolean errHandling = false, comErr;
	String errMessage, errMsg = "";
	ListView myListView;

	/**
	 * Filled by the overview parser, read by the adapter, and updated after a successful toggle;
	 * row positions index into this list.
	 */
	private ArrayList<Roundupdata> roundupdataArrayList = new ArrayList<>();
	private AppSharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		accountDtls = AccountDtls.getAccountDtls();

		layout_view = inflater.inflate(R.layout.roundup, container, false);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(getActivity());
		AutoPay_CreditCard.isinAutoPayCreditcard = false;
		AutoPay_Echeck.isinAutoPayEcheck = false;

		enableBottomMenu(layout_view,getActivity() );
		MainActivity.setHeaderTitle(getContext(),59);

		loadData();
		return layout_view;
	}

	private void loadData() {

		// Clearing the list and comErr means a reload neither appends duplicate rows nor keeps an
		// earlier error.
		roundupdataArrayList.clear();
		comErr = false;
		HashMap<String,Object> serviceReqParametersHashMap = new HashMap<>();
		serviceReqParametersHashMap.put("mbrNum", accountDtls.getMemberNumber());
		GetAccountOverviewService getAccountOverviewService = new GetAccountOverviewService(getActivity(),"Round Up",serviceReqParametersHashMap,overViewlistener);
		getAccountOverviewService.execute();
	}

	private GetAccountOverviewService.GetAccountOverviewServiceListener overViewlistener=  new GetAccountOverviewService.GetAccountOverviewServiceListener() {

		@Override
		public void parseGetAccountOverviewResponse(String responseFromService) {
			UtilMethods utilMethods=new UtilMethods(getActivity());
			String getResponse = responseFromService;
			String element;
			Double dbl;
			String frmtd;

			// Any reply containing "<error>" is treated as a server error, and the error node's
			// text becomes the message; if that text can't be read, a generic message is used.
			if (getResponse.contains("<error>")) {
				element = "error";
				try {
					errMsg = utilMethods.getTheNodeValue(getResponse, element);
					comErr = true;
				} catch (Exception ae) {
					comErr = true;
					errMsg = "Communication failure with Server. Please try later.";
				}
			} else {
				DocumentBuilderFactory dbf;
				DocumentBuilder db;
				InputSource is;
				Document doc;
				try {
					dbf = DocumentBuilderFactory.newInstance();
					try {
						// Refusing DOCTYPE declarations and not expanding entity references stops
						// the reply from declaring its own entities; a parser without the feature
						// just skips it.
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException pce) {
						// parser does not support this feature
					}
					dbf.setExpandEntityReferences(false);
					db = dbf.newDocumentBuilder();
					is = new InputSource();
					is.setCharacterStream(new StringReader(getResponse));
					doc = db.parse(is);
					doc.getDocumentElement().normalize();
				} catch (Exception e) {
					comErr = true;
					errMsg = "Communication failure with Server. Please try later.";
					return;
				}
				Roundupdata LOBData = null;
				try {
					// Each listitem element becomes one row, and an item that throws while being
					// read is skipped without stopping the loop.
					NodeList nList = doc.getElementsByTagName("listitem");

					for (int temp = 0; temp < nList.getLength(); temp++) {

						Node nNode = nList.item(temp);

						if (nNode.getNodeType() == Node.ELEMENT_NODE) {

							try {
								Element eElement = (Element) nNode;
								Map<String, String> map = new HashMap<String, String>();
								map.put("mbrsep", getNodeValue("mbrsep",eElement));
								LOBData = new Roundupdata();
								LOBData.setMbrsep(getNodeValue("mbrsep",eElement));
								LOBData.setAcctstatus(getNodeValue("acctstatus",eElement));
								LOBData.setAcctstatus_desc(getNodeValue("acctstatus_desc",eElement));
								LOBData.setRoundup(getNodeValue("roundup",eElement));
								LOBData.setOtherstatus(getNodeValue("otherstatus",eElement));
								// A negative ppmbal is rewritten with a leading minus and no
								// commas, so "1,234.50-" becomes "-1234.50"; otherwise commas are
								// removed, and a null value makes replace throw, which stores
								// "0.00".
								if (getNodeValue("ppmbal",eElement) != null && getNodeValue("ppmbal",eElement).contains("-")) {

									LOBData.setPpmbal("-" + getNodeValue("ppmbal",eElement).replace("-", "").replace(",", ""));
								} else {
									try {
										LOBData.setPpmbal(getNodeValue("ppmbal",eElement)
												.replace(",", ""));
									} catch (Exception ne) {
										LOBData.setPpmbal("0.00");
									}

								}
								// A negative balance only has its minus moved to the front, so
								// "1,234.50-" becomes "-1,234.50" and is not reformatted; other
								// values are parsed and formatted, and a missing or unparsable
								// value becomes "0.00".
								if (getNodeValue("balance",eElement) != null && getNodeValue("balance",eElement).contains("-")) {

									LOBData.setBalance("-" + getNodeValue("balance",eElement).replace("-", ""));

								} else {
									try {
										UtilMethods formatUtil = new UtilMethods(getActivity());
										dbl = Double.parseDouble(getNodeValue("balance",eElement).replace(",", ""));
										frmtd = formatUtil.getFormatter().format(dbl);
										LOBData.setBalance(frmtd);
									} catch (Exception xe) {
										LOBData.setBalance("0.00");
									}

								}
								roundupdataArrayList.add(LOBData);
							} catch (Exception ie) {
								// skip this item and continue with the next one
							}
						}
					}
				} catch (Exception ex) {

				}

			}

		}

		// Returns the trimmed text of the first child of the first matching tag. It returns null
		// when the tag exists but is empty, and "" when the tag is absent or its first child has
		// no node value, because the resulting exception is caught.
		private String getNodeValue(String tag, Element element) {
			try {
				NodeList nodes = ((Element) element.getElementsByTagName(tag).item(0))
						.getChildNodes();
				if (nodes.getLength() > 0) {
					Node node = nodes.item(0);
					return node.getNodeValue().trim();
				}

			} catch (Exception ex) {
				return "";
			}

			return null;

		}


		// Runs after the parse; a failure shows the stored message instead of the list.
		@Override
		public void onGetAccountOverviewComplete() {
			if (comErr) {
				AlertBoxes alertBoxes = new AlertBoxes();
				alertBoxes.alertUtil(getActivity(), errMsg);
			} else {
				// getView() is null once the fragment's view is destroyed, so a response that
				// arrives after that is not shown.
				if (getView() == null) {
					return;
				}
				myListView = getView().findViewById(R.id.roundup);
				myListView.setAdapter(new MyCustomAdapter());
				myListView.setCacheColorHint(Color.TRANSPARENT);
			}
		}
	};

	class MyCustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return roundupdataArrayList.size();
		}

		@Override
		public String getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so each row gets
			// its own listener bound to its position.
			LayoutInflater mInflater = getActivity().getLayoutInflater();

			View myView = mInflater.inflate(R.layout.rounduplist_item, parent, false);
			TextView accountno = myView.findViewById(R.id.accountNumber);
			TextView balance = myView.findViewById(R.id.balance);
			final SwitchCompat roundupCheck = myView.findViewById(R.id.roundupCheck);
			LinearLayout mainLayout = myView.findViewById(R.id.mainLayout);

			// An exception from a missing field, such as a null roundup or acctstatus_desc, stops
			// filling the row, but the row is still returned.
			try {

				accountno.setText(roundupdataArrayList.get(position).getMbrsep().trim());
				balance.setText("$ " + roundupdataArrayList.get(position).getBalance());

				// For PPM accounts the balance text is coloured from ppmbal, not balance: "12.00"
				// shows red, while "0" or "-5.00" shows green.
				if ("PPM".equalsIgnoreCase(roundupdataArrayList.get(position).getOtherstatus())
						|| "Active PPM".equalsIgnoreCase(roundupdataArrayList.get(position).getOtherstatus())) {
					if (roundupdataArrayList.get(position).getPpmbal() != null && Double.parseDouble(roundupdataArrayList.get(position).getPpmbal().replace(",", "")) > 0 ) {
						balance.setTextColor(getResources().getColor(R.color.colorRedBtMenu));
					} else {
						balance.setTextColor(getResources().getColor(R.color.darkGreen));

					}

				}
				// Only "1" turns the switch on; any other value leaves it off.
				if (roundupdataArrayList.get(position).getRoundup().equals("1")) {
					roundupCheck.setChecked(true);
				} else {
					roundupCheck.setChecked(false);
				}

				// If the Account is In Inactive
				if (roundupdataArrayList.get(position).getAcctstatus_desc().equalsIgnoreCase("INACTIVE")) {
					roundupCheck.setEnabled(false);
					roundupCheck.setChecked(false);
					accountno.setTextColor(Color.parseColor("#9A9A9A"));
					balance.setTextColor(Color.parseColor("#9A9A9A"));
				} else {
					roundupCheck.setEnabled(true);
				}

			} catch (Exception e) {

			}
			// The listener is attached after the switch is set from data, so those setChecked
			// calls send no request; each user toggle sends one.
			roundupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					String memsep = roundupdataArrayList.get(position).getMbrsep();
					String roundup;
					if (isChecked) {
						roundup = "add";
					} else {
						roundup = "remove";
					}
					new taskDoSomething(memsep, roundup,position).execute();
				}

			});
			return myView;
		}

	}

	/**
	 * Sends one UpdateRoundUp request off the main thread and shows its outcome; the request
	 * values are copied in at construction.
	 */
	private class taskDoSomething extends AsyncTask<Long, Integer, Integer> {

		boolean flag = false;
		ServiceConnection client = null;
		String memsep, roundup, response;
		int pos;
		private ProgressDialog dialog = new ProgressDialog(getActivity());

		public taskDoSomething(String memsep, String roundup, int position) {

			this.memsep = memsep;
			this.roundup = roundup;
			this.pos = position;

		}

		protected void onPreExecute() {
			errHandling = false;
			dialog.setTitle("Round Up");
			dialog.setMessage("Please wait...");
			dialog.show();
		}

		protected Integer doInBackground(Long... params) {

			// The client is built from the stored host with the UpdateRoundUp operation and its
			// SOAP action.
			client = new ServiceConnection(getActivity(), sharedPreferences.getHost(),
					"UpdateRoundUp", "http://tempuri.org/UpdateRoundUp");
			try {
				client.AddParam("membersep", memsep);
				client.AddParam("action", roundup);
				client.Execute();
			} catch (Exception e) {
				// errHandling is a fragment field and is reset when each task starts.
				errHandling = true;
				errMessage = "Communication failure with Server. Please try later.";

			}

			// flag is set only when Execute raised no exception and the client reports no error,
			// and only then is response stored.
			if (!errHandling) {
				if (client.getErrorStatus() == true) {
					errHandling = true;
					errMessage = "Communication failure with Server. Please try later.";
				} else {
					response = client.getResponse();
					flag = true;

				}
			}
			// The outcome travels in flag, errHandling and response, not in this return value.
			return 0;
		}

		protected void onPostExecute(Integer result) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// A network failure is reported first, and return skips both result dialogs.
			if (client != null) {
				if (client.getNetworkStatus() == true) {

					AlertBoxes alertBoxes = new AlertBoxes();
					alertBoxes.ntwrkFlrAlert(getActivity());

					return;
				}

			}

			// errHandling leads to the failure dialog, and flag leads to the success dialog.
			if (errHandling) {
				alertmessage("failure",pos,roundup);
			}

			if (flag) {
				alertmessage("success",pos,roundup);

			}

		}

		private void alertmessage(final String status, final int pos, final String roundup) {

			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle(Utils.getApplicationName(getActivity())); 
			// The dialog shows the raw server response on success and the prepared error text on
			// failure.
			alert.setMessage(status.equals("success") ? response : errMessage);
			// The dialog can't be cancelled, so the OK handler below, where the list is updated,
			// is the only way out.
			alert.setCancelable(false);
			alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (status.equals("success")) {
						if (roundup.equals("add")) {
							// The stored flag is changed to match the switch, "add" to "1" and
							// "remove" to "0", so redrawn rows keep the new state.
							roundupdataArrayList.get(pos).setRoundup("1");
						} else {
							roundupdataArrayList.get(pos).setRoundup("0");
						}

						myListView.deferNotifyDataSetChanged();
					} else {
						((BaseAdapter) myListView.getAdapter()).notifyDataSetChanged();
						dialog.dismiss();
					}
				}

			});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
