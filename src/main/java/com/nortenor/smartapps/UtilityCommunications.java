/*
 * Shows the member communications screen, with entry points for notifications, support cases (view
 * or create) and general announcements. onCreateView registers this fragment as current, reads pos
 * and mbrsep from the arguments, wires the click handlers and starts a background communications
 * fetch. Every tap goes through navToLists, which packs pos, mbrsep and a message type into a
 * bundle. On extra-large screens it starts an activity with that bundle; otherwise it assigns
 * MainActivity.fragment and calls arrangeMenu2. When the fetch succeeds, its handler reads the
 * notification and announcement lists from MessagePojo and then starts the support-case category
 * task.
 */
package com.nortenor.smartapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.pojo.GeneralAnnItem;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.pojo.NotificationItem;
import com.nortenor.smartapps.services.GetCSCategories;
import com.nortenor.smartapps.services.GetCommunicationsService;

import java.util.ArrayList;
import java.util.HashMap;

public class UtilityCommunications extends AppFragmentManager {

    private View layout_view;
    RelativeLayout custom_notify, custom_support,genrl_anns;
    ImageView cs_view,cs_create;
    private ArrayList<NotificationItem> notificationItemList;
    private ArrayList<GeneralAnnItem>  generalAnnItemList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // currentFragment and currentPage are inherited fields, set before super.onCreateView runs
        // so the base class sees this screen as current.
        currentFragment = this;
        currentPage = getString(R.string.membercommunications_screen_title);
        Data.Account.currentActivity = 35;
        super.onCreateView(inflater, container, savedInstanceState);
        layout_view = inflater.inflate(R.layout.member_communications, container, false);
        // readArguments has to run before getCommunications and before any tap, because both send
        // pos and mbrsep onward.
        readArguments();
        initReferences();
        getCommunications();
        enableBottomMenu(layout_view, getActivity());
        MainActivity.setHeaderTitle(getContext(), 35);
        return layout_view;
    }

    /**
     * The keys "position" and "mbrsep" match the keys navToLists puts in its bundle, so the
     * service and the target screens receive the same member context.
     */
    private void getCommunications(){
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("position", pos);
        values.put("mbrsep", mbrsep);
        GetCommunicationsService task = new GetCommunicationsService(getActivity(), values, new GetCommunicationsService.GetCommunicationsHandler() {
            @Override
            public void onSuccess() {
                // Runs only when the service reports success. Both lists come from the MessagePojo
                // singleton, and GetCSCategories is chained here so it starts only after the
                // communications load has succeeded.
                notificationItemList=MessagePojo.getMessagePojo(getActivity()).getNotificationItems();
                generalAnnItemList=MessagePojo.getMessagePojo(getActivity()).getGeneralAnnItems();
                new GetCSCategories(getActivity(),null).execute();
            }
        });
        task.execute();
    }

    private void initReferences() {


        // Any exception from the menu-name lookup is printed and ignored, so the click wiring
        // below still runs.
        try {

            if (layout_view.getContext().getClass() != (Class<?>) UtilityCommunications.class) {
                TextView accno = (TextView) layout_view.findViewById(R.id.accountno);
                TextView accname = (TextView) layout_view.findViewById(R.id.accountname);
                String name;

                name = Menus.getMenuString("UtilityCommunications");

                if (name != null) {
                    name.length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tap targets map to message types: 0 for notifications, 1 for support cases and 2 for
        // general announcements. The support view arrow lists cases, and the create icon passes
        // viewL false to open the new-case screen.
        custom_notify = (RelativeLayout) layout_view.findViewById(R.id.custom_notify);
        custom_support = (RelativeLayout) layout_view.findViewById(R.id.custom_support);
        cs_view = (ImageView) layout_view.findViewById(R.id.support_next);
        cs_create = (ImageView) layout_view.findViewById(R.id.support_create);
        genrl_anns = (RelativeLayout)layout_view.findViewById(R.id.genrl_anns);

        custom_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToLists(0,true);
            }
        });
        cs_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToLists(1,true);
            }
        });
        cs_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToLists(1,false);
            }
        });
        genrl_anns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToLists(2,true);
            }
        });


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * msg is stored as text under "messageType", so 1 becomes "1". viewL true opens MessageList
     * for that type; false opens NewCustomerSupportCase. Any exception is printed and the
     * navigation is dropped.
     */
    void navToLists(int msg,boolean viewL) {
        try {
            Bundle b = new Bundle();
            b.putInt("position", pos);
            b.putString("mbrsep", mbrsep);
            b.putString("messageType",""+msg);

            if(viewL){

                // Extra-large screens get a separate activity carrying the bundle as extras; other
                // screens swap the shared MainActivity.fragment and then call arrangeMenu2.
                if (Data.Account.xlargeScreen) {
                    Intent i = new Intent(getActivity(),MessageList.class);
                    i.putExtras(b);
                    getActivity().startActivity(i);
                } else {
                    MainActivity.fragment = new MessageList();
                    MainActivity.fragment.setArguments(b);
                    MainActivity.arrangeMenu2();
                }

            }else{

                if (Data.Account.xlargeScreen) {

                    Intent showContent = new Intent(getActivity(), NewCustomerSupportCase.class);
                    showContent.putExtras(b);
                    getActivity().startActivity(showContent);

                } else {

                    MainActivity.fragment = new NewCustomerSupportCase();
                    MainActivity.fragment.setArguments(b);
                    MainActivity.arrangeMenu2();
                }



            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On extra-large screens the values are read from the activity's intent extras, else from the
     * fragment arguments; when there are none, pos and mbrsep stay unchanged.
     */
    private void readArguments() {

        Bundle bundle2 = Data.Account.xlargeScreen ? getActivity().getIntent().getExtras() : getArguments();

        if (bundle2 != null) {
            try {
                // Bundle.getInt returns 0 when "position" is absent. An exception after mbrsep is
                // read leaves pos at its old value.
                mbrsep = bundle2.getString("mbrsep");
                pos = bundle2.getInt("position");
            } catch (Exception e) {
            }
        }
    }


}
