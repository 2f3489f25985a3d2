/*
 * Shows one list made of topics followed by coupons. Positions below the topic count map to
 * topics, and the rest map to coupons at position minus that count. Each kind has its own layout
 * and holder class. Because the adapter reports a single view type, getView compares the recycled
 * row's tag class name with the name it remembered and inflates a fresh row when the kinds differ.
 * Topic rows show a picture, a like count and a heart driven by the like flag in UserInfoKeeper,
 * and a tap sends the like through AppAction. Coupon rows show logo, price and name.
 */
package com.veltazo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.action.impl.AppActionImpl;
import com.sysavio.model.CouponModel;
import com.sysavio.model.Topics;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.activity.LoginActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

public class TopicAndCouponAdapter extends BaseAdapter {
    private Context context = null;
    private List<Topics> topicsList = null;
    private List<CouponModel> couponModelList = null;
    /**
     * Class name of the holder last tagged on a coupon row. It is used to recognise recycled
     * coupon rows, and it stays null until the first one is built.
     */
    private String viewHolderCouponName;
    /**
     * Same as the coupon name, for topic holders.
     */
    private String viewHolderTopicName;
    private ImageLoader imageLoader;
    private AppAction appAction;

    public TopicAndCouponAdapter(Context context, List<Topics> topicsList,
                                 List<CouponModel> couponModelList) {
        this.context = context;
        this.topicsList = topicsList;
        this.couponModelList = couponModelList;
        this.imageLoader = XYApplication.getImageLoader();
        // Built from the two API addresses in PropertiesUtil; used only for the like request.
        appAction = AppActionImpl.getInstance(context,
                PropertiesUtil.getXyapiAddress(),
                PropertiesUtil.getQkapiAddress());
    }

