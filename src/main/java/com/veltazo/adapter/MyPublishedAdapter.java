/*
 * Lists published CustomerCouponBO coupons, each row showing logo, name and price, with a middle
 * button that opens PublishGoodsActivity for the coupon and a right button that changes whether it
 * is on sale. The type string fixed at construction chooses the mode: "C01" makes the right button
 * call inactivateCoupon, and any other value makes it call activateCoupon. Either change first
 * asks for confirmation in a dialog. When the server returns true, the owning MyPublishedFragment
 * is asked to reload its data.
 */
package com.veltazo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerCouponBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.activity.PublishGoodsActivity;
import com.veltazo.fragment.MyPublishedFragment;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;

public class MyPublishedAdapter extends BaseDataAdapter<CustomerCouponBO> {
    /**
     * Owner of the list; its reloadData is called after a confirmed status change succeeds.
     */
    MyPublishedFragment fragment;
    AppAction appAction;

    /**
     * Mode flag compared with "C01" and "C02"; "C02" only chooses which analytics event the middle
     * button logs.
     */
    String type;

    public MyPublishedAdapter(MyPublishedFragment fragment, Context context, AppAction appAction, String type) {
        super(context);
        this.fragment = fragment;
        this.appAction = appAction;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and false applies the parent's layout params to the row
            // without attaching it, since the list view attaches rows itself.
            convertView = inflater.inflate(R.layout.item_list_my_coupon, parent, false);
            // The ViewHolder constructor fills its annotated fields through ButterKnife.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is final so the click listeners below can use it. Its getters are called
        // without a null check, so every list entry must be non-null.
        final CustomerCouponBO couponBO = itemList.get(position);
        holder.titleTxt.setText(couponBO.getName());
        holder.priceTxt.setText("￥" + UseUtil.handlePrice((couponBO.getPrice())));
        if ("C01".equals(type)) {
            holder.rightBtn.setText(context.getResources().getString(R.string.btn_put_off));
        } else {
            holder.rightBtn.setText(context.getResources().getString(R.string.btn_put_on));
        }
        // Logos are either absolute http or https addresses, used as they are, or paths joined to
        // the image server prefix; an empty or null logo shows the default image. For example
        // "/a.png" loads the image server prefix followed by "/a.png".
        String logoUrl = couponBO.getLogoUrl();
        if (TextUtils.isEmpty(logoUrl)) {
            holder.couponImg.setImageResource(R.drawable.def_img);
        } else if (logoUrl.startsWith("http://") || logoUrl.startsWith("https://")) {
            XYApplication.getImageLoader().displayImage(logoUrl, holder.couponImg);
        } else {
            XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + logoUrl, holder.couponImg);
        }



        // Both button listeners are set again on every bind so a recycled row acts on the coupon
        // it now shows, which the middle button passes on under the extra key "customerCoupon".
        holder.middleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("C02".equals(type)) {
                    MobclickAgent.onEvent(context, "1035");
                }
                if("C01".equals(type)) {
                    MobclickAgent.onEvent(context, "1034");
                }
                Intent intent = new Intent(context, PublishGoodsActivity.class);
                intent.putExtra("customerCoupon", couponBO);
                context.startActivity(intent);
            }
        });



        holder.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("C01".equals(type)) {
                    MobclickAgent.onEvent(context, "1037");
                    // A new confirm dialog is built per click. Only its positive button sends the
                    // request; the negative button just dismisses it.
                    new AlertDialog.Builder(context)
                            .setMessage("确定下架？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // The dialog stays open until the callback arrives and is
                                    // dismissed on success, on a false result and on failure
                                    // alike.
                                    appAction.inactivateCoupon(couponBO.getId(), new CallbackListener<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean data) {
                                            // Only a true result reloads the fragment; false just
                                            // shows the failure toast and leaves the list as it
                                            // is.
                                            if (data) {
                                                ToastUtil.showShort(context, "已下架");
                                                fragment.reloadData();
                                            } else
                                                ToastUtil.showShort(context, "下架失败");
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(String errorCode, String message) {
                                            // The server's message text is shown as it is, and
                                            // errorCode is not used.
                                            ToastUtil.showShort(context, message);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                } else {
                    // Mirrors the take-down path with activateCoupon and the put-on messages,
                    // including the reload on a true result.
                    MobclickAgent.onEvent(context, "1036");
                    new AlertDialog.Builder(context)
                            .setMessage("确定上架？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    appAction.activateCoupon(couponBO.getId(), new CallbackListener<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean data) {
                                            if (data) {
                                                ToastUtil.showShort(context, "已上架");
                                                fragment.reloadData();
                                            } else
                                                ToastUtil.showShort(context, "上架失败");
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(String errorCode, String message) {
                                            ToastUtil.showShort(context, message);
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
        return convertView;
    }

    /**
     * The fields are package-private because the injector class in the same package assigns them
     * directly.
     */
    class ViewHolder {
        @InjectView(R.id.img_coupon)
        ImageView couponImg;
        @InjectView(R.id.txt_title)
        TextView titleTxt;
        @InjectView(R.id.txt_price)
        TextView priceTxt;
        @InjectView(R.id.btn_middle)
        Button middleBtn;
        @InjectView(R.id.btn_right)
        Button rightBtn;

        public ViewHolder(View view) {
            // inject locates MyPublishedAdapter$ViewHolder$$ViewInjector and runs it against the
            // row view, failing if any required id is missing.
            ButterKnife.inject(this, view);
        }
    }
}
