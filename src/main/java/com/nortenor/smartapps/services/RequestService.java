package com.nortenor.smartapps.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;

import org.custom.ksoap2.serialization.PropertyInfo;

import java.util.List;
import java.util.Map;

/**
 * Calls one method of the utility's server in the background while a progress dialog shows the
 * title and message, then hands the reply to the listener on the main thread: parseResponse and
 * onRequestComplete after a reply, onCommunicationFailure when the call failed. The parameters
 * are the map's entries, or the PropertyInfo list given by executeComplexRequest before execute().
 */
public class RequestService extends AsyncTask<Void, Void, ServiceConnection> {

	/**
	 * Receives the result of the call. A listener implements parseResponse, onCommunicationFailure
	 * and onRequestComplete, or only onSuccess, which then gets the reply as a one-element
	 * String[] or the failure as an Exception carrying the error text.
	 */
	public interface ResponseListener {

		/**
		 * By default the reply reaches onSuccess as a one-element String array.
		 */
		default void parseResponse(String response) {
			onSuccess(new String[] { response });
		}

		/**
		 * A listener that overrides parseResponse but not this method still gets onSuccess, with
		 * an Exception.
		 */
		default void onCommunicationFailure() {
			onSuccess(new Exception("Communication Failure with server!"));
		}

		/**
		 * Runs only after a reply, right after parseResponse; never after a failure.
		 */
		default void onRequestComplete() {
		}

		default void onSuccess(Object resObj) {
		}
	}

	private final Context context;
	private final ResponseListener listener;
	private final String methodName, title, message;
	private final Map<String, String> params;
	private final boolean cancelable;
	private List<PropertyInfo> properties;
	private ProgressDialog dialog;

	public RequestService(Context context, ResponseListener listener, String methodName,
			Map<String, String> params, String title, String message) {
		this(context, listener, methodName, params, title, message, false);
	}

	public RequestService(Context context, ResponseListener listener, String methodName,
			Map<String, String> params, String title, String message, boolean cancelable) {
		this.context = context;
		this.listener = listener;
		this.methodName = methodName;
		this.params = params;
		this.title = title;
		this.message = message;
		this.cancelable = cancelable;
	}

	/**
	 * Sends the properties (beans included) instead of the map's entries when execute() runs.
	 * className and classType name the bean type, which the request does not need.
	 */
	public void executeComplexRequest(List<PropertyInfo> properties, String className, Class classType) {
		// className and classType are not kept. This must be called before execute(), since
		// doInBackground reads the properties.
		this.properties = properties;
	}

	/** The same, for a request that names one bean type per list entry. */
	public void executeComplexRequest(List<PropertyInfo> properties, List<String> classNames, List<Class> classes) {
		this.properties = properties;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected ServiceConnection doInBackground(Void... voids) {
		// The SOAP action is the namespace followed by the method name.
		ServiceConnection client = new ServiceConnection(context,
				AppSharedPreferences.getSharedPreferences(context).getHost(), methodName,
				Data.Account.NAMESPACE + methodName);
		// When properties are set they win, and the map's entries are not sent at all.
		if (properties != null) {
			client.executeComplexRequest(properties, null, null);
		} else {
			// A null map sends the call with no parameters.
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					client.AddParam(param.getKey(), param.getValue());
				}
			}
			client.Execute();
		}
		return client;
	}

	@Override
	protected void onPostExecute(ServiceConnection client) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Only the connection's error status decides; a reply carrying an error or edit tag still
		// goes to parseResponse.
		if (client.getErrorStatus()) {
			listener.onCommunicationFailure();
		} else {
			listener.parseResponse(client.getResponse());
			listener.onRequestComplete();
		}
	}
}
