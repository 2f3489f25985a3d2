/*
 * Shows a market screen with seven industry labels, a list of market topics followed by hot
 * coupons, and a title taken from the launching intent. onCreate reads the title, wires the views,
 * creates the two backing lists and the adapter, then starts the industry and topic requests. A
 * successful topic response replaces topicsList and chains the first coupon page. ScrollListener
 * and loadHotCoupon share currentPage and loadFinish to load further coupon pages as the list
 * reaches its bottom. Clicks on labels, rows and the free text open other activities, passing the
 * ids the callbacks stored.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.IndustryGroupModel;
import com.sysavio.model.Topics;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.TopicAndCouponAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城更多的和某类专题相关的商城页面
 */
public class MarketActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    @InjectView(R.id.txt_provide_for_free)
    TextView provideForFreeTxt;
    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    @InjectView(R.id.txt_first)
    TextView firstTxt;
    @InjectView(R.id.txt_second)
    TextView secondTxt;
    @InjectView(R.id.txt_third)
    TextView thirdTxt;
    @InjectView(R.id.txt_fourth)
    TextView fourthTxt;
    @InjectView(R.id.txt_fifth)
    TextView fifthTxt;
    @InjectView(R.id.txt_sixth)
    TextView sixthTxt;
    @InjectView(R.id.txt_seventh)
    TextView seventhTxt;
    @InjectView(R.id.list_topic_and_coupon)
    ListView topicAndCouponList;
    @InjectView(R.id.txt_connect_or_public)
    TextView connectOrPublicTxt;
    @InjectView(R.id.txt_null_data)
    TextView nullDataTxt;

    /**
     * Built in initView over topicsList and couponModelList; the callbacks always change those
     * same list objects in place and then call notifyDataSetChanged.
     */
    TopicAndCouponAdapter topicAndCouponAdapter;
    List<Topics> topicsList;//主题列表
    List<CouponModel> couponModelList;//卡卷列表

    /**
     * Also the minimum number of groups loadIndustryGroup needs before it fills any label; label
     * index i takes group i, for i from 0 to 6.
     */
    public static final int MARKET_ITEM_COUNT = 7;//首页显示的商城标签

    String title;//传过来的

    /**
     * Id and name of the industry group behind each label. loadIndustryGroup sets them and onClick
     * sends them to SortCouponModelActivity; they stay 0 and null until a response with seven or
     * more groups arrives.
     */
    int firstId;
    String firstTitle;
    int secondId;
    String secondTitle;
    int thirdId;
    String thirdTitle;
    int fourthId;
    String fourthTitle;
    int fifthId;
    String fifthTitle;
    int sixthId;
    String sixthTitle;
    int seventhId;
    String seventhTitle;

    /**
     * Coupons per page: the page size sent to listHotCoupon, and the divisor ScrollListener uses
     * to turn a coupon count into a page count.
     */
    private int number = 20;
    /**
     * ScrollListener requests no page numbered above this.
     */
    private int maxPage = 50;
    /**
     * Gate for paging: while true, the next scroll to the bottom may start a coupon request. It is
     * cleared while a request runs and after an empty page, and set again on a non-empty page or
     * on failure.
     */
    private boolean loadFinish = true;
    /**
     * Page for the next listHotCoupon call. It starts at 1 for the first page chained from
     * loadMarketTopics; after that ScrollListener rewrites it from the rows already shown.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        // getExtra must come before initView, which puts title into connectOrPublicTxt. initView
        // must come before loadData, whose callbacks write into the lists and adapter that
        // initView creates.
        getExtra();
        initView();
        loadData();
    }

    /**
     * 获得传递过来的数据
     */
    private void getExtra(){
        // Null when the launching intent carries no title extra.
        title = getIntent().getStringExtra("title");
    }

    /**
     * 载入数据
     */
    private void loadData(){
        // The two requests start independently; coupons are not requested here but only after the
        // topic request succeeds.
        loadIndustryGroup();
        loadMarketTopics();
    }

    /**
     * 获得最热的卡券
     */
    private void loadHotCoupon(){
        appAction.listHotCoupon(number, currentPage, new CallbackListener<List<CouponModel>>() {
            @Override
            public void onSuccess(List<CouponModel> data) {
                Log.e("tAndc获取最热的券成功",""+data.size());
                // The empty-state text appears only on page 1 when both coupons and topics are
                // empty; loadFinish then stays false from loadMarketTopics, so no paging follows.
                if(currentPage == 1 && data.size() == 0 && topicsList.size() == 0){
                    nullDataTxt.setVisibility(View.VISIBLE);
                }else{
                    // An empty later page, or an empty first page after some topics, clears
                    // loadFinish so ScrollListener stops asking for more.
                    if(data.size() == 0){
                        loadFinish = false;
                    }else {
                        loadFinish = true;
                        // Both branches append the page after the coupons already held and refresh
                        // the list.
                        if(couponModelList.size() == 0){
                            couponModelList.clear();//清空数据
                            couponModelList.addAll(data);
                            topicAndCouponAdapter.notifyDataSetChanged();
                        }else{
                            couponModelList.addAll(data);
                            topicAndCouponAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.e("+++++获取最热的券失败",message);
                // Reopening the gate lets the next scroll to the bottom retry the same page, since
                // the row count it is computed from has not changed.
                loadFinish = true;
            }
        });
    }

    /**
     * 获得到行业分组
     */
    private void loadIndustryGroup(){
        appAction.queryIndustryGroup(new CallbackListener<List<IndustryGroupModel>>() {
            @Override
            public void onSuccess(List<IndustryGroupModel> data) {
                Log.e("tAndc获取行业成功了",""+data.size());
                // Example: with ten groups, the seven labels get groups 0 to 6 and the other three
                // are ignored; with six groups no label is filled and all seven are made
                // unclickable.
                int size = data.size();
                IndustryGroupModel industryGroupModel = new IndustryGroupModel();
                if(size >= MARKET_ITEM_COUNT){
                    for(int i = 0;i < MARKET_ITEM_COUNT;i++){
                        industryGroupModel = data.get(i);
                        if(i == 0){
                            firstTxt.setText(industryGroupModel.getName());
                            firstId = industryGroupModel.getId();
                            firstTitle = industryGroupModel.getName();
                        }
                        if(i == 1){
                            secondTxt.setText(industryGroupModel.getName());
                            secondId = industryGroupModel.getId();
                            secondTitle = industryGroupModel.getName();
                        }
                        if(i == 2){
                            thirdTxt.setText(industryGroupModel.getName());
                            thirdId = industryGroupModel.getId();
                            thirdTitle = industryGroupModel.getName();
                        }
                        if(i == 3){
                            fourthTxt.setText(industryGroupModel.getName());
                            fourthId = industryGroupModel.getId();
                            fourthTitle = industryGroupModel.getName();
                        }
                        if(i == 4){
                            fifthTxt.setText(industryGroupModel.getName());
                            fifthId = industryGroupModel.getId();
                            fifthTitle = industryGroupModel.getName();
                        }
                        if(i == 5){
                            sixthTxt.setText(industryGroupModel.getName());
                            sixthId = industryGroupModel.getId();
                            sixthTitle = industryGroupModel.getName();
                        }
                        if(i == 6){
                            seventhTxt.setText(industryGroupModel.getName());
                            seventhId = industryGroupModel.getId();
                            seventhTitle = industryGroupModel.getName();
                        }
                    }
                }else{
                    // setOnClickListener in initView made these labels clickable, so this call is
                    // what disables them; they keep their layout text.
                    firstTxt.setClickable(false);
                    secondTxt.setClickable(false);
                    thirdTxt.setClickable(false);
                    fourthTxt.setClickable(false);
                    fifthTxt.setClickable(false);
                    sixthTxt.setClickable(false);
                    seventhTxt.setClickable(false);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure only a log is written; the labels stay clickable and would pass id 0
                // and a null name.
                Log.e("++++++获取行业失败了",message);
            }
        });

    }

    /**
     * 载入市场专题列表
     */
    private void loadMarketTopics(){
        // Asks for the first page of PAGE_SIZE topics with the fixed argument "4"; this file
        // requests topics only here, always page 1.
        appAction.getTopics(1,PAGE_SIZE,"4",new CallbackListener<List<Topics>>() {
            @Override
            public void onSuccess(List<Topics> data) {
                Log.e("tAndc获取市场专题成功",""+data.size());
                // ScrollListener subtracts topicSize from the row count to get the number of
                // coupon rows.
                topicSize = data.size();
                topicsList.clear();
                topicsList.addAll(data);
                topicAndCouponAdapter.notifyDataSetChanged();
                // Closes the paging gate before the first coupon request so that a scroll event
                // during it cannot start a second request; loadHotCoupon reopens the gate.
                loadFinish = false;
                loadHotCoupon();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.e("++++失败了吗",message);
                // On failure no coupons are requested at all, and the list stays empty.
                ToastUtil.showShort(MarketActivity.this,"获取专题失败");
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView(){
        firstTxt.setOnClickListener(this);
        secondTxt.setOnClickListener(this);
        thirdTxt.setOnClickListener(this);
        fourthTxt.setOnClickListener(this);
        fifthTxt.setOnClickListener(this);
        sixthTxt.setOnClickListener(this);
        seventhTxt.setOnClickListener(this);
        backIbtn.setOnClickListener(this);
        provideForFreeTxt.setOnClickListener(this);
        topicAndCouponList.setOnItemClickListener(this);
        topicAndCouponList.setDivider(null);
        topicAndCouponList.setOnScrollListener(new ScrollListener());
        topicsList = new ArrayList<>();
        couponModelList = new ArrayList<>();
        // onItemClick and ScrollListener both treat the first topicsList.size() rows as topics and
        // the remaining rows as coupons.
        topicAndCouponAdapter = new TopicAndCouponAdapter(this,topicsList,couponModelList);
        topicAndCouponList.setAdapter(topicAndCouponAdapter);
        connectOrPublicTxt.setText(title);
    }


    @Override
    public void onClick(View v) {
        /**
         * 退出该页面
         */
        if(v == backIbtn){
            finish();
        }

        /**
         * 点击免费
         */
        if(v == provideForFreeTxt){
            // A stored phone number is taken to mean the user is logged in; without one, the login
            // screen opens instead of the web page.
            String phoneNumber = UserInfoKeeper.readPhoneNumber(this);
            if(!TextUtils.isEmpty(phoneNumber)){
                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("h5Url",WebViewActivity.SHAKE);
                startActivity(intent);
            }else{
                startActivity(new Intent(this,LoginActivity.class));
            }
        }

        /**
         * 第一个标签
         */
        if(v == firstTxt){
            // industry_id and industry_name come from the fields that loadIndustryGroup fills for
            // group index 0.
            Intent intent = new Intent(this,SortCouponModelActivity.class);
            intent.putExtra("industry_id",firstId);
            intent.putExtra("industry_name",firstTitle);
            startActivity(intent);
        }
        /**
         * 第二个标签
         */
        if(v == secondTxt){
            Intent intent = new Intent(this,SortCouponModelActivity.class);
            intent.putExtra("industry_id",secondId);
            intent.putExtra("industry_name",secondTitle);
            startActivity(intent);
        }

        /**
         * 第三个标签
         */
        if(v == thirdTxt){
            Intent intent = new Intent(this,SortCouponModelActivity.class);
            intent.putExtra("industry_id",thirdId);
            intent.putExtra("industry_name",thirdTitle);
            startActivity(intent);
        }

        /**
         *第四个标签
         */
        if(v == fourthTxt){
            Intent intent = new Intent(this,SortCouponModelActivity.class);
            intent.putExtra("industry_id",fourthId);
            intent.putExtra("industry_name",fourthTitle);
            startActivity(intent);
        }

        /**
         * 第五个标签
         */
        if(v == fifthTxt){
            Intent intent = new Intent(this,SortCouponModelActivity.class);
            intent.putExtra("industry_id",fifthId);
            intent.putExtra("industry_name",fifthTitle);
            startActivity(intent);
        }

        /**
         * 第六个标签
         */
        if(v == sixthTxt){
            Intent intent = new Intent(this,SortCouponModelActivity.class);
            intent.putExtra("industry_id",sixthId);
            intent.putExtra("industry_name",sixthTitle);
            startActivity(intent);
        }

        /**
         * 第七个标签
         */
        if(v == seventhTxt){
            Intent intent = new Intent(this,SortCouponModelActivity.class);
            intent.putExtra("industry_id",seventhId);
            intent.putExtra("industry_name",seventhTitle);
            startActivity(intent);
        }

    }

    /**
     * ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("tAndc","进入了");
        /**
         * 说明点击的是主题
         */
        if(position < topicsList.size()){
            final Topics topics = topicsList.get(position);
            /**
             * 记录一次浏览，然后跳转
             */
            appAction.behavior(topics.getUuid(), UserInfoKeeper.readCustomerId(MarketActivity.this), "1", new CallbackListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    Log.e("+++浏览成功","浏览真的成功了");
                }

                @Override
                public void onFailure(String errorCode, String message) {
                    ToastUtil.showShort(MarketActivity.this,message);
                }
            });
            Intent intent = new Intent(this,TicketsListActivity.class);
            Bundle bundle = new Bundle();
            // The topic travels as a Serializable inside a nested Bundle, so the receiver must
            // first read bundle_topics and then read topics from it.
            bundle.putSerializable("topics",topics);
            intent.putExtra("bundle_topics",bundle);
            startActivity(intent);
        }else{//说明点击的是卡卷
            CouponModel couponModel = couponModelList.get(position - topicsList.size());
            Intent intent = new Intent(this,CommodityDetailsActivity.class);
            intent.putExtra("couponModel_Id",couponModel.getId());
            startActivity(intent);
        }
    }

    /**
     * Stays 0 until loadMarketTopics succeeds.
     */
    private int topicSize;//市场专题的大小
    /**
     * 滚动监听
     */
    private final class ScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //最后一个可见的item,当滚动到最底部时，最后一个可见的就是等在itemcount-1
            Log.i("MainActivity","onScroll(firstVisibleItem=" + firstVisibleItem+ ",visibleItemCount=" + visibleItemCount
                    + ",totalItemCount=" + totalItemCount + ")");
            int lastVisibleItemPosition = topicAndCouponList.getLastVisiblePosition();
            if(lastVisibleItemPosition + 1 == totalItemCount){
                if(totalItemCount > 0){
                    // Turns the coupon rows into the number of pages already loaded, rounding up.
                    // Example: topicSize 3 and totalItemCount 43 give 40 coupons, needPage 2 and
                    // nextPage 3; totalItemCount 48 gives 45 coupons, needPage 3 and nextPage 4.
                    int dataItemNum = totalItemCount - topicSize;
                    int needPage = 0;
                    if(dataItemNum % number == 0){
                        needPage = dataItemNum / number;
                    }else{
                        needPage = dataItemNum / number + 1;
                    }
                    int nextPage = needPage + 1;
                    // currentPage is rewritten on every scroll to the bottom, even when the
                    // branches below decide not to load.
                    currentPage = nextPage;
                    /**
                     * 如果itemcount小于number，needPage就是自加前的页数
                     */
                    if(needPage == 1 && (lastVisibleItemPosition + 1) < number){

                    }else if(nextPage > maxPage){
                        /**
                         * 如果超过最大页数，拒绝访问
                         */
                    }else if(loadFinish){
                        /**
                         * 加载更多数据
                         */
                        loadFinish = false;
                        // This is reached only while loadFinish is true, and loadFinish is cleared
                        // first, so a burst of onScroll calls at the bottom starts one request.
                        loadHotCoupon();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Changes in scroll state are only logged.
            Log.i("MainActivity","onScrollStateChanged(scrollState=" + scrollState + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 友盟统计
         */
        MobclickAgent.onPageStart("商城首页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 友盟统计
         */
        MobclickAgent.onPageEnd("商城首页");
        // Closes what onResume opened, once for each time the activity leaves the foreground.
        MobclickAgent.onPause(this);
    }
}
