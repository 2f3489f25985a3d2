/*
 * Shows a paged, pull-to-refresh list of coupon orders. The list is either received or placed
 * orders, in one of three states, both taken from the arguments that newInstance sets.
 * onCreateView wires the views, adapter and listeners, and onActivityCreated reads the customer
 * id. onResume reloads page 1 and starts an analytics page named by page and type, which onPause
 * ends. loadData picks one of two appAction requests by page, and its callbacks replace the rows
 * for page 1 or append them for later pages. The scroll listener and the callbacks share
 * currentPage and loadFinish, which gate requests as the list reaches its end.
 */
package com.veltazo.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustCouponOrderBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.OrderListAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

public class OrderListFragment extends BaseFragment {

	/**
	 * State codes sent as the type argument of both list requests and given to the adapter;
	 * TYPE_PENDING is the default when the argument is missing.
	 */
	public static final int TYPE_PENDING = 0;
	public static final int TYPE_FINISHED = 1;
	public static final int TYPE_CANCELED = 2;

	/**
	 * Selects the request in loadData: PAGE_RECEIVE calls listMyReceiveCoupons, any other value
	 * calls listMyOrders.
	 */
	public static final int PAGE_RECEIVE = 0;
	public static final int PAGE_ORDER = 1;

	/** Fragment's parameters */
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_PAGE = "page";

	private int type;
	private int page;

	/**
	 * Rows per page that the scroll listener assumes when it counts loaded pages; it starts from
	 * the inherited PAGE_SIZE.
	 */
	private int pageSize = PAGE_SIZE;

	private int maxPage = 50;

	/**
	 * Cleared by the scroll listener before it loads and set back to true by every success and
	 * failure callback, so onScroll cannot start a second request while one is pending.
	 */
	private boolean loadFinish = true;

	/**
	 * A 1-based page number; the callbacks compare it with 1 to choose between replacing and
	 * appending rows.
	 */
	private int currentPage = 1;

	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView orderList;
	private ProgressBar progressBar;
	private OrderListAdapter orderListAdapter;
	private TextView emptyTxt;

	private String customerId;

	public static OrderListFragment newInstance(int type, int page) {
		OrderListFragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		args.putInt(PARAM_TYPE, type);
		args.putInt(PARAM_PAGE, page);
		fragment.setArguments(args);
		return fragment;
	}

