/*
 * Lists the member's payment arrangements and opens the details of the one tapped. onCreateView
 * marks screen 25 as current, reads the member separator and position from its arguments, and
 * gives ArrangementsListAdapter a listener; the listener runs ArrangementsDetailsServices for the
 * chosen arrangement number.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.ArrangementsListAdapter;
import com.nortenor.smartapps.pojo.ArrangementsPojo;
import com.nortenor.smartapps.services.ArrangementsDetailsServices;

import java.util.HashMap;

public class Arrangements extends AppFragmentManager {

    private ListView arrangementsListView;
    public int pos;
    public String viewL = null;
    public String mbrsep = null;

    private HashMap<String, Object> intntValues;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        Data.Account.currentActivity = 25;

        Bundle bundle=getArguments();
        // Without arguments mbrsep stays null and pos stays 0.
        if (bundle!=null) {
            mbrsep = bundle.getString("mbrsep");
            pos = bundle.getInt("position");
        }

        try {
            intntValues = new HashMap<String, Object>();
            intntValues.put("mbrsep", mbrsep);
            intntValues.put("position", pos);
        }
        catch (Exception e){

        }

        View view = inflater.inflate(R.layout.view_arrangement, container,
                false);

        enableBottomMenu(view, getActivity());

        MainActivity.setHeaderTitle(getContext(), 25);

        arrangementsListView = view.findViewById(R.id.arrangementsList);
        arrangementsListView.setAdapter(new ArrangementsListAdapter(getActivity(), arrangementsDtlsListener));
        return view;
    }

    /**
     * The pos parameter is the tapped row and shadows the field. The request uses the global
     * MainActivity.pos and Data.Account.membersep rather than the values read from the arguments,
     * plus the arrangement number at that row of the cached list.
     */
    private ArrangementsListAdapter.ArrangementsDtlsListener arrangementsDtlsListener = new ArrangementsListAdapter.ArrangementsDtlsListener() {
        @Override
        public void onArrangementsDtls(int pos) {
            ArrangementsPojo arrangements = ArrangementsPojo.getArrangementsPojo(getActivity());

            HashMap<String, Object> intntValues = new HashMap<String, Object>();
            intntValues.put("position", MainActivity.pos);
            intntValues.put("mbrsep", Data.Account.membersep);
            intntValues.put("arrangeNbr", arrangements.getArrangementItems().get(pos).getArrangeNbr());

            new ArrangementsDetailsServices(getActivity(), intntValues).execute();
        }
    };
}
