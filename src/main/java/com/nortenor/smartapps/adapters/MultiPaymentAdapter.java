/*
 * Lists accounts for paying several at once. Each row shows the account number and balance, plus
 * an editable amount that a TextWatcher writes back into the row's AccountModel. Typed amounts
 * live in the models rather than the views, so a recycled row can be refilled from the list
 * without losing input.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AccountModel;

import java.util.ArrayList;
import java.util.List;

public class MultiPaymentAdapter extends BaseAdapter {

    private final Context mContext;
    private List<AccountModel> list = new ArrayList<>();

    public MultiPaymentAdapter(Context context, List<AccountModel> lstData) {
        mContext = context;
        list = lstData;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The model is captured by the watcher below, so edits go to the account at this position.
        AccountModel accountModel = list.get(position);
        if (convertView == null) {
            // no recycled row available, inflate a new one
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mutipayment, null);
        }

        TextView txtAccount = convertView.findViewById(R.id.lblAccount);
        TextView txtBalance = convertView.findViewById(R.id.lblBalance);
        EditText editAmount = convertView.findViewById(R.id.editAmount);
        txtAccount.setText(accountModel.getAccountNo());
        txtBalance.setText(accountModel.getBalance());
        // The watcher left by the row's previous account is kept in a tag keyed by
        // R.id.editAmount. It must be removed before setText, or the new text would be written
        // into the old account. Example: when a row is recycled from account A to account B,
        // leaving the watcher in place would make setText call A.setAmount with B's amount.
        Object oldWatcher = editAmount.getTag(R.id.editAmount);
        if (oldWatcher instanceof TextWatcher) {
            editAmount.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // setText runs before the new watcher is attached, so filling the field does not write the
        // same value back into the model.
        editAmount.setText(accountModel.getAmount());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the model's amount with the full current text; clearing the
                // field stores an empty string.
                accountModel.setAmount(s.toString());
            }
        };
        editAmount.addTextChangedListener(watcher);
        // Stores the watcher so the next bind of this recycled row can detach it.
        editAmount.setTag(R.id.editAmount, watcher);

        return convertView;
    }
}
