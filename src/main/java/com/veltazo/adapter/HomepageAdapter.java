/*
 * Lists topics as rows with a cover image, title, like count and heart icon, and lets a logged-in
 * user like a topic once. Whether the user has liked a topic is read from UserInfoKeeper by the
 * topic's uuid as the text "true" or "false", and both the heart icon and the click handling
 * branch on that value. A like is sent through AppAction.behavior. Only its success callback
 * records the like locally, raises the count and refreshes the list.
 */
package com.veltazo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.Topics;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.activity.LoginActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;

/**
 * 首页专题Adapter
 */
public class HomepageAdapter extends BaseDataAdapter<Topics> {
    private ViewHolder viewHolder;
    /**
     * Supplied by the caller and used only to send like requests.
     */
    private AppAction appAction;

    public HomepageAdapter(Context context, AppAction appAction) {
        super(context);
        this.appAction = appAction;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage, null);
            // The cover's minimum height is width / 5 * 3 in integer arithmetic, for example 720 /
            // 5 * 3 = 432 pixels.
            int width = UseUtil.getScreenWidth((Activity) context);
            UseUtil.getScreenHeight((Activity) context);
            viewHolder.picImg = (ImageView) convertView.findViewById(R.id.img_pic);
            viewHolder.picImg.setMinimumHeight(width / 5 * 3);
            viewHolder.likeCountTxt = (TextView) convertView.findViewById(R.id.txt_like_count);
            viewHolder.heartImg = (ImageView) convertView.findViewById(R.id.img_heart);
            viewHolder.behaviorLayout = (LinearLayout) convertView.findViewById(R.id.layout_behavior);
            viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Topics topics = itemList.get(position);
        if (topics != null) {
            viewHolder.picImg.setTag(topics.getPicUrl());
            viewHolder.titleTxt.setText(topics.getName());
            // The picture field may hold several addresses joined by semicolons, and only the
            // first is loaded: "a.jpg;b.jpg" loads a.jpg.
            String[] picUrl=split(topics.getPicUrl());
            imageLoader.displayImage(PropertiesUtil.getImageServer() + picUrl[0], viewHolder.picImg);

            //设置是否已喜欢的UI
            if (UserInfoKeeper.readIsLike(context, topics.getUuid()).equals("false")) {
                viewHolder.heartImg.setBackgroundResource(R.drawable.ic_love_hollow_small);
            } else if (UserInfoKeeper.readIsLike(context, topics.getUuid()).equals("true")) {
                viewHolder.heartImg.setBackgroundResource(R.drawable.ic_love_solid_small);
            } else {
                // Any stored value other than "true" or "false" leaves the heart icon untouched
                // and shows this toast each time the row is bound.
                ToastUtil.showLong(context, "获取用户是否已经喜欢失败");
            }
            viewHolder.likeCountTxt.setText(String.valueOf(topics.getLikeCount()));
            // The listener is replaced on every bind, so a recycled row acts on the topic it now
            // shows, and the like state is read again at click time rather than captured at bind
            // time.
            viewHolder.behaviorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "1005");
                    if (UserInfoKeeper.readIsLike(context, topics.getUuid()).equals("false")) {
                        // With no stored phone number the user counts as logged out and is sent to
                        // LoginActivity, and no request is made.
                        if (TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(context))) {
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            context.startActivity(loginIntent);
                        } else {
                            appAction.behavior(topics.getUuid(), UserInfoKeeper.readCustomerId(context), "2", new CallbackListener<Void>() {
                                @Override
                                public void onSuccess(Void data) {
                                    // Only on success is the like saved, the heart filled and the
                                    // count raised by one; notifyDataSetChanged then rebinds the
                                    // rows so the new count appears.
                                    UserInfoKeeper.writeIsLike(context, "true", topics.getUuid());
                                    viewHolder.heartImg.setBackgroundResource(R.drawable.ic_love_solid_small);
                                    topics.setLikeCount(topics.getLikeCount() + 1);
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(String errorCode, String message) {
                                    ToastUtil.showShort(context, "不好意思您的love操作失败了");
                                }
                            });
                        }
                    } else {
                        // A topic already liked only shows a toast, and this handler has no path
                        // that removes a like.
                        if (UserInfoKeeper.readIsLike(context, topics.getUuid()).equals("true")) {
                            ToastUtil.showLong(context, "您已经love了该专题");
                        }
                    }
                }
            });
        }
        return convertView;
    }


    private String[] split(String picUrls) {
        // String.split drops trailing empty strings, so "a.jpg;" gives one element, while an empty
        // string still yields a single empty element, so index 0 exists for any non-null input.
        return picUrls.split(";");
    }

    private static class ViewHolder {
        ImageView picImg;
        TextView titleTxt;
        TextView likeCountTxt;
        ImageView heartImg;
        LinearLayout behaviorLayout;
    }
}
