/*
 * Feeds an expandable menu from a list of GroupInfo headers, each holding the ChildInfo entries
 * returned by getProductList. Group and child views are recycled through convertView, and each one
 * has only its name set, trimmed of surrounding whitespace. Ids are simply the positions.
 * getChildrenCount hides a group's placeholder child so that group expands to nothing, while
 * getChild still indexes the raw list.
 */
package com.nortenor.smartapps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenor.smartapps.R;
import com.nortenor.smartapps.pojo.ChildInfo;
import com.nortenor.smartapps.pojo.GroupInfo;

import java.util.ArrayList;

/**
 * MenuNavigation Adapter.
 */
public class RightMenuAdapter extends BaseExpandableListAdapter {

	/**
	 * context of activity.
	 */
	private Context context;
	/**
	 * Group Information ArrayList.
	 */
	private ArrayList<GroupInfo> deptList;


	/**
	 * constructor.
	 */
	public RightMenuAdapter(Context context,
			ArrayList<GroupInfo> deptList) {
		this.context = context;
		this.deptList = deptList;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		// Indexes straight into the group's product list; a position out of range throws
		// IndexOutOfBoundsException from ArrayList.
		ArrayList<ChildInfo> productList = deptList.get(groupPosition)
				.getProductList();
		return productList.get(childPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter
	 * #getChildView(int, int, boolean, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView, final ViewGroup parent) {
		final ChildInfo detail = (ChildInfo) getChild(groupPosition,
				childPosition);
		// A view is inflated only when there is none to recycle; inflating with a null parent
		// drops the layout params of the XML root.
		if (convertView == null) {
			final LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.child_items, null);
		}

		ImageView dotImage = (ImageView) convertView
				.findViewById(R.id.dotImage);


		TextView sequence = (TextView) convertView
				.findViewById(R.id.sequence);
		// Cleared on each bind because a recycled view may still hold text from the child it
		// showed before.
		sequence.setText("");

		final TextView sn = (TextView) convertView.findViewById(R.id.childItem);
		// The child's name must be non-null, since it is trimmed before display.
		sn.setText(detail.getName().trim());
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public int getChildrenCount(final int groupPosition) {
		// Example: a list holding one ChildInfo named "" reports 0, while a list holding one named
		// child reports 1.
		ArrayList<ChildInfo> productList = deptList.get(groupPosition)
				.getProductList();
		// a single unnamed child means the group has no children
		if (productList.size() == 1 && productList.get(0).getName().isEmpty())
			return 0;
		else
			return productList.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public Object getGroup(final int groupPosition) {
		return deptList.get(groupPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public int getGroupCount() {
		return deptList.size();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter
	 * #getGroupView(int, boolean, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		final GroupInfo headerInfo = (GroupInfo) getGroup(groupPosition);
		if (convertView == null) {
			final LayoutInflater inf = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(R.layout.group_items, null);
		}

		final TextView heading = (TextView) convertView
				.findViewById(R.id.heading);

		ImageView groupImage = (ImageView)convertView
				.findViewById(R.id.groupImage);

		ImageView line = (ImageView)convertView
				.findViewById(R.id.lineId);

		// The group name must be non-null, since it is trimmed; the heading is the only field this
		// method sets.
		heading.setText(headerInfo.getName().trim());
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int,
	 * int)
	 */
	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// Every child row accepts clicks, so the list's child-click handling receives taps on all
		// of them.
		return true;
	}

}
