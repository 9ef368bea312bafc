/*
 * Shows the payment notice text from the inherited appSettings in a dialog with a close icon.
 * onCreateView inflates the layout into v, then finds the views, fills the text and attaches the
 * close handler, in that order.
 */
package com.nortenor.smartapps.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;

public class PaymentInfoDialog extends AppDialogFragmentManager
{
    private TextView tvPaymentInfo;
    private ImageView imgClose;

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stored in v because initReference looks its views up from this field.
        v = inflater.inflate(R.layout.dialog_paymentinfo, container, false);

        // initReference must run first, since prepareUI and setListeners use the views it finds.
        initReference();
        prepareUI();
        setListeners();

        return v;
    }


    public void initReference()
    {
        tvPaymentInfo = v.findViewById(R.id.tvPaymentInfo);
        imgClose = v.findViewById(R.id.imgClose);
    }

    public void setListeners()
    {
        imgClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses the framework dialog directly rather than going through the base
                // class's dismiss helper.
                getDialog().dismiss();
            }
        });
    }

    private void prepareUI()
    {
        // Reads the notice each time the view is created, so a changed setting appears the next
        // time the dialog opens.
        tvPaymentInfo.setText(appSettings.getPaymentNotice());
    }

}
