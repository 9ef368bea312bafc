/*
 * Builds one checkable row per member in the shared account details, showing the member sep,
 * balance and due date, plus the past-due amount when enabled. Check states live in a caller-owned
 * list indexed by row position. Each checkbox reads that list when drawn and writes back to it
 * through one shared listener, which also notifies the AccListCheckChangeListener. Rows whose
 * status code and balance get a non-null PaymentValidator result are shown unchecked and disabled,
 * and the caller is told they are unchecked each time such a row is drawn.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AccountDtls;
import com.nortenor.smartapps.util.PaymentValidator;

import java.util.ArrayList;

public class InfoAccsListAdapter extends BaseAdapter {

    private Context context;
    protected AccountDtls accountDtls;
    private boolean enablePastdue;
    private AccListCheckChangeListener accListListener;
    /**
     * Caller-owned check states, one per member index; it must be at least as long as the member
     * list, or getView throws.
     */
    private ArrayList<Boolean> mbrsepCheckList;
    public PaymentValidator payValidator;


    public InfoAccsListAdapter(Context ctx, boolean enablePastdue, AccListCheckChangeListener acc_LCC_listener, ArrayList<Boolean> mbrsepCheckList) {
        super();
        this.context = ctx;
        this.enablePastdue = enablePastdue;
        this.accListListener = acc_LCC_listener;
        this.mbrsepCheckList = mbrsepCheckList;
        accountDtls = AccountDtls.getAccountDtls();
        payValidator = new PaymentValidator();

    }

    public int getCount() {
        // Reports zero rows when the account details or their member list are absent.
        return (accountDtls != null && accountDtls.getMemberList() != null) ?
                accountDtls.getMemberList().size() : 0;
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // A fresh row is inflated on every call and convertView is ignored, so no listener or
        // state carries over from another position.
        rowView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.accountandinvoice, parent, false);
        CheckBox checkBoxAccountNo = (CheckBox) rowView.findViewById(R.id.checkBoxAccountNo);
        TextView accountDueDate = (TextView) rowView.findViewById(R.id.accountDueDate);
        TextView accountBalance = (TextView) rowView.findViewById(R.id.accountBalance);
        // The initial state is set while no listener is attached yet, so drawing the row does not
        // fire a change callback.
        checkBoxAccountNo.setChecked(mbrsepCheckList.get(position));
        checkBoxAccountNo.setText("  " + accountDtls.getMemberList().get(position).getMemberSep());
        accountBalance.setText("$ " + accountDtls.getMemberList().get(position).getBalance());
        accountDueDate.setText(accountDtls.getMemberList().get(position).getDueDate());

        if (enablePastdue) {
            LinearLayout enablePastdue_lay = (LinearLayout) rowView.findViewById(R.id.pastdue_enable_lay);
            LinearLayout pastdue_lay = (LinearLayout) rowView.findViewById(R.id.pastdue_lay);
            TextView pastdue_bal = (TextView) rowView.findViewById(R.id.pastdue_bal);
            enablePastdue_lay.setVisibility(View.VISIBLE);
            // Hides the past-due section when the amount has a minus sign, parses to zero or less
            // once commas are removed (e.g. "1,250.00" becomes 1250.0 and is shown), or the status
            // contains PPM; text that does not parse as a number throws NumberFormatException.
            if (accountDtls.getMemberList().get(position).getPastDue().contains("-") ||
                    Double.parseDouble(accountDtls.getMemberList().get(position).getPastDue().replace(",", "")) <= 0
                    || accountDtls.getMemberList().get(position).getAccStatus().contains("PPM")
            ) {
                pastdue_lay.setVisibility(View.GONE);
            } else {
                pastdue_bal.setText("$ " + accountDtls.getMemberList().get(position).getPastDue());
            }

        }

        // Positions 1, 3, 5 and so on (even when counted from one) get the grey background, which
        // gives alternating shading.
        if ((position + 1) % 2 == 0) {
            rowView.setBackgroundColor(Color.parseColor("#dfdede"));
        }

        // A non-null result blocks payment for this member.
        Object result = payValidator.validatePayment(accountDtls.getMemberList().get(position).getStatusCode(), accountDtls.getMemberList().get(position).getBalance());

        if (result != null) {
            checkBoxAccountNo.setChecked(false);
            checkBoxAccountNo.setEnabled(false);

            // The caller hears that the row is unchecked, but mbrsepCheckList is not written here.
            accListListener.onAccListCheckChange(position, false);

            // Returning early leaves this checkbox with no tag and no listener, so it cannot
            // report changes.
            return rowView;

        }

        // The shared listener reads this tag to find which check-list entry to update.
        checkBoxAccountNo.setTag(position);
        checkBoxAccountNo.setOnCheckedChangeListener(mbrsepCheckListener);

        return rowView;
    }

    private CompoundButton.OnCheckedChangeListener mbrsepCheckListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position comes from the tag set in getView, because one listener instance serves
            // every row.
            int position = Integer.parseInt(buttonView.getTag().toString());
            mbrsepCheckList.set(position, isChecked);
            accListListener.onAccListCheckChange(position, isChecked);
        }
    };





     /**
      * Told of every check-state change by row position, and also of rows that validation forces
      * to unchecked.
      */
     public interface AccListCheckChangeListener {
        void onAccListCheckChange(int position, boolean isChecked);
    }

}
