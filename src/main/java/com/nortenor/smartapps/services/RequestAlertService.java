package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AlertDevice;
import com.nortenor.smartapps.pojo.AlertDtls;
import com.nortenor.smartapps.pojo.AlertItem;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ProviderDtl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the alert settings of an account (GetAlertDetails for the member separator and the
 * account's alert type, the service type): the contacts the alerts go to, the registered devices,
 * each alert with its channels and threshold and, when asked, the SMS providers. The result goes
 * to the listener as AlertDtls.
 */
public class RequestAlertService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	boolean comErr = false;
	private boolean getAlerts, getProviders;
	private String mbrsep;
	private int alertTypeId;
	private AlertDtls alertDtls;
	private RequestAlertListener listener;
	private AppSharedPreferences sharedPreferences;

	public RequestAlertService(Context cntxt, boolean getAlerts, boolean getProviders, String mbrsep, int alertTypeId, RequestAlertListener listener) {
		this.cntxt = cntxt;
		this.getAlerts = getAlerts;
		this.getProviders = getProviders;
		this.mbrsep = mbrsep;
		this.alertTypeId = alertTypeId;
		this.listener = listener;
		dialog = new ProgressDialog(this.cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setTitle("Alerts");
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetAlertDetails", "http://tempuri.org/GetAlertDetails");
			client.AddParam("mbrsep", mbrsep.replace("-", "").trim());
			client.AddParam("alertTypeId", String.valueOf(alertTypeId));
			client.AddParam("getAlerts", String.valueOf(getAlerts));
			client.AddParam("getProviders", String.valueOf(getProviders));
			client.Execute();
			strRes = client.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			comErr = true;
		}
		if (!comErr && client.getErrorStatus()) {
			comErr = true;
		}
		if (!comErr) {
			if (strRes.contains("<error>") || strRes.contains("<edit>")) {
				comErr = true;
			} else {
				try {
					alertDtls = parse(strRes);
				} catch (Exception e) {
					e.printStackTrace();
					comErr = true;
				}
			}
		}
		return strRes;
	}

	private AlertDtls parse(String response) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(response));
		Document doc = db.parse(is);
		doc.getDocumentElement().normalize();
		Element data = doc.getDocumentElement();

		AlertDtls details = new AlertDtls();
		details.setMbrsep(mbrsep);
		details.setEmailId(getNodeValue(data, "emailId"));
		details.setMobilenumber(getNodeValue(data, "mobilenumber"));
		details.setHomenumber(getNodeValue(data, "homenumber"));
		details.setProviderId(getNodeValue(data, "providerId"));
		details.setLowBalThreshold(getNodeValue(data, "lowBalThreshold"));
		details.sethUThreshold(getNodeValue(data, "hUThreshold"));
		details.setOptStatus(getNodeValue(data, "optStatus"));
		details.setPhoneFlg(getNodeValue(data, "phoneFlg"));
		details.setParam621(getNodeValue(data, "param621"));
		details.setVoiceHomeEnable(toBoolean(getNodeValue(data, "voiceHomeEnable")));
		details.setVoicePhoneEnable(toBoolean(getNodeValue(data, "voicePhoneEnable")));

		List<AlertDevice> devices = new ArrayList<AlertDevice>();
		for (Element element : elements(data, "device")) {
			AlertDevice device = new AlertDevice();
			device.setDeviceId(getNodeValue(element, "deviceId"));
			device.setProfilename(getNodeValue(element, "profilename"));
			device.setState(getNodeValue(element, "state"));
			device.setEnable(toBoolean(getNodeValue(element, "enable")));
			devices.add(device);
		}
		details.setDeviceList(devices);

		List<AlertItem> alerts = new ArrayList<AlertItem>();
		if (getAlerts) {
			for (Element element : elements(data, "alert")) {
				AlertItem item = new AlertItem();
				item.setAlertId(getNodeValue(element, "alertId"));
				item.setAlertType(getNodeValue(element, "alertType"));
				item.setEnabled(toBoolean(getNodeValue(element, "enabled")));
				item.setHeader(getNodeValue(element, "header"));
				item.setDescription(getNodeValue(element, "description"));
				item.setCriteria(getNodeValue(element, "criteria"));
				item.setSmsEnabled(toBoolean(getNodeValue(element, "smsEnabled")));
				item.setEmailEnabled(toBoolean(getNodeValue(element, "emailEnabled")));
				item.setPushEnabled(toBoolean(getNodeValue(element, "pushEnabled")));
				item.setVoiceEnabled(toBoolean(getNodeValue(element, "voiceEnabled")));
				item.setCriteriaunit(getNodeValue(element, "criteriaunit"));
				item.setCriteriathresh(getNodeValue(element, "criteriathresh"));
				alerts.add(item);
			}
			// Lowest alert id first.
			Collections.sort(alerts);
		}
		details.setAlertList(alerts);

		List<ProviderDtl> providers = new ArrayList<ProviderDtl>();
		if (getProviders) {
			for (Element element : elements(data, "provider")) {
				ProviderDtl provider = new ProviderDtl();
				provider.setProviderid(getNodeValue(element, "providerid"));
				provider.setProvidername(getNodeValue(element, "providername"));
				providers.add(provider);
			}
		}
		details.setProviderList(providers);
		return details;
	}

	private ArrayList<Element> elements(Element parent, String tagName) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList nodeList = parent.getElementsByTagName(tagName);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) node);
		}
		return list;
	}

	private String getNodeValue(Element element, String tagName) {
		NodeList nodeList = element.getElementsByTagName(tagName);
		if (nodeList.getLength() == 0)
			return "";
		return nodeList.item(0).getTextContent().trim();
	}

	/**
	 * "true" or "1".
	 */
	private boolean toBoolean(String value) {
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The screen tells the member when the settings could not be read.
		if (comErr) {
			listener.onCompleted(false, null);
		} else {
			listener.onCompleted(true, alertDtls);
		}
	}

	public interface RequestAlertListener {
		void onCompleted(boolean isSuccess, AlertDtls result);
	}
}
