/*
 * Lists either notifications or general announcements in a ListView, chosen once by the msgType
 * string given to the constructor: "0" means notifications, and any other value means general
 * announcements. The constructor takes both lists from MessagePojo. getCount, the row layout and
 * the binding all branch on that same string, and the string is never reassigned, so one adapter
 * instance shows a single kind. Rows keep a view holder in their tag so findViewById runs only
 * when a row is first inflated.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.GeneralAnnItem;
import com.nortenor.smartapps.pojo.MessagePojo;
import com.nortenor.smartapps.pojo.NotificationItem;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Both lists start empty so the count is zero when MessagePojo has nothing. Each is replaced
     * only by a non-null, non-empty list.
     */
    private ArrayList<NotificationItem> notificationItemList = new ArrayList<>();
    private ArrayList<GeneralAnnItem> generalAnnItemList = new ArrayList<>();

    private String messageType;

    public MessageListAdapter(Context mContext, String msgType) {
        context = mContext;
        messageType = msgType;

        // MessagePojo is reached through the application context, and the list it returns is kept
        // by reference.
        ArrayList<GeneralAnnItem> temp = MessagePojo.getMessagePojo(mContext.
                getApplicationContext()).getGeneralAnnItems();
        if(temp != null && temp.size() > 0) {
            generalAnnItemList = temp;
        }

        ArrayList<NotificationItem> temp1 = MessagePojo.getMessagePojo(mContext.
                getApplicationContext()).getNotificationItems();
        if(temp1 != null && temp1.size() > 0) {
            notificationItemList = temp1;
        }

    }

    @Override
    public int getCount() {
        // The count comes from whichever list matches the message type.
        if(messageType.equals("0")){
            return notificationItemList.size();
        } else {
            return generalAnnItemList.size();
        }
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View newView = convertView;
        MyViewHolder holder;

        if (null == convertView) {
            holder = new MyViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.
                    getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The two kinds use different layouts. Only the general layout's date field is looked
            // up, so txtDate stays null in notification holders and is used only in the general
            // branch.
            if(messageType.equals("0")){
                newView = inflater.inflate(R.layout.message_notification_list_item, parent, false);
            } else {
                newView = inflater.inflate(R.layout.message_general_list_item, parent, false);
                holder.txtDate = (TextView) newView.findViewById(R.id.txtDate);
            }
            holder.txtTitle = (TextView) newView.findViewById(R.id.txtTitle);
            holder.txtMessage = (TextView) newView.findViewById(R.id.txtMessage);
            newView.setTag(holder);
        } else {
            // A recycled row already carries its holder. Because the type is fixed for the
            // adapter, the holder always matches the layout.
            holder = (MyViewHolder) convertView.getTag();
        }

        // Any failure while binding is ignored, and the row is returned as it was inflated or
        // recycled.
        try {

            if(messageType.equals("0")) {
                NotificationItem item = notificationItemList.get(position);
                holder.txtTitle.setText(item.getMessageSubject());
                holder.txtMessage.setText(item.getMessageText());
            } else {
                GeneralAnnItem item = generalAnnItemList.get(position);
                // General rows show the subject and the date; their message text is not set.
                holder.txtTitle.setText(item.getMessageSubject());
                holder.txtDate.setText(item.getMessageDate());
            }

        } catch (Exception e){

        }

        return newView;
    }

    class MyViewHolder {
        private TextView txtTitle;
        private TextView txtDate;
        private TextView txtMessage;
    }
}
