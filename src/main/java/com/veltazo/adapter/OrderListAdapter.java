/*
 * Fills each row of an order list with one CustCouponOrderBO: buyer name, school, phone, coupon
 * title, count, price, avatar, and a button bar whose actions depend on the page and type fixed at
 * construction. getView reuses recycled rows through ViewHolder, whose fields ButterKnife binds.
 * On every call it installs fresh click listeners tied to the current order. The confirm-payment
 * and cancel actions open an AlertDialog and call AppAction asynchronously, then toast the result;
 * on a true result they ask the owning OrderListFragment to reload its data.
 */
package com.veltazo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustCouponOrderBO;
import com.sysavio.model.constant.OrderState;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.activity.CustomerCouponDetailActivity;
import com.veltazo.activity.EvaluateActivity;
import com.veltazo.fragment.ChangePriceDialogFragment;
import com.veltazo.fragment.OrderListFragment;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.CircleImageView;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseDataAdapter<CustCouponOrderBO> {

    /**
     * Runs the confirmOrder and cancelOrder requests, each reporting back through a
     * CallbackListener.
     */
    AppAction appAction;
    /**
     * getView and cancelOrder compare page and type with the OrderListFragment PAGE_ and TYPE_
     * constants to pick buttons, dialog text and analytics event; this class assigns them only in
     * the constructor.
     */
    int page;
    int type;
    /**
     * Declared as Activity but holding the FragmentActivity passed in, which lets the price dialog
     * cast it back to reach getSupportFragmentManager.
     */
    Activity activity;

    /**
     * Reloaded after a successful confirm or cancel so the list shows the new order state.
     */
    OrderListFragment fragment;
    public OrderListAdapter(OrderListFragment fragment,FragmentActivity context, AppAction appAction, int page,int type) {
        super(context);
        this.fragment = fragment;
        activity=context;
        this.appAction = appAction;
        this.page = page;
        this.type = type;
    }

    /**
     * A null convertView means a fresh row: it is inflated against parent without attaching, and
     * its ViewHolder is stored as the tag so recycled passes skip the view lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_order, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The listeners below capture this final reference, so each rebind of a recycled row
        // replaces them with ones acting on the current order.
        final CustCouponOrderBO orderBO = itemList.get(position);

        //订单昵称
        String nickName = orderBO.getNickName();
        //如果昵称为空，则使用姓名代替
        if (TextUtils.isEmpty(nickName)) {
            nickName = orderBO.getCustomerName();
        }
        //如果昵称和姓名为空，则使用手机号码代替
        if (TextUtils.isEmpty(nickName)) {
            // This check sees the value left by the first fallback, so the phone is used only when
            // both nickname and customer name are empty.
            nickName = UseUtil.handleWithStar(orderBO.getPhone());
        }
        holder.userNameTxt.setText(nickName);
        holder.userSchoolTxt.setText(orderBO.getSchoolName());
        holder.userPhoneTxt.setText(UseUtil.handleWithStar(orderBO.getPhone()));
        holder.goodsTitleTxt.setText(orderBO.getCouponName());
        holder.goodsNumberTxt.setText("数量：" + orderBO.getCount());
        // The price text is the yuan sign followed by UseUtil.handlePrice of the preferential
        // price; the count gets a fixed label prefix.
        holder.goodsPriceTxt.setText("￥" + UseUtil.handlePrice(orderBO.getPreferentialPrice()));

        if(TextUtils.isEmpty(orderBO.getHeadUrl())){
            holder.photoImg.setImageResource(R.drawable.def_img);
        }else{
            if(!orderBO.getHeadUrl().equals("null")){
                if(orderBO.getHeadUrl().startsWith("http://") || orderBO.getHeadUrl().startsWith("https://")){
                    imageLoader.displayImage(orderBO.getHeadUrl(), holder.photoImg);
                }else{
                    imageLoader.displayImage(PropertiesUtil.getImageServer() + orderBO.getHeadUrl(), holder.photoImg);
                }
            }else{
                holder.photoImg.setImageResource(R.drawable.def_img);
            }

        }
        // The avatar and the user-info block open the same CustomerCouponDetailActivity, keyed by
        // the order's coupon id under couponModel_Id.
        holder.photoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerCouponDetailActivity.class);
                intent.putExtra("couponModel_Id", orderBO.getCouponId());
                context.startActivity(intent);
            }
        });
        holder.userInfoLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerCouponDetailActivity.class);
                intent.putExtra("couponModel_Id", orderBO.getCouponId());
                context.startActivity(intent);
            }
        });
        holder.phoneIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the raw phone number filled in; unlike
                // the displayed text, the number is not passed through handleWithStar.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderBO.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        // Button bar by case: receive page with pending type shows price handling and cancel, and
        // the receive page otherwise hides the bar. On other pages, canceled hides it and finished
        // shows only the evaluation state. Any other type shows confirm payment and cancel.
        if (page == OrderListFragment.PAGE_RECEIVE) {
            //未确认
            if (type == OrderListFragment.TYPE_PENDING) {
                holder.btnsLlayout.setVisibility(View.VISIBLE);
                holder.middleBtn.setText(context.getResources().getString(R.string.btn_handle_price));
                holder.middleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //处理价格
                        MobclickAgent.onEvent(context, "1026");
                        // The cast holds because activity is the FragmentActivity given to the
                        // constructor; the dialog is built with this order and shown on its
                        // support fragment manager.
                        ChangePriceDialogFragment dialogFragment = ChangePriceDialogFragment.newInstance((FragmentActivity) activity, orderBO);
                        dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "ChangePriceDialogFragment");
                    }
                });
                // Cancelling from this page uses the receive-page wording and analytics event
                // chosen in cancelOrder.
                holder.rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消订单
                        cancelOrder(orderBO);
                    }
                });
            } else {
                //全部
                holder.btnsLlayout.setVisibility(View.GONE);
                //暂不显示按钮，设置按钮消失。
            }

        } else {
            //已确认未完成
            if (type == OrderListFragment.TYPE_CANCELED) {
                holder.btnsLlayout.setVisibility(View.GONE);
            } else {
                holder.btnsLlayout.setVisibility(View.VISIBLE);
                //已完成 type 1
                if (type == OrderListFragment.TYPE_FINISHED) {
                    // Finished orders keep the middle button but disabled and with empty text, so
                    // it offers no action.
                    holder.middleBtn.setEnabled(false);
                    holder.middleBtn.setText("");
                    //设置评价按钮
                    if (orderBO.getOrderState() == OrderState.EVALUATED) {
                        holder.rightBtn.setText("已评价");
                        holder.rightBtn.setTextColor(context.getResources().getColor(R.color.text_gray));
                        holder.rightBtn.setEnabled(false);
                    } else {
                        holder.rightBtn.setText("未评价");
                        holder.rightBtn.setEnabled(true);
                        holder.rightBtn.setTextColor(context.getResources().getColor(R.color.text_normal));
                        holder.rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(context, "1030");
                                Intent intent = new Intent(context, EvaluateActivity.class);
                                // EvaluateActivity is given couponModelId and a string orderId,
                                // keys that differ from the couponModel_Id sent to the detail
                                // screen.
                                intent.putExtra("couponModelId", orderBO.getCouponId());
                                intent.putExtra("orderId", String.valueOf(orderBO.getOrderId()));
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    //进行中 type 0
                    holder.middleBtn.setEnabled(true);
                    holder.middleBtn.setText(context.getResources().getString(R.string.btn_confirm_pay));
                    holder.middleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirm2Pay(orderBO);
                        }
                    });
                    holder.rightBtn.setText(context.getResources().getString(R.string.txt_remove_order));
                    holder.rightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder(orderBO);
                        }
                    });
                }
            }
        }
        return convertView;
    }


    /**
     * 确认支付
     *
     * @param orderBO
     */
    private void confirm2Pay(final CustCouponOrderBO orderBO) {
        // The analytics event is sent when the dialog opens, before the user decides; the request
        // itself goes out only from the positive button.
        MobclickAgent.onEvent(context, "1028");
        new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.btn_confirm_pay) + "？")
                .setMessage("请收到商品或接受服务后再确认付款")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // confirmOrder reports asynchronously. A true result toasts success and
                        // reloads the fragment, and false toasts failure. onFailure toasts the
                        // message it receives, and each path dismisses the dialog.
                        appAction.confirmOrder(orderBO.getOrderId(), new CallbackListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                if (data) {
                                    ToastUtil.showShort(context, "付款成功");
                                    fragment.reloadData();
                                } else {
                                    ToastUtil.showShort(context, "付款失败");
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onFailure(String errorCode, String message) {
                                ToastUtil.showShort(context, message);
                                dialog.dismiss();
                            }
                        }
                        );
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 取消订单
     *
     * @param orderBO
     */
    private void cancelOrder(final CustCouponOrderBO orderBO) {
        // msgDesc stays empty if page matches neither constant, leaving the dialog without message
        // text and sending no analytics event.
        String msgDesc = "";
        if(page==OrderListFragment.PAGE_RECEIVE){
            MobclickAgent.onEvent(context, "1027");
            msgDesc = "如果您已经提供商品或者服务，请勿取消订单，如有纠纷请联系客服解决";
        }
        if(page==OrderListFragment.PAGE_ORDER){
            MobclickAgent.onEvent(context, "1029");
            msgDesc = "如果您已经收到商品或接受了服务，请勿取消订单，如有纠纷请联系客服解决";
        }
        new AlertDialog.Builder(context).setTitle("确定" + context.getResources().getString(R.string.txt_remove_order) + "?")
                .setMessage(msgDesc)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Besides the order id, the request carries the customer id read from
                        // UserInfoKeeper at click time; results are handled as in confirm2Pay.
                        appAction.cancelOrder(orderBO.getOrderId(), UserInfoKeeper.readCustomerId(context), new CallbackListener<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean data) {
                                        if (data) {
                                            ToastUtil.showShort(context, "取消订单成功");
                                            fragment.reloadData();
                                        } else {
                                            ToastUtil.showShort(context, "取消订单失败");
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String message) {
                                        ToastUtil.showShort(context, message);
                                        dialog.dismiss();
                                    }
                                }
                        );
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Holds the thirteen row views; OrderListAdapter$ViewHolder$$ViewInjector fills the annotated
     * fields, so each id here must exist in item_list_order.
     */
    class ViewHolder {
        @InjectView(R.id.llayout_user_info)
        LinearLayout userInfoLlayout;
        @InjectView(R.id.img_photo)
        CircleImageView photoImg;
        @InjectView(R.id.txt_user_name)
        TextView userNameTxt;
        @InjectView(R.id.txt_user_school)
        TextView userSchoolTxt;
        @InjectView(R.id.txt_user_phone)
        TextView userPhoneTxt;
        @InjectView(R.id.ibtn_phone)
        ImageButton phoneIbtn;

        @InjectView(R.id.txt_goods_title)
        TextView goodsTitleTxt;
        @InjectView(R.id.txt_goods_number)
        TextView goodsNumberTxt;
        @InjectView(R.id.txt_goods_price)
        TextView goodsPriceTxt;

        @InjectView(R.id.llayout_btns)
        LinearLayout btnsLlayout;
        @InjectView(R.id.btn_left)
        Button leftBtn;
        @InjectView(R.id.btn_middle)
        Button middleBtn;
        @InjectView(R.id.btn_right)
        Button rightBtn;

        /**
         * Binding happens in the constructor, so the fields are usable as soon as getView creates
         * the holder.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
