/*
 * Shows a list of AlertItem rows, each with the alert header and four round indicators that turn
 * green or gray according to the alert's type flags. A tap on a row stores its position in
 * selected_index, notifies the optional OnItemClickListener, and rebinds every row so only the
 * tapped one carries the highlight colour. The selection is shared between the ViewHolder click
 * handler, onBindViewHolder and getCurrentSelected.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AlertItem;
import com.nortenor.smartapps.util.Utils;

import java.util.List;

public class AlertRecyclerViewAdapter extends RecyclerView.Adapter<AlertRecyclerViewAdapter.ViewHolder> {

	/**
	 * Position of the row last tapped, -1 until the first tap; -1 matches no position, so no row
	 * starts highlighted.
	 */
	private int selected_index = -1;
    /**
     * Backing list held by reference; getItemCount, every bind and getItem read from it directly.
     */
    private List<AlertItem> mData;
    private LayoutInflater mInflater;

    public AlertRecyclerViewAdapter(Context context, List<AlertItem> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.alert_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertRecyclerViewAdapter.ViewHolder holder, int position) {
        AlertItem singlealert = mData.get(position);
        holder.alertname.setText(singlealert.getHeader());

        // alert type bit flags: 1 = message, 2 = email, 4 = push, 8 = voice
        boolean message = Utils.getCheckTypeEnable(singlealert.getAlertType(), 1);
        boolean email = Utils.getCheckTypeEnable(singlealert.getAlertType(), 2);
        boolean push = Utils.getCheckTypeEnable(singlealert.getAlertType(), 4);
        boolean voice = Utils.getCheckTypeEnable(singlealert.getAlertType(), 8);

        // Each indicator is set on every bind, on or off, because a recycled holder still shows
        // the images of its previous row.
        toggleImg(holder.imgemail, email);
        toggleImg(holder.imgpush, push);
        toggleImg(holder.imgmessage, message);
        toggleImg(holder.imgvoice, voice);

        // Both branches set a background so that a recycled row which was highlighted is cleared.
        if(selected_index == position) {
            holder.layrow.setBackgroundResource(R.color.alertselectcolor);
        } else {
            holder.layrow.setBackgroundResource(R.color.bgcontent);
        }
    }

    private void toggleImg(ImageView img, boolean toggle) {
        if (toggle)
            img.setImageResource(R.drawable.ic_round_green);
        else
            img.setImageResource(R.drawable.ic_round_gray);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView alertname;
        ImageView imgmessage;
        ImageView imgpush;
        ImageView imgemail;
        ImageView imgvoice;
        LinearLayout layrow;

        ViewHolder(View itemView) {
            super(itemView);
            layrow = (LinearLayout)itemView.findViewById(R.id.layrow);
            alertname = (TextView) itemView.findViewById(R.id.lblalertname);
            imgemail = (ImageView) itemView.findViewById(R.id.imgemail);
            imgpush = (ImageView) itemView.findViewById(R.id.imgpush);
            imgmessage = (ImageView) itemView.findViewById(R.id.imgmessage);
            imgvoice = (ImageView) itemView.findViewById(R.id.imgvoicee);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is stored before the callback, so a listener that calls
            // getCurrentSelected already sees the tapped row.
            selected_index = getAdapterPosition();
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            // Rebinding all rows is what moves the highlight: the old row falls back to bgcontent
            // and the new one gets alertselectcolor.
            notifyDataSetChanged();
        }
    }

    // convenience method for getting data at click position
    public AlertItem getItem(int id) {
        return mData.get(id);
    }

    /**
     * Returns the item at selected_index, so it relies on a row having been tapped first.
     */
    public AlertItem getCurrentSelected() {
        return mData.get(selected_index);
    }

    // allows clicks events to be caught
    public void setClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    private OnItemClickListener mClickListener;
}
