/*
 * Lists pledges in a vertical RecyclerView whose adapter is told whether the device is an
 * extra-large-screen tablet. The pledge items come from the ViewPledgesPojo singleton, and a "not
 * found" message is shown when that list is missing or empty. The fragment also sets activity code
 * 34, the header title and the bottom menu.
 */
package com.nortenor.smartapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.ViewPledgesAdapter;
import com.nortenor.smartapps.pojo.DeviceConfig;
import com.nortenor.smartapps.pojo.ViewPledgesPojo;

import java.util.HashMap;

public class ViewPledges extends AppFragmentManager {

    private View layout_view;
    public String pos=null;
    public String viewL=null;
    public String mbrsep=null;
    private boolean isTablet=false;
    private RecyclerView viewpledgesListView;
    private TextView viewpledges_not_found;
    private HashMap<String, Object> intntValues;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater,container,savedInstanceState);
        Data.Account.currentActivity = 34;

        layout_view = inflater.inflate(R.layout.view_pledges,container,false);
        // isTablet starts false and only becomes true here; it is passed to the adapter so rows
        // can use the tablet layout.
        if(DeviceConfig.getDeviceConfig().getIsXlargeScreen())
            isTablet = true;
        viewpledgesListView = (RecyclerView) layout_view.findViewById(R.id.viewpledgesList);
        ViewPledgesAdapter pledgesListAdapter = new ViewPledgesAdapter(getActivity(), isTablet);
        LinearLayoutManager lManager = new LinearLayoutManager(getActivity());
        viewpledgesListView.setLayoutManager(lManager);
        viewpledgesListView.setItemAnimator(new DefaultItemAnimator());
        viewpledgesListView.setAdapter(pledgesListAdapter);
        viewpledges_not_found = (TextView) layout_view.findViewById(R.id.viewpledges_not_found);
        ViewPledgesPojo viewPledgesPojo =  ViewPledgesPojo.getViewPledgesPojo(getActivity());
        // size stays 0 both when the item list is null and when it is empty, and either case shows
        // the message.
        int size=0;
        if(viewPledgesPojo.getViewPledgesItems()!=null)
            size=viewPledgesPojo.getViewPledgesItems().size();
        // This code only ever makes the message visible and never hides it, so when there are
        // items its visibility is whatever the layout sets.
        if(size==0){
            viewpledges_not_found.setVisibility(View.VISIBLE);
        }

        MainActivity.setHeaderTitle(getContext(), 34);
        enableBottomMenu(layout_view, getActivity());
        return layout_view;
    }

    @Override
    public View getView(){
        return layout_view;

    }



}
