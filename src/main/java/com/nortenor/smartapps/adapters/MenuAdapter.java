/*
 * Adapts a list of MenuModel entries into menu cells that show each entry's icon and title. A cell
 * is inflated only when no recycled view is given. It is then sized to fill its slot, given the
 * menu background and tagged with a BottomMenuViewHolder. Recycled cells take their holder from
 * the tag, so their views are not looked up again.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.comnui.MenuModel;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter  {

    private List<MenuModel> mRootList = new ArrayList<>();
    private Context mContext;
    public MenuAdapter(Context context, List<MenuModel> rootlist) {
        mContext = context;
        mRootList = rootlist;
    }



    public int getCount() {
        return mRootList.size();
    }

    public Object getItem(int position) {
        // Unlike the payment adapters, this one returns the actual model at the position.
        return mRootList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BottomMenuViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_menu , null);
            // Without these params the cell would have no list layout params, because it was
            // inflated with a null parent.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(lp);
            convertView.setBackground(ContextCompat.getDrawable(mContext,R.drawable.bg_bottom_menu));

            holder = new BottomMenuViewHolder(convertView);
            // The tag is what lets a recycled cell skip findViewById.
            convertView.setTag(holder);


        }
        else
        {
            holder = (BottomMenuViewHolder)convertView.getTag();
        }

        // Icon and title are set on every call, whether the cell is new or reused, so a recycled
        // cell never keeps the previous entry's content.
        holder.imgBottomView.setImageDrawable(mContext.getResources().getDrawable(mRootList.get(position).getMenuResourceId() ));
        holder.txtMenu.setText(mRootList.get(position).getMenuTitle());
        return convertView;
    }

    /**
     * Views of one menu cell, kept in the cell's tag.
     */
    static class BottomMenuViewHolder {
        ImageView imgBottomView;
        TextView txtMenu;

        BottomMenuViewHolder(View view) {
            imgBottomView = (ImageView) view.findViewById(R.id.imgBottomView);
            txtMenu = (TextView) view.findViewById(R.id.txtMenu);
        }
    }

}
