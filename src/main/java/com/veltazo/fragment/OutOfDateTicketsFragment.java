/*
 * Shows coupons from the wallet request as a paged, pull-to-refresh list, where each row opens
 * CommodityDetailsActivity for its coupon. onCreateView inflates the layout, and onActivityCreated
 * reads the login phone number and attaches the adapter and the scroll and refresh listeners to
 * the injected views. onResume and pull-to-refresh load page 1 through getData. Its callback
 * replaces the rows for page 1 and appends them for later pages. The scroll listener asks for the
 * next page when the last row is visible, sharing currentPage and loadFinish with those callbacks.
 */
package com.veltazo.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.veltazo.XYApplication;
import com.veltazo.activity.CommodityDetailsActivity;
import com.veltazo.adapter.BaseDataAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

/**
 * 描述:优惠券钱包已过期Fragment
 */
public class OutOfDateTicketsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Filled through the view injector by id and left package-private so the injector in the same
	 * package can assign it.
	 */
	@InjectView(R.id.swipe)
	SwipeRefreshLayout swipeRefreshLayout;
	@InjectView(R.id.list_data)
	ListView dataList;
	@InjectView(R.id.progress_loading)
	ProgressBar progressBar;
	@InjectView(R.id.txt_empty)
	TextView emptyTxt;

	public static final int type = 0;

	/**
	 * Sent as they are to listCouponWallet together with type and pageSize; none of these change
	 * in this class.
	 */
	private String keyWords = "";
	private int state = 7;
	private int pageSize = PAGE_SIZE;
	private int maxPage = 50;
	/**
	 * False while a scroll-triggered request is pending or after a later page came back empty, and
	 * true otherwise.
	 */
	private boolean loadFinish = true;
	/**
	 * Set to 1 by onResume and by refresh, and to the next page by the scroll listener just before
	 * it calls getData.
	 */
	private int currentPage = 1;

	private String loginName;

	private MyTicketsAdapter myTicketsAdapter;

	/**
	 * Creates the fragment without setting arguments.
	 */
	public static OutOfDateTicketsFragment newInstance(int position) {
		return new OutOfDateTicketsFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, R.layout.activity_out_of_date_tickets, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView expects the view fields to be injected once onCreateView has returned, so it
		// runs here and not earlier.
		initView();
	}

	private void initView() {
		// The phone number is the login name sent with each request; it is set before getData
		// because onActivityCreated runs before onResume.
		loginName = UserInfoKeeper.readPhoneNumber(getActivity());
		myTicketsAdapter = new MyTicketsAdapter(getActivity());
		dataList.setAdapter(myTicketsAdapter);
		dataList.setOnScrollListener(new ScrollListener());

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// loadFinish is not touched here; the page-1 success sets it back to true.
				currentPage = 1;
				myTicketsAdapter.clearItems();
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume loads page 1 again, and a non-empty result replaces the rows through
		// setItems.
		currentPage = 1;
		getData();
	}

	private void getData() {
		progressBar.setVisibility(View.VISIBLE);
		// The request carries pageSize, the same value the scroll listener uses to count loaded
		// pages, so both agree on where a page ends.
		appAction.listCouponWallet(loginName, keyWords, state, type, currentPage, pageSize, new CallbackListener<List<CouponModel>>() {
			@Override
			public void onSuccess(List<CouponModel> data) {
				swipeRefreshLayout.setRefreshing(false);
				progressBar.setVisibility(View.GONE);
				// Page 1 replaces the rows, or shows the empty text if none came, and lets
				// scrolling load later pages again. Later pages append.
				if (currentPage == 1) {
					loadFinish = true;
					if (data.isEmpty()) {
						emptyTxt.setVisibility(View.VISIBLE);
					} else {
						emptyTxt.setVisibility(View.GONE);
						myTicketsAdapter.setItems(data);
					}
				} else {
					// An empty later page leaves loadFinish false, so scrolling no longer requests
					// more until page 1 loads again.
					if (data.isEmpty()) {
						loadFinish = false;
					} else {
						loadFinish = true;
						emptyTxt.setVisibility(View.GONE);
						myTicketsAdapter.addItems(data);
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String message) {
				// Only hides the spinners and resets loadFinish, so the next end-of-list scroll
				// can retry the same page.
				swipeRefreshLayout.setRefreshing(false);
				progressBar.setVisibility(View.GONE);
				loadFinish = true;
			}
		});
	}

	/**
	 * Renders CouponModel rows using the view-holder pattern; itemList and inflater come from
	 * BaseDataAdapter.
	 */
	public class MyTicketsAdapter extends BaseDataAdapter<CouponModel> {
		private Context mContext;
		private boolean mIsNeedReload = false;

		public boolean isNeedReload() {
			return mIsNeedReload;
		}

		public void setNeedReload(boolean isNeedReload) {
			this.mIsNeedReload = isNeedReload;
		}

		public MyTicketsAdapter(Context context) {
			super(context);
			mContext = context;
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// A new row view gets a holder stored as its tag, and a recycled one reuses it, so the
			// ids are looked up once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_tickets_out_of_date, viewGroup, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CouponModel coupon = itemList.get(position);

			// Only the first entry of the semicolon-separated picture list is used, prefixed with
			// the image server; for "a;b" that is "a", and an empty first entry loads no image.
			String logoUrl = coupon.getPicUrl().split(";")[0];
			if (!TextUtils.isEmpty(logoUrl)) {
				logoUrl = PropertiesUtil.getImageServer() + logoUrl;
				XYApplication.getImageLoader().displayImage(logoUrl, holder.picIv);
			}

			holder.nameTxt.setText(coupon.getName());

			holder.timeTxt.setText(UseUtil.timeToDetailDate(coupon.getUseEndTime()));
			holder.numTxt.setText(String.valueOf(coupon.getCount()));
			holder.nameOtherTxt.setText(coupon.getIntroduce());

			// Set again on every bind so the listener captures this position's coupon, whose id
			// goes in the couponModel_Id extra.
			holder.jumpClickAreaLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
					intent.putExtra("couponModel_Id", coupon.getId());
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			@InjectView(R.id.layout_jump_click_area)
			LinearLayout jumpClickAreaLayout;
			@InjectView(R.id.iv_pic)
			ImageView picIv;
			@InjectView(R.id.txt_customer_name)
			TextView nameTxt;
			@InjectView(R.id.txt_other_name)
			TextView nameOtherTxt;
			@InjectView(R.id.txt_num)
			TextView numTxt;
			@InjectView(R.id.txt_time)
			TextView timeTxt;

			/**
			 * Fills the six fields through the holder's view injector.
			 */
			public ViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}
	}

	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// firstVisibleItem：第一个可以看见的item的id
			// visibleItemCount：当前一页显示多少条
			// totalItemCount：总共item的条数
			Log.i("MainActivity", "onScroll(firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount + ")");
			int lastItemId = dataList.getLastVisiblePosition(); // 获取最后一个可见view的id
			// With a page size of 10 and 15 rows, loadedPages is 2 and nextPage is 3; with 7 rows
			// and the last at index 6, the first-page check below stops loading.
			if ((lastItemId + 1 == totalItemCount) && totalItemCount > 0) {
				int loadedPages = 1;
				if (totalItemCount % pageSize == 0) {
					loadedPages = totalItemCount / pageSize;
				} else {
					loadedPages = (totalItemCount / pageSize) + 1;
				}
				// 下一页
				int nextPage = loadedPages + 1;
				if (loadedPages == 1 && lastItemId + 1 < pageSize) {
					// first page is not full, so there is nothing more to load
				} else {
					if (nextPage <= maxPage) {
						// 并且当前一页没有正在加载数据
						if (loadFinish) {
							loadFinish = false;
							// The callbacks read the page to choose between replacing and appending.
							currentPage = nextPage;
							getData();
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
}
