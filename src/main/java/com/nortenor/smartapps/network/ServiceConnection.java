package com.nortenor.smartapps.network;

import android.content.Context;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.pojo.AppSharedPreferences;

import org.custom.ksoap2.serialization.KvmSerializable;
import org.custom.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 client of the utility's server. One instance makes one call of methodName at
 * http(s)://host:port + Data.Account.File (port and https from the host settings), with the
 * parameters given by AddParam and, for executeComplexRequest, the PropertyInfo list; a
 * KvmSerializable value is written as an element holding its properties.
 * After the call, getResponse() holds the text of the METHODResult element (usually an XML
 * document) or, when getErrorStatus() is true, the fault text or the communication failure text.
 * getNetworkStatus() is true when the server could not be reached at all.
 */
public class ServiceConnection {

	/** Text of a failed call, the words the callers look for in the response. */
	private static final String COMMUNICATION_FAILURE = "Communication Failure with server!";
	/** Connect and read time-out, in milliseconds. */
	private static final int TIME_OUT = 60000;

	/**
	 * Fixed for the life of the instance. One instance serves one method.
	 */
	private final String host, methodName, soapAction;
	private final AppSharedPreferences sharedPreferences;
	/**
	 * Parameters are never cleared, so a second call on the same instance sends them all again,
	 * plus any added since.
	 */
	private final ArrayList<PropertyInfo> params = new ArrayList<PropertyInfo>();
	private String response;
	private boolean errorStatus, networkStatus;

	public ServiceConnection(Context context, String host, String methodName, String soapAction) {
		this.host = host;
		this.methodName = methodName;
		this.soapAction = soapAction;
		this.sharedPreferences = AppSharedPreferences.getSharedPreferences(context);
	}

	/** Adds a parameter, sent in the order added; a null value is sent as an empty element. */
	public void AddParam(String name, Object value) {
		PropertyInfo param = new PropertyInfo();
		param.setName(name);
		param.setValue(value);
		params.add(param);
	}

	/** Calls the method with the parameters added so far. */
	public void Execute() {
		call();
	}

	/**
	 * Calls the method with the parameters added so far followed by the given ones. className and
	 * classType name the bean type of the list; the beans are written from their own property
	 * names, so they are not needed to build the request.
	 */
	public void executeComplexRequest(List<PropertyInfo> properties, String className, Class classType) {
		params.addAll(properties);
		call();
	}

	public String getResponse() {
		return response;
	}

	/** True when the call failed: no reply, a SOAP fault or a reply that is not a SOAP answer. */
	public boolean getErrorStatus() {
		return errorStatus;
	}

	/** True when the server could not be reached (no connection, time-out). */
	public boolean getNetworkStatus() {
		return networkStatus;
	}

	private void call() {
		// The reset keeps a previous call's result or flags on this instance from carrying over.
		response = null;
		errorStatus = false;
		networkStatus = false;
		int code;
		byte[] reply;
		HttpURLConnection connection = null;
		try {
			// The port is always written, even when it is the scheme's default.
			URL url = new URL((sharedPreferences.getHttps() ? "https" : "http") + "://" + host + ":"
					+ sharedPreferences.getPort() + Data.Account.File);
			// an https URL gives an HttpsURLConnection
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 expects the SOAPAction value in double quotes.
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			byte[] body = envelope().getBytes("UTF-8");
			// The body size is known in advance, so it is sent with a Content-Length header rather
			// than chunked.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			code = connection.getResponseCode();
			// SOAP 1.1 servers send faults with an HTTP error status, so the error stream is read
			// to reach the fault. A missing error stream reads as no bytes.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			reply = readAll(in);
		} catch (Exception e) {
			e.printStackTrace();
			errorStatus = true;
			networkStatus = true;
			response = COMMUNICATION_FAILURE;
			return;
		} finally {
			// Runs on every path, including the early return above.
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Parsing happens after the connection is closed. A reply that cannot be parsed sets
		// errorStatus but leaves networkStatus false.
		readReply(code, reply);
	}

	/** Takes the result text, or the fault text, out of the reply envelope. */
	private void readReply(int code, byte[] reply) {
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setNamespaceAware(true);
			try {
				// refuse DOCTYPE declarations so no external entities are resolved
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {}
			Document doc = dbFactory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
			// "*" matches any namespace, so the fault is found whatever prefix the server uses.
			NodeList faults = doc.getElementsByTagNameNS("*", "Fault");
			if (faults.getLength() > 0) {
				Element fault = (Element) faults.item(0);
				NodeList faultString = fault.getElementsByTagNameNS("*", "faultstring");
				errorStatus = true;
				// faultstring is preferred. Without it, the text of all the fault's children,
				// joined, is used.
				response = faultString.getLength() > 0 ? faultString.item(0).getTextContent()
						: fault.getTextContent();
				return;
			}
			// Faults are checked first, so a fault sent with status 500 is still reported as its
			// fault text. Any other reply with status 300 or above becomes the failure text.
			if (code >= 300) {
				throw new Exception("HTTP " + code);
			}
			// An empty or missing result (a method that returns nothing) reads as "".
			NodeList results = doc.getElementsByTagNameNS("*", methodName + "Result");
			// The first element named after the method is used. For example, methodName
			// "GetPaymentHistory" reads "GetPaymentHistoryResult". The escaped XML inside comes
			// back as plain XML text.
			response = results.getLength() > 0 ? results.item(0).getTextContent() : "";
		} catch (Exception e) {
			e.printStackTrace();
			errorStatus = true;
			response = COMMUNICATION_FAILURE;
		}
	}

	private String envelope() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		// The default namespace also applies to every parameter element written inside.
		xml.append('<').append(methodName).append(" xmlns=\"").append(escape(Data.Account.NAMESPACE)).append("\">");
		for (PropertyInfo param : params) {
			write(xml, param.getName(), param.getValue());
		}
		xml.append("</").append(methodName).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** Writes one value as an element; a bean's properties become child elements, in index order. */
	private void write(StringBuilder xml, String name, Object value) {
		xml.append('<').append(name).append('>');
		if (value instanceof KvmSerializable) {
			KvmSerializable bean = (KvmSerializable) value;
			// A bean's properties are written recursively, so an Accounts holding two entries
			// becomes two Accountdetails child elements.
			for (int i = 0; i < bean.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				// The properties table is passed as null; the list types in params do not use it.
				bean.getPropertyInfo(i, null, info);
				write(xml, info.getName(), bean.getProperty(i));
			}
		} else if (value != null) {
			// Text is escaped, so "a<b" is sent as "a&lt;b".
			xml.append(escape(value.toString()));
		}
		xml.append("</").append(name).append('>');
	}

	/**
	 * Replaces the five characters XML predefines as entities. It is used for element text and for
	 * the namespace attribute.
	 */
	private static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * A null stream gives an empty array, and parsing an empty array then fails.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
		}
		return bytes.toByteArray();
	}
}
