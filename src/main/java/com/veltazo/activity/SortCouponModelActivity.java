/*
 * Shows the coupon models of one industry as an endlessly scrolling list. onCreate reads the
 * industry id and title from the intent and builds the list, adapter and listeners. It then
 * requests page 1, and that order matters: getExtra writes to the title view, and the request
 * callback uses the adapter. When the list's last visible row is its last item, the scroll
 * listener works out the next page from the item count and stores it in currentPage. It then calls
 * loadData, gated by loadFinish and maxPage. Each reply replaces the adapter's rows if it was
 * empty, or appends to them otherwise. Tapping a row opens CommodityDetailsActivity with that
 * coupon's id.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.CouponAdapterForCouponBO;
import com.veltazo.lemon.R;

import java.util.List;

public class SortCouponModelActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.list_coupon)
    ListView couponList;
    int cityId;
    int schoolId;
    CouponAdapterForCouponBO couponAdapterForCouponBO;
    /**
     * Intent keys read by getExtra: an int id and a String title.
     */
    public static final String INDUSTRY_ID="industry_id";
    public static final String INDUSTRY_NAME="industry_name";
    private int industryId;
    private String title;
    @InjectView(R.id.txt_null_data)
    TextView nullDataTxt;

    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;

    @InjectView(R.id.txt_title)
    TextView titleTxt;

    /**
     * loadData asks for PAGE_SIZE, also 20, per page. The page arithmetic in ScrollListener uses
     * this field, so change both together.
     */
    private int number = 20;//一次请求商品的数量
    /**
     * Page cap: with 20 items per page, scrolling stops requesting after page 50, which is 1000
     * items.
     */
    private int maxPage = 50;//最大页码
    /**
     * Blocks a second request while one is in flight; onScroll fires often. Set false before a
     * request and true again when it succeeds or fails.
     */
    private boolean loadFinish = true;
    /**
     * The page that loadData sends. It starts at 1 and is overwritten by the scroll listener
     * whenever the bottom is reached.
     */
    private int currentPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_coupon_model);
        getExtra();
        initView();
        loadData();
    }

    private void loadData() {
        // Reads the currentPage field at call time, so the scroll listener must set it before
        // calling.
        appAction.listCouponModel("", 0, 0, industryId, currentPage, PAGE_SIZE, 0, new CallbackListener<List<CouponBO>>() {

            @Override
            public void onSuccess(List<CouponBO> data) {
                Log.e("++++获取券成功", "" + data.size());
                // An empty adapter means the first load, so its rows are replaced. Later pages are
                // appended after the existing rows.
                if (couponAdapterForCouponBO.getCount() == 0) {
                    couponAdapterForCouponBO.setItems(data);
                } else {
                    couponAdapterForCouponBO.addItems(data);
                }
                loadFinish = true;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.e("++++获取券失败", message);
                loadFinish = true;
            }
        });
    }
    private void initView() {
        couponList.setOnScrollListener(new ScrollListener());
        backIbtn.setOnClickListener(this);
        couponAdapterForCouponBO = new CouponAdapterForCouponBO(this);
        couponList.setAdapter(couponAdapterForCouponBO);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shown code adds no header rows, so the click position indexes the adapter
                // directly.
                CouponBO couponBO = couponAdapterForCouponBO.getItem(position);
                Intent intent = new Intent(SortCouponModelActivity.this, CommodityDetailsActivity.class);
                intent.putExtra("couponModel_Id", couponBO.getId());
                startActivity(intent);
            }
        });



    }

    private void getExtra() {
        Intent intent = getIntent();
        // When the extra is absent, -1 is stored and sent unchanged in the request.
        industryId = intent.getIntExtra(INDUSTRY_ID, -1);
        title = intent.getStringExtra(INDUSTRY_NAME);
        titleTxt.setText(title);
        Log.e("industryId", "" + industryId);
    }

    @Override
    public void onClick(View v) {
        if (v == backIbtn){
            this.finish();
        }
    }
    private final class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            Log.i("MainActivity", "onScroll(firstVisibleItem="
                    + firstVisibleItem + ",visibleItemCount="
                    + visibleItemCount + ",totalItemCount=" + totalItemCount
                    + ")");
            int lastItemId = couponList.getLastVisiblePosition();
            // Acts only when the last row is on screen. The totalItemCount > 0 check keeps an
            // empty list from requesting.
            if ((lastItemId + 1 == totalItemCount) && totalItemCount > 0) {
                //计算页码
                int currentPage;
                // Rounds up to whole pages. For example, 40 items gives page 2 and a next page of
                // 3, while 45 items gives 2 + 1 = page 3 and a next page of 4.
                if (totalItemCount % number == 0) {
                    currentPage = totalItemCount / number;
                } else {
                    currentPage = (totalItemCount / number) + 1;
                }
                int nextPage = currentPage + 1;
                // The field is set before the guards below, so it changes even when no request is
                // sent.
                SortCouponModelActivity.this.currentPage = nextPage;

                // A short first page means there is no more data. For example, 12 items gives page
                // 1 with 12 < 20, so no request is made, while a full first page of 20 goes on to
                // request page 2.
                if (!(currentPage == 1 && lastItemId + 1 < number)) {
                    // loadFinish is cleared before the call so that the frequent onScroll
                    // callbacks cannot start a second request before this one returns.
                    if (nextPage <= maxPage && loadFinish) {
                        loadFinish = false;
                        loadData();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i("MainActivity", "onScrollStateChanged(scrollState="
                    + scrollState + ")");

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start is reported before the session resume, mirroring the end-then-pause order
        // in onPause.
        MobclickAgent.onPageStart("商城分类页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商城分类页");
        MobclickAgent.onPause(this);
    }
}
