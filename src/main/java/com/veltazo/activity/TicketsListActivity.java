/*
 * Shows one topic's coupons as swipeable pages: an introduction page first, then one page per
 * CouponBO. onCreate reads the Topics from the intent and starts a thread that downloads and blurs
 * the topic picture, then posts to a Handler that sets it as the background and hides the loading
 * panel. It then requests the coupon details by topic uuid. On success the page count is shown and
 * the fragments are built; on failure the reload panel appears, and clicking it requests again.
 * Selecting a page updates the 1-based current page label, and resume and pause report the page to
 * MobclickAgent.
 */
package com.veltazo.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponBO;
import com.sysavio.model.Topics;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.ViewPagerAdapter;
import com.veltazo.fragment.IntroduceFragment;
import com.veltazo.fragment.TicketFragment;
import com.veltazo.lemon.R;
import com.veltazo.util.PicUtil;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 优惠券展示的类
 * 
 * 
 */
public class TicketsListActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	@InjectView(R.id.view_pager)ViewPager pagerView;
	@InjectView(R.id.txt_current_page)TextView currentPageTxt;
	@InjectView(R.id.txt_page_size)TextView pageSizeTxt;
	@InjectView(R.id.layout_info)LinearLayout infoLayout;
	@InjectView(R.id.ibtn_back)ImageButton backIbtn;
	@InjectView(R.id.layout_loading)LinearLayout loadingLayout;//loading
	@InjectView(R.id.layout_reloading)LinearLayout reloadingLayout;//reLoading
    @InjectView(R.id.txt_header_title)TextView headerTitleTxt;

	/**
	 * initFragment appends to this list and never clears it.
	 */
	private List<Fragment> fragmentList = new LinkedList<Fragment>();
	/**
	 * Callers must put a Serializable Topics under TOPICS inside a bundle extra named
	 * BUNDLE_TOPICS; initView reads it with no null check.
	 */
	public static final String TOPICS = "topics";
	public static final String BUNDLE_TOPICS = "bundle_topics";
	private Topics topics;
	/**
	 * Written on the BitMapThread and read by the handler once its message arrives.
	 */
	private String backgroundPic;
	private Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tickets_list);
		initView();//初始化控件
		getData();//获取数据
	}

	/**
	 * 初始化控件
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		// 接受bundle
		topics = (Topics) getIntent().getBundleExtra(BUNDLE_TOPICS)
				.getSerializable(TOPICS);

		// Started before getData, so the background download and the coupon request run
		// independently of each other.
		new Thread(new BitMapThread()).start();

		backIbtn.setOnClickListener(this);
		reloadingLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backIbtn) {// 返回
			finish();
		}
		if (v == reloadingLayout) {// 重新加载
			getData();

		}
	}



	/**
	 * 加载fragment
	 * 
	 * @param couponBOList
	 */
	private void initFragment(List<CouponBO> couponBOList) {
		//介绍页
		IntroduceFragment introduceFragment = new IntroduceFragment(
				couponBOList.size(),topics);
		// The introduction page sits at index 0 and receives the coupon count, so coupon i ends up
		// on page i + 1.
		fragmentList.add(introduceFragment);
		//券页
		for (CouponBO couponBO : couponBOList) {
			TicketFragment ticketFragment = new TicketFragment(couponBO);
			fragmentList.add(ticketFragment);
		}

		ViewPagerAdapter mainPagerAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		pagerView.setAdapter(mainPagerAdapter);
		pagerView.setOnPageChangeListener(this);
		// A limit equal to the page count keeps every page alive; for example, 3 coupons make 4
		// pages and a limit of 4.
		pagerView.setOffscreenPageLimit(fragmentList.size());
	}

	/**
	 * 联网获取数据
	 */
	private void getData() {
		appAction.getTopicItemDetail(topics.getUuid(),
				new CallbackListener<List<CouponBO>>() {
					@Override
					public void onSuccess(List<CouponBO> data) {
						// The total adds one for the introduction page, so 5 coupons display "6".
						pageSizeTxt.setText(String.valueOf(data.size() + 1));
						// Success hides only the reload panel; the loading panel is hidden by the
						// handler once the background is set.
						reloadingLayout.setVisibility(View.GONE);
						initFragment(data);
					}

					@Override
					public void onFailure(String errorCode, String message) {
						ToastUtil.showShort(TicketsListActivity.this, message);
						reloadingLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
					}
				});
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position is 0-based, so the introduction page displays "1".
		currentPageTxt.setText(String.valueOf(position + 1));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 获取bitmap的线程
	class BitMapThread implements Runnable {
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void run() {
			PicUtil picUtil = new PicUtil();
			backgroundPic = topics.getPicUrl();
			// Keeps the text after the first ';'; with no ';', indexOf gives -1, the start becomes
			// 0 and the whole string is kept, so "a;b.jpg" becomes "b.jpg".
			backgroundPic = backgroundPic
					.substring(backgroundPic.indexOf(";") + 1);

			// With a blank path nothing is downloaded and no message is sent, so the loading panel
			// stays visible unless the coupon request fails.
			if (!TextUtils.isEmpty(backgroundPic.trim())) {
				Bitmap bitmap = picUtil.returnBitmap(PropertiesUtil
						.getImageServer() + backgroundPic);

				drawable = PicUtil.blurImages(bitmap,TicketsListActivity.this);

				// The message carries no data and only signals that drawable is ready.
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler during activity construction, so the
			// views are touched from the UI thread; setBackground is an API 16 method, which the
			// JELLY_BEAN annotation covers.
			infoLayout.setBackground(drawable);
			//界面加载成功，
			loadingLayout.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	/**
	 * 记录activity的生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause so the analytics
		// start and end pair up.
		MobclickAgent.onPageStart("专题浏览页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专题浏览页");
		MobclickAgent.onPause(this);
	}
}
