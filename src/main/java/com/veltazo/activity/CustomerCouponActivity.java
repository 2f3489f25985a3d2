/*
 * Lists the stored customer's coupons in a staggered grid, page by page, with pull-to-refresh and
 * with more pages loaded as the user scrolls to the end. It also offers a publish entry gated by
 * login and real-name status. Every load goes through requestData, which asks for currentPage:
 * page 1 replaces the adapter's items and later pages are appended. The first load comes from
 * onResume, since onCreate only reads the title and sets up the views. The loadfinish flag, shared
 * between the scroll listener and the request callbacks, keeps scrolling from starting a second
 * page request while one is running.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.etsy.android.grid.StaggeredGridView;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.BClientCustomerBO;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.constant.RealNameAuthType;
import com.veltazo.adapter.WantBuyItemAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

public class CustomerCouponActivity extends BaseActivity  {

	private WantBuyItemAdapter itemAdapter;
	private View footerView;
    private StaggeredGridView staggeredGridView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Items per page that onScroll assumes when it turns the item count into a page number.
	 */
	private int number = 20;
	/**
	 * Scrolling never asks for a page beyond 50, so at most 50 × 20 = 1000 items arrive that way.
	 */
	private int maxpage = 50;
	/**
	 * Cleared by onScroll before it requests a page and set again by both callbacks;
	 * pull-to-refresh and onResume ignore it.
	 */
	private boolean loadfinish = true;
	private int currentPage = 1;
	String title;

	@InjectView(R.id.txt_null_data)
	TextView nullDataTxt;
	@InjectView(R.id.txt_connect_or_public)
	TextView connectOrPublicTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_coupon);
		getExtra();
		initView();
	}
	private void getExtra() {
		title = getIntent().getStringExtra("title");
	}

	public void onBack(View view){
		onBackPressed();
	}
	public void toPublish(View view){
	    // Without a stored phone number the user is sent to log in; otherwise the customer record
	    // is fetched and its real-name status picks the next step.
	    if(TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(this))){
	       startActivity(new Intent(this,LoginActivity.class));
	    }else{
		//请求接口判断是否实名认证
		appAction.getBClientCustomer(UserInfoKeeper.readPhoneNumber(this),
				new CallbackListener<BClientCustomerBO>() {
					@Override
					public void onSuccess(BClientCustomerBO data) {
						if(data != null){
							// Unverified and failed users go to IdentifyActivity, the failed case
							// with a "fail" extra. A pending check only shows a toast, a verified
							// user opens PublishGoodsActivity, and any other status does nothing.
							if(data.getIsRealnameAuth() == RealNameAuthType.UNAUTH){
								startActivity(new Intent(CustomerCouponActivity.this,IdentifyActivity.class));
							}else if(data.getIsRealnameAuth() == RealNameAuthType.FAIL){
								Intent intent = new Intent(CustomerCouponActivity.this,IdentifyActivity.class);
								intent.putExtra("fail","fail");
								startActivity(intent);
							}else if(data.getIsRealnameAuth() == RealNameAuthType.AUTHING){
								ToastUtil.showShort(CustomerCouponActivity.this, getResources().getString(R.string.toast_authing));
							}else if(data.getIsRealnameAuth() == RealNameAuthType.AUTH){
								Intent intent = new Intent(CustomerCouponActivity.this, PublishGoodsActivity.class);
								startActivity(intent);
							}
						}else{
						   ToastUtil.showShort(CustomerCouponActivity.this,"获取认证信息失败");
						}
					}

					// A failed request shows nothing to the user.
					@Override
					public void onFailure(String errorCode, String message) {

					}
				});
	}}
	private void initView() {

		this.footerView = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);
		// The grid and the swipe layout are looked up directly rather than injected.
		staggeredGridView = (StaggeredGridView)findViewById(R.id.staggered_grid_view);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				reloadData();
			}
		});
		itemAdapter = new WantBuyItemAdapter(this,appAction);
		staggeredGridView.setAdapter(itemAdapter);
		staggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail screen receives the coupon id under "couponModel_Id" and the owner
				// under "customer_id".
				CustomerCouponBO couponBO = itemAdapter.getItem(position);
				Intent intent = new Intent(getApplicationContext(), CustomerCouponDetailActivity.class);
				intent.putExtra("couponModel_Id", couponBO.getId());
				intent.putExtra("customer_id",couponBO.getCustomerId());
				startActivity(intent);
			}
		});
		staggeredGridView.setOnScrollListener(new ScrollListener());

		connectOrPublicTxt.setText(title);
	}
	/**
	 * Pull-to-refresh empties the adapter before asking for page 1, so the grid is blank until the
	 * response arrives.
	 */
	private void reloadData() {
		currentPage = 1;
		itemAdapter.clearItems();
		requestData();
	}

	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			Log.i("MainActivity", "onScroll(firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount + ")");

			int lastItemid = staggeredGridView.getLastVisiblePosition();

			// Fires only when the last visible position is the last item, which onScroll can
			// report many times while the list rests there.
			if ((lastItemid + 1) == totalItemCount ) {
				if (totalItemCount > 0) {
					// The page count comes from ceiling division: 40 items give page 2 and 45 give
					// page 3, so the next request is for page 3 or 4.
					int currentpage = totalItemCount % number == 0 ? (totalItemCount / number) : (totalItemCount / number + 1);

					int nextpage = currentpage + 1;
					// A first page shorter than number means the server had nothing more: with 12
					// items the method returns, with exactly 20 it asks for page 2.
					if (currentpage == 1 && (lastItemid + 1) < number) {
						return;
					}
					if (nextpage <= maxpage) {
						// The flag is cleared before requestData, so further scroll events during
						// the request are ignored.
						if (loadfinish) {
							loadfinish = false;
							currentPage = nextpage;
							requestData();
						}
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("MainActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");
		}

	}
	private void requestData() {
         // Each call uses the current value of currentPage, so callers set it first.
         appAction.listCustomerCoupons(UserInfoKeeper.readCustomerId(CustomerCouponActivity.this),currentPage,new CallbackListener<List<CustomerCouponBO>>() {
			@Override
			public void onSuccess(List<CustomerCouponBO> data) {

				// Page 1 replaces the items, which covers refresh and onResume; any other page is
				// appended.
				if(currentPage == 1) {
					itemAdapter.setItems(data);
				} else {
					itemAdapter.addItems(data);
				}
				if (staggeredGridView.getFooterViewsCount() > 0) {
				}
				loadfinish = true;
				swipeRefreshLayout.setRefreshing(false);
				// The empty-data notice is hidden, then shown again only when the adapter holds no
				// items after this response.
				nullDataTxt.setVisibility(View.GONE);
				if(itemAdapter.getCount() == 0){
					nullDataTxt.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(String errorCode, String message) {
				// currentPage keeps the failed value, but onScroll recomputes the next page from
				// the item count, so the same page is asked for again on the next scroll to the
				// end.
				loadfinish = true;
				ToastUtil.showShort(getBaseContext(), message);
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and asks again from page 1, which replaces the list.
		currentPage = 1;
		requestData();
	}
}
