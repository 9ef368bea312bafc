/*
 * Shows invoice details in a list backed by InvoiceDtlsAdapter, with a Close button that calls the
 * inherited dismissDialog. onCreateView registers the dialog in the inherited page state, inflates
 * the layout and runs a fixed sequence of setup helpers. Those helpers find their views through
 * getView, which is overridden to return the freshly inflated layout before onCreateView has
 * returned it. On extra-large screens onResume sets a fixed window size taken from dimension
 * resources.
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
import com.nortenor.smartapps.adapters.InvoiceDtlsAdapter;

public class InvoiceDtlsDialog extends AppDialogFragmentManager
{
    private ListView mbrsepList;
    private Button close;

    private View layout_view;

    public InvoiceDtlsDialog() {

    }

    public static InvoiceDtlsDialog newInstance() {
        InvoiceDtlsDialog invoiceDtlsDialog = new InvoiceDtlsDialog();

        return invoiceDtlsDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        isDialog = true;
        currentFragment = this;
        currentPage = "INVOICE DETAILS";
        dialog = this;

        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in a field so getView can return it while the framework still has no view for this
        // fragment.
        layout_view = inflater.inflate(R.layout.invoice_dtls, container, false);

        // The helpers depend on this order: references must be found before the adapter and
        // listeners are attached to them.
        initReferences();
        arrangeUI();
        initDataUI();
        loadData();
        setListeners();
        setData();

        return layout_view;
    }

    /**
     * Until onCreateView returns, super.getView() is null, so the helper calls above would fail
     * without this fallback to layout_view.
     */
    @Override
    public View getView() {
        View view = super.getView();

        if(view == null) {
            view = layout_view;
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume, and only for extra-large screens. Other screens keep the size
        // given by the theme and layout.
        if(Data.Account.xlargeScreen) {
            int width = getResources().getDimensionPixelSize(R.dimen.invoice_dialog_xlarge_width);
            int height = getResources().getDimensionPixelSize(R.dimen.invoice_dialog_xlarge_height);
            getDialog().getWindow().setLayout(width, height);
        }
    }


    private void initReferences() {
        mbrsepList = (ListView) getView().findViewById(R.id.mbrsepList);
        close = (Button) getView().findViewById(R.id.close);
    }

    private void arrangeUI() {

    }

    private void initDataUI() {
        // The adapter receives only the activity, so it obtains its rows without any data from
        // this dialog.
        mbrsepList.setAdapter(new InvoiceDtlsAdapter(getActivity()));
    }

    private void loadData() {

    }

    private void setListeners() {
        close.setOnClickListener(closeListener);
    }

    private void setData() {

    }

    /**
     * A field initializer, so the listener already exists when setListeners runs during
     * onCreateView.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissDialog();
        }
    };

}
