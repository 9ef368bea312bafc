/*
 * Shows one customer-support case and its replies, and lets the user answer it or go back to the
 * case list. onCreateView reads the position, mbrsep and message type, binds the views, then fills
 * the header fields from the CSMsg in the fragment arguments and from lookup maps in MessagePojo.
 * The reply list comes from the communications MessagePojo already holds. The back button chains
 * GetCommunicationsService, GetCSCategories and then navigation to MessageList. The reply button
 * opens CSReply_Dialog and reloads the case through GetCSCaseDetails when the dialog asks for it.
 */
package com.nortenor.smartapps;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.MsgReplyAdapter;
import com.nortenor.smartapps.dialog.CSReply_Dialog;
import com.nortenor.smartapps.pojo.AccountMember;
import com.nortenor.smartapps.pojo.CSMsg;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.services.GetCSCaseDetails;
import com.nortenor.smartapps.services.GetCSCategories;
import com.nortenor.smartapps.services.GetCommunicationsService;

import java.util.HashMap;

/**
 *  Customer Support - Communication Case Detail
 *  **/
public class CSCase_Detail extends AppFragmentManager {
    private View layout_view;

    TextView caseNo,
            timestamp,
            status,
            meter_no,
            subject,
            category,
            priority;

    CSMsg csMsg;
    MessagePojo messagePojo;

    ImageView back_nav;
    ImageView new_reply;
    ListView reply_msg_list;

    String messageType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentFragment = this;
        currentPage = getString(R.string.membercommunications_screen_title);
        // Same value that initReferences passes to MainActivity.setHeaderTitle.
        Data.Account.currentActivity = 35;
        super.onCreateView(inflater, container, savedInstanceState);
        layout_view = inflater.inflate(R.layout.cs_case_detail, container, false);

        // Must run before initReferences, which tests mbrsep, and before setData, which uses pos
        // to pick the account member.
        readArguments();

        // Initialize
        initReferences(layout_view);

        // Reference - MessagePojo Class
        messagePojo = MessagePojo.getMessagePojo(getActivity());

        // Casemsg data
        Bundle args = getArguments();
        // Always read from the fragment arguments, even on extra-large screens where readArguments
        // used the activity's intent extras. mbrsep is overwritten from the same bundle, so the
        // arguments must be set or this line throws.
        csMsg = (CSMsg) args.getSerializable("csMsg");
        mbrsep = args.getString("mbrsep");

        // View Case Data
        setData();

        // View List Data
        setListData();

