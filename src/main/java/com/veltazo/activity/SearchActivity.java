/*
 * Coupon search screen that keeps a keyword history in the dbHelper table "searchHistory", runs
 * paged searchCoupon4Page requests for the search box text, and opens a detail screen for a tapped
 * result. Every search path (the search text, three preset buttons, a history row, the reload
 * view, pull-to-refresh and scrolling to the end) ends in getSearchResult, which records the
 * keyword and then requests page currentPage of size PAGE_SIZE. isProgressing and hasMoreData gate
 * the scroll-triggered next-page loads, and the load-more footer is attached only while the last
 * page came back full. MobclickAgent records page time and click events.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponBO;
import com.sysavio.model.SearchBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.SearchAdapter;
import com.veltazo.adapter.SearchListAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {
    @InjectView(R.id.edt_search)
    EditText searchEdt;
    @InjectView(R.id.txt_search)
    TextView searchTxt;
    @InjectView(R.id.list_data_history)
    ListView dataHistoryList;
    @InjectView(R.id.list_data_search)
    ListView dataSearchList;
    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    @InjectView(R.id.layout_search_history)
    LinearLayout searchHistoryLayout;
    @InjectView(R.id.layout_search)
    LinearLayout searchLayout;
    @InjectView(R.id.btn_first_search)
    Button firstSearchBtn;
    @InjectView(R.id.btn_second_search)
    Button secondSearchBtn;
    @InjectView(R.id.btn_third_search)
    Button thirdSearchBtn;
    @InjectView(R.id.swp_fresh)
    SwipeRefreshLayout freshSwp;
    @InjectView(R.id.layout_reloading)
    LinearLayout reloadingLayout;
    @InjectView(R.id.layout_loading)
    LinearLayout loadingLayout;
    @InjectView(R.id.layout_empty_quan)
    LinearLayout emptyQuanLayout;

    /**
     * searchAdapter backs the history list and searchListAdapter backs the result list; the two
     * lists are filled independently.
     */
    private SearchAdapter searchAdapter;
    private SearchListAdapter searchListAdapter;
    /**
     * Sent as the category filter on every search; it stays empty in this class.
     */
    private String category = "";
    /**
     * Starts true so scrolling cannot load a next page before the first search callback clears it.
     */
    private boolean isProgressing = true;
    /**
     * True only when the last page returned exactly PAGE_SIZE items.
     */
    private boolean hasMoreData = false;
    private View footerView;
    //获取xycustomerId读取UUID获取
    private String xyCustomerId;

    private Set<String> set;

    /***************************************************友盟计数***************************************************************************/

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索页"); //统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索页");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        getData();
    }


    /**
     * Inflating with the list as parent but not attaching gives the footer the list's layout
     * params without adding it twice.
     */
    public void initFooterView() {
        footerView = getLayoutInflater().inflate(R.layout.load_more_footer, dataSearchList, false);
        dataSearchList.addFooterView(footerView);
    }

    private void initView() {
        reloadingLayout.setOnClickListener(this);

        searchTxt.setOnClickListener(this);
        backIbtn.setOnClickListener(this);

        searchAdapter = new SearchAdapter(this);
        dataHistoryList.setAdapter(searchAdapter);

        initFooterView();

        freshSwp.setOnRefreshListener(this);
        freshSwp.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        searchListAdapter = new SearchListAdapter(this);

        dataSearchList.setAdapter(searchListAdapter);
        // The footer is added before setAdapter and removed right after, so the later
        // addFooterView calls in the search callback also work on platform versions that require
        // footers to be added before the adapter is set.
        dataSearchList.removeFooterView(footerView);
        freshSwp.setRefreshing(false);

        firstSearchBtn.setOnClickListener(this);
        secondSearchBtn.setOnClickListener(this);
        thirdSearchBtn.setOnClickListener(this);

        dataSearchList.setOnScrollListener(this);
        // Category "B" opens CommodityDetailsActivity with the coupon id, "C" opens
        // CustomerCouponDetailActivity with the coupon and customer ids, any other non-null
        // category does nothing, and a null category shows an error toast.
        dataSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(SearchActivity.this, "1032");
                CouponBO couponModel = (CouponBO) searchListAdapter.getItem(position);

                if (couponModel.getCategory() != null) {
                    if (couponModel.getCategory().equals("B")) {
                        Intent intent = new Intent(SearchActivity.this,
                                CommodityDetailsActivity.class);
                        intent.putExtra("couponModel_Id", couponModel.getId());
                        startActivity(intent);
                    } else if (couponModel.getCategory().equals("C")) {
                        Intent intent = new Intent(SearchActivity.this,
                                CustomerCouponDetailActivity.class);
                        intent.putExtra("couponModel_Id", couponModel.getId());
                        intent.putExtra("customer_id", couponModel.getCustomerId());
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShort(SearchActivity.this, "查询出错");
                }
            }
        });
        // A history row puts its keyword in the search box and searches with the current page
        // value, which is not reset here.
        dataHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadingLayout.setVisibility(View.VISIBLE);
                SearchBO search = (SearchBO) searchAdapter.getItem(position);
                searchEdt.setText(search.getName());
                getSearchResult();
            }
        });
    }


    /**
     * The stored customer id is read once here and sent with every search request.
     */
    private void getData() {
        xyCustomerId = UserInfoKeeper.readCustomerId(this);
        getSearchHot();
        getSearchHistory();
    }

    /**
     * 获取热门搜索
     */
    private void getSearchHot() {
    }

    /**
     * 获取搜索历史记录
     */
    private void getSearchHistory() {

        // The history section is shown only when at least one saved row exists.
        List<SearchBO> searchHistoryList = dbHelper
                .getSearchHistory("searchHistory");
        if (searchHistoryList.size() > 0) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }
        searchAdapter.setItems(searchHistoryList);

    }

    /**
     * 将搜索历史写入数据库
     */
    private void putSearchHistroy(String searchkey) {
        if (TextUtils.isEmpty(searchkey))
            return;
        List<SearchBO> searchHistoryList = dbHelper
                .getSearchHistory("searchHistory");
        if (searchHistoryList.size() > 0) {
            for (int i = 0; i < searchHistoryList.size(); i++) {
                SearchBO searchHistory = searchHistoryList.get(i);

                if (searchkey.trim().equals(searchHistory.getName().trim())) {
                    dbHelper.deleteDatas("searchHistory", "name", searchkey);
                }
            }
        }
        Map<String, Map<String, Object>> returnLikesSearchHistoryMap = new LinkedHashMap<String, Map<String, Object>>();
        Map<String, Object> likesSearchHistory = new LinkedHashMap<String, Object>();
        // 搜索词
        likesSearchHistory.put("name", searchkey);
        likesSearchHistory.put("createTime", System.currentTimeMillis());

        // The outer map holds a single row under key "parent0" whose inner map gives the column
        // values name and createTime.
        returnLikesSearchHistoryMap.put("parent0", likesSearchHistory);

        dbHelper.insertData("searchHistory", returnLikesSearchHistoryMap);

    }

    /**
     * 获取搜索结果
     */
    private void getSearchResult() {
        // Hides the preset search section and records the keyword before requesting page
        // currentPage.
        searchLayout.setVisibility(View.GONE);
        putSearchHistroy(searchEdt.getText().toString());
        appAction.searchCoupon4Page(xyCustomerId, category,
                searchEdt.getText().toString(), currentPage, PAGE_SIZE, new CallbackListener<List<CouponBO>>() {

                    @Override
                    public void onSuccess(List<CouponBO> data) {
                        // Page 1 replaces the list and later pages append. With a page size of 10,
                        // a page of 10 attaches the footer and sets hasMoreData, while a page of 7
                        // removes the footer and stops further loads.
                        if (data.size() > 0) {
                            if (currentPage > 1) {
                                searchListAdapter.addItems(data);
                            } else {
                                searchListAdapter.setItems(data);
                            }
                            dataSearchList.setVisibility(View.VISIBLE);
                            searchLayout.setVisibility(View.GONE);
                            if (data.size() == PAGE_SIZE) {
                                // The footer count check keeps a second full page from adding the
                                // footer twice.
                                if (dataSearchList.getFooterViewsCount() == 0) {
                                    dataSearchList.addFooterView(footerView);
                                }
                                hasMoreData = true;
                            } else {
                                dataSearchList.removeFooterView(footerView);

                                hasMoreData = false;

                            }

                            freshSwp.setRefreshing(false);
                            emptyQuanLayout.setVisibility(View.GONE);

                        } else {
                            // The empty view appears only when the list holds nothing, so an empty
                            // later page keeps earlier results on screen.
                            if (searchListAdapter.getCount() == 0) {
                                emptyQuanLayout.setVisibility(View.VISIBLE);
                            }
                            dataSearchList.removeFooterView(footerView);
                            hasMoreData = false;
                            freshSwp.setRefreshing(false);
                        }
                        isProgressing = false;
                        loadingLayout.setVisibility(View.GONE);
                    }

                    // Shows the server message and the reload view, whose click retries the same
                    // currentPage.
                    @Override
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showShort(SearchActivity.this, message);
                        isProgressing = false;
                        freshSwp.setRefreshing(false);
                        loadingLayout.setVisibility(View.GONE);
                        reloadingLayout.setVisibility(View.VISIBLE);
                        emptyQuanLayout.setVisibility(View.GONE);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        if (v == searchTxt) {
            // An empty search box only shows a toast; otherwise the search restarts from page 1
            // with the list cleared.
            if (TextUtils.isEmpty(searchEdt.getText().toString())) {
                ToastUtil.showShort(SearchActivity.this, getResources().getString(R.string.toast_empty_search));
                return;
            }
            MobclickAgent.onEvent(SearchActivity.this, "1032");
            emptyQuanLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            currentPage = 1;
            searchListAdapter.clearItems();
            getSearchResult();

        }
        if (v == backIbtn) {
            finish();
        }
        // The preset buttons copy their text into the search box and search without resetting
        // currentPage or clearing the list.
        if (v == firstSearchBtn) {
            MobclickAgent.onEvent(SearchActivity.this, "1032");
            loadingLayout.setVisibility(View.VISIBLE);
            searchEdt.setText(firstSearchBtn.getText().toString());
            getSearchResult();

        }
        if (v == secondSearchBtn) {
            MobclickAgent.onEvent(SearchActivity.this, "1032");
            loadingLayout.setVisibility(View.VISIBLE);
            searchEdt.setText(secondSearchBtn.getText().toString());
            getSearchResult();

        }
        if (v == thirdSearchBtn) {
            MobclickAgent.onEvent(SearchActivity.this, "1032");
            loadingLayout.setVisibility(View.VISIBLE);
            searchEdt.setText(thirdSearchBtn.getText().toString());
            getSearchResult();

        }
        // Retrying uses the same currentPage that failed.
        if (v == reloadingLayout) {
            loadingLayout.setVisibility(View.VISIBLE);
            reloadingLayout.setVisibility(View.GONE);
            getSearchResult();
        }
    }

    /**
     * Pull-to-refresh restarts from page 1 with the list cleared, so the callback's setItems path
     * fills it.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        searchListAdapter.clearItems();
        // 重新获取列表
        loadingLayout.setVisibility(View.VISIBLE);
        getSearchResult();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Next-page loading needs no request in flight, more data expected, and the list at rest.
        // The count includes the footer, so with 10 items plus footer the count is 11 and reaching
        // position 10 loads page 2; isProgressing is set first so repeated idle events do not
        // request it twice.
        if (!isProgressing && hasMoreData && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                isProgressing = true;
                currentPage++;
                getSearchResult();
            }
        }
    }

    /**
     * Required by OnScrollListener; paging reacts only to the idle state in onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

}
