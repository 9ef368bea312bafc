/*
 * A RecyclerView adapter that shows NotificationModel entries in the notification_item layout.
 * onCreateViewHolder inflates a row, and NotificationHolder looks up its three text views once.
 * onBindViewHolder then fills the text and title from the model at that position; the date view is
 * found but not set while binding.
 */
package com.nortenor.smartapps.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.NotificationModel;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationHolder> {


    public class NotificationHolder extends RecyclerView.ViewHolder {
        TextView notification_text;
        TextView notification_date;
        TextView notification_title;
        public NotificationHolder(View view) {
            super(view);
            notification_text = view.findViewById(R.id.notificaiton_text);
            notification_date = view.findViewById(R.id.notification_date);
            notification_title = view.findViewById(R.id.notificaiton_title);

        }
    }

    ArrayList<NotificationModel> notificationModels;
    public NotificationListAdapter(ArrayList<NotificationModel> notificationList){
        this.notificationModels = notificationList;

    }
    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the row's layout params, and
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);
        return new NotificationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        final NotificationModel model = notificationModels.get(position);
        holder.notification_text.setText(model.getNotification());
        holder.notification_title.setText(model.getTitle());
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is held by reference.
        return notificationModels.size();
    }

}
