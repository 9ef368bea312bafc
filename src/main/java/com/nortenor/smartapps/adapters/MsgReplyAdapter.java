/*
 * Shows a conversation thread of CSCommunication messages, one row per message, each with its
 * text, a timestamp and a sent or received icon. getView inflates a row, initRef stores that row's
 * views in the adapter's fields, and setData fills those fields from the message at the given
 * position. Each row therefore needs initRef before setData.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.CSCommunication;

import java.util.ArrayList;

public class MsgReplyAdapter extends BaseAdapter {
	Context context;
	ArrayList<CSCommunication>  msgs;
	/**
	 * These fields refer only to the row most recently built by getView.
	 */
	TextView timestamp;
	TextView msg;
    ImageView sentOrReply;
	LinearLayout csdetailview_linear;


	public MsgReplyAdapter(ArrayList<CSCommunication> data, Context context) {
		msgs = data;
		this.context = context;
	}

	
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		LayoutInflater mInflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mInflater.inflate(R.layout.msg_reply_list_item,
				parent, false);
		initRef(mView);

        setData(position);
		return mView;

	}

	void initRef(View mView){

		timestamp = (TextView)mView.findViewById(R.id.cs_timestamp);
		msg = (TextView)mView.findViewById(R.id.cs_msg);
        sentOrReply = (ImageView)mView.findViewById(R.id.send_reply_img);
        csdetailview_linear = (LinearLayout)mView.findViewById(R.id.csdetailview_linear);

	}

    void setData(int index){

        try {
            CSCommunication item = msgs.get(index);
            // The type "User", after trimming and in any letter case, marks a message the user
            // sent; every other type shows the received icon.
            if (item.getType().trim().equalsIgnoreCase("User")) {

                this.sentOrReply.setImageResource(R.drawable.ic_sent);

            } else {
                this.sentOrReply.setImageResource(R.drawable.ic_received);

            }
            msg.setText(item.getMsg());
            timestamp.setText(item.getMsgDate());
        } catch (Exception e){
            e.printStackTrace();
        }
	}

}
