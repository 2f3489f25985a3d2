/*
 * Shows the account screen: login state, avatar, name, school and three income figures, plus
 * entries that open the other account pages. Each onResume reads the stored phone number and,
 * depending on isFirst, shows the not-logged-in panel, opens LoginActivity, or shows the logged-in
 * panel and starts loading. Loading is a chain in which getCustomer fills the profile and, only on
 * success, calls getIncome for the money fields. onActivityResult sets isFirst before the
 * following onResume runs, and the back key needs two presses within two seconds to end the app.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.CustomerIncomeBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.CircleImageView;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.txt_customer_name)
	TextView nameTxt;

	@InjectView(R.id.txt_school)
	TextView schoolTxt;

	@InjectView(R.id.iv_pic)
	CircleImageView picIv;

	@InjectView(R.id.btn_recharge)
	Button rechangeBtn;

	@InjectView(R.id.txt_income)
	TextView incomeTxt;

	@InjectView(R.id.txt_income_today)
	TextView incomeTodayTxt;

	@InjectView(R.id.layout_my_ticket_bag)
	RelativeLayout myTicketBagLayout;

	@InjectView(R.id.layout_my_baby)
	RelativeLayout myBabyLayout;

	/**
	 * 未登录视图
	 */
	@InjectView(R.id.layout_no_login)
	LinearLayout noLoginLayout;

	/**
	 * 登录视图
	 */
	@InjectView(R.id.layout_login)
	LinearLayout loginLayout;

	/**
	 * 登录按钮
	 */
	@InjectView(R.id.btn_login)
	Button loginBtn;

	@InjectView(R.id.layout_my_sell_order)
	RelativeLayout mySellOrderLayout;

	@InjectView(R.id.layout_my_buy_order)
	RelativeLayout myBuyOrderLayout;

	@InjectView(R.id.txt_draw_money)
	TextView drawMoneyTxt;

	@InjectView(R.id.pro_loading)
	ProgressBar loadingPro;

	/**
	 * Re-read from storage on every resume. An empty value means no login, and it is passed as the
	 * first argument of getCustomer.
	 */
	private String phone;

	public static final int RESULT_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		initViewAndData();
	}

	/**
	 * 跳转到设置页面
	 * 
	 * @param view
	 */
	public void toSettings(View view) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	private void loadData() {
		getCustomer();
	}

	/**
	 * 获取用户信息
	 */
	private void getCustomer() {
		appAction.getCustomer(phone, "", "", new CallbackListener<CustomerBO>() {
			@Override
			public void onSuccess(CustomerBO data) {
				// A head URL that is empty or the literal text "null" keeps the current picture.
				// One starting with "http" is used whole, and any other value is appended to the
				// image server, so "/a.jpg" becomes the server plus "/a.jpg".
				if (!TextUtils.isEmpty(data.getHeadUrl()) && !data.getHeadUrl().equals("null")) {
					String imageUrl;
					if (data.getHeadUrl().startsWith("http")) {
						imageUrl = data.getHeadUrl();
					} else {
						imageUrl = PropertiesUtil.getImageServer() + data.getHeadUrl();
					}
					XYApplication.getImageLoader().displayImage(imageUrl, picIv);
				}
				String name = UseUtil.selectName(data.getNickname(), data.getName(), data.getPhone());
				nameTxt.setText(name);
				schoolTxt.setText(data.getSchoolName());
				// Both callbacks hide the spinner that onResume showed. Income is requested only
				// from this success path, so a failed profile request leaves the money fields
				// unchanged.
				loadingPro.setVisibility(View.GONE);
				// 加载收益
				getIncome();
			}

			@Override
			public void onFailure(String errorCode, String message) {
				ToastUtil.showShort(InfoActivity.this, message);
				loadingPro.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 获取收益
	 */
	private void getIncome() {
		appAction.queryXyIncome(UserInfoKeeper.readKcouponId(this), new CallbackListener<CustomerIncomeBO>() {
			@Override
			public void onSuccess(CustomerIncomeBO data) {
				// Each amount passes through UseUtil.handlePrice and gets the currency sign in
				// front. A failure only shows a toast and keeps the old text.
				incomeTodayTxt.setText("￥" + UseUtil.handlePrice(data.getTodayIncome()));
				incomeTxt.setText("￥" + UseUtil.handlePrice(data.getTotalIncome()));
				drawMoneyTxt.setText("￥" + UseUtil.handlePrice(data.getWithdrawCash()));
			}

			@Override
			public void onFailure(String errorCode, String message) {
				ToastUtil.showShort(InfoActivity.this, message);
			}
		});
	}

	/**
	 * The seven views are dereferenced without checks, so the injected fields must already be
	 * bound when onCreate calls this.
	 */
	private void initViewAndData() {
		rechangeBtn.setOnClickListener(this);
		picIv.setOnClickListener(this);
		myTicketBagLayout.setOnClickListener(this);
		myBabyLayout.setOnClickListener(this);
		mySellOrderLayout.setOnClickListener(this);
		myBuyOrderLayout.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("\u4e2a\u4eba\u4fe1\u606f\u9875");
		MobclickAgent.onResume(this);
		phone = UserInfoKeeper.readPhoneNumber(this);
		// isFirst is false only after a login request returns with a code other than
		// LoginActivity.RESULT_CODE. The screen then shows the not-logged-in panel and loads
		// nothing.
		if (!isFirst) {
			loginLayout.setVisibility(View.GONE);
			noLoginLayout.setVisibility(View.VISIBLE);
			loadingPro.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(phone)) {
				startActivityForResult(new Intent(this, LoginActivity.class), 0);
			} else {
				loginLayout.setVisibility(View.VISIBLE);
				noLoginLayout.setVisibility(View.GONE);
				loadingPro.setVisibility(View.VISIBLE);
				loadData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A click opens the page tied to the clicked view. The four list entries log an analytics
		// event first.
		if (v == rechangeBtn) {
			startActivity(new Intent(this, RechargeActivity.class));
		}
		if (v == picIv) {
			startActivity(new Intent(this, UserActivity.class));
		}
		if (v == myTicketBagLayout) {
			MobclickAgent.onEvent(this, "1016");
			startActivity(new Intent(this, MyTicketsActivity.class));
		}
		if (v == myBabyLayout) {
			MobclickAgent.onEvent(this, "1015");
			startActivity(new Intent(this, MyPublishedActivity.class));
		}
		if (v == mySellOrderLayout) {
			MobclickAgent.onEvent(this, "1017");
			startActivity(new Intent(this, MyReceiveActivity.class));
		}
		if (v == myBuyOrderLayout) {
			MobclickAgent.onEvent(this, "1018");
			startActivity(new Intent(this, MyOrderActivity.class));
		}
		if (v == loginBtn) {
			startActivityForResult(new Intent(this, LoginActivity.class), 0);
		}
	}

	long exitTime = 0;

	private boolean isFirst = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			ret = true;
			// exitTime starts at 0, so the first press always shows the toast. For example, a
			// press at 10000 ms stores 10000, and a second press at 11500 ms is 1500 ms later,
			// within 2000, so the activity finishes and the process exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.showLong(this, getResources().getString(R.string.more_time_exit));
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both login launches in this class use request code 0, so a login result other than
		// RESULT_CODE takes the second branch. The third branch re-reads the phone and toggles the
		// panels itself. Android delivers this result before onResume, which then acts on isFirst.
		if (resultCode == LoginActivity.RESULT_CODE) {
			isFirst = true;
		} else if (requestCode == 0) { // 登录后执行
			isFirst = false;
		} else {
			phone = UserInfoKeeper.readPhoneNumber(this);
			if (TextUtils.isEmpty(phone)) {
				loadingPro.setVisibility(View.GONE);
				noLoginLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.GONE);
			} else {
				loginLayout.setVisibility(View.VISIBLE);
				noLoginLayout.setVisibility(View.GONE);
				loadData();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("\u4e2a\u4eba\u4fe1\u606f\u9875");
		MobclickAgent.onPause(this);
	}
}
