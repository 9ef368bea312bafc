/*
 * Lets the user write a reply to a customer-service case and posts it through RequestService. The
 * case arrives as the serialized CSMsg argument csMsg and the member identifier as the string
 * argument mbrsep; both are read from the fragment arguments, so the dialog must be created with
 * them. Submit checks that the message is not blank, then createInputData rebuilds the property
 * and class lists, and RequestService sends them to PostCustomerCaseUpdate. A completed request is
 * passed on to the optional OnCSReply_DialogCallback; a failed one shows an alert.
 */
package com.nortenor.smartapps.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.params.CSCase_ReplyUpdate;
import com.nortenor.smartapps.pojo.CSMsg;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;

import java.util.ArrayList;
import java.util.HashMap;

import org.custom.ksoap2.serialization.PropertyInfo;

public class CSReply_Dialog extends AppDialogFragmentManager{
	Button submit,cancel;
	EditText message;
	/**
	 * These lists are rebuilt on each submit, so every request carries a single set of entries.
	 */
	ArrayList<PropertyInfo> pi_list = new ArrayList<PropertyInfo>();
	ArrayList<String> classnames = new ArrayList<String>();
	ArrayList<Class> classes = new ArrayList<Class>();
	CSMsg csCommunication;	
 
	/**
	 * Called when the post request completes.
	 */
	public interface OnCSReply_DialogCallback { 
		public void csreply_needreload(); 
	}
	private OnCSReply_DialogCallback csReply_DialogCallback;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentFragment	= this;
		currentPage = "CUSTOMER-CASE-REPLY-DIALOG";
		dialog = this;
		isDialog = true;
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.add_cs_msg, container, false);
		// Read before initRefs because createInputData copies case fields from it.
		csCommunication = (CSMsg)  getArguments().getSerializable("csMsg");
		initRefs(v);		
		return v;
	}
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.WRAP_CONTENT;
			// On devices flagged normal the dialog takes 90 percent of the screen width, for
			// example 972 px on a 1080 px screen; elsewhere it wraps its content.
			if (Data.Account.str_check_device.equals("normal")) 
				width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90); 
			dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}	
	void initRefs(View v){  
		message = (EditText) v.findViewById(R.id.message);
		submit = (Button) v.findViewById(R.id.submit);
		cancel = (Button) v.findViewById(R.id.cancel);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertBoxes akt = new AlertBoxes();
				// A message of only spaces counts as empty and is rejected with an alert instead
				// of being sent.
				if(message.getText().toString().trim().isEmpty()){
					akt.alertUtil(getActivity(), "Message: The required field is empty.");					
				}else{
					try {
						HashMap<String, String> mp = new HashMap<String, String>();
						// The member identifier goes both into this map and, with dashes removed,
						// into the property list.
						mp.put("memberSep", getArguments().getString("mbrsep"));
						// Must run before executeComplexRequest, because it replaces the three
						// lists that call receives.
						createInputData();
						RequestService requestService = new RequestService(getActivity(),
								new CSReply_CreateListener(), "PostCustomerCaseUpdate", mp,
								"Member Communications", "Please wait...");
						requestService.executeComplexRequest(pi_list, classnames, classes);
						// The complex data is handed over first and execute then starts the
						// request; exceptions are only printed, leaving the dialog open.
						requestService.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getDialog().isShowing())
					getDialog().dismiss();
			}
		});
	}
	
	void createInputData() {
		pi_list = new ArrayList<PropertyInfo>();
		classnames = new ArrayList<String>();
		classes = new ArrayList<Class>();
		try {
			// Any exception below is only printed, and the lists keep whatever was added before
			// it, which submit still sends.
			String	memsep = getArguments().getString("mbrsep");
	
			PropertyInfo mem_id_sep = new PropertyInfo();
			mem_id_sep.setName("memberSep");
			// Dashes are stripped because the value is typed as a long, for example 123-45 becomes
			// 12345.
			mem_id_sep.setValue(memsep.replace("-", ""));
			mem_id_sep.setType(PropertyInfo.LONG_CLASS);
			pi_list.add(mem_id_sep);
		
			CSCase_ReplyUpdate cCSCase_ReplyUpdate = new CSCase_ReplyUpdate();
			// Slots 0 to 5 copy the case's reference number, its category, priority and status as
			// Integers, its subject, and the typed message.
			cCSCase_ReplyUpdate.setProperty(0, csCommunication.getRef_no());
			cCSCase_ReplyUpdate.setProperty(1, Integer.valueOf(csCommunication.getCategory()));
			cCSCase_ReplyUpdate.setProperty(2, Integer.valueOf(csCommunication.getPriority()));
			cCSCase_ReplyUpdate.setProperty(3, Integer.valueOf(csCommunication.getStatus()));
			cCSCase_ReplyUpdate.setProperty(4, csCommunication.getSubject());
			cCSCase_ReplyUpdate.setProperty(5, message.getText().toString());		
			cCSCase_ReplyUpdate.setProperty(6, "");
 
			PropertyInfo cCSCase_ReplyUpdate_value = new PropertyInfo();
			cCSCase_ReplyUpdate_value.setName("supportCase");
			cCSCase_ReplyUpdate_value.setValue(cCSCase_ReplyUpdate);
			cCSCase_ReplyUpdate_value.setType(cCSCase_ReplyUpdate.getClass());
			pi_list.add(cCSCase_ReplyUpdate_value);
		
			// One name and its class, added in the same order so the two lists line up by index.
			classnames.add("CSCase_ReplyUpdate");
			CSCase_ReplyUpdate cs_rspnc_instance = new CSCase_ReplyUpdate();
			classes.add(cs_rspnc_instance.getClass());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class CSReply_CreateListener implements RequestService.ResponseListener {
		@Override
		public void onCommunicationFailure() {
			AlertBoxes alert = new AlertBoxes();
			alert.alertUtilWtLisner(getActivity(),
					"Communication error has occurred. Please try again later..", getOkLisner() );
		}
		@Override
		public void onRequestComplete() {
			// Success only notifies the callback, if one was set; the dialog is not dismissed
			// here.
			if (csReply_DialogCallback != null) 
				csReply_DialogCallback.csreply_needreload(); 
		}
		@Override
		public void parseResponse(String result) { }
	}
	DialogInterface.OnClickListener getOkLisner() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses the alert that received this listener, not the reply dialog.
				dialog.dismiss();
			}
		};
	}
	/**
	 * May be left unset, since onRequestComplete checks for null.
	 */
	public void setOnCSReply_DialogCallback (OnCSReply_DialogCallback csReply_DialogCallback){
		this.csReply_DialogCallback = csReply_DialogCallback;
	}	
}
