/*
 * Shows the details of one arrangement: its number in a text view and its rows in a list whose
 * adapter is given only the activity. The data comes from ArrangementDetailsPojo rather than from
 * the fragment arguments. On screens that are not extra large, the member number and position from
 * the arguments are kept so that the return button can rebuild the Arrangements screen with them.
 */
package com.nortenor.smartapps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.Arrangements;
import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.MainActivity;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.adapters.ArrangementDtlsListAdapter;
import com.nortenor.smartapps.pojo.ArrangementDetailsPojo;

import java.util.HashMap;

public class ViewArrangementDetails extends AppFragmentManager {
    private Button returnButton, btn_cancel;
    private ListView arrangementDtlsList;
    private HashMap<String, Object> intntValues;
    public int pos;
    public String viewL = null;
    public String mbrsep = null;

    private ArrangementDetailsPojo arrangementDetailsPojo;

    public static ViewArrangementDetails newInstance() {
        ViewArrangementDetails fragment = new ViewArrangementDetails();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        currentFragment = ViewArrangementDetails.this;

        currentPage = "ARRANGEMENT DETAILS";

        super.onCreateView(inflater, container, savedInstanceState);
        // Only smaller screens keep the arguments, because only their return path uses them.
        if (!Data.Account.xlargeScreen) {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                mbrsep = bundle.getString("mbrsep");
                pos = bundle.getInt("position");
            }
            try {
                intntValues = new HashMap<String, Object>();
                intntValues.put("mbrsep", mbrsep);
                intntValues.put("position", pos);
            } catch (Exception e) {
            }
        }
        arrangementDetailsPojo = ArrangementDetailsPojo.getArrangementsDtlsPojo(getActivity());

        View view = inflater.inflate(R.layout.view_arrangement_details, container, false);

        enableBottomMenu(view, getActivity());

        TextView arrangementDtls = (TextView) view.findViewById(R.id.detailsVal);
        // String concatenation turns the number into text; an int passed straight to setText would
        // be read as a resource id.
        arrangementDtls.setText(arrangementDetailsPojo.getArrangeNbr() + "");
        returnButton = (Button) view.findViewById(R.id.btn_sticky_submit);
        btn_cancel = (Button) view.findViewById(R.id.btn_sticky_cancel);
        // INVISIBLE rather than GONE keeps the cancel button's space in the sticky bar, so the
        // bar's layout is unchanged.
        btn_cancel.setVisibility(View.INVISIBLE);
        returnButton.setText(getActivity().getResources().getString(R.string.returnBtn));
        returnButton.setOnClickListener(returnListener);

        arrangementDtlsList = (ListView) view.findViewById(R.id.arrangementsDetailsList);
        arrangementDtlsList.setAdapter(new ArrangementDtlsListAdapter(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Data.Account.xlargeScreen) {
            int width = getResources().getDimensionPixelSize(R.dimen.fgt_pwd_lay_width);
            int height = getResources().getDimensionPixelSize(R.dimen.fgt_pwd_lay_height);
        }
    }

    private View.OnClickListener returnListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (Data.Account.xlargeScreen) {

            } else {
                Bundle bundleArgs = new Bundle();
                // Position is stored as an int but travels back to Arrangements as a string.
                bundleArgs.putString("mbrsep", intntValues.get("mbrsep").toString());
                bundleArgs.putString("position", intntValues.get("position").toString());

                MainActivity.fragment = new Arrangements();
                MainActivity.fragment.setArguments(bundleArgs);
                // The new fragment and its arguments are left in MainActivity's shared field
                // before arrangeMenu2 is called.
                MainActivity.arrangeMenu2();
            }
        }
    };

}
