/*
 * Renders wish-list entries (CustomerCouponBO) in item_sgird rows, using the item list, inflater
 * and image loader inherited from BaseDataAdapter. Each row shows the goods logo, name, price, the
 * owner's display name and avatar, and a heart reflecting the favourite state. When the user is
 * logged in, tapping the heart marks the entry favourite locally, redraws, and sends addFavorite
 * through the injected AppAction.
 */
package com.veltazo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.AppAction;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.constant.FavoriteState;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.CircleImageView;

/**
 * 心愿单adapter
 */
public class WantBuyItemAdapter extends BaseDataAdapter<CustomerCouponBO> {

    private AppAction appAction;

    /**
     * Kept for the analytics event, the login check and the toasts in the heart listener.
     */
    private Context context;

    public WantBuyItemAdapter(Context context, AppAction appAction) {
        super(context);
        this.context = context;
        this.appAction = appAction;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false lets the layout's root params apply without attaching the
            // row twice.
            convertView = inflater.inflate(R.layout.item_sgird, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CustomerCouponBO customerCouponBO = itemList.get(position);
        // A missing logo, or one stored as the literal text null, shows def_img. Absolute http or
        // https URLs load as they are, and anything else is treated as a path on the image server.
        if ((TextUtils.isEmpty(customerCouponBO.getLogoUrl()) || customerCouponBO.getLogoUrl().equals("null"))) {
            holder.goodsImg.setImageResource(R.drawable.def_img);
        } else if (customerCouponBO.getLogoUrl().startsWith("http://")
                || customerCouponBO.getLogoUrl().startsWith("https://")) {
            imageLoader.displayImage(customerCouponBO.getLogoUrl(), holder.goodsImg);
        } else {
            imageLoader.displayImage(
                    PropertiesUtil.getImageServer() + customerCouponBO.getLogoUrl(),
                    holder.goodsImg);
        }
        holder.titleTxt.setText(customerCouponBO.getName());
        holder.priceTxt.setText("￥" + UseUtil.handlePrice(customerCouponBO.getPrice()));
        // The display name falls back from nickname to customer name to the phone number as
        // formatted by handleWithStar.
        String name = customerCouponBO.getNickName();
        if (TextUtils.isEmpty(name)) {
            name = customerCouponBO.getCustomerName();
        }
        if (TextUtils.isEmpty(name)) {
            name = UseUtil.handleWithStar(customerCouponBO.getPhone());
        }
        holder.userNameTxt.setText(name);

        // The avatar follows the same empty, null-text and absolute-URL rules as the logo.
        if (!(TextUtils.isEmpty(customerCouponBO.getHeadUrl()) || customerCouponBO.getHeadUrl().equals("null"))) {
            if (customerCouponBO.getHeadUrl().startsWith("http://")
                    || customerCouponBO.getHeadUrl().startsWith("https://")) {
                imageLoader.displayImage(customerCouponBO.getHeadUrl(), holder.userCimg);
            } else {
                imageLoader.displayImage(PropertiesUtil.getImageServer() + customerCouponBO
                        .getHeadUrl(), holder.userCimg);
            }
        } else {
            holder.userCimg.setImageResource(R.drawable.def_img);
        }

        if (customerCouponBO.getIsFavorite() == FavoriteState.YES) {
            holder.loveImg.setImageResource(R.drawable.ic_love_solid_big);
        } else {
            holder.loveImg.setImageResource(R.drawable.ic_love_hollow_big);
        }
        // The listener is replaced on every bind, so a recycled heart acts on the entry now shown.
        holder.loveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 喜欢操作埋点
                MobclickAgent.onEvent(context, "1006");
                String phoneNumber = UserInfoKeeper.readPhoneNumber(context);
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showShort(context, "请先登录");
                } else if(customerCouponBO.getIsFavorite() == FavoriteState.NO) {
                    customerCouponBO.setIsFavorite(FavoriteState.YES);
                    notifyDataSetChanged();
                    appAction.addFavorite(phoneNumber, customerCouponBO.getId(), null);
                }else{
                    ToastUtil.showShort(context, "您已经喜欢过该商品");
                }
            }
        });
        return convertView;
    }

    /**
     * Its fields are filled by id from the row view according to the InjectView annotations.
     */
    static class ViewHolder extends BaseViewHolder {

        @InjectView(R.id.img_goods)
        ImageView goodsImg;

        @InjectView(R.id.txt_title)
        TextView titleTxt;

        @InjectView(R.id.txt_price)
        TextView priceTxt;

        @InjectView(R.id.img_love)
        ImageView loveImg;

        @InjectView(R.id.cimg_user)
        CircleImageView userCimg;

        @InjectView(R.id.txt_user_name)
        TextView userNameTxt;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