	public OrderListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields stay 0, which equals TYPE_PENDING and PAGE_RECEIVE.
		if (getArguments() != null) {
			type = getArguments().getInt(PARAM_TYPE, TYPE_PENDING);
			page = getArguments().getInt(PARAM_PAGE, PAGE_RECEIVE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
		emptyTxt = (TextView) rootView.findViewById(R.id.txt_empty);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Starts again at page 1 and empties the adapter, so the page-1 result replaces
				// the old rows instead of adding to them.
				currentPage = 1;
				orderListAdapter.clearItems();
				loadData();
			}
		});

		orderList = (ListView) rootView.findViewById(R.id.list_order);
		// The adapter needs page and type, which onCreate has already read because it runs before
		// onCreateView.
		orderListAdapter = new OrderListAdapter(this, getActivity(), appAction, page, type);
		orderList.setAdapter(orderListAdapter);
		orderList.setOnScrollListener(new ScrollListener());
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read here, so the id is set before onResume triggers the first load.
		customerId = UserInfoKeeper.readCustomerId(getActivity());

	}

	/**
	 * onResume calls this, so the list is fetched again from page 1 each time the fragment
	 * resumes.
	 */
	public void reloadData() {
		currentPage = 1;
		orderListAdapter.clearItems();
		loadData();
	}

	public void loadData() {
		// Hides the empty text and shows the spinner until a callback hides it again.
		emptyTxt.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		if (page == PAGE_RECEIVE) {
			// The argument order differs between the two requests: this one takes customerId
			// first, and listMyOrders takes type first.
			appAction.listMyReceiveCoupons(customerId, type, currentPage, new CallbackListener<List<CustCouponOrderBO>>() {
				@Override
				public void onSuccess(List<CustCouponOrderBO> data) {
					// An empty page 1 shows the empty text and leaves the adapter as the reload or
					// refresh cleared it; otherwise the rows replace the adapter contents.
					if (currentPage == 1) {
						if (data.size() == 0) {
							emptyTxt.setVisibility(View.VISIBLE);
						} else {
							emptyTxt.setVisibility(View.GONE);
							orderListAdapter.setItems(data);
						}
					} else {
						
						// A later page appends its rows only when it has some; an empty one just
						// sets loadFinish back to true.
						emptyTxt.setVisibility(View.GONE);
						if (data.size() > 0) {
							orderListAdapter.addItems(data);
						}
					}
					loadFinish = true;
					swipeRefreshLayout.setRefreshing(false);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(String errorCode, String message) {
					// The message is shown as a toast and the flags are reset, so scrolling can
					// request the same page again.
					ToastUtil.showShort(getActivity(), message);
					swipeRefreshLayout.setRefreshing(false);
					progressBar.setVisibility(View.GONE);
					loadFinish = true;
				}
			});
		} else {
			appAction.listMyOrders(type, customerId, currentPage, new CallbackListener<List<CustCouponOrderBO>>() {
				@Override
				public void onSuccess(List<CustCouponOrderBO> data) {
					if (currentPage == 1) {
						if (data.size() == 0) {
							emptyTxt.setVisibility(View.VISIBLE);
						} else {
							emptyTxt.setVisibility(View.GONE);
							orderListAdapter.setItems(data);
						}
					} else {
						emptyTxt.setVisibility(View.GONE);
						if (data.size() > 0) {
							orderListAdapter.addItems(data);
						}
					}
					loadFinish = true;
					swipeRefreshLayout.setRefreshing(false);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(String errorCode, String message) {
					ToastUtil.showShort(getActivity(), message);
					swipeRefreshLayout.setRefreshing(false);
					progressBar.setVisibility(View.GONE);
					loadFinish = true;
				}
			});
		}

	}

	private final class ScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// firstVisibleItem：第一个可以看见的item的id
			// visibleItemCount：当前一页显示多少条
			// totalItemCount：总共item的条数
			Log.i("MainActivity", "onScroll(firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount + ")");
			int lastItemId = orderList.getLastVisiblePosition(); // 获取最后一个可见view的id
			// Runs only when the last row is visible and the list is not empty; onScroll fires
			// many times while scrolling.
			if ((lastItemId + 1 == totalItemCount) && totalItemCount > 0) {
				int loadedPages = 1;

				// Rounds the row count up to whole pages: with a page size of 10, 20 rows give 2
				// pages and 25 rows give 3, so nextPage becomes 3 or 4.
				if (totalItemCount % pageSize == 0) {
					loadedPages = totalItemCount / pageSize;
				} else {
					loadedPages = totalItemCount / pageSize + 1;
				}
				// 下一页
				int nextPage = loadedPages + 1;
				// This is set before the checks below, so it changes on every end-of-list scroll
				// event; the callbacks read it when they run.
				currentPage = nextPage;

				// No request is made for pages beyond maxPage (50).
				if (nextPage <= maxPage) {
					// 并且当前一页没有正在加载数据
					if (loadFinish) {
						loadFinish = false;
						loadData();
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("MainActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page 1 is fetched again before the analytics page starts.
		reloadData();
		// The name depends on page and type, and onPause must end the same name, so the strings in
		// both methods have to match.
		if (page == PAGE_ORDER) {

			if (type == TYPE_PENDING) {
				MobclickAgent.onPageStart("我下的单页已付款");
			}
			if (type == TYPE_FINISHED) {
				MobclickAgent.onPageStart("我下的单页已完成");
			}
			if (type == TYPE_CANCELED) {
				MobclickAgent.onPageStart("我下的单页已取消");
			}
		}
		
		if (page == PAGE_RECEIVE) {
			if (type == TYPE_PENDING) {
				MobclickAgent.onPageStart("我接到的单待处理");
			}
			if (type == TYPE_FINISHED) {
				MobclickAgent.onPageStart("我接到的单已完成");
			}
			if (type == TYPE_CANCELED) {
				MobclickAgent.onPageStart("我接到的单已取消");
			}
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page that onResume started, using the same page and type mapping.
		if (page == PAGE_ORDER) {

			if (type == TYPE_PENDING) {
				MobclickAgent.onPageEnd("我下的单页已付款");
			}
			if (type == TYPE_FINISHED) {
				MobclickAgent.onPageEnd("我下的单页已完成");
			}
			if (type == TYPE_CANCELED) {
				MobclickAgent.onPageEnd("我下的单页已取消");
			}
		}
		
		if (page == PAGE_RECEIVE) {
			if (type == TYPE_PENDING) {
				MobclickAgent.onPageEnd("我接到的单待处理");
			}
			if (type == TYPE_FINISHED) {
				MobclickAgent.onPageEnd("我接到的单已完成");
			}
			if (type == TYPE_CANCELED) {
				MobclickAgent.onPageEnd("我接到的单已取消");
			}
		}
	}
}
