/*
 * Lets a logged-in user buy an item in a chosen quantity and pay from a wallet. The item arrives
 * as an OrderDetails extra. The plus and minus images move the quantity between 1 and 100 and
 * recompute the total as unit price times quantity. Buying by wallet checks login, then fetches
 * the customer to see whether a pay password exists. If it does, a password dialog leads to order
 * creation and then to payment. The last created order is kept so that a retry with an unchanged
 * quantity skips creating another.
 */
package com.veltazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CreatedOrderModel;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.OrderDetails;
import com.sysavio.model.OrderInfo;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;

public class BuyNowActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.img_add)
	ImageView addImg;
	@InjectView(R.id.img_subtraction)
	ImageView subtractionImg;
	@InjectView(R.id.img_pic)
	ImageView picImg;
	@InjectView(R.id.txt_title)
	TextView titleTxt;
	@InjectView(R.id.txt_price)
	TextView priceTxt;
	@InjectView(R.id.txt_original_price)
	TextView originalPriceTxt;
	@InjectView(R.id.txt_number)
	TextView numberTxt;
	@InjectView(R.id.txt_total)
	TextView totalTxt;
	@InjectView(R.id.btn_back_buy_now)
	Button backBuyNowBtn;
	@InjectView(R.id.rbtn_pay_by_wallet)
	RadioButton payByWalletRbtn;
	@InjectView(R.id.rbtn_pay_by_alipay)
	RadioButton payByAliPayRbtn;
	@InjectView(R.id.btn_buy_now)
	Button buyNowBtn;

	/**
	 * Quantity shown in numberTxt. It starts at 1, and onClick keeps it between 1 and 100.
	 */
	private int number;
	/**
	 * Parsed from the item's price string in getBundle, which replaces the placeholder set in
	 * initViewAndData. A price that is not numeric makes Double.valueOf throw
	 * NumberFormatException.
	 */
	private double unitPrice;
	private double total;
	private String logoUrl;

	/**
	 * Item data from the launching Intent. Each password confirmation overwrites its count with
	 * the chosen quantity, and that stored count is what the next confirmation compares against to
	 * detect a retry.
	 */
	private OrderDetails orderDetails;
	/** The last order made here; a retry after its payment failed pays it again. */
	private CreatedOrderModel createdOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_now);
		// This runs before getBundle, so its placeholder unitPrice of 123 is replaced by the
		// item's price. Both methods need the views that setContentView has just injected.
		initViewAndData();
        getBundle();//加载详细页传递过来的Bundle
		setNumberAndTotal();
		// Wallet is the default payment choice.
		payByWalletRbtn.setChecked(true);
		loadImgPic();
	}

    private void loadImgPic() {
        // The logo URL is read in getBundle, so this must run after it.
        imageLoader.displayImage(logoUrl, picImg);
    }

    private void getBundle() {
		// If no extra is stored under this key, orderDetails is null and the next line fails.
		orderDetails = (OrderDetails) getIntent().getSerializableExtra("orderDetailsBundle");
		titleTxt.setText(orderDetails.getTitle());
		priceTxt.setText(orderDetails.getPrice());
		originalPriceTxt.setText(orderDetails.getOriginalPrice());
		// For example, a price of "12.5" gives unitPrice 12.5 and, with a quantity of 1, a total
		// of 12.5.
		unitPrice = Double.valueOf(orderDetails.getPrice());
		total = unitPrice;
		logoUrl = orderDetails.getLogoUrl();
	}

	private void initViewAndData() {
		number = 1;
		unitPrice = 123;
		total = unitPrice * number;

		addImg.setOnClickListener(this);
		subtractionImg.setOnClickListener(this);
		backBuyNowBtn.setOnClickListener(this);
		buyNowBtn.setOnClickListener(this);
	}

	/**
	 * The number is shown as it is and the total as a price with two decimals, e.g. "37.50".
	 */
	public void setNumberAndTotal() {
		numberTxt.setText(number + "");
		totalTxt.setText(UseUtil.handlePrice(total));
	}

	@Override
	public void onClick(View view) {
            // Clicks at the limits are ignored: plus stops at 100 and minus at 1. For example,
            // with unitPrice 8 and the quantity going from 2 to 3, the total becomes 24.
            if (view == addImg && number < 100) {
                number += 1;
                total = unitPrice * number;
                setNumberAndTotal();
            }

            if (view == subtractionImg && number > 1) {
                number -= 1;
                total = unitPrice * number;
                setNumberAndTotal();
            }

            if (view == backBuyNowBtn) {
                finish();
            }

            // The customer lookup is asynchronous, so the password dialog opens from its callback
            // rather than here.
            if (view == buyNowBtn) {
                if (payByWalletRbtn.isChecked()) {
                    // A user who is not logged in is sent to LoginActivity instead, and the pay
                    // password is not checked.
                    if(UserInfoKeeper.judgeLogin(BuyNowActivity.this)){
                        //查询用户信息，判断是否已设置支付密码
                        appAction.getCustomer(UserInfoKeeper.readPhoneNumber(this), "", "",
                                new CallbackListener<CustomerBO>(){
                            @Override
                            public void onSuccess(CustomerBO data) {
                                // The flag is a string. "0" means no pay password and opens
                                // SetPayPassActivity, "1" goes on to the password dialog, and any
                                // other value does nothing.
                                if (data.getIsSetPayPass().equals("0")) {//密码为空，跳转到设置支付密码页面
                                    String logNoPayPassword = getResources().getString(R.string.log_null_pay_password);
                                    Log.w("+++++", logNoPayPassword);
                                    String toastInitPayPassword = getResources().getString(R.string.toast_init_pay_password);
                                    Toast toast= Toast.makeText(BuyNowActivity.this, toastInitPayPassword,
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                    Intent intent=new Intent();
                                    intent.setClass(BuyNowActivity.this, SetPayPassActivity.class);
                                    startActivity(intent);

                                }else if(data.getIsSetPayPass().equals("1")){
                                    payPassSetted();
                                }
                            }

                            @Override
                            public void onFailure(String errorCode, String message) {
                                String logFailGetCustomerInfo = getResources()
                                        .getString(R.string.log_fail_get_customer_info);
                                Log.w("++++++", logFailGetCustomerInfo);
                                // A failed lookup only logs and shows a message, and no order is
                                // made.
                                ToastUtil.showShort(BuyNowActivity.this, R.string.toast_fail_get_customer_info);
                            }
                        });
                    }else{
                        ToastUtil.showShort(BuyNowActivity.this, R.string.toast_please_login);
                        Intent intent =new Intent(BuyNowActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                }else if (payByAliPayRbtn.isChecked()){
                    // The other payment choice only shows a message, and no order is created.
                    ToastUtil.showShort(BuyNowActivity.this, R.string.toast_no_aipay);
                }

            }
    }

    /**
     * Asks for the pay password, then creates the order and pays for it. Payment is attempted only
     * after order creation succeeds. A retry with the same quantity pays the order already made.
     */
    private void payPassSetted() {
        Log.w("+++++", getResources().getString(R.string.log_exist_pay_password));
        // The typed text is read only once order creation succeeds, inside that callback.
        final EditText edtPassword = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.dialog_input_password))
                .setIcon(android.R.drawable.ic_dialog_info).setView(edtPassword)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This is evaluated before setCount overwrites the count. For
                                // example, ordering 2, failing payment, then confirming again with
                                // 2 reuses the order, while changing to 3 creates a new one.
                                final boolean sameOrder = createdOrder != null && orderDetails.getCount() == number;
                                // The count is stored here so that createCouponOrderNow sends it
                                // and the next confirmation can compare against it.
                                orderDetails.setCount(number);
                                CallbackListener<CreatedOrderModel> createOrderListener = new CallbackListener<CreatedOrderModel>() {
                                    @Override
                                    public void onSuccess(CreatedOrderModel data) {
                                        String info = getResources().getString(R.string.log_success_create_order);
                                        Log.w("++++++", info);
                                        // Kept for a retry. On the reuse path this stores the same
                                        // object again.
                                        createdOrder = data;
                                        final String password = edtPassword.getText().toString();
                                        // Payment uses the server's order number, the login name
                                        // from the item data and the password just typed.
                                        final String orderNumber = data.getNumber();
                                        final String mobileNumber = orderDetails.getLoginName();
                                        CallbackListener<OrderInfo> payListener = new CallbackListener<OrderInfo>() {
                                            @Override
                                            public void onSuccess(OrderInfo data) {
                                                String info = getResources().getString(R.string.log_success_pay);
                                                Log.w("++++++", info);
                                                ToastUtil.showShort(BuyNowActivity.this, R.string.toast_success_pay);
                                                // A successful payment closes the screen, so
                                                // createdOrder is not reused after it.
                                                finish();
                                            }

                                            @Override
                                            public void onFailure(String errorCode, String message) {
                                                String info = getResources().getString(R.string.log_fail_pay);
                                                Log.w(info + errorCode, message);
                                                // A failed payment leaves createdOrder in place, so
                                                // the next confirmation with the same quantity pays
                                                // that order again.
                                                ToastUtil.showShort(BuyNowActivity.this, R.string.toast_fail_pay);
                                            }
                                        };
                                        appAction.payByWallet(orderNumber, mobileNumber, password, payListener);
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String message) {
                                        String logFailDetail = getResources().getString(R.string.log_fail_create_order);
                                        Log.w(errorCode + logFailDetail, orderDetails.getCount() + message);
                                        // A failed creation leaves createdOrder unchanged, and no
                                        // payment is attempted.
                                        ToastUtil.showShort(BuyNowActivity.this, R.string.toast_fail_create_order);
                                    }
                                };
                                if (sameOrder) {
                                    // Calling the listener directly skips the server call and goes
                                    // straight to payment with the newly typed password.
                                    createOrderListener.onSuccess(createdOrder);
                                } else {
                                    // Creates a fresh order for the stored count, and payment
                                    // follows in the listener's onSuccess.
                                    appAction.createCouponOrderNow(
                                            orderDetails.getLoginName(),
                                            orderDetails.getCouponModelId(),
                                            orderDetails.getCount(),
                                            orderDetails.getChannelId(), 0,
                                            createOrderListener);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
    }
}
