/*
 * Shows the settings screen as a list with a "Device Name" row and, when the app configuration
 * allows it, a "Host" row. onCreateView inflates the layout, reads the banner flag and mbrsep from
 * the arguments, sets up either the local banner or the shared header, then binds MyCustomAdapter
 * and the click listener. Tapping a row dispatches on its label text: the device row replaces the
 * main content with UpdateDeviceDialog, and the host row starts MenuHostSettings. The overridden
 * getView lets view lookups work while the layout is still being built.
 */
package com.nortenor.smartapps;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenor.smartapps.actvtmangngservs.AppFragmentManager;
import com.nortenor.smartapps.dialog.UpdateDeviceDialog;
import com.nortenor.smartapps.util.MyLog;

import java.util.Timer;

import org.custom.ksoap2.serialization.SoapObject;

public class MenuSettings extends AppFragmentManager {

    SoapObject Request;
    EditText url;
    Button set;
    TextView listItem;
    ImageView setImg;
    ListView setsListV;
    public String getSubscription = null;
    boolean info = false;
    boolean loc = false;
    boolean flag = false;
    boolean errHandling = false;
    private View layout_view;
    public AlertDialog.Builder alert;
    SharedPreferences app_Preferences;
    Timer mTimerSeconds;
    String mbrsep = null;
    String viewL = null;

    /**
     * boolean to check if the top banner is visible or not
     */
    public boolean isTopBannerVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so getView() can return it before onCreateView has returned, while the
        // fragment's own view is still null.
        layout_view = inflater.inflate(R.layout.set, container, false);
        View bannerView = layout_view.findViewById(R.id.topBanner);

        //check the boolean to hide the top banner
        Bundle mArguments = getArguments();
        // Without arguments the banner stays visible and mbrsep stays null; with arguments, a
        // missing "bannerVisible" key reads as false and hides the banner.
        if (mArguments != null) {
            isTopBannerVisible = mArguments.getBoolean("bannerVisible");
            mbrsep = mArguments.getString("mbrsep");
        }
        enableBottomMenu(layout_view, getActivity());
        if (isTopBannerVisible) {
            TextView textView = (TextView) layout_view.findViewById(R.id.tv_action_bar);
            if (textView != null) {
                textView.setText(R.string.settings);
            }
            // getView() resolves to layout_view here, because the fragment's view is not attached
            // yet.
            ImageView rightIcon = (ImageView) getView().findViewById(R.id.imgRightIcon);
            //Change drawable icon in right
            if (rightIcon != null) {
                rightIcon.setImageDrawable(getContext().getDrawable(R.drawable.ich_setting));
                rightIcon.setVisibility(View.VISIBLE);
            }
            // A failure here is only logged, so the rest of the setup still runs.
            try {
                LinearLayout bannerNmLay = (LinearLayout) getView().findViewById(R.id.accNoLay);
                if (bannerNmLay != null) {
                    bannerNmLay.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                MyLog.print(ex);
            }
        } else {
            // With the local banner hidden, the shared header is titled through MainActivity
            // instead.
            bannerView.setVisibility(View.GONE);
            MainActivity.setHeaderTitle(getContext(), 44);
        }
        // These flags are static, so clearing them here changes what any other code reading them
        // sees.
        AutoPay_CreditCard.isinAutoPayCreditcard = false;
        AutoPay_Echeck.isinAutoPayEcheck = false;

        setsListV = (ListView) getView().findViewById(R.id.setsList);
        listItem = (TextView) getView().findViewById(R.id.setsListItem);


        // Rows come from MyCustomAdapter, and clicks are dispatched by the label text of the
        // tapped row.
        setsListV.setAdapter(new MyCustomAdapter());
        setsListV.setTextFilterEnabled(true);

        i = new Intent(getActivity(), AccountList.class);

        setsListV.setOnItemClickListener(settingsListListener);

        return layout_view;
    }

    @Override
    public View getView() {
        // Falls back to the inflated layout while super.getView() is still null, which is the case
        // during onCreateView, so lookups made there still work.
        View newView = super.getView();
        if (newView == null) {
            return layout_view;
        }
        return newView;
    }

    Intent i;
    String setProfile;
    String errMessage;
    String accountInfo;

    /**
     * Builds one or two fixed rows. The Host row appears only when appConfig reports host settings
     * as visible, and count always equals the length of both arrays.
     */
    class MyCustomAdapter extends BaseAdapter {

        String[] list_items;
        int[] list_items_drawables;
        int count;
        String uid_txt;

        public MyCustomAdapter() {
            if (appConfig.getHostSettingVisible()) {
                list_items = new String[]{getString(R.string.device_name), getString(R.string.host)};
                list_items_drawables = new int[]{R.drawable.deviceicon, R.drawable.hosticon};
                count = 2;
            } else {
                list_items = new String[]{getString(R.string.device_name)};
                list_items_drawables = new int[]{R.drawable.deviceicon};
                count = 1;
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed; the click listener reads the row's label instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, without reusing convertView. setImg is
            // overwritten for each row, so after layout it holds the last row's icon.
            convertView = getActivity().getLayoutInflater()
                    .inflate(R.layout.settingslist, parent, false);
            TextView itemText = (TextView) convertView.findViewById(R.id.setsListItem);
            setImg = (ImageView) convertView.findViewById(R.id.setsImg);
            itemText.setText(list_items[position]);
            setImg.setImageResource(list_items_drawables[position]);
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener settingsListListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The choice relies on the displayed label matching a case literal exactly; any other
            // text falls through the switch, and the tap does nothing.
            String listItem = ((TextView) view.findViewById(R.id.setsListItem)).getText().toString();
            switch (listItem) {
                case "Device Name":
                    // The transaction and the new fragment are kept in MainActivity's static
                    // fields, and mbrsep is passed on to the dialog.
                    MainActivity.ft = getActivity().getSupportFragmentManager().beginTransaction();
                    MainActivity.fragment = new UpdateDeviceDialog();
                    Bundle extras = new Bundle();
                    extras.putString("mbrsep", mbrsep);
                    MainActivity.fragment.setArguments(extras);

                    MainActivity.ft.replace(R.id.activity_main_content_fragment, MainActivity.fragment);
                    MainActivity.ft.commit();
                    break;
                case "Host":
                    // Clears the one-time-pay flags, then opens host settings as a separate
                    // activity rather than as a fragment.
                    OneTimePay_CreditCard.isinOneTimePayCreditcard = false;
                    OneTimePay_Echeck.isinOneTimePayEcheck = false;

                    Intent intent = new Intent(getActivity(), MenuHostSettings.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
