/*
 * Shows the case the member just posted, as passed in the arguments, and leads back to the message
 * list. OK first reloads the member's communications through GetCommunicationsService; only on
 * success does it set MainActivity.fragment to a MessageList with messageType "1" and call
 * arrangeMenu2. Nothing happens here when that load fails.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.services.GetCommunicationsService;

import java.util.HashMap;

/**
 * Confirms the customer support case just posted: its case number and date and what the member
 * entered. OK reads the member's messages again and shows the support cases, the new one
 * included.
 */
public class NewCase_Confirmation extends AppFragmentManager {

	private View layout_view;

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
		layout_view = inflater.inflate(R.layout.new_case_confirmation, container, false);
		enableBottomMenu(layout_view, getActivity());
		MainActivity.setHeaderTitle(getContext(), Data.Account.SCREEN_MEMBER_COMMUNICATIONS);

		Bundle args = getArguments();
		// Without arguments the fields keep their layout text.
		if (args != null) {
			setText(R.id.caseno, args.getString("caseno"));
			setText(R.id.nowdate, args.getString("nowdate"));
			setText(R.id.category, args.getString("category"));
			setText(R.id.priority, args.getString("priority"));
			setText(R.id.subject, args.getString("subject"));
			setText(R.id.message, args.getString("message"));
		}

		getButtonSubmit(layout_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> param = new HashMap<String, Object>();
				// The same position and mbrsep are passed to the service and then on to
				// MessageList.
				param.put("position", pos);
				param.put("mbrsep", mbrsep);
				new GetCommunicationsService(getActivity(), param, new GetCommunicationsService.GetCommunicationsHandler() {
					@Override
					public void onSuccess() {
						Bundle bundle = new Bundle();
						bundle.putInt("position", pos);
						bundle.putString("mbrsep", mbrsep);
						bundle.putString("messageType", "1");
						MainActivity.fragment = new MessageList();
						MainActivity.fragment.setArguments(bundle);
						MainActivity.arrangeMenu2();
					}
				}).execute();
			}
		});
		return layout_view;
	}

	private void setText(int id, String text) {
		((TextView) layout_view.findViewById(id)).setText(text == null ? "" : text);
	}
}
