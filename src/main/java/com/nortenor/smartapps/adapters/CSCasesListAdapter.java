/*
 * Shows customer service cases in a ListView, one row per CSMsg. For each position, getView
 * inflates a new cs_list_item row, initRef stores that row's text views in the adapter's shared
 * fields, and setData fills them from the message, so initRef must run just before setData for the
 * same row.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.CSMsg;
import com.nortenor.smartapps.pojo.MessagePojo;

import java.util.ArrayList;

/**
 * Class will hold the adapter for Message View List.
 */
public class CSCasesListAdapter extends BaseAdapter {

	Context context;
	ArrayList<CSMsg> msgs;
	TextView refNo_val, status, timestamp, msg;
	public CSCasesListAdapter(ArrayList<CSMsg> msgs, Context ctx) {
		this.msgs = msgs;
		context = ctx;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a fresh row through the application
		// context.
		View view = ((LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cs_list_item, parent, false);
		initRef(view);
		setData(position);
		return view;
	}

	void initRef(View v) {
		refNo_val 	= (TextView) v.findViewById(R.id.ref_id_val);
		status 		= (TextView) v.findViewById(R.id.status_val);
		timestamp 	= (TextView) v.findViewById(R.id.timestamp);
		msg 		= (TextView) v.findViewById(R.id.cs_msg);
	}

	void setData(int position) {
		try{
			MessagePojo messagePojo = MessagePojo.getMessagePojo(context);
			CSMsg message = msgs.get(position);
			refNo_val.setText( message.getRef_no()+"" );
			// The status code is trimmed and looked up in MessagePojo's status map; any exception
			// in setData is printed and leaves the row's remaining fields unset.
			status.setText( (CharSequence) messagePojo.getStatusMap().get(message.getStatus().trim()) );
			msg.setText( message.getSubject() );
			timestamp.setText( message.getTimeStamp() );
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
