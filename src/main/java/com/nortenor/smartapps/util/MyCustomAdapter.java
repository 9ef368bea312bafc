/*
 * Feeds a list view one row per account. Row i takes its account number, label and amount from
 * index i of the three parallel arrays passed to the constructor.
 */
package com.nortenor.smartapps.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.R;

import java.text.DecimalFormat;

public class MyCustomAdapter extends BaseAdapter{

    Context cntxt;
    int length;
    String[] ppmActList;
    String[] ppmLblList;
    String[] ppmAmtList;

    int layout;

    public MyCustomAdapter(Context cntxt,  String[] ppmActs,
                           String[] ppmLbls,
                           String[] ppmAmts){



        this.cntxt=cntxt ;
         this.ppmActList = ppmActs;
         this.ppmLblList = ppmLbls;
         this.ppmAmtList = ppmAmts;
    }

    /**
     * The row count comes from the account array alone, so the label and amount arrays must be at
     * least as long, or getView throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public int getCount() {
        return ppmActList.length;
    }

    @Override
    public String getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convView, ViewGroup parentGrp) {

        LayoutInflater inflter = (LayoutInflater) cntxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowview = inflter.inflate(R.layout.ppm_info_list, parentGrp, false);

        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");


        TextView actNo = (TextView) rowview.findViewById(R.id.actNo);
        TextView actLbl = (TextView) rowview.findViewById(R.id.ppmLabel);
        TextView actAmt = (TextView) rowview.findViewById(R.id.amtVal);

        actNo.setText(ppmActList[pos]);
        actLbl.setText(ppmLblList[pos]);
        // The amount string is shown as given with a dollar sign in front, so "12.5" appears as
        // "$12.5".
        actAmt.setText("$" + ppmAmtList[pos]);

        return rowview;

    }
}
