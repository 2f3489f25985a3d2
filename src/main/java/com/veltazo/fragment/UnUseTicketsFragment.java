/*
 * Lists the user's coupons page by page, and lets the user pick how many of one coupon to redeem
 * before opening a QR code screen. getData asks appAction for the page in currentPage, and its
 * callback either replaces or extends the adapter's items. onResume and pull-to-refresh reset to
 * page 1, while ScrollListener moves currentPage to the next page when the list bottom is reached.
 * The adapter's exchange button opens the number panel and stores the chosen coupon's fields in
 * the fragment, which onClick later reads to adjust the count and build the QR code Intent.
 * loadFinish and currentPage are shared between the scroll listener and the request callback.
 */
package com.veltazo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.constant.ModelType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.activity.CommodityDetailsActivity;
import com.veltazo.activity.QRCodeActivity;
import com.veltazo.adapter.BaseDataAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

public class UnUseTicketsFragment extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.swipe)
	SwipeRefreshLayout swipeRefreshLayout;
	@InjectView(R.id.list_data)
	ListView dataList;
	@InjectView(R.id.progress_loading)
	ProgressBar progressBar;
	@InjectView(R.id.txt_empty)
	TextView emptyTxt;
	@InjectView(R.id.layout_set_number)
	LinearLayout setNumberLayout;
	@InjectView(R.id.img_plus)
	ImageView plusImg;
	@InjectView(R.id.img_minus)
	ImageView minusImg;
	@InjectView(R.id.edit_number_count)
	EditText numberCountEdit;
	@InjectView(R.id.btn_cancle)
	Button cancleBtn;
	@InjectView(R.id.btn_confirm)
	Button confirmBtn;

	// 数据适配器
	private MyTicketsAdapter myTicketsAdapter;
	/**
	 * The fields from here to name hold the coupon picked by the last exchange button click that
	 * opened the panel; onClick reads them to bound the count and to fill the QR code Intent.
	 */
	int couponNumber;// 总券数
	int isDelivery;
	ModelType modelType;
	int id;// 券包id
	int count;// 想换券的数量
	String name;// 券包名
	/**
	 * Passed as the type argument of every listCouponWallet call.
	 */
	public static final int type = 0;// 类型为未使用券
	private String loginName;// 手机号
	private String keyWords = "";// 查询关键字
	private int state = 0;// 券包状态
	/**
	 * ScrollListener also divides the item count by this value to work out how many pages are
	 * loaded, so it has to match the number of items a full page returns.
	 */
	private int pageSize = PAGE_SIZE;// 页码条目数

	private int maxPage = 50;// 最大页码，默认为50
	/**
	 * Gates scroll paging. It is false while a later page is loading and after a later page comes
	 * back empty, and either case blocks further scroll loads until page 1 loads again.
	 */
	private boolean loadFinish = true;// 是否已加载成功
	/**
	 * The page the next getData call requests; refresh and resume set it to 1, and ScrollListener
	 * sets it to the next page.
	 */
	private int currentPage = 1;// 当前页码

	public static UnUseTicketsFragment newInstance(int position) {
		return new UnUseTicketsFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		return  inflateView(inflater, R.layout.activity_unuse_tickets, null);
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView uses the view fields, which have to be bound by this point.
		initView();
	}


	private void initView() {

		cancleBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		plusImg.setOnClickListener(this);
		minusImg.setOnClickListener(this);

		// 手机号
		
		loginName = UserInfoKeeper.readPhoneNumber(getActivity());

		//分页加载
		myTicketsAdapter = new MyTicketsAdapter(getActivity());
		dataList.setAdapter(myTicketsAdapter);
		// The scroll listener is what loads every page after the first.
		dataList.setOnScrollListener(new ScrollListener());

		// 下拉刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				// Clearing the items first means the page 1 result starts from an empty list.
				myTicketsAdapter.clearItems();

				getData();
			}
		});
	}

    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
		// Requests page currentPage with pageSize items; callers set currentPage first, and the
		// callback reads it again to choose between replacing and appending.
		appAction.listCouponWallet(loginName, keyWords, state, type, currentPage, pageSize,
				new CallbackListener<List<CouponModel>>() {

					@Override
					public void onSuccess(List<CouponModel> data) {
						// Both callbacks stop the refresh animation and hide the progress bar,
						// whichever path started the load.
						swipeRefreshLayout.setRefreshing(false);
						progressBar.setVisibility(View.GONE);

						// Page 1 replaces the items and lets scrolling load later pages again; later
						// pages append to them. An empty first page empties the list and shows the
						// empty text.
						if (currentPage == 1) {
							loadFinish = true;
							if (data.isEmpty()) {
								myTicketsAdapter.clearItems();
								emptyTxt.setVisibility(View.VISIBLE);
							} else {
								emptyTxt.setVisibility(View.GONE);

								myTicketsAdapter.setItems(data);
							}
						} else {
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
						swipeRefreshLayout.setRefreshing(false);
						progressBar.setVisibility(View.GONE);
						// Setting loadFinish back lets a later scroll to the bottom request the
						// page again, since ScrollListener recomputes the page from the item
						// count.
						loadFinish = true;
					}
				});
	}
	

	/**
	 * 数据适配器
	 * 
	 */
	public class MyTicketsAdapter extends BaseDataAdapter<CouponModel> {
		private boolean mIsNeedReload = false;

		public boolean isNeedReload() {
			return mIsNeedReload;
		}

		public void setNeedReload(boolean isNeedReload) {
			this.mIsNeedReload = isNeedReload;
		}

		private Context mContext;

		public MyTicketsAdapter(Context context) {
			super(context);
			mContext=context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Rows are recycled: a new row is inflated and its ViewHolder stored as the tag, while
			// a reused row gets its holder back from the tag, so view lookups happen once per row.
			ViewHolder viewHolder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_my_tickets,
						viewGroup, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final CouponModel coupon = itemList.get(position);

			// 图片地址设置
			String logoUrl = coupon.getPicUrl().split(";")[0];
			// Only the first semicolon-separated path of picUrl is shown, and only when it is
			// non-empty, after the image server address is put in front of it.
			if (!TextUtils.isEmpty(logoUrl)) {
				logoUrl = PropertiesUtil.getImageServer() + logoUrl;
				XYApplication.getImageLoader().displayImage(logoUrl, viewHolder.picIv);
			}
			viewHolder.nameOtherTxt.setText(coupon.getIntroduce());
			viewHolder.nameTxt.setText(coupon.getName());

			viewHolder.timeTxt.setText(UseUtil.timeToDate(coupon.getUseEndTime()));
			// Appending an empty string turns the int count into text, so setText shows the number
			// rather than treating it as a resource id.
			viewHolder.numTxt.setText(coupon.getCount() + "");


			// 换券按钮
			viewHolder.exchangeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// If the coupon's use start time is still in the future, a toast shows that
					// date; otherwise the number panel opens with count 1 and the coupon's fields
					// are copied into the fragment for the confirm step in onClick.
					if (coupon.getUseStartTime()>System.currentTimeMillis()){
						ToastUtil.showShort(mContext,"该券"+ UseUtil.timeToDate(coupon.getUseStartTime())+"可使用");
					}else {
						MobclickAgent.onEvent(getActivity(), "1019");
						setNumberLayout.setVisibility(View.VISIBLE);
						couponNumber = coupon.getCount();
						id = coupon.getId();
						count = 1;
						name = coupon.getName();
						// isDelivery is read from the coupon as a string and parsed to an int
						// here.
						isDelivery = Integer.valueOf(coupon.getIsDelivery());
						modelType = coupon.getModelType();
					}

				}
			});

			// 点击事件进行详情页跳转
			viewHolder.jumpClickAreaLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(
					 getActivity(), CommodityDetailsActivity.class);
					 // Only the coupon id is passed to the details screen.
					 intent.putExtra("couponModel_Id", coupon.getId());
					 startActivity(intent);

				}
			});

			return convertView;
		}

		/**
		 * 加载XML各控件绑定
		 *
		 */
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
			
			@InjectView(R.id.btn_exchange)
			Button exchangeBtn;

			public ViewHolder(View v) {
				ButterKnife.inject(this, v);

			}
		}
	}

	/**
	 * 分页控制
	 * 
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i("MainActivity", "onScroll(firstVisibleItem="
					+ firstVisibleItem + ",visibleItemCount="
					+ visibleItemCount + ",totalItemCount=" + totalItemCount
					+ ")");
			int lastItemId = dataList.getLastVisiblePosition();

			// 判断是否滚动到底部
			if ((lastItemId + 1) == totalItemCount && totalItemCount > 0) {
				// The loaded page count is the item count divided by pageSize, rounded up; with a
				// pageSize of 10 and 25 items that is 2 + 1 = 3, so nextPage is 4.
				int loadedPages = totalItemCount / pageSize + ((totalItemCount
						% pageSize == 0) ? 0 : 1);

				int nextPage = loadedPages + 1;

				// Loading stops when a first page came back short (for example 7 items with a
				// pageSize of 10, so no later page exists), when nextPage would pass maxPage, or
				// while loadFinish is false.
				if ((loadedPages == 1 && (lastItemId + 1) < pageSize)
						|| nextPage > maxPage || !loadFinish) {
					return;
				}

				// onScroll keeps firing while the list sits at the bottom, so clearing loadFinish
				// before the request keeps those calls from starting duplicate loads.
				loadFinish = false;
				currentPage = nextPage;
				getData();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("MainActivity", "onScrollStateChanged(scrollState="
					+ scrollState + ")");
		}
	}

	/**
	 * 换多少张券
	 */
	@Override
	public void onClick(View v) {
		// Every click first reads the count from the edit text, falling back to 1 when it is
		// empty, so plus, minus and confirm all start from the typed value.
		if (!numberCountEdit.getText().toString().equals(null)
				& !numberCountEdit.getText().toString().equals("")) {

			count = Integer.parseInt(numberCountEdit.getText().toString());

		} else {
			count = 1;
		}
		// 增加券数目
		if (v == plusImg && count < couponNumber) {
			// Plus stops at couponNumber; with 3 coupons and a typed count of 3, the text stays 3.
			numberCountEdit.setText(String.valueOf(count + 1));
		}
		// 减少券数目
		if (v == minusImg && count > 1) {
			// Minus never takes the count below 1.
			numberCountEdit.setText(String.valueOf(count - 1));
		}

		if (v == cancleBtn) {
			MobclickAgent.onEvent(getActivity(), "1021");
			// Resetting the text to 1 makes the next opening of the panel start from one coupon.
			numberCountEdit.setText(String.valueOf(1));
			setNumberLayout.setVisibility(View.GONE);
		}

		// 确定按钮
		if (v == confirmBtn) {
			MobclickAgent.onEvent(getActivity(), "1020");

			if (!numberCountEdit.getText().toString().equals("")) {

				// The count has to be between 1 and couponNumber; typing 5 for a coupon with 3
				// shows the not-enough toast instead of opening the QR code screen.
				if ((count <= couponNumber) & (count > 0)) {
					setNumberLayout.setVisibility(View.GONE);
					numberCountEdit.setText(String.valueOf(1));
					// 跳转二维码界面
					Intent intent = new Intent(getActivity(),
							QRCodeActivity.class);
					// The count confirmed here goes with the coupon fields that the exchange
					// button stored.
					intent.putExtra("count", count);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("isDelivery", isDelivery);
					intent.putExtra("modelType", modelType);
					startActivity(intent);

				} else {
					Log.e("number", ("count:" + count + " couponNumber: " + couponNumber));
					ToastUtil.showLong(getActivity(),R.string.toast_un_enough_coupon);
				}

			} else {
				ToastUtil.showShort(getActivity(),R.string.toast_correct_number);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This page start pairs with the page end in onPause for analytics page timing.
		MobclickAgent.onPageStart("我的券包未使用");
		// The list reloads page 1 on every resume.
		currentPage = 1;
		getData();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的券包未使用");

	}

}