        return layout_view;
    }

    void initReferences(View view) {
        caseNo = (TextView) view.findViewById(R.id.caseNo);
        timestamp = (TextView) view.findViewById(R.id.timestamp);
        status = (TextView) view.findViewById(R.id.status);
        meter_no = (TextView) view.findViewById(R.id.meter_no);
        category = (TextView) view.findViewById(R.id.category);
        priority = (TextView) view.findViewById(R.id.priority);
        subject = (TextView) view.findViewById(R.id.subject);

        new_reply = (ImageView) view.findViewById(R.id.new_reply);
        reply_msg_list = (ListView) view.findViewById(R.id.reply_msg_list);

        back_nav = (ImageView) view.findViewById(R.id.back_nav);

        try {
            if (!deviceConfig.getIsXlargeScreen()) {
                TextView tv_accountno = (TextView) view.findViewById(R.id.accountno);
                // getIsXlargeScreen on deviceConfig is checked here, while readArguments and
                // viewSupportCases test Data.Account.xlargeScreen instead.
                if (mbrsep != null && mbrsep.length() > 0) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        enableBottomMenu(view, getActivity());
        MainActivity.setHeaderTitle(getContext(), 35);
    }

    void setData() {

        // Set text on views
        try {
            // Concatenating with an empty string turns ref_no into text whatever its type.
            caseNo.setText(""+csMsg.getRef_no());
            // The status code is trimmed before the lookup, so padded codes such as " 3" still
            // match a key in the status map.
            status.setText(messagePojo.getStatusMap().get(csMsg.getStatus().trim()));

            // Meter No
            AccountMember mm = accountDtls.getMemberList().get(pos);
            meter_no.setText(mm.getMeter());
            subject.setText(csMsg.getSubject());

            // Status "3" disables the reply button and tints it opaque gray (105,105,105). Other
            // statuses leave it enabled.
            if (csMsg.getStatus().trim().equals("3")) {
                new_reply.setEnabled(false);
                new_reply.setColorFilter(Color.argb(255, 105, 105, 105));
            }

            // Category (id to name)
            category.setText(messagePojo.getCategoryById(csMsg.getCategory().trim()).getCat_title());
            // Unlike status, the priority key is not trimmed; only the looked-up label is.
            priority.setText(messagePojo.getPriorityMap().get(csMsg.getPriority()).trim());
            timestamp.setText(csMsg.getTimeStamp());
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // Click Event : Go back to previous page
        try {
            back_nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getCommunications();
                }
            });

            new_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Enable reply
                        v.setEnabled(true);
                        final CSReply_Dialog dialog = new CSReply_Dialog();

                        // Dialog bundle
                        Bundle args = new Bundle();
                        // The dialog gets the same case and mbrsep this screen shows.
                        args.putSerializable("csMsg", csMsg);
                        args.putString("mbrsep", mbrsep);
                        dialog.setArguments(args);

                        dialog.show(getFragmentManager(), "dialog");
                        // The callback is registered after show() and is the only path that
                        // reloads the case after a reply.
                        dialog.setOnCSReply_DialogCallback(new CSReply_Dialog.OnCSReply_DialogCallback() {
                            @Override
                            public void csreply_needreload() {

                                // Dialog dismiss
                                dialog.dismiss();

                                // Reload case detail
                                refreshCSCommunications();

                                // Disable reply
                                v.setEnabled(false);

                            }
                        });

                    } catch(Exception e) {
                        e.printStackTrace();
                        v.setEnabled(false);
                    }


                }
            });
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    void setListData() {

        try {
            // The adapter uses whatever communications MessagePojo currently holds; nothing here
            // fetches them.
            reply_msg_list.setAdapter(new MsgReplyAdapter(messagePojo.getCommunications(), getActivity()));
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    private void readArguments() {
        Bundle args;
        // Extra-large screens open this screen as a separate activity (see viewSupportCases), so
        // the values arrive as intent extras rather than fragment arguments.
        if (Data.Account.xlargeScreen) {
            // Context of the Activity
            args = getActivity().getIntent().getExtras();
        }else{
            // Context of the Fragment instance
            args = getArguments();
        }

        if (args != null) {
            try {
                mbrsep = args.getString("mbrsep");
                pos = args.getInt("position");
                messageType = args.getString("messageType");
            } catch (Exception e) {
            }
        }
    }

    private void refreshCSCommunications() {

        HashMap<String, Object> param = new HashMap<String, Object>();
        // The case number is sent as a string together with the case object, the member position
        // and mbrsep.
        param.put("caseNbr", ""+ csMsg.getRef_no());
        param.put("csMsg", csMsg);
        param.put("position", pos);
        param.put("mbrsep", mbrsep);

        // Get CS Case Details
        new GetCSCaseDetails(getActivity(), param).execute();

    }

    private void getCommunications() {

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("position", pos);
        // Takes mbrsep straight from the fragment arguments rather than from the field.
        param.put("mbrsep", getArguments().getString("mbrsep"));

        // Get CS Communications
        new GetCommunicationsService(getActivity(),
                param,
                new GetCommunicationsService.GetCommunicationsHandler() {

                    @Override
                    public void onSuccess() {

                        // Get CS Categories
                        new GetCSCategories(getActivity(), new GetCSCategories.GetCSCategoriesHandler() {

                            @Override
                            public void onSuccess() {
                                viewSupportCases();
                            }
                        }).execute();
                    }
                }).execute();
    }

    private void viewSupportCases(){

        Bundle args = new Bundle();
        args.putInt("position", pos);
        args.putString("mbrsep", getArguments().getString("mbrsep"));
        // messageIndex 0 selects the first entry in the opened list.
        args.putString("messageType", "1");  // Note 1 = Support Cases
        args.putInt("messageIndex", 0);

        // Extra-large screens start MessageList as its own activity with the arguments as extras.
        // Other screens put a new MessageList fragment in MainActivity's static field and call
        // arrangeMenu2.
        if(Data.Account.xlargeScreen){

            // Pass arguments from mainActivity to MessageList page
            Intent intent = new Intent(getActivity(), MessageList.class);
            intent.putExtras(args);
            getActivity().startActivity(intent);
        }else{
            MainActivity.fragment = new MessageList();
            MainActivity.fragment.setArguments(args);
            MainActivity.arrangeMenu2();
        }
    }

}
