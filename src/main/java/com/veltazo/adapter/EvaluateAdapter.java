/*
 * Shows a list of EvaluateBO reviews, each row carrying an avatar, reviewer name, school,
 * formatted date and review text. The list and an optional ImageLoader come from the constructor.
 * getCount and getItem tolerate a null list, and getView binds each row through a ViewHolder
 * cached in the row's tag. Avatars are fetched asynchronously with loadImage and applied from the
 * listener callback rather than bound directly.
 */
package com.veltazo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sysavio.model.EvaluateBO;
import com.veltazo.XYApplication;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

	private ViewHolder viewHolder;
	private Context context = null;
	/**
	 * May be null; getCount then reports 0 and getItem returns null.
	 */
	private List<EvaluateBO> evaluateBOList = null;
	/**
	 * May be null at construction; getView then takes the application-wide loader the first time
	 * an avatar must be fetched.
	 */
	private ImageLoader imageLoader;
	

	public EvaluateAdapter(Context context, List<EvaluateBO> evaluateBOList, ImageLoader imageLoader) {
		this.context = context;
		this.evaluateBOList = evaluateBOList;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (evaluateBOList != null) {
			count = evaluateBOList.size();
		}
		return count;
	}

	@Override
	public EvaluateBO getItem(int position) {
		EvaluateBO item = null;
		if (evaluateBOList != null) {
			item = evaluateBOList.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_evaluate, null);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.img_head);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.txt_customer_name);
			viewHolder.school = (TextView) convertView
					.findViewById(R.id.txt_school);
			viewHolder.date = (TextView) convertView.findViewById(R.id.txt_date);
			viewHolder.evaluate = (TextView) convertView.findViewById(R.id.txt_evaluate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final EvaluateBO item = getItem(position);
		if (item != null) {
			viewHolder.pic.setTag(item.getHeadimgurl());
			if (TextUtils.isEmpty(item.getCommentUserName())) {
				viewHolder.name.setText("匿名");
			} else {
				viewHolder.name.setText(item.getCommentUserName());
			}
			viewHolder.evaluate.setText(item.getContent());
			// createTime is read as epoch milliseconds held in a string; if Long.valueOf rejects
			// it (non-numeric or null), the raw string is shown instead.
			try {
				viewHolder.date.setText(timeChangeFormat(Long.valueOf(item.getCreateTime())));
			} catch (Exception e) {
				viewHolder.date.setText(item.getCreateTime());
			}
			
			viewHolder.school.setText(item.getSchoolName());
		    //用户头像
			if (TextUtils.isEmpty(item.getHeadimgurl()) || item.getHeadimgurl().equals("null")) {
				 // An empty avatar URL, or the literal text "null", gets the bundled default head
				 // image and starts no download.
				 viewHolder.pic.setImageResource(R.drawable.def_img_head);
			} else {
					if(imageLoader==null){
						imageLoader=XYApplication.getImageLoader();
					}
					// The holder is copied into a final local so the anonymous listener can still
					// reach this row's views after getView returns and the field is reassigned.
					final ViewHolder holder = viewHolder;
					// loadImage only fetches the bitmap; nothing appears until onLoadingComplete
					// sets it, and a failed or cancelled load leaves the current image as it was.
					imageLoader.loadImage(PropertiesUtil.getImageServer() + item.getHeadimgurl(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
	
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
	
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							// The bitmap is set only while this row's image view's tag still matches
							// this item's avatar URL.
							if (item.getHeadimgurl().equals(holder.pic.getTag())) {
								Log.e("++++url", item.getHeadimgurl());
								holder.pic.setImageBitmap(bitmap);
							}
							// The adapter is notified after every completed load, whether or not
							// the bitmap was applied, so the list rebuilds its visible rows.
							notifyDataSetChanged();
						}
	
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
	
						}
					});
			}
		}
		return convertView;
	}

	private String timeChangeFormat(Long time) {
		// A new formatter is built on each call; format takes the Long as milliseconds since the
		// epoch and renders month, day, hour and minute in the device's default time zone.
		SimpleDateFormat simpleDateFormat= new SimpleDateFormat("MM月d日 HH:mm");
		return simpleDateFormat.format(time);
	}

	private static class ViewHolder {
		ImageView pic;
		TextView name, school, date, evaluate;
	}
}
