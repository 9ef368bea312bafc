package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.CSMsg;
import com.nortenor.smartapps.pojo.GeneralAnnItem;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.pojo.NotificationItem;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the member's messages (GetCommunications for "mbrsep"): the notifications, the general
 * announcements and the customer support cases, into MessagePojo, then calls the handler.
 */
public class GetCommunicationsService extends AsyncTask<String, String, String> {
	ServiceConnection client;
	public String strRes;
	ProgressDialog dialog;
	Context cntxt;
	String errMsg = "Communication failure with Server. Please try later.";
	boolean comErr = false;
	private HashMap<String, Object> inputData;
	private GetCommunicationsHandler handler;
	private AppSharedPreferences sharedPreferences;

	public GetCommunicationsService(Context cntxt, HashMap<String, Object> data, GetCommunicationsHandler handler) {
		this.cntxt = cntxt;
		this.inputData = data;
		this.handler = handler;
		dialog = new ProgressDialog(this.cntxt);
		sharedPreferences = AppSharedPreferences.getSharedPreferences(cntxt);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			client = new ServiceConnection(cntxt, sharedPreferences.getHost(), "GetCommunications", "http://tempuri.org/GetCommunications");
			client.AddParam("mbrsep", inputData.get("mbrsep").toString().replace("-", "").trim());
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
				try {
					errMsg = new UtilMethods(cntxt).handleEditMsgs(strRes);
				} catch (Exception e) {
					errMsg = "Communication failure with Server. Please try later.";
				}
				comErr = true;
			} else {
				try {
					parse(strRes);
				} catch (Exception e) {
					e.printStackTrace();
					comErr = true;
				}
			}
		}
		return strRes;
	}

	private void parse(String response) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(response));
		Document doc = db.parse(is);
		doc.getDocumentElement().normalize();

		ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
		for (Element element : elements(doc, "notification")) {
			NotificationItem item = new NotificationItem();
			item.setMessageSubject(getNodeValue(element, "messageSubject"));
			item.setMessageText(getNodeValue(element, "messageText"));
			item.setMessageDate(getNodeValue(element, "messageDate"));
			notificationItems.add(item);
		}
		ArrayList<GeneralAnnItem> generalAnnItems = new ArrayList<GeneralAnnItem>();
		for (Element element : elements(doc, "announcement")) {
			GeneralAnnItem item = new GeneralAnnItem();
			item.setMessageSubject(getNodeValue(element, "messageSubject"));
			item.setMessageText(getNodeValue(element, "messageText"));
			item.setMessageDate(getNodeValue(element, "messageDate"));
			item.setMessageUrl(getNodeValue(element, "messageUrl"));
			generalAnnItems.add(item);
		}
		ArrayList<CSMsg> csMsgs = new ArrayList<CSMsg>();
		for (Element element : elements(doc, "supportCase")) {
			CSMsg msg = new CSMsg();
			msg.setRef_no(Long.parseLong(getNodeValue(element, "ref_no")));
			msg.setCategory(getNodeValue(element, "category"));
			msg.setPriority(getNodeValue(element, "priority"));
			msg.setStatus(getNodeValue(element, "status"));
			msg.setSubject(getNodeValue(element, "subject"));
			msg.setTimeStamp(getNodeValue(element, "timeStamp"));
			csMsgs.add(msg);
		}
		MessagePojo messagePojo = MessagePojo.getMessagePojo(cntxt);
		messagePojo.setNotificationItems(notificationItems);
		messagePojo.setGeneralAnnItems(generalAnnItems);
		messagePojo.setCSMsgs(csMsgs);
	}

	private ArrayList<Element> elements(Document doc, String tagName) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList nodeList = doc.getElementsByTagName(tagName);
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

	@Override
	protected void onPostExecute(String result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (client != null && client.getNetworkStatus()) {
			new AlertBoxes().ntwrkFlrAlert(cntxt);
		} else if (comErr) {
			new AlertBoxes().alertUtil(cntxt, errMsg);
		} else if (handler != null) {
			handler.onSuccess();
		}
	}

	public interface GetCommunicationsHandler {
		void onSuccess();
	}
}
