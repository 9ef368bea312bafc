/*
 * Shows a single message, either a customer notification or a general announcement, picked from
 * the lists held in MessagePojo. readArguments first decides the message type and index from the
 * intent or the fragment arguments and loads the matching item. initReferences then sets the
 * titles, fills the views (plain text for notifications, an HTML body for announcements) and wires
 * the back and link taps. Both taps pass position, mbrsep, type and index onward, so the next
 * screen can return to the same place. The screen they open runs as a new activity on extra-large
 * screens and through MainActivity's fragment swap otherwise.
 */
package com.nortenor.smartapps;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.GeneralAnnItem;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.pojo.NotificationItem;

import java.util.ArrayList;

public class MessageDetail extends AppFragmentManager {
    private View layout_view;
    private WebView webView;
    private ImageView btnBack;
    private TextView txtTitle;
    private TextView txtMessage;
    private TextView txtDate;
    private TextView txtLink;

    private String messageType;
    private NotificationItem notificationItem;
    private GeneralAnnItem generalAnnItem;
    private int messageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_view = inflater.inflate(R.layout.messagedetail, container, false);

        // Order matters: readArguments sets messageType and the message item that initReferences
        // uses to fill the views.
        readArguments();
        initReferences();

        return layout_view;
    }

    @Override
    public View getView() {
        View newView = super.getView();
        if (newView == null) {
            // Falls back to the inflated layout while the fragment's view is still null, so
            // lookups during onCreateView work.
            return layout_view;
        }

        return newView;
    }

    private void readArguments() {
        Bundle mArguments = getArguments();

        Bundle extras = null;
        // On extra-large screens this screen is driven by the activity's intent, so mbrsep,
        // position and messageType come from its extras. messageIndex is still read from the
        // fragment arguments below.
        if (Data.Account.xlargeScreen) {
            extras = getActivity().getIntent().getExtras();
        } else {
            extras = getArguments();
        }

        if (extras != null) {
            try {
                mbrsep = extras.getString("mbrsep");
                pos = extras.getInt("position");
                messageType = extras.getString("messageType");
            } catch (Exception ex) {
            }
        }

        // Any exception, such as a null messageType, missing arguments or an index past the end of
        // the list, is swallowed. Both items are then left null, and the views stay empty.
        try {
            int messageIndex = mArguments.getInt("messageIndex");
            this.messageIndex = messageIndex;
            // "0" selects a customer notification; every other type, including "1", reads from the
            // general announcement list.
            if (messageType.equals("0")) {
                ArrayList<NotificationItem> notificationItems = MessagePojo.getMessagePojo(getActivity()).getNotificationItems();

                if (notificationItems != null && notificationItems.size() > 0) {
                    notificationItem = notificationItems.get(messageIndex);
                }
            } else {
                ArrayList<GeneralAnnItem> generalAnnItems = MessagePojo.getMessagePojo(getActivity()).getGeneralAnnItems();
                if (generalAnnItems != null && generalAnnItems.size() > 0) {
                    generalAnnItem = generalAnnItems.get(messageIndex);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void initReferences() {
        enableBottomMenu(layout_view, getActivity());
        MainActivity.setHeaderTitle(getContext(), 35);
        try {
            TextView accName, accNo;
            // Only the screen title tells type "1" apart; its content is filled through the
            // general announcement path.
            if (!deviceConfig.getIsXlargeScreen()) {
                accName = (TextView) getView().findViewById(R.id.accountname);
                accNo = (TextView) getView().findViewById(R.id.accountno);
            } else {
                accName = (TextView) getView().findViewById(R.id.accountname_tab);
            }
            if (messageType.equals("0")) {
                accName.setText("Customer Notification Detail");
            } else if (messageType.equals("1")) {
                accName.setText("Customer Support Case Detail");
            } else {
                accName.setText("General Announcement Detail");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            btnBack = (ImageView) getView().findViewById(R.id.btnBack);
            txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
            txtLink = (TextView) getView().findViewById(R.id.txtLink);
            txtMessage = (TextView) getView().findViewById(R.id.txtMessage);
            txtDate = (TextView) getView().findViewById(R.id.txtDate);

            webView = (WebView) getView().findViewById(R.id.webview);

            // Made transparent so the layout background shows behind the HTML body.
            webView.setBackgroundColor(Color.TRANSPARENT);

            // Notifications show plain text and hide the link and the WebView; announcements hide
            // txtMessage and render the body as HTML.
            if (messageType.equals("0")) {
                txtLink.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);

                if (notificationItem != null) {
                    txtTitle.setText(notificationItem.getMessageSubject());
                    txtMessage.setText(notificationItem.getMessageText());
                    txtDate.setText(notificationItem.getMessageDate());
                }
            } else {
                txtMessage.setVisibility(View.GONE);
                txtDate.setVisibility(View.VISIBLE);

                if (generalAnnItem != null) {
                    txtTitle.setText(generalAnnItem.getMessageSubject());
                    txtDate.setText(generalAnnItem.getMessageDate());
                    txtLink.setText(generalAnnItem.getMessageUrl());

                    // A null or empty URL hides the link, so its click handler cannot be reached.
                    if (generalAnnItem.getMessageUrl() == null || generalAnnItem.getMessageUrl().length() == 0) {
                        txtLink.setVisibility(View.GONE);
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtDate.getLayoutParams();
                    // Passing 0 as the anchor clears the BELOW rule, so the date sits at the
                    // bottom of the parent instead.
                    params.addRule(RelativeLayout.BELOW, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    txtDate.setLayoutParams(params);

                    // Use below code to show HTML text
                    String html = "";
                    if (generalAnnItem.getMessageText() != null && generalAnnItem.getMessageText().length() > 0)
                        html = generalAnnItem.getMessageText();
                    // A null base URL loads the markup as standalone data; a missing body renders
                    // as an empty page.
                    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Back hands position, mbrsep, messageType and messageIndex to MessageList so that it
            // can rebuild the same list. On extra-large screens this starts a new activity;
            // otherwise MainActivity.fragment is set and arrangeMenu2 is called.
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("position", pos);
                    mBundle.putString("mbrsep", mbrsep);
                    mBundle.putString("messageType", messageType);
                    mBundle.putInt("messageIndex", messageIndex);
                    if (Data.Account.xlargeScreen) {
                        Intent intent = new Intent(getActivity(), MessageList.class);
                        intent.putExtras(mBundle);
                        getActivity().startActivity(intent);
                    } else {
                        MainActivity.fragment = new MessageList();
                        MainActivity.fragment.setArguments(mBundle);
                        MainActivity.arrangeMenu2();
                    }
                }
            });

            txtLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("position", pos);
                    mBundle.putString("mbrsep", mbrsep);
                    mBundle.putString("messageType", messageType);
                    mBundle.putInt("messageIndex", messageIndex);
                    // generalAnnItem can be null here if it was never loaded; the click is then
                    // ignored.
                    if (generalAnnItem == null) {
                        return;
                    }
                    // The announcement's subject and URL let MessageWebView open the link under a
                    // title, with the same split between activity and fragment as Back.
                    mBundle.putString("title", generalAnnItem.getMessageSubject());
                    mBundle.putString("url", generalAnnItem.getMessageUrl());
                    if (Data.Account.xlargeScreen) {
                        Intent intent = new Intent(getActivity(), MessageWebView.class);
                        intent.putExtras(mBundle);
                        getActivity().startActivity(intent);
                    } else {
                        MainActivity.fragment = new MessageWebView();
                        MainActivity.fragment.setArguments(mBundle);
                        MainActivity.arrangeMenu2();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
