/*
 * Shows two parallel string lists as dialog rows, putting the first list's entry in the account
 * text and the second list's entry at the same index in the type text. The row count comes from
 * the first list alone, so the second list must be at least as long or getView throws. A recycled
 * row view is reused when one is handed in.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.R;

import java.util.ArrayList;

public class FuturePaymentDialogAdapter extends BaseAdapter {

    private ArrayList<String> arl_sep = new ArrayList<>();
    private ArrayList<String> arl_type = new ArrayList<>();
    private final Context mContext;

    public FuturePaymentDialogAdapter(Context context, ArrayList<String> fsep_statcode, ArrayList<String> type) {
        super();
        this.arl_sep = fsep_statcode;
        this.arl_type = type;
        mContext = context;

    }

    @Override
    public int getCount() {
        return arl_sep.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers must read the lists by position themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.future_payment_list_item, null);
        }

        TextView account = (TextView) convertView.findViewById(R.id.account);
        TextView type = (TextView) convertView.findViewById(R.id.type);
        account.setText(arl_sep.get(position));
        type.setText(arl_type.get(position));

        return convertView;

    }


}
