/*
 * RecyclerView form of the pay member rows. Each holder looks up its three text views once.
 * onBindViewHolder fills in the name, the balance and the entered amount, writing each amount as
 * "$ " followed by the UtilMethods formatter output. At most the first two members are displayed,
 * because getItemCount caps the count.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.PayMember;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;

public class AmountInfoDialogAdapter_new extends RecyclerView.Adapter<AmountInfoDialogAdapter_new.MyViewHolder> {

    private PayMembersList payMembersList;
    DecimalFormat formatter;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView accountInfo, balanceInfo, amountInfo;

        public MyViewHolder(View view) {
            super(view);
            accountInfo = (TextView)view.findViewById(R.id.accountInfo);
            balanceInfo  = (TextView)view.findViewById(R.id.balanceInfo);
            amountInfo = (TextView)view.findViewById(R.id.amountInfo);
        }
    }


    public AmountInfoDialogAdapter_new(Context context, PayMembersList payMembersListTemp) {
        this.payMembersList= payMembersListTemp;
        this.context = context;
        formatter = UtilMethods.getFormatter();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row layout params from the
        // RecyclerView, which attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accountinfolist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PayMember payMember=payMembersList.getPayMembers().get(position);
        holder.accountInfo.setText(payMember.getPayMember());
        holder.balanceInfo.setText("$ "+formatter.format(payMember.getBalance()));
        holder.amountInfo.setText("$ "+formatter.format(payMember.getEnteredAmount()));
    }

    @Override
    public int getItemCount() {
        // Caps the rows at two: with five members the count is 2 and only positions 0 and 1 are
        // bound; with one member the count is 1.
        if(payMembersList.getPayMembers().size()>2) return 2;
        return payMembersList.getPayMembers().size();
    }
}