    @Override
    public int getCount() {
        // Both lists must be non-null, or the adapter shows nothing. For example, 3 topics and 4
        // coupons give 7 rows.
        int result = 0;
        if (this.topicsList != null & this.couponModelList != null) {
            result = this.topicsList.size() + this.couponModelList.size();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        if (this.topicsList != null & this.couponModelList != null) {
            // With 3 topics, position 4 returns coupon 4 - 3 = 1.
            if (position < topicsList.size()) {
                return this.topicsList.get(position);
            } else {
                return this.couponModelList.get(position
                        - this.topicsList.size());
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids restart at zero in the coupon part. With 3 topics, positions 0 and 3 both give id 0.
        return position < topicsList.size() ? position : position - topicsList.size();
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        //position 第几个
        if (position < topicsList.size()) {
            // Created up front. It is either filled from a newly inflated row or replaced by the
            // recycled row's own tag.
            ViewHolderTopic viewHolderTopic = new ViewHolderTopic();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_homepage, null);
                // The context is cast to Activity to read the screen width, so the adapter must be
                // built with an Activity. The picture gets a minimum height of three fifths of the
                // width: a 1080 px screen gives 1080 / 5 * 3 = 648 px.
                int width = UseUtil.getScreenWidth((Activity) context);
                viewHolderTopic.picImg = (ImageView) convertView
                        .findViewById(R.id.img_pic);
                viewHolderTopic.picImg.setMinimumHeight((width / 5) * 3);
                viewHolderTopic.likeCountTxt = (TextView) convertView
                        .findViewById(R.id.txt_like_count);
                viewHolderTopic.heartImg = (ImageView) convertView
                        .findViewById(R.id.img_heart);
                viewHolderTopic.behaviorLayout = (LinearLayout) convertView
                        .findViewById(R.id.layout_behavior);
                viewHolderTopic.titleTxt = (TextView) convertView
                        .findViewById(R.id.txt_title);
                convertView.setTag(viewHolderTopic);
                //保存他的名字
                viewHolderTopicName = convertView.getTag().getClass().getName();
            } else {
                // A recycled row is reused only if its tag has the remembered topic holder class.
                // A coupon row handed in here is dropped and a topic row is inflated instead.
                if (viewHolderTopicName == null ||
                        !convertView.getTag().getClass().getName().equals(viewHolderTopicName)) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_homepage, null);
                    int width = UseUtil.getScreenWidth((Activity) context);
                    viewHolderTopic.picImg = (ImageView) convertView
                            .findViewById(R.id.img_pic);
                    viewHolderTopic.picImg.setMinimumHeight((width / 5) * 3);
                    viewHolderTopic.likeCountTxt = (TextView) convertView
                            .findViewById(R.id.txt_like_count);
                    viewHolderTopic.heartImg = (ImageView) convertView
                            .findViewById(R.id.img_heart);
                    viewHolderTopic.behaviorLayout = (LinearLayout) convertView
                            .findViewById(R.id.layout_behavior);
                    viewHolderTopic.titleTxt = (TextView) convertView
                            .findViewById(R.id.txt_title);
                    convertView.setTag(viewHolderTopic);
                    viewHolderTopicName = convertView.getTag().getClass().getName();
                } else {
                    viewHolderTopic = (ViewHolderTopic) convertView.getTag();
                }

            }

            final Topics topics = topicsList.get(position);
            if (topics != null) {
                viewHolderTopic.picImg.setTag(topics.getPicUrl());
                viewHolderTopic.titleTxt.setText(topics.getName());
                // 分离图片
                String[] picUrl = split(topics.getPicUrl());
                imageLoader.displayImage(PropertiesUtil.getImageServer()
                        + picUrl[0], viewHolderTopic.picImg);

                // The like flag is stored per topic uuid as the string true or false. Any other
                // string leaves the recycled heart background unchanged and shows a long toast.
                if (UserInfoKeeper.readIsLike(context, topics.getUuid())
                        .equals("false")) {
                    viewHolderTopic.heartImg
                            .setBackgroundResource(R.drawable.ic_love_hollow_small);
                } else if (UserInfoKeeper.readIsLike(context, topics.getUuid())
                        .equals("true")) {
                    viewHolderTopic.heartImg
                            .setBackgroundResource(R.drawable.ic_love_solid_small);
                } else {
                    ToastUtil.showLong(context, "获取用户是否已经喜欢失败");
                }

                viewHolderTopic.likeCountTxt.setText(String.valueOf(topics
                        .getLikeCount()));

                // Final copy so the like callback updates the heart of this row's holder.
                final ViewHolderTopic finalViewHolderTopic = viewHolderTopic;
                viewHolderTopic.behaviorLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //主页操作埋点
                        MobclickAgent.onEvent(context, "1005");
                        /**
                         * 1.获取是否已经是喜欢状态
                         * **/
                        if (UserInfoKeeper.readIsLike(context, topics.getUuid())
                                .equals("false")) {
                            // No stored phone number means no login, so the login screen opens and
                            // no request is sent.
                            if (TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(context))) {
                                context.startActivity(new Intent(context, LoginActivity.class));
                            } else {
                                //如果不是喜欢
                                /**
                                 * 2.设置喜欢
                                 * **/
                                appAction.behavior(topics.getUuid(),
                                        UserInfoKeeper.readCustomerId(context),
                                        "2", new CallbackListener<Void>() {

                                            @Override
                                            public void onSuccess(Void data) {
                                                /**
                                                 * 3.设置为已经喜欢状态
                                                 * **/
                                                UserInfoKeeper.writeIsLike(context,
                                                        "true", topics.getUuid());
                                                finalViewHolderTopic.heartImg
                                                        .setBackgroundResource(R.drawable.ic_love_solid_small);
                                                topics.setLikeCount(topics.getLikeCount() + 1);
                                                // Rebinding redraws the like count from the topic
                                                // object just updated.
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(String errorCode, String message) {
                                                ToastUtil.showShort(context,
                                                        "不好意思您的love操作失败了");
                                            }
                                        });
                            }
                        } else if (UserInfoKeeper.readIsLike(context,
                                topics.getUuid()).equals("true")) {
                            // An already liked topic only gets a toast; there is no unlike path.
                            ToastUtil.showLong(context, "您已经love了该专题");
                        }


                    }
                });
            }
        } else {
            ViewHolderCoupon viewHolderCoupon = new ViewHolderCoupon();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_coupon, null);
                int width = UseUtil.getScreenWidth((Activity) context);
                viewHolderCoupon.picImg = (ImageView) convertView
                        .findViewById(R.id.img_pic);
                viewHolderCoupon.picImg.setMinimumHeight((width / 5) * 3);
                viewHolderCoupon.priceTxt = (TextView) convertView
                        .findViewById(R.id.txt_price);
                viewHolderCoupon.nameTxt = (TextView) convertView
                        .findViewById(R.id.txt_title);
                convertView.setTag(viewHolderCoupon);
                viewHolderCouponName = convertView.getTag().getClass().getName();
            } else {
                // Same kind check as for topics, written with the branches swapped.
                if (viewHolderCouponName != null && viewHolderCouponName.equals(convertView.getTag().getClass().getName())) {
                    viewHolderCoupon = (ViewHolderCoupon) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.item_coupon, null);
                    int width = UseUtil.getScreenWidth((Activity) context);
                    viewHolderCoupon.picImg = (ImageView) convertView
                            .findViewById(R.id.img_pic);
                    viewHolderCoupon.picImg.setMinimumHeight((width / 5) * 3);
                    viewHolderCoupon.priceTxt = (TextView) convertView
                            .findViewById(R.id.txt_price);
                    viewHolderCoupon.nameTxt = (TextView) convertView
                            .findViewById(R.id.txt_title);
                    convertView.setTag(viewHolderCoupon);
                    viewHolderCouponName = convertView.getTag().getClass().getName();
                }
            }
            // The coupon index is offset by the topic count.
            CouponModel couponModel = couponModelList.get(position - topicsList.size());
            if (couponModel != null) {
                viewHolderCoupon.picImg.setTag(couponModel.getLogoUrl());
                // The price is formatted by UseUtil.handlePrice and prefixed with the currency
                // sign ￥.
                viewHolderCoupon.priceTxt
                        .setText("￥"
                                + UseUtil.handlePrice(couponModel.getEstimateAmount()));
                imageLoader.displayImage(PropertiesUtil.getImageServer()
                                + couponModel.getLogoUrl(),
                        viewHolderCoupon.picImg
                );
                // String.valueOf turns a null name into the text null instead of throwing.
                viewHolderCoupon.nameTxt.setText(String.valueOf(couponModel
                        .getName()));
            }

        }


        return convertView;
    }

    /**
     * Splits on ';'. A string without separators gives a one-element array holding the whole
     * string.
     */
    private String[] split(String picUrls) {
        return picUrls.split(";");
    }

    /**
     * Child views of a coupon row.
     */
    private static class ViewHolderCoupon {
        ImageView picImg;
        TextView priceTxt;
        TextView nameTxt;
    }

    /**
     * Child views of a topic row, including the tappable behaviour area that holds the heart.
     */
    private static class ViewHolderTopic {
        ImageView picImg;
        TextView likeCountTxt;
        TextView titleTxt;
        ImageView heartImg;
        LinearLayout behaviorLayout;
    }

}
