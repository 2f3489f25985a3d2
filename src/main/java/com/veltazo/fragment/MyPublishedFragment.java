/*
 * Lists the current customer's published coupons of one type, passed as an argument, in a
 * swipe-to-refresh list that loads page after page from AppAction. reloadData resets to page 1 and
 * clears the adapter, and the scroll listener asks for the next page when the last row becomes
 * visible. The loadFinish flag allows only one page request at a time. Tapping a row opens
 * CustomerCouponDetailActivity for that coupon and customer, and each resume reloads from the
 * first page.
 */
package com.veltazo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerCouponBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.activity.CustomerCouponDetailActivity;
import com.veltazo.adapter.MyPublishedAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

public class MyPublishedFragment extends BaseFragment {

    private ListView publishedList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyTxt;
    private MyPublishedAdapter publishedAdapter;

    private static final String PARAM_TYPE = "type";
    /**
     * These two type codes are sent to the server as the list filter, and they also choose the
     * analytics page name.
     */
    public static final String TYPE_SALING = "C01";
    public static final String TYPE_SOLD_OUT = "C02";
    private String type;


    /**
     * Rows per server page, used only to work out which page comes next from the current row
     * count.
     */
    private int pageSize = PAGE_SIZE;
    private int maxPage = 50;
    /**
     * True when no page request is running; the scroll listener clears it before a request and
     * both callbacks set it again.
     */
    private boolean loadFinish = true;
    /**
     * Page number sent with the next request; page 1 replaces the adapter contents, and any higher
     * page appends to them.
     */
    private int currentPage = 1;

    private ProgressBar progressBar;

    public static MyPublishedFragment newInstance(String type) {
        MyPublishedFragment fragment = new MyPublishedFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public MyPublishedFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(PARAM_TYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        emptyTxt = (TextView) rootView.findViewById(R.id.txt_empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);

        publishedList = (ListView) rootView.findViewById(R.id.list_order);
        // The adapter gets this fragment, the shared appAction and the type, so it is built only
        // after those are available in onCreateView.
        publishedAdapter = new MyPublishedAdapter(this, getActivity(),appAction,type);
        publishedList.setAdapter(publishedAdapter);
        publishedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position is cast to CustomerCouponBO, whose ID
                // and customer ID go to the detail activity.
                CustomerCouponBO couponBO = (CustomerCouponBO) publishedAdapter.getItem(position);

                Intent intent = new Intent(getActivity(), CustomerCouponDetailActivity.class);
                intent.putExtra("couponModel_Id", couponBO.getId());
                intent.putExtra("customer_id", couponBO.getCustomerId());
                startActivity(intent);
            }
        });
        publishedList.setOnScrollListener(new ScrollListener());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void reloadData() {
        // The page is reset and the old rows are cleared before the request, so page 1's
        // empty-result branch finds an already empty list.
        currentPage = 1;
        publishedAdapter.clearItems();
        loadData();
    }

    public void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        String customerId = UserInfoKeeper.readCustomerId(getActivity());
        // Sends the customer ID read from stored user info, the type and the current page; rows
        // arrive only through the callbacks below.
        appAction.listMyPublishedCoupons(customerId, type,currentPage,
                new CallbackListener<List<CustomerCouponBO>>() {
                    @Override
                    public void onSuccess(List<CustomerCouponBO> data) {
                        // A first page with no rows shows the empty text; any rows replace the
                        // adapter contents.
                        if (currentPage == 1) {
                            if (data.size() == 0) {
                                emptyTxt.setVisibility(View.VISIBLE);
                            } else {
                                emptyTxt.setVisibility(View.GONE);
                                publishedAdapter.setItems(data);
                            }
                        } else {
                            // Later pages never show the empty text, and an empty page adds
                            // nothing, which keeps the rows already shown.
                            emptyTxt.setVisibility(View.GONE);
                            if (data.size() > 0) {
                                publishedAdapter.addItems(data);
                            }
                        }
                        // Clears the refresh spinner and the progress bar and releases the flag,
                        // so the next scroll to the end can request again.
                        loadFinish = true;
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        // Shows the server's message and releases the same state as a success, so
                        // a retry by scrolling or swiping is possible.
                        ToastUtil.showShort(getActivity(), message);
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        loadFinish = true;
                    }
                });

    }

    private final class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.i("MainActivity","onScroll(firstVisibleItem="+firstVisibleItem+",visibleItemCount="+visibleItemCount+",totalItemCount="+totalItemCount+")");
            int lastItemId = publishedList.getLastVisiblePosition();
            // Acts only when the last visible row is the last row of the list.
            if((lastItemId+1)==totalItemCount){
                if(totalItemCount>0){

                    // The next page is the number of pages already loaded, rounded up, plus one;
                    // with a page size of 10, 20 rows give 2 + 1 = 3, and 25 rows give 3 + 1 = 4.
                    int nextPage = (totalItemCount%pageSize==0?totalItemCount/pageSize:totalItemCount/pageSize+1)+1;
                    currentPage = nextPage;
                    // Stops at maxPage (50) and skips the request while one is still running,
                    // because onScroll fires many times during a single scroll.
                    if(nextPage<=maxPage && loadFinish){
                        loadFinish = false; //防止重复请求
                        loadData();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log.i("MainActivity","onScrollStateChanged(scrollState="+scrollState+")");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so changes made in the detail activity show up when
        // the user returns.
        reloadData();
        if (TYPE_SALING.equals(type)){
            MobclickAgent.onPageStart("我的宝贝出售中");
        }
        if (TYPE_SOLD_OUT.equals(type)){
            MobclickAgent.onPageStart("我的宝贝已售完");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the same analytics page that onResume started for this type; a type other than the
        // two codes records nothing.
        if (TYPE_SALING.equals(type)){
            MobclickAgent.onPageEnd("我的宝贝出售中");
        }
        if (TYPE_SOLD_OUT.equals(type)){
            MobclickAgent.onPageEnd("我的宝贝已售完");
        }
    }
}
