/*
 * Feeds an ExpandableListView with a two-level side menu: each GroupInfo in deptList is a
 * top-level row, and its product list of ChildInfo entries are the sub-rows. The list widget sizes
 * the tree through getGroupCount and getChildrenCount, then builds rows with getGroupView and
 * getChildView, which fetch their data through getGroup and getChild. Action-type strings on the
 * items are turned into MenuActionType values, which pick icons through getRootMenuImage and
 * getSubMenuImage and decide arrow visibility and the colour of the underline view. Each row's
 * name TextView carries the item's action type as its tag, so a click handler can tell the menu
 * action from the view alone.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.ChildInfo;
import com.nortenor.smartapps.pojo.GroupInfo;
import com.nortenor.smartapps.util.MenuActionType;

import java.util.ArrayList;

public class MenuExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate row layouts, load drawables and reach the app's shared preferences.
     */
    private Context context;
    /**
     * Held by reference: groupPosition indexes this list, and childPosition indexes the chosen
     * group's product list, in both the count methods and the view methods.
     */
    private ArrayList<GroupInfo> deptList;

    
    public MenuExpandableAdapter(Context context,
                                 ArrayList<GroupInfo> deptList) {
        this.context = context;
        this.deptList = deptList;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group first and then the child within it; a position past either list
        // throws from ArrayList.get.
        ArrayList<ChildInfo> productList = deptList.get(groupPosition).getProductList();
        return productList.get(childPosition);
        
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        
    	ChildInfo detailInfo = (ChildInfo) getChild(groupPosition, childPosition);
        // Reuses a recycled row when the widget passes one; otherwise inflates child_items without
        // a parent view.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child_items, null);
        }
    	
        // Any exception while binding, such as a null action type or name, is printed, and the row
        // is still returned with whatever was set before the failure.
        try{
            // No holder is kept, so the views are looked up again on every bind.
            ImageView dotImage = (ImageView) convertView.findViewById(R.id.dotImage);
            TextView sequence = (TextView) convertView.findViewById(R.id.sequence);
            // Converting the string to the enum lets link-style entries be told apart from entries
            // that get a sub-menu icon.
            MenuActionType menuActionType = MenuActionType.getMenuActionType(detailInfo.getActionType());
            if(menuActionType == MenuActionType.Facebook || menuActionType == MenuActionType.Twitter ||
                menuActionType == MenuActionType.OutageMap || menuActionType == MenuActionType.PrivacyPolicy ||
                    menuActionType == MenuActionType.Settings || menuActionType == MenuActionType.Login){
                // these actions keep the layout's default icon
            } else {
                // The icon comes from getSubMenuImage, which returns null for types it does not
                // list; setImageDrawable(null) then leaves the icon empty.
                dotImage.setImageDrawable(this.getSubMenuImage(detailInfo.getActionType()));
            }

            // The colour string has alpha 00, so it is fully transparent; it is set on every bind,
            // so a recycled row never keeps another background.
            sequence.setBackgroundColor(Color.parseColor("#00000000"));
            AppSharedPreferences preferences =
                    AppSharedPreferences.getSharedPreferences(context.getApplicationContext());
            String lastViewedItem = preferences.getSelectMenu();
            boolean same = detailInfo.getActionType().equalsIgnoreCase(lastViewedItem);
            TextView txtName = (TextView) convertView.findViewById(R.id.childItem);
            // The name is trimmed only for display; the ChildInfo keeps its original text.
            txtName.setText(detailInfo.getName().trim());
            // The tag holds the action type rather than the name, so whatever handles a click can
            // read the menu action from the view.
            txtName.setTag(detailInfo.getActionType());

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        GroupInfo groupInfo = deptList.get(groupPosition);
        ArrayList<ChildInfo> childList = groupInfo.getProductList();
        // A group whose root action type is None, compared case-insensitively with the enum's
        // name, is a direct link. It reports zero children even when its list has entries.
        if(groupInfo.getRootActionType().equalsIgnoreCase(MenuActionType.None.toString())){
            return 0;
        }
        // One entry with an empty name is treated as a placeholder and counts as zero. Example:
        // [""] gives 0, ["Pay"] gives 1, ["", "Pay"] gives 2. The name is not trimmed here, so ["
        // "] gives 1.
        if(childList.size() == 1 && childList.get(0).getName().isEmpty()){
            return 0;
        }

        return childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the GroupInfo itself; getGroupView casts it back.
        return deptList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return deptList.size();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Adds nothing to the base class behaviour.
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, matching the scheme used by getChildId.
        return groupPosition;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        
    	GroupInfo deptInfo = (GroupInfo) getGroup(groupPosition);
        // Same reuse-or-inflate step as getChildView, using the group_items layout.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.group_items, null);
        }
        TextView tv   = (TextView) convertView.findViewById(R.id.heading);
        ImageView img = (ImageView) convertView.findViewById(R.id.groupImage);
        TextView viewObj = (TextView) convertView.findViewById(R.id.lineId);
        tv.setText(deptInfo.getName().trim());
        // The text shows the group's name and is tagged with its action type, while the icon comes
        // from the separate root action type.
        tv.setTag(deptInfo.getActionType());
        img.setImageDrawable(this.getRootMenuImage(deptInfo.getRootActionType()));
        // Root type None marks a direct link: it gets the right-pointing arrow, a transparent line
        // and a visible arrow. It returns before the open/closed and action-type rules below, so
        // isOpen has no effect on it.
        if(deptInfo.getRootActionType().equalsIgnoreCase(MenuActionType.None.toString())){
            ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrowImage);
            Drawable arrowImageRgt = context.getResources().getDrawable(R.drawable.ic_next_22x22);
            arrowImage.setImageDrawable(arrowImageRgt);
            viewObj.setBackgroundColor(Color.parseColor("#00000000"));
            arrowImage.setVisibility(View.VISIBLE);
            return convertView;
        }

        ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrowImage);
        // The arrow direction and the red underline follow the isOpen flag on the GroupInfo, not
        // the isExpanded argument passed in by the widget.
        if(deptInfo.isOpen()){
            Drawable arrowImageDown = context.getResources().getDrawable(R.drawable.ic_arrowdown);
            arrowImage.setImageDrawable(arrowImageDown);
            viewObj.setBackgroundColor(Color.parseColor("#FF0000"));

        } else {
            Drawable arrowImageRgt = context.getResources().getDrawable(R.drawable.ic_next_22x22);
            arrowImage.setImageDrawable(arrowImageRgt);
            viewObj.setBackgroundColor(Color.parseColor("#00000000"));
        }

        // Arrow visibility is decided by the group's own action type, which can differ from the
        // root type used for the icon.
        MenuActionType menuActionType = MenuActionType.getMenuActionType(deptInfo.getActionType());
        // Link-style entries, which here also include SignOut, hide the arrow and clear the line,
        // even if the isOpen branch above had just set it red.
        if(menuActionType == MenuActionType.Facebook || menuActionType == MenuActionType.Twitter ||
                menuActionType == MenuActionType.OutageMap || menuActionType == MenuActionType.PrivacyPolicy ||
                menuActionType == MenuActionType.Settings || menuActionType == MenuActionType.Login || menuActionType == MenuActionType.SignOut){
            arrowImage.setVisibility(View.INVISIBLE);
            viewObj.setBackgroundColor(Color.parseColor("#00000000"));
        } else if( (deptList.size() == 4 || deptList.size() == 3) && (((menuActionType == MenuActionType.AccountList) || (menuActionType == MenuActionType.ChangePwd)) ||
                (menuActionType == MenuActionType.TouchID) || (menuActionType == MenuActionType.CreateUserId))){
            arrowImage.setVisibility(View.INVISIBLE);
            viewObj.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            // Only this branch keeps the line colour that the isOpen check chose.
            arrowImage.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    @Override
    public boolean hasStableIds() {
        // Declares ids stable; the ids supplied are the positions from getGroupId and getChildId.
        return true;
    }
    
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row can be selected.
        return true;
    }

    /**
     * Turns a root action-type string into the group icon through
     * MenuActionType.getMenuActionType. Enum values with no case here leave the result null, and
     * getGroupView passes that straight to setImageDrawable. ResourcesCompat.getDrawable is called
     * with a null theme, so each drawable is loaded without theme attributes.
     */
    Drawable getRootMenuImage(String strRootName){
        Drawable drawable = null;
        MenuActionType menuActionType = MenuActionType.getMenuActionType(strRootName);
        switch (menuActionType){
            case MyAccountCategory:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.accinfo_icon1, null);
                break;
            case PaymentsCategory:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.payment_icon, null);
                break;
            case MyUsageCategory:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.usage_graphs, null);
                break;
            case MyAlertsCategory:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.alert_icon1, null);
                break;
            case ServicesCategory:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.services, null);
                break;
            case ContactUsCategory:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_contactus, null);
                break;
            case SignOut:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_signout, null);
                break;
            case Locations:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_locations, null);
                break;
            case Information:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_information, null);
                break;
            case Facebook:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_facebook, null);

                break;
            case Twitter:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_twitter, null);
                break;
            case OutageMap:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_outagemap, null);
                break;
            case PrivacyPolicy:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_customweb, null);
                break;
            case CreateUserId:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_create_changeuserid, null);
                break;
            case ChangePwd:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_changepassword, null);
                break;
            case TouchID:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_touchid, null);
                break;
            case Settings:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_settings, null);
                break;
            case AccountList:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.homeicon, null);
                break;
            case Login:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_login, null);
                break;
            case None:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_none, null);
                break;
        }
        return drawable;
    }



    /**
     * Sub-menu counterpart of getRootMenuImage, used only by getChildView. Some types that also
     * appear as roots map to separate sub icons here, for example ChangePwd to
     * ic_sub_changepassword. MakePayment and PaymentProfile share ic_makepayment, and any type not
     * listed returns null.
     */
    Drawable getSubMenuImage(String strSubMenu){
        Drawable drawable = null;
        MenuActionType menuActionType = MenuActionType.getMenuActionType(strSubMenu);
        switch (menuActionType){
            case Locations:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sub_locations_ , null);
                break;
            case Information:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sub_information, null);
                break;
            case CreateUserId:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_create_userid, null);
                break;
            case ChangePwd:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_sub_changepassword, null);
                break;
            case TouchID:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_sub_touchid, null);
                break;
            case AccountList:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home, null);
                break;
            case None:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_sub_none, null);
                break;
            case AccountInfo:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_accountinfo, null);
                break;
            case AccountProfile:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_accountprofile, null);
                break;
            case ENotification:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_enotifications, null);
                break;
            case MakePayment:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_makepayment, null);
                break;
            case PaymentProfile:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_makepayment, null);
                break;
            case AutoPay:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_autopay, null);
                break;
            case OTP:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_onetimepayment, null);
                break;
            case PayByDraft:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_paybydraft, null);
                break;
            case PaymentArr:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_paymentarrangement, null);
                break;
            case BillHistory:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_billhistory, null);
                break;
            case PaymentHist:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_paymenthistory, null);
                break;
            case UsageGraphs:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_usagegraphs, null);
                break;
            case AccountLedger:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_accountledger, null);
                break;
            case ViewArrangements:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_viewarrangements, null);
                break;
            case ViewPledges:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_viewpledges, null);
                break;
            case Alerts:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_alerts, null);
                break;
            case ReportOutage:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_reportanoutage, null);
                break;
            case MeterReading:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_reading, null);
                break;
            case EstimateBill:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_estimateabill, null);
                break;
            case LevelizedBilling:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_levelizedbilling, null);
                break;
            case UtilityCommunications:
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_utilitycommunications, null);
                break;
        }
        return drawable;
    }
}
