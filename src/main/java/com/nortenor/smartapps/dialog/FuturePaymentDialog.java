/*
 * Lists the future-payment entries passed in the fragment arguments and offers a Close button.
 * onCreateView registers the dialog in the state inherited from AppDialogFragmentManager and reads
 * the two string lists. initRefs then hands those lists to FuturePaymentDialogAdapter. onStart
 * resizes the window to wrap its content even though getTheme selects a full-screen style.
 */
package com.nortenor.smartapps.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.actvtmangngservs.AppDialogFragmentManager;
import com.nortenor.smartapps.adapters.FuturePaymentDialogAdapter;
import com.nortenor.smartapps.pojo.PayMembersList;
import com.nortenor.smartapps.util.UtilMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FuturePaymentDialog extends AppDialogFragmentManager
{

    private Button btnClose;
    private ListView listView;
    private TextView txtAccountHead;
    private TextView totalPayAmtValue;
    /**
     * Start empty but are replaced in onCreateView by the argument lists, so the adapter only ever
     * sees those lists.
     */
    private ArrayList<String> arl_sep = new ArrayList<>();
    private ArrayList<String> arl_type = new ArrayList<>();
    protected DecimalFormat formatter;

    public FuturePaymentDialog()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Records this dialog as the current page and dialog in the fields inherited from the base
        // manager.
        currentFragment = this;
        currentPage = "AMOUNTINFO-DIALOG";
        dialog = this;
        isDialog = true;
        View view = inflater.inflate(R.layout.dialog_future_payment, container, false);

        // The caller must supply arguments holding string lists under "sep" and "type". Without an
        // arguments bundle, getArguments returns null and this line throws.
        arl_sep = getArguments().getStringArrayList("sep");
        arl_type = getArguments().getStringArrayList("type");

        initRefs(view);


        return view;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Runs in onStart, once the dialog window exists, so that the wrap-content size
            // overrides the full-screen theme's window size.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    void initRefs(View view)
    {

        formatter = UtilMethods.getFormatter();
        btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismisses only a showing dialog, so a repeated tap does not dismiss twice.
                if (getDialog().isShowing())
                {
                    getDialog().dismiss();
                }
            }
        });


        PayMembersList.getPayMembersList();

        listView = (ListView) view.findViewById(R.id.listviewaccount);

        Drawable divider = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[] { 0xa9a9a9, 0xa9a9a9 });
        listView.setDivider(divider);

        // The adapter receives both lists as read from the arguments, in the order the caller
        // supplied them.
        listView.setAdapter(new FuturePaymentDialogAdapter(getContext(),this.arl_sep,this.arl_type));


    }


    @Override
    public int getTheme()
    {
        // DialogFragment uses this style when it builds the dialog window.
        return R.style.FullScreenDialog;
    }
}
