/*
 * Shows a list of schools, each a String array of name, address and phone, with a button that
 * opens the dialer for that row's number. getView inflates a row once and attaches the dial
 * listener to its holder. On every bind it writes the current item's texts and phone into that
 * holder. The listener reads the holder's phone only when clicked.
 */
package com.veltazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltazo.lemon.R;

import java.util.ArrayList;

public class SchoolAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Each entry is read at index 0, 1 and 2, so an array shorter than three elements throws when
	 * its row is bound; a null list makes the adapter empty.
	 */
	private ArrayList<String[]> schoolList;
	private ViewHolder viewHolder;

	public SchoolAdapter(Context context, ArrayList<String[]> schoolList) {
		this.context = context;
		this.schoolList = schoolList;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (schoolList != null) {
			count = schoolList.size();
		}
		return count;
	}

	@Override
	public String[] getItem(int position) {
		String[] item = null;
		if (schoolList != null) {
			item = schoolList.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but a recycled row replaces it with the one stored
		// in its tag.
		viewHolder = new ViewHolder();
		String[] schoolItem = getItem(position);
		if (convertView == null) {
			// Inflated with a null parent, so the root layout parameters from school_item are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.school_item, null);
			viewHolder.txtSchoolName = (TextView) convertView
					.findViewById(R.id.txt_school_name);
			viewHolder.txtSchoolAddress = (TextView) convertView
					.findViewById(R.id.txt_school_address);
			viewHolder.imvPhone = (ImageView) convertView
					.findViewById(R.id.imv_school_phone);
			setListener(context, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null item leaves the texts and phone of the row's previous item in place.
		if (schoolItem != null) {
			viewHolder.txtSchoolName.setText(schoolItem[0]);
			viewHolder.txtSchoolAddress.setText(schoolItem[1]);
			viewHolder.phoneNumber = schoolItem[2];
		}
		return convertView;
	}

	// 回调函数设置；拨打当前行绑定的号码，行视图被复用时号码随之更新
	private void setListener(final Context context, final ViewHolder holder) {
		holder.imvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + holder.phoneNumber));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
			}
		});
	}

	private static class ViewHolder {

		TextView txtSchoolName;

		TextView txtSchoolAddress;

		ImageView imvPhone;

		String phoneNumber;
	}
}
