package com.nortenor.smartapps.ServiceListeners;

import android.content.Context;

import com.nortenor.smartapps.pojo.InvoiceItem;
import com.nortenor.smartapps.pojo.InvoiceListData;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the reply of GetInvoices into the shared InvoiceListData, one InvoiceItem per listItem,
 * and then tells the screen through InvoiceDataCompleteListener. An edit or error message from the
 * server is shown instead, and the listener is not called.
 */
public class InvoiceListServiceListener implements RequestService.ResponseListener {

	protected Context context;
	private InvoiceDataCompleteListener dataCompleteListener;
	private String alertMsg = null;

	public InvoiceListServiceListener(Context context, InvoiceDataCompleteListener dataCompleteListener) {
		this.context = context;
		this.dataCompleteListener = dataCompleteListener;
	}

	@Override
	public void parseResponse(String response) {
		alertMsg = null;
		if (response.contains("<edit>") || response.contains("<error>")) {
			try {
				alertMsg = new UtilMethods(context).handleEditMsgs(response);
			} catch (Exception e) {
				alertMsg = "Communication failure with Server. Please try later.";
			}
			return;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(response));
			Document doc = db.parse(is);
			doc.getDocumentElement().normalize();
			NodeList nodeList = doc.getElementsByTagName("listItem");
			ArrayList<InvoiceItem> invoiceList = new ArrayList<InvoiceItem>(nodeList.getLength());
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element element = (Element) node;
				InvoiceItem item = new InvoiceItem();
				item.setInvoiceNumber(Long.parseLong(getValue(element, "invoiceNumber")));
				item.setBillDate(getValue(element, "billDate"));
				item.setInvoiceAmt(toDouble(getValue(element, "invoiceAmt")));
				item.setShareAmount(toDouble(getValue(element, "shareAmount")));
				item.setCheckCode(toInt(getValue(element, "checkCode")));
				item.setCcAllow(toInt(getValue(element, "ccAllow")));
				invoiceList.add(item);
			}
			InvoiceListData.getInvoiceListData(context).setInvoiceList(invoiceList);
		} catch (Exception e) {
			e.printStackTrace();
			alertMsg = "Communication failure with Server. Please try later.";
		}
	}

	@Override
	public void onCommunicationFailure() {
		new AlertBoxes().ntwrkFlrAlert(context);
	}

	@Override
	public void onRequestComplete() {
		if (alertMsg != null) {
			new AlertBoxes().alertUtil(context, alertMsg);
		} else if (dataCompleteListener != null) {
			dataCompleteListener.onGetInvoiceComplete();
		}
	}

	/**
	 * Text of the first tagName child, "" when it is absent or empty.
	 */
	private String getValue(Element element, String tagName) {
		NodeList nodeList = element.getElementsByTagName(tagName);
		if (nodeList.getLength() == 0)
			return "";
		return nodeList.item(0).getTextContent().trim();
	}

	private double toDouble(String value) {
		return value.length() == 0 ? 0 : Double.parseDouble(value.replace(",", ""));
	}

	private int toInt(String value) {
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	public interface InvoiceDataCompleteListener {
		void onGetInvoiceComplete();
	}
}
