/*
 * Shows one kind of message, chosen by the "messageType" argument, which defaults to "0". Type "1"
 * lists MessagePojo's support cases and shows the New Case button. Every other type is listed by
 * MessageListAdapter for that type. Every move to another screen stores the new fragment in
 * MainActivity.fragment with navigationBundle() as its arguments, and then
 * MainActivity.arrangeMenu2() shows it. The bundle carries the account and the type, so the next
 * screen can come back to this list.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.CSCasesListAdapter;
import com.nortenor.smartapps.adapters.MessageListAdapter;
import com.nortenor.smartapps.pojo.CSMsg;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.services.GetCSCaseDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One kind of the member's messages, as loaded in MessagePojo: "messageType" 0 the notifications,
 * 1 the customer support cases, 2 the general announcements. A notification or announcement opens
 * in MessageDetail, a support case (with its messages read) in CSCase_Detail; support cases can
 * also be added from here. Back returns to UtilityCommunications.
 */
public class MessageList extends AppFragmentManager {

	private View layout_view;
	private String messageType = "0";

	@Override
	public View getView() {
		View view = super.getView();
		return view == null ? layout_view : view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		currentFragment = this;
		currentPage = getString(R.string.membercommunications_screen_title);
		Data.Account.currentActivity = Data.Account.SCREEN_MEMBER_COMMUNICATIONS;
		super.onCreateView(inflater, container, savedInstanceState);
		layout_view = inflater.inflate(R.layout.message_list, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_MEMBER_COMMUNICATIONS);

		Bundle args = getArguments();
		// A missing or null argument keeps the notifications.
		if (args != null && args.getString("messageType") != null)
			messageType = args.getString("messageType");

		TextView txtTitle = (TextView) layout_view.findViewById(R.id.txtTitle);
		ListView messageList = (ListView) layout_view.findViewById(R.id.messageList);
		TextView noRecord = (TextView) layout_view.findViewById(R.id.tv_no_record);
		MessagePojo messagePojo = MessagePojo.getMessagePojo(getActivity());

		int count;
		if (messageType.equals("1")) {
			txtTitle.setText("Customer Support Cases");
			// The same list object feeds the adapter and the click handler, so a row position
			// always picks the case shown in that row.
			final ArrayList<CSMsg> csMsgs = messagePojo.getCSMsgs();
			messageList.setAdapter(new CSCasesListAdapter(csMsgs, getActivity()));
			count = csMsgs.size();
			messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CSMsg csMsg = csMsgs.get(position);
					HashMap<String, Object> param = new HashMap<String, Object>();
					// The case reference is sent as text, along with the case itself and the
					// account, for GetCSCaseDetails to load its messages.
					param.put("caseNbr", "" + csMsg.getRef_no());
					param.put("csMsg", csMsg);
					param.put("position", pos);
					param.put("mbrsep", mbrsep);
					new GetCSCaseDetails(getActivity(), param).execute();
				}
			});
			View btnNewCase = layout_view.findViewById(R.id.btnNewCase);
			btnNewCase.setVisibility(View.VISIBLE);
			btnNewCase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.fragment = new NewCustomerSupportCase();
					MainActivity.fragment.setArguments(navigationBundle());
					MainActivity.arrangeMenu2();
				}
			});
		} else {
			// Any type other than "0" and "1" is titled as general announcements.
			txtTitle.setText(messageType.equals("0") ? "Customer Notifications" : "General Announcements");
			MessageListAdapter adapter = new MessageListAdapter(getActivity(), messageType);
			messageList.setAdapter(adapter);
			count = adapter.getCount();
			messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = navigationBundle();
					// MessageDetail receives the tapped row position together with the type.
					bundle.putInt("messageIndex", position);
					MainActivity.fragment = new MessageDetail();
					MainActivity.fragment.setArguments(bundle);
					MainActivity.arrangeMenu2();
				}
			});
		}
		// An empty list of either kind shows the no-record text in place of the list.
		if (count == 0) {
			noRecord.setVisibility(View.VISIBLE);
			messageList.setVisibility(View.GONE);
		}

		layout_view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.fragment = new UtilityCommunications();
				MainActivity.fragment.setArguments(navigationBundle());
				MainActivity.arrangeMenu2();
			}
		});
		return layout_view;
	}

	/**
	 * Carries the account and the message type, so the screen opened next can rebuild this list.
	 */
	private Bundle navigationBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("position", pos);
		bundle.putString("mbrsep", mbrsep);
		bundle.putString("messageType", messageType);
		return bundle;
	}
}
