/*
 * Shows recommended coupon listings in a staggered grid, under a header that holds a publish
 * button and a view-my-published button. Each onResume and each pull-to-refresh calls requestData.
 * That method empties the adapter, refills it from appAction.listRecommendCoupons for the stored
 * customer id, and on either outcome hides the progress bar and stops the refresh spinner. Tapping
 * a listing opens its detail screen. The header buttons send a user with no stored customer id to
 * login; otherwise publishing goes through checkIdentify, which picks a screen from the real-name
 * authentication state. ScrollListener holds the page arithmetic for loading more once the grid is
 * scrolled to its last item.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.etsy.android.grid.StaggeredGridView;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.BClientCustomerBO;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.constant.RealNameAuthType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.WantBuyItemAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

public class WantBuyActivity extends BaseActivity implements View.OnClickListener {

    private StaggeredGridView staggeredGridView;

    /**
     * Re-read from the stored phone number on every click and then used by checkIdentify as the
     * lookup key, so onClick has to set it before checkIdentify runs.
     */
    private String loginName;

    private LinearLayout goToPublishBtn;
    private LinearLayout viewMyPublishedBtn;
    private View headerView;
    private WantBuyItemAdapter itemAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;

    /**
     * Inflated once in initView and added to the grid as the load-more footer, only by
     * ScrollListener.
     */
    private View footerView;


    /**
     * Page size: ScrollListener divides the loaded item count by it to work out the current page.
     */
    private int number = 20;// 一页请求的数据条数
    /**
     * Load-more is skipped once the next page would be above this count.
     */
    private int maxpage = 5;// 总页数
    /**
     * Guard that ScrollListener sets to false before adding the footer and requesting, so repeated
     * scroll callbacks at the bottom start only one load.
     */
    private boolean loadfinish = true;// 是否加载完毕
    /**
     * Overwritten with the computed next page each time the last item becomes visible.
     */
    private int currentPage = 1;// 当前页数从第一页开始


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_buy);
        initView();
    }

    private void initView() {
        // Inflated with no parent and attached through addHeaderView, so its buttons are looked up
        // in headerView rather than in the activity layout; the header occupies grid position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_sgrid_want_buy, null);


        goToPublishBtn = (LinearLayout) headerView.findViewById(R.id.btn_go_to_publish);
        goToPublishBtn.setOnClickListener(this);

        viewMyPublishedBtn = (LinearLayout) headerView.findViewById(R.id.btn_view_my_published);
        viewMyPublishedBtn.setOnClickListener(this);

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_load_more, null);

        staggeredGridView = (StaggeredGridView) findViewById(R.id.staggered_grid_view);
        staggeredGridView.addHeaderView(headerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the whole list; requestData's callbacks turn the refresh indicator off
                // on both success and failure.
                requestData();
            }
        });

        itemAdapter = new WantBuyItemAdapter(this, appAction);
        staggeredGridView.setAdapter(itemAdapter);
        staggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header with the two buttons, not a listing.
                if (position < staggeredGridView.getHeaderViewsCount()) {
                    return;
                }
                // Positions count the header, so a listing's adapter index is position minus one:
                // the first listing, at position 1, is item 0. initView adds a single header,
                // which keeps this offset correct.
                CustomerCouponBO couponBO = itemAdapter.getItem(position - 1);
                Intent intent = new Intent(getApplicationContext(), CustomerCouponDetailActivity.class);
                // The detail screen receives the coupon id and its owner's customer id under these
                // extra keys.
                intent.putExtra("couponModel_Id", couponBO.getId());
                intent.putExtra("customer_id",couponBO.getCustomerId());
                startActivity(intent);
            }
        });
    }

    /**
     * Because the adapter is cleared before the request, the grid stays empty until a callback
     * arrives; on failure it stays empty and the server message is shown as a toast.
     */
    private void requestData() {
        itemAdapter.clearItems();
        appAction.listRecommendCoupons(UserInfoKeeper.readCustomerId(WantBuyActivity.this), new CallbackListener<List<CustomerCouponBO>>() {
            @Override
            public void onSuccess(List<CustomerCouponBO> data) {
                itemAdapter.addItems(data);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showShort(WantBuyActivity.this.getBaseContext(), message);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * When the last visible position is the last item, the current page is the item count divided
     * by the page size, rounded up. For example, 45 items with a page size of 20 give 45 / 20 + 1
     * = 3, so the next page is 4, which is within the limit of 5. Exactly 40 items give page 2 and
     * next page 3.
     */
    private final class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i("MainActivity", "onScroll(firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount + ")");

            int lastItemid = staggeredGridView.getLastVisiblePosition(); // 最后的一个可视的数目
            int currentpage;
            int nextpage;

            // 判断总数等于现在的最后一个数字
            if (lastItemid + 1 == totalItemCount) {
                if (totalItemCount > 0) {
                    if (totalItemCount % number == 0) {
                        currentpage = totalItemCount / number ;
                    } else {
                        currentpage = totalItemCount / number + 1;
                    }

                    nextpage = currentpage + 1 ;
                    currentPage= nextpage;

                    if (currentPage == 1) {
                        if (lastItemid + 1 >= number) {
                            // 满了一页
                        } else {
                            // 如果没有满，不加载更多
                            return;
                        }
                    }
                    if (nextpage <= maxpage) {
                        // 解决快速滑动反复加载导致重复添加footView 布空指针异常
                        if(loadfinish)
                        {
                            // Cleared before the footer is added so that fast flings that hit the
                            // bottom several times cannot add the footer twice.
                            loadfinish = false;
                            // 添加一个FootView
                            staggeredGridView.addFooterView(footerView);
                            // 加载更多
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

    /**
     * Both header buttons require a stored customer id; without one the user is sent to login
     * whichever button was pressed.
     */
    @Override
    public void onClick(View view) {
        loginName = UserInfoKeeper.readPhoneNumber(this);
        String customerId = UserInfoKeeper.readCustomerId(this);
        if (TextUtils.isEmpty(customerId)){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else {
            if (view == goToPublishBtn) {
                // Publishing also needs a stored phone number, because checkIdentify looks the
                // customer up by loginName.
                if (TextUtils.isEmpty(loginName)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    checkIdentify();
                }
            }
            if (view == viewMyPublishedBtn) {
                Intent intent = new Intent(this, MyPublishedActivity.class);
                startActivity(intent);
            }
        }
    }

    private void checkIdentify() {
        appAction.getBClientCustomer(loginName, new CallbackListener<BClientCustomerBO>() {
            @Override
            public void onSuccess(BClientCustomerBO data) {

                // The four authentication states map to these outcomes: UNAUTH opens
                // IdentifyActivity; FAIL opens it with a "fail" extra; AUTHING shows a toast; AUTH
                // opens PublishGoodsActivity. Any other value does nothing.
                if (data.getIsRealnameAuth() == RealNameAuthType.UNAUTH) {
                    startActivity(new Intent(WantBuyActivity.this, IdentifyActivity.class));
                } else if (data.getIsRealnameAuth() == RealNameAuthType.FAIL) {
                    Intent intent = new Intent(WantBuyActivity.this, IdentifyActivity.class);
                    intent.putExtra("fail", "fail");
                    startActivity(intent);
                } else if (data.getIsRealnameAuth() == RealNameAuthType.AUTHING) {
                    ToastUtil.showShort(WantBuyActivity.this,getResources().getString(R.string.toast_authing));
                } else if (data.getIsRealnameAuth() == RealNameAuthType.AUTH) {
                    Intent intent = new Intent(WantBuyActivity.this, PublishGoodsActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showShort(WantBuyActivity.this, message);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refetched on every resume, so returning from the detail or publish screens
        // shows fresh data.
        requestData();
        // The page name must match the one passed to onPageEnd in onPause so that start and end
        // pair up.
        MobclickAgent.onPageStart("我要页"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我要页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // If the "result" extra is absent the default is true, so IdentifyActivity still
            // opens.
            boolean result = data.getBooleanExtra("result", true);
            if (result) {
                Intent intent = new Intent(this, IdentifyActivity.class);
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
