/*
 * Lists PPM payments, with member sep, payment label and amount per row, through MyCustomAdapter.
 * newInstance stores a checkbox list and a position in static fields. loadData either builds rows
 * from all checked members that qualify or, when no checkbox list was given, builds one row from
 * the member at position. Members come from the inherited accountDtls. Views are found through the
 * overridden getView, which falls back to the inflated layout during onCreateView.
 */
package com.nortenor.smartapps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.nortenor.smartapps.Data;
import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.util.MyCustomAdapter;

import java.util.ArrayList;

public class PPMInfoDialog extends AppDialogFragmentManager {

    private ListView ppmInfoList;
    private Button close;
    /**
     * Static, so these values are shared by every instance and hold whatever the latest
     * newInstance call set.
     */
    static int position;
    /**
     * Indexed in step with accountDtls' member list: entry i tells whether member i is checked.
     */
    private static ArrayList<Boolean> mbrsepCheckList;

    private String[] ppmActList;
    private String[] ppmPayLblList;
    private String[] ppmAmtList;

    private View layout_view;

    public PPMInfoDialog() {

    }

    /**
     * Passing a null checkbox list selects the single-member mode, which uses pos.
     */
    public static PPMInfoDialog newInstance(ArrayList<Boolean> checkbox, int pos) {
        position = pos;
        mbrsepCheckList=checkbox;
        PPMInfoDialog ppmInfoDialog = new PPMInfoDialog();

        return ppmInfoDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        isDialog = true;
        currentFragment = this;
        currentPage = "PPM INFO";
        dialog = this;

        super.onCreateView(inflater, container, savedInstanceState);
        layout_view = inflater.inflate(R.layout.ppm_info, container, false);

        // loadData must run before initDataUI because the adapter is built from the arrays that
        // loadData fills.
        initReferences();
        loadData();
        arrangeUI();
        initDataUI();
        setListeners();
        setData();

        return layout_view;
    }

    @Override
    public View getView() {
        View view = super.getView();

        // Needed because initReferences runs before onCreateView has returned the layout, while
        // super.getView() is still null.
        if(view == null) {
            view = layout_view;
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The fixed width and height apply only on extra-large screens and are reapplied on every
        // resume.
        if(Data.Account.xlargeScreen) {
            int width = getResources().getDimensionPixelSize(R.dimen.ppm_info_dialog_width);
            int height = getResources().getDimensionPixelSize(R.dimen.ppm_info_dialog_height);
            getDialog().getWindow().setLayout(width, height);
        }
    }


    private void initReferences() {
        ppmInfoList = (ListView) getView().findViewById(R.id.ppmInfoList);
        close = (Button) getView().findViewById(R.id.close);
    }

    private void arrangeUI() {

    }

    private void initDataUI() {

        ppmInfoList.setAdapter(new MyCustomAdapter(getActivity(),
                ppmActList, ppmPayLblList, ppmAmtList));
    }

    /**
     * Scans the members twice with the same tests: first to count matches and size the arrays
     * exactly, then to fill them in member order. A member qualifies when SEDCPPM parses to 1, it
     * has a non-empty label and amount, the amount without commas is above zero, and its checkbox
     * is set.
     */
    private void loadData() {
        int count=0;
        if(mbrsepCheckList!=null) {
            // Count checked PPM members with a paid amount and a payment label
            for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
                if (accountDtls.getMemberList().get(i).getSEDCPPM() != null)
                    if (Integer.parseInt(accountDtls.getMemberList().get(i).getSEDCPPM()) == 1)
                        if (accountDtls.getMemberList().get(i).getPPMAmtPaid() != null && !accountDtls.getMemberList().get(i).getPPMAmtPaid().equals(""))
                            if (accountDtls.getMemberList().get(i).getPPMPaymentLabel() != null && !accountDtls.getMemberList().get(i).getPPMPaymentLabel().equals(""))
                                if (Double.parseDouble(accountDtls.getMemberList().get(i).getPPMAmtPaid().replace(",", "")) > 0)
                                    if(mbrsepCheckList.get(i))
                                        count++;
            }
            // j indexes the next free slot and advances only when a row is stored, so it ends
            // equal to count.
            int j=0;

            ppmActList = new String[count];
            ppmPayLblList = new String[count];
            ppmAmtList = new String[count];

            for (int i = 0; i < accountDtls.getMemberList().size(); i++) {
                if (accountDtls.getMemberList().get(i).getSEDCPPM() != null)
                    if (Integer.parseInt(accountDtls.getMemberList().get(i).getSEDCPPM()) == 1)
                        if (accountDtls.getMemberList().get(i).getPPMAmtPaid() != null && !accountDtls.getMemberList().get(i).getPPMAmtPaid().equals(""))
                            if (accountDtls.getMemberList().get(i).getPPMPaymentLabel() != null && !accountDtls.getMemberList().get(i).getPPMPaymentLabel().equals(""))
                                if (Double.parseDouble(accountDtls.getMemberList().get(i).getPPMAmtPaid().replace(",", "")) > 0) {
                                    // An exception from the checkbox lookup or the stores is
                                    // swallowed, so that member is skipped and its slot stays
                                    // null.
                                    try {
                                        if (mbrsepCheckList.get(i)) {
                                            ppmActList[j] = accountDtls.getMemberList().get(i).getMemberSep();
                                            ppmPayLblList[j] = accountDtls.getMemberList().get(i).getPPMPaymentLabel();
                                            ppmAmtList[j] = accountDtls.getMemberList().get(i).getPPMAmtPaid().trim();
                                            j++;
                                        }
                                    }catch (Exception e){}
                                }
            }
        }else{

            // Without a checkbox list, exactly one row is shown, taken from position, with none of
            // the filters above applied.
            ppmActList = new String[1];
            ppmPayLblList =new String[1];
            ppmAmtList = new String[1];

            ppmActList[0] = accountDtls.getMemberList().get(position).getMemberSep();
            ppmPayLblList[0] = accountDtls.getMemberList().get(position).getPPMPaymentLabel().trim();
            ppmAmtList[0] = accountDtls.getMemberList().get(position).getPPMAmtPaid().trim();

        }
    }

    private void setListeners() {
        close.setOnClickListener(closeListener);
    }

    private void setData() {

    }

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissDialog();
        }
    };

}
