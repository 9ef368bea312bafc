/*
 * Lists pledges from the ViewPledgesPojo singleton. Each row shows an underlined red pledge
 * number, the agency name cut to ten characters, the status, the amount and, when isTablet is set,
 * the due amount. Tapping the pledge number builds a detail Dialog from the same ViewPledgesItem.
 * The dialog is kept in a field, so a tap while it is showing opens nothing new. The row count is
 * read from the shared list on each call, so changes to that list show once the adapter is
 * notified.
 */
package com.nortenor.smartapps.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.ViewPledgesItem;
import com.nortenor.smartapps.pojo.ViewPledgesPojo;

public class ViewPledgesAdapter extends RecyclerView.Adapter<ViewPledgesAdapter.MyViewHolder> {

    private Context context;
    private ViewPledgesPojo viewPledgesPojo;
    /**
     * Holds the last detail dialog built; null until the first tap.
     */
    private Dialog viewpledgeDetialDialog=null;
    private boolean isTablet=false;

    public ViewPledgesAdapter(Context context, boolean isTablet) {

        this.context = context;
        // Rows are read from this shared instance at bind time rather than from a copy.
        viewPledgesPojo = ViewPledgesPojo.getViewPledgesPojo(context);
        this.isTablet = true;
    }

    @Override
    public ViewPledgesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pledges_list_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            final ViewPledgesItem viewPledgesItem = viewPledgesPojo.getViewPledgesItems().get(position);

           holder.pledgeNbr.setText(viewPledgesItem.getPledgenbr());

            // The text is read back from the view and wrapped in a SpannableString so the
            // underline covers the whole pledge number.
            SpannableString content = new SpannableString(holder.pledgeNbr.getText().toString());
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            holder.pledgeNbr.setText(content);

            holder.pledgeNbr.setTextColor(Color.parseColor("#C62828"));

            // A null agency name shows as empty; other names pass through ellipsis, so
            // "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...".
            holder.pledgeAgencyName.setText(viewPledgesItem.getAgencyname() == null ? "" : ellipsis(viewPledgesItem.getAgencyname(), 10));

            holder.pledgeStatus.setText(viewPledgesItem.getStatus());

            // The amount is shown as delivered, only prefixed, with no number formatting applied.
            holder.pledgeAmount.setText("$ " + viewPledgesItem.getPledgeamount());

            holder.pledgeNbr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built only when none exists or the previous one is no longer
                    // showing, so repeated taps do not stack dialogs.
                    if(viewpledgeDetialDialog==null || (viewpledgeDetialDialog!=null && !viewpledgeDetialDialog.isShowing()))
                        setDataForViewPledgeDetailPopup(viewPledgesItem);
                }
            });
            // pledgeDueAmount is looked up in MyViewHolder only when isTablet is set, and it is
            // null if the layout lacks that id, hence the check.
            if(isTablet && holder.pledgeDueAmount != null){
                holder.pledgeDueAmount.setText(viewPledgesItem.getDueamount());

            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the fields of this row not yet set keep
            // their previous text.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return viewPledgesPojo.getViewPledgesItems().size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView pledgeNbr, pledgeAgencyName, pledgeStatus, pledgeAmount,pledgeDueAmount;

        public MyViewHolder(View itemView) {
            super(itemView);

            pledgeNbr = (TextView) itemView.findViewById(R.id.pledgeNbr);
            pledgeAgencyName = (TextView) itemView.findViewById(R.id.pledgeAgencyName);
            pledgeStatus = (TextView) itemView.findViewById(R.id.pledgeStatus);
            pledgeAmount = (TextView) itemView.findViewById(R.id.pledgeAmount);
            if(isTablet)
            pledgeDueAmount=(TextView) itemView.findViewById(R.id.pledgeDueAmount);

        }
    }

    public String ellipsis(String input, int maxCharacters) {

        // A string of exactly maxCharacters is returned whole; a longer one keeps its first
        // maxCharacters characters plus "...".
        if (input.length() > maxCharacters) {
            return input.substring(0, maxCharacters) + "...";

        } else {
            return input;
        }

    }

    private void setDataForViewPledgeDetailPopup(ViewPledgesItem viewPledgesItem) {

        // Assigned to the field before it is shown, so the row click guard and the cancel button
        // both refer to this dialog.
        viewpledgeDetialDialog= new Dialog(context);
        viewpledgeDetialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        viewpledgeDetialDialog.setContentView(R.layout.viewpledges_popup);
        viewpledgeDetialDialog.setCancelable(true);
        // A transparent window background leaves only the popup layout's own background visible.
        viewpledgeDetialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView pledgeHistory = (TextView) viewpledgeDetialDialog.findViewById(R.id.pledgehistory);
        TextView pledgeCreatedDate = (TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgeCreatedDateVal);
        TextView pledgeDueDate = (TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgeDueDateVal);
        TextView pledgeSysteDate = (TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgeSystemDateVal);
        TextView pledgeActivity = (TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgeActivityVal);
        TextView pledgeAgencyName = (TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgeAgencyNameVal);
        TextView pledgeAgencyRefNbr =(TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgeAgencyRefNbrVal);
        TextView pledgeAmount =(TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgeAmountVal);
        TextView pledgePaidAmount = (TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgePaidAmountVal);
        TextView pledgePaymentDate = (TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgePaymentDateVal);
        TextView pledgeCheckNumber = (TextView) viewpledgeDetialDialog.findViewById(R.id.viewpledgeCheckNbrVal);


        Button cancel = (Button) viewpledgeDetialDialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpledgeDetialDialog.dismiss();
            }
        });

        // A failure while filling the fields is printed, and the dialog is still shown with
        // whatever was filled before it.
        try {
            // Appends ": " and the pledge number to whatever label text the layout already gives
            // pledgehistory.
            pledgeHistory.setText(pledgeHistory.getText() +": "+ viewPledgesItem.getPledgenbr());
            pledgeCreatedDate.setText(viewPledgesItem.getCreateddate());
            pledgeDueDate.setText(viewPledgesItem.getDuedate());
            pledgeSysteDate.setText(viewPledgesItem.getSystemdate());
            pledgeActivity.setText(viewPledgesItem.getStatus());
            pledgeAgencyName.setText(viewPledgesItem.getAgencyname());
            pledgeAgencyRefNbr.setText(viewPledgesItem.getAgencyrefnbr());
            pledgeAmount.setText(viewPledgesItem.getPledgeamount());
            pledgePaidAmount.setText(viewPledgesItem.getPaidamount());
            pledgePaymentDate.setText(viewPledgesItem.getPaiddate());
            pledgeCheckNumber.setText(viewPledgesItem.getChecknbr());


        }catch (Exception e){
            e.printStackTrace();

        }

        viewpledgeDetialDialog.show();
    }
}
