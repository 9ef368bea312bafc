/*
 * A RecyclerView adapter for offline messages. It uses the offline_message_item layout and the
 * same NotificationModel entries as the notification list. Each bind sets the title, date and
 * text, then hides the title view, so rows show only the date and text.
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

public class OfflineMessagesAdapter extends RecyclerView.Adapter<OfflineMessagesAdapter.NotificationHolder>  {


    ArrayList<NotificationModel> notfificationList;

    public OfflineMessagesAdapter(ArrayList<NotificationModel> notificationModels){
        notfificationList = notificationModels;
    }
    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offline_message_item, parent, false);
        return new NotificationHolder(itemView);
     }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        final NotificationModel notificationModel = notfificationList.get(position);
        holder.notification_title.setText(notificationModel.getTitle());
        // The title is hidden on every bind, so recycled rows never show it, whatever the model
        // holds.
        holder.notification_title.setVisibility(View.GONE);
        holder.notification_date.setText(notificationModel.getDate());
        holder.notification_text.setText(notificationModel.getNotification());

    }

    @Override
    public int getItemCount() {
        return notfificationList.size();
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        TextView notification_text;
        TextView notification_title;
        TextView notification_date;
        NotificationHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused on every bind.
            notification_text = view.findViewById(R.id.notificaiton_text);
            notification_title = view.findViewById(R.id.notificaiton_title);
            notification_date = view.findViewById(R.id.notification_date);
           }
    }

}
