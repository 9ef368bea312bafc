/*
 * Shows a list of alert device profiles, each row with the profile name, an enable switch and a
 * delete icon. Both row actions go to an OnItemClickListener supplied through setClickListener.
 * The adapter keeps the caller's list in mData and reads it at every count and bind.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.AlertDevice;
import com.nortenor.smartapps.util.SwitchView;

import java.util.List;

public class AlertDeviceAdapter extends
        RecyclerView.Adapter<AlertDeviceAdapter.ViewHolder> {

    /**
     * Public and held by reference, so the caller and the adapter share one list.
     */
    public List<AlertDevice> mData;
    private LayoutInflater mInflater;
    private OnItemClickListener mClickListener;

    public AlertDeviceAdapter(Context context, List<AlertDevice> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public AlertDeviceAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.alert_device_row,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to rows through view holder
    @Override
    public void onBindViewHolder(
            AlertDeviceAdapter.ViewHolder holder, final int position) {
        final AlertDevice deviceModel = mData.get(position);
        holder.deviceName.setText(deviceModel.getProfilename());
        // The switch is set from isEnable on every bind, so a recycled row never keeps the state
        // of the device it showed before.
        holder.deviceSwitch.setChecked(false);
        if (deviceModel.isEnable())
            holder.deviceSwitch.setChecked(true);
        else holder.deviceSwitch.setChecked(false);
        holder.deleteImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // mClickListener must be set through setClickListener before the user taps; it is
                // used without a null check. The position passed is the one captured at bind time.
                mClickListener.onDeleteClick(deviceModel, position);

            }
        });

        // A new listener replaces the old one on each bind and reports the device and position of
        // this bind with the new checked state.
        holder.deviceSwitch
                .setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(SwitchView view, boolean isChecked) {
                        mClickListener.onEnableClick(deviceModel, position, isChecked);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the device at the given index of mData, which follows the same indexing as adapter
     * positions.
     */
    public AlertDevice getItem(int id) {
        return mData.get(id);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView deviceName;
        SwitchView deviceSwitch;
        ImageView deleteImage;

        ViewHolder(View itemView) {
            super(itemView);
            deviceName = (TextView) itemView
                    .findViewById(R.id.txtdevice);
            deviceSwitch = (SwitchView) itemView
                    .findViewById(R.id.enableswitch);
            deleteImage = (ImageView) itemView
                    .findViewById(R.id.imgdelete);

        }

        @Override
        public void onClick(View view) {
        }
    }

    // allows clicks events to be caught
    public void setClickListener(OnItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface OnItemClickListener {
        void onDeleteClick(AlertDevice alertDevice, int position);

        void onEnableClick(AlertDevice alertDevice, int position, boolean isChecked);
    }

    View.OnClickListener enableClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
}
