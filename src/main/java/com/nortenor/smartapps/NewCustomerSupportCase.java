/*
 * Drives a form for opening a new customer support case for one member account. readArguments
 * takes the member key and list position from the host activity's intent extras on xlarge screens,
 * or from the fragment arguments otherwise. initRefs, setData and setCategoryVals then bind the
 * widgets, fill the read-only account fields and load the spinners. On submit, checkValidations
 * gates createCS, which builds the SOAP property lists in createInputData and posts
 * "PostNewCustomerCase" through RequestService. CSReply_CreateListener stores the returned case
 * number and, when one is present, opens the confirmation screen with a bundle of the form values.
 */
package com.nortenor.smartapps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.params.CSCase_ReplyUpdate;
import com.nortenor.smartapps.pojo.CSCategory;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.services.RequestService;
import com.nortenor.smartapps.util.AlertBoxes;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.custom.ksoap2.serialization.PropertyInfo;

public class NewCustomerSupportCase extends AppFragmentManager {
	TextView name, meter, servAddrs,submit,cs_info_msg,cancel;
	Spinner category, priority;
	EditText subject, message;
	/**
	 * nowDate is stamped by createInputData and caseNo by the response listener; getBundle
	 * forwards both to the confirmation screen.
	 */
	String messageType,nowDate,caseNo;
	/**
	 * pi_list, classnames and classes are refilled by createInputData on every submit and handed
	 * together to RequestService.
	 */
	ArrayList<PropertyInfo> pi_list = new ArrayList<PropertyInfo>();
	UtilMethods utils;
	ArrayList<String> classnames = new ArrayList<String>();
	ArrayList<Class> classes = new ArrayList<Class>();
	Bundle bundle=new Bundle();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment=this;
		currentPage = getString(R.string.newcase_screen_title);
		
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.new_cscase, container, false);
		try{
			// Order matters: readArguments must set pos before setData indexes the member list,
			// and initRefs must bind the widgets before setData and setCategoryVals use them; any
			// exception stops the remaining steps but still returns the inflated view.
			readArguments();
			initRefs(rootView);
			setData();
			setCategoryVals();
		}catch(Exception e){
			e.printStackTrace();
		}

		return rootView;
	}

	void initRefs(final View view) {

		enableBottomMenu(view, getActivity());
		MainActivity.setHeaderTitle(getContext(), 35);
		
		name = (TextView) view.findViewById(R.id.nameVal);
		meter = (TextView) view.findViewById(R.id.meterVal);
		servAddrs = (TextView) view.findViewById(R.id.servicVal);

		subject = (EditText) view.findViewById(R.id.subjectVal);
		message = (EditText) view.findViewById(R.id.msgVal);
		priority = (Spinner) view.findViewById(R.id.priority);
		category = (Spinner) view.findViewById(R.id.categoryVal);
		cs_info_msg = (TextView) view.findViewById(R.id.cm_info_msg);
		
		submit = (TextView)view.findViewById(R.id.btn_sticky_submit);
		submit.setText("Submit");
		
		cancel = (TextView)view.findViewById(R.id.btn_sticky_cancel);

		// Tablet mode follows the app's xlarge screen flag.
		boolean isXlarge = Data.Account.xlargeScreen;
		final TextView txt_hint_category = (TextView) view.findViewById(R.id.hint_categoryVal);
		final TextView txt_hint_priority = (TextView) view.findViewById(R.id.hint_priority);
		final TextView txt_zero_category = (TextView) view.findViewById(R.id.category_zero);
		final TextView txt_zero_priority = (TextView) view.findViewById(R.id.priority_zero);
		// Position 0 is the blank placeholder entry, so choosing it hides the floating hint and
		// shows the empty-state label; any real choice does the reverse.
		category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					txt_hint_category.setVisibility(View.INVISIBLE);
					txt_zero_category.setVisibility(View.VISIBLE);
				} else {
					txt_hint_category.setVisibility(View.VISIBLE);
					txt_zero_category.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					txt_hint_priority.setVisibility(View.INVISIBLE);
					txt_zero_priority.setVisibility(View.VISIBLE);
				} else {
					txt_hint_priority.setVisibility(View.VISIBLE);
					txt_zero_priority.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		try {
// view is the root view of the layout of this fragment
			final boolean finalIsTab = isXlarge;
			// Detects the soft keyboard on every layout pass by comparing the root height with the
			// bottom of the visible frame, e.g. root 2000 px and visible bottom 1200 px gives 800
			// px, above the 300 px threshold, so the keyboard counts as shown.
			view.getViewTreeObserver().addOnGlobalLayoutListener(

					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							Rect r = new Rect();
							view.getWindowVisibleDisplayFrame(r);
							int screenHeight = view.getRootView().getHeight();

// r.bottom is the position above soft keypad or device button.
// if keypad is shown, the r.bottom is smaller than that before.
							int keypadHeight = screenHeight - r.bottom;

// 0.15 ratio is perhaps enough to determine keypad height.

							if(keypadHeight > screenHeight * 0.15){
								// The condition reduces to "phone, or tablet in landscape": only a
								// tablet in portrait keeps the account table while typing.
								if ((finalIsTab && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
										|| !finalIsTab) {
									View tl = view.findViewById(R.id.tableContainer);
									tl.setVisibility(View.GONE);

									if(finalIsTab && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
										// In tablet landscape the subject row is also hidden while
										// the message box has focus, leaving more height for the
										// message; it returns when focus moves elsewhere.
										if(message.hasFocus()) {
											view.findViewById(R.id.subjectLabel).setVisibility(View.GONE);
											view.findViewById(R.id.subjectVal).setVisibility(View.GONE);
										} else {
											view.findViewById(R.id.subjectLabel).setVisibility(View.VISIBLE);
											view.findViewById(R.id.subjectVal).setVisibility(View.VISIBLE);
										}
									}
								}
							}
							else {
								// With the keyboard gone, the table is always restored, and on
								// tablets the subject row too, undoing whatever the branch above
								// hid.
								View tl = view.findViewById(R.id.tableContainer);
								tl.setVisibility(View.VISIBLE);

								if(finalIsTab) {
									view.findViewById(R.id.subjectLabel).setVisibility(View.VISIBLE);
									view.findViewById(R.id.subjectVal).setVisibility(View.VISIBLE);
								}
							}
						}
					});

			ScrollView sv = view.findViewById(R.id.mainScrollView);
			sv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View view = getActivity().getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// Touching the scroll view outside a field hides the keyboard. Returning false
					// lets the scroll view still handle the touch and scroll.
					return false;
				}
			});

			message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus && finalIsTab) {
						int cOrientation = getResources().getConfiguration().orientation;
					}
				}
			});

			// Requesting no interception makes the enclosing scrolling parents pass drags to the
			// message box, so a long message scrolls inside the field instead of the page;
			// returning false keeps the field's normal touch handling.
			message.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Keep the parent from intercepting touches until the finger is lifted.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
					return false;
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}


		try{
			if(!deviceConfig.getIsXlargeScreen()){
				TextView accountname =  view.findViewById(R.id.accountname);
				TextView accountno =  view.findViewById(R.id.accountno);
			}else{
				TextView accountname =  view.findViewById(R.id.accountname_tab);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void setData() {

		try {
			// pos indexes the account's member list; a missing list or out-of-range position
			// throws here and is caught, leaving the three fields as laid out while the buttons
			// below are still wired.
			name.setText(accountDtls.getMemberList().get(pos).getName());
			meter.setText(accountDtls.getMemberList().get(pos).getMeter());
			servAddrs.setText(accountDtls.getMemberList().get(pos).getServiceAddr());
		} catch (Exception e) {
			e.printStackTrace();
		}
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent unless every required field passes.
				if(!checkValidations()) {
					return;
				}
				createCS();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel returns to UtilityCommunications with the same position and member key,
				// as a new activity on xlarge screens or by swapping MainActivity.fragment on
				// phones, so the previous screen reopens on the same account.
				Bundle bundle=new Bundle();
				bundle.putInt("position", pos);
				bundle.putString("mbrsep", mbrsep);
				if(Data.Account.xlargeScreen){
					Intent i=new Intent(getActivity(),UtilityCommunications.class);
					i.putExtras(bundle);
					getActivity().startActivity(i);
				} else{
					MainActivity.fragment = new UtilityCommunications();
					MainActivity.fragment.setArguments(bundle);

					MainActivity.arrangeMenu2();
				}
			}
		});

		// The informational banner appears only when the app settings enable it; otherwise it
		// takes no space.
		if(appSettings.isCmMsgEnabled())
			cs_info_msg.setText(appSettings.getCmMsg());
		else
			cs_info_msg.setVisibility(View.GONE);
		
	}
	
	/**
	 * Checks run in a fixed order (category, priority, subject, message) and stop at the first
	 * failure, so the user sees one alert at a time; position 0 counts as unselected, and
	 * whitespace-only text counts as empty because of trim.
	 */
	boolean checkValidations() {
		AlertBoxes alert = new AlertBoxes();
		if(category.getSelectedItem().toString().isEmpty() || category.getSelectedItemPosition() == 0) {
			alert.alertUtil(getActivity(),"Category: The required field is empty.");
			return false;
		}
		if(priority.getSelectedItem().toString().isEmpty() || priority.getSelectedItemPosition() == 0) {
			alert.alertUtil(getActivity(),"Priority: The required field is empty.");
			return false;
		}
		if(subject.getText().toString().trim().isEmpty()) {
			alert.alertUtil(getActivity(),"Subject: The required field is empty.");
			return false;
		}
		if(message.getText().toString().trim().isEmpty()) {
			alert.alertUtil(getActivity(), "Message: The required field is empty.");
			return false;
		}
		return true;
	}

	void setCategoryVals() {
		try{
			ArrayList<String> catreg_cat_names=MessagePojo.getMessagePojo(getActivity()).getCategoriesDisplayedString();
			ArrayList<String> category_names=new ArrayList<String>();
			// The leading empty string is the placeholder at position 0 that the listeners and
			// checkValidations treat as no selection.
			category_names.add("");
			category_names.addAll(catreg_cat_names);

			utils=new UtilMethods(getActivity());
			ArrayAdapter<?> cat_catlist = utils.creatSpinAdapterArr(category_names,getActivity());
			category.setAdapter(cat_catlist);
			category.setSelection(0);

			String[] priorList = getResources().getStringArray(R.array.priorityVals);
			// Priority labels come from the string array resource, and its first entry is likewise
			// treated as unselected.
			ArrayAdapter<?> categoryList = utils.creatSpinAdapter(priorList,getActivity());
			priority.setAdapter(categoryList);
			priority.setSelection(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	void navigateToConfirmationPhone() {
		NewCase_Confirmation conf=new NewCase_Confirmation();
		conf.setArguments(getBundle());
		MainActivity.fragment=conf;
		MainActivity.arrangeMenu2();
	}

	void navigateToConfirmationTab() {
		Intent i=new Intent(getActivity(),NewCase_Confirmation.class);
		i.putExtras(getBundle());
		
		getActivity().startActivity(i);
	}
	
	private Bundle getBundle(){
		// Reads the widgets at call time; it runs from onRequestComplete, after caseNo is set by
		// parseResponse and nowDate by createInputData.
		Bundle bundle2=new Bundle();
		bundle2.putInt("position", pos);
		bundle2.putString("mbrsep", mbrsep);
		bundle2.putString("category", category.getSelectedItem().toString());
		bundle2.putString("priority", priority.getSelectedItem().toString());
		bundle2.putString("subject", subject.getText().toString());
		bundle2.putString("message", message.getText().toString());
		bundle2.putString("caseno", caseNo);
		bundle2.putString("nowdate", nowDate);
		return bundle2;
	}
	
	private void readArguments(){
		Bundle args = null;
		// Xlarge screens host this form in its own activity started with intent extras, while
		// phones pass a fragment argument bundle, matching how the cancel and confirmation
		// navigation send data.
		if(Data.Account.xlargeScreen){
			args =getActivity().getIntent().getExtras();
		} else{
			args=this.getArguments();
		}
		try{
			// Null arguments leave mbrsep, pos and messageType unchanged, and exceptions while
			// reading them are ignored.
			if (args != null){
				mbrsep=args.getString("mbrsep");
				pos=args.getInt("position");
				messageType=args.getString("messageType");
			}
		}catch(Exception e){

		}

	}

	 // Call New Customer Support Case WebService	 
	 void createCS(){
		 try{
			 // parms carries the raw member key for the request, while the SOAP body below carries
			 // it without hyphens.
			 HashMap<String, String> parms = new HashMap<String, String>();
			 parms.put("memberSep", mbrsep);
			 
			 // createInputData must run before executeComplexRequest, because that call passes the
			 // three lists it fills.
			 createInputData();
			 RequestService reqsvc= new RequestService(getActivity(), new CSReply_CreateListener(),
					 "PostNewCustomerCase",parms,"Member Communications","Please wait...");
			 reqsvc.executeComplexRequest(pi_list, classnames, classes);
			 reqsvc.execute();
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }

	 /**
	  * parseResponse pulls the "casenbr" node into caseNo; onRequestComplete then opens the
	  * confirmation screen only for a non-empty case number and shows an error alert otherwise.
	  */
	 class CSReply_CreateListener implements RequestService.ResponseListener {
		 @Override
		 public void parseResponse(String response) {
			 UtilMethods utils=new UtilMethods();
			 caseNo=utils.getTheNodeValue(response, "casenbr");
		 }

		@Override
		public void onRequestComplete() {
			if(caseNo!=null && !caseNo.isEmpty() ){
				if(Data.Account.xlargeScreen){
					navigateToConfirmationTab();
				} else{
					navigateToConfirmationPhone();
				}
			}else{
				AlertBoxes alert= new AlertBoxes();
				alert.alertUtilWtLisner(getActivity(), "Error posting new support case. Please try again later.",getOkLisner());
			}
		}
		@Override
		public void onCommunicationFailure() {
		}

	 }

	 // Create the input data for the new support case request
	 void createInputData(){
		 try{
			 Date nowDte=new Date();
			 // The pattern gives an abbreviated month, a two-digit day, a four-digit year and a
			 // 12-hour time with an AM/PM marker in the default locale; the same string is sent
			 // and shown on confirmation.
			 String format="MMM-dd-yyyy hh:mm:ss a";
			 SimpleDateFormat fter=new SimpleDateFormat(format);
			 nowDate=fter.format(nowDte);

			 // Clearing first keeps a second submit from stacking old properties onto the request.
			 pi_list.clear();
			 classnames.clear();
			 classes.clear();
			 PropertyInfo pi_memSep=new PropertyInfo();
			 pi_memSep.setName("memberSep");
			 // Hyphens are stripped so the key reads as a number, e.g. "12-345" becomes "12345";
			 // the value stays a String tagged with the long type.
			 pi_memSep.setValue(mbrsep.replace("-", ""));
			 pi_memSep.setType(PropertyInfo.LONG_CLASS);
			 pi_list.add(pi_memSep);

			 CSCase_ReplyUpdate cscase_obj=new CSCase_ReplyUpdate();
			 cscase_obj.setProperty(0,0);
			 // Spinner labels are turned into server keys; a label with no match yields an empty
			 // string rather than failing.
			 cscase_obj.setProperty(1,getCategoryKey(category.getSelectedItem().toString()));
			 cscase_obj.setProperty(2, getPriorityKey(priority.getSelectedItem().toString()));
			 cscase_obj.setProperty(3, 1);
			 cscase_obj.setProperty(4, subject.getText().toString());
			 cscase_obj.setProperty(5, message.getText().toString());
			 cscase_obj.setProperty(6, nowDate);

			 PropertyInfo pi_cscase=new PropertyInfo();
			 pi_cscase.setName("supportCase");
			 pi_cscase.setValue(cscase_obj);
			 pi_cscase.setType(cscase_obj.getClass());
			 pi_list.add(pi_cscase);

			 // classnames and classes stay index-aligned: entry i of one pairs with entry i of the
			 // other.
			 classnames.add("CSCase_ReplyUpdate");
			 CSCase_ReplyUpdate reply=new CSCase_ReplyUpdate();
			 classes.add(reply.getClass());

		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }

	 /**
	  * Linear search on category titles: the first exact match wins, and an empty string is
	  * returned when none matches.
	  */
	 String getCategoryKey(String catlabl){
		 String key="";
		 MessagePojo pojo_obj=MessagePojo.getMessagePojo(getActivity());
		 ArrayList<CSCategory> list=pojo_obj.getCategories();
		 for(CSCategory obj:list){
			 if(obj.getCat_title().equals(catlabl)){
				 key=obj.getCat_id();
				 break;
			 }
		 }
		 return key;
	 }

	 /**
	  * Reverse lookup by value in the priority map: if several keys share a title, whichever the
	  * map's iteration order reaches first wins; no match returns an empty string.
	  */
	 String getPriorityKey(String priority_title){
		 String key="";
		 MessagePojo pojo=MessagePojo.getMessagePojo(getActivity());
		 Map<String, String> map=pojo.getPriorityMap();
		 for (Map.Entry<String, String> entry : map.entrySet()) {
			 if(entry.getValue().equals(priority_title)){
				 key=entry.getKey();
				 break;
			 }
		 }
		 return key;
	 }
	 
	 /**
	  * The returned listener does nothing on click, so closing the error alert just dismisses it
	  * and leaves the filled form in place for another try.
	  */
	 DialogInterface.OnClickListener getOkLisner(){
			DialogInterface.OnClickListener listener= new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					
				}
				
			};
			return listener;
		}

}
