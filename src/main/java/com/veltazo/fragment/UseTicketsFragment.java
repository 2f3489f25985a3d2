/*
 * Shows the user's coupon wallet entries as a paged list. getData asks appAction.listCouponWallet
 * for page currentPage, and its callback either replaces the adapter rows on page 1 or appends
 * them on later pages. onResume and pull-to-refresh reset currentPage to 1 before fetching, and
 * ScrollListener advances it when the last row comes into view. The loadFinish flag, shared by the
 * scroll listener and the callback, keeps scrolling from starting a new request while one it
 * started is pending. Each row's action label and the screen a tap opens are chosen from the
 * coupon's comment flag and delivery state.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.constant.BooleanType;
import com.sysavio.model.constant.VerificationType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.activity.CommodityDetailsActivity;
import com.veltazo.activity.ConfirmReceivingActivity;
import com.veltazo.activity.EvaluateActivity;
import com.veltazo.adapter.BaseDataAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

/**
 * Lists the user's used coupons page by page, `pageSize` rows per page, with pull-to-refresh and
 * more rows loaded when the list is scrolled to its end.
 */
public class UseTicketsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sent as the type argument of every wallet request; nothing here changes it.
     */
    public static final int type = 0;

    @InjectView(R.id.list_data) ListView dataList;
    @InjectView(R.id.swipe) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.progress_loading) ProgressBar progressBar;
    @InjectView(R.id.txt_empty) TextView emptyTxt;
    private MyTicketsAdapter myTicketsAdapter;

    private String loginName;
    private String keyWords = "";
    /**
     * Sent unchanged as the state argument of every request.
     */
    private int state = 2;
    /**
     * Rows requested per call; the scroll listener also divides the row count by it to find how
     * many pages are already shown.
     */
    private int pageSize = PAGE_SIZE;
    /**
     * Scrolling never requests a page above this, so at most 50 pages of rows load by scrolling.
     */
    private int maxPage = 50;
    /**
     * Cleared by the scroll listener just before it requests a page and set again by the callback,
     * except after an empty later page.
     */
    private boolean loadFinish = true;
    /**
     * Page the next getData call asks for, starting at 1; the callback reads it when the reply
     * arrives to choose between replacing and appending rows.
     */
    private int currentPage = 1;

    /**
     * position is not used; every call returns a fresh fragment with default field values.
     */
    public static UseTicketsFragment newInstance(int position){
        return new UseTicketsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.activity_use_tickets, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring runs here, after onCreateView has returned the layout, because initView uses the
        // injected list and refresh views.
        initView();
    }

    private void initView() {
        // Read once per view setup; every later request sends this same login name.
        loginName = UserInfoKeeper.readPhoneNumber(getActivity());

        myTicketsAdapter = new MyTicketsAdapter(getActivity());
        dataList.setAdapter(myTicketsAdapter);
        dataList.setOnScrollListener(new ScrollListener());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the adapter before fetching page 1, so an empty reply leaves the list
                // blank with the empty text shown.
                currentPage = 1;
                myTicketsAdapter.clearItems();
                getData();
            }
        });
    }

    private void getData(){
        // Shown for every request; both callback branches hide it again.
        progressBar.setVisibility(View.VISIBLE);
        appAction.listCouponWallet(loginName, keyWords, state, type, currentPage, pageSize, new CallbackListener<List<CouponModel>>() {
            @Override
            public void onSuccess(List<CouponModel> data) {
                // Both outcomes stop the refresh spinner, whichever path started the request.
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

                // Page 1 replaces the rows and lets scrolling fetch later pages again. An empty
                // page 1 shows the empty text and leaves the adapter's rows as they are.
                if(currentPage == 1){
                    loadFinish = true;
                    if(data.isEmpty()){
                        emptyTxt.setVisibility(View.VISIBLE);
                    }else{
                        emptyTxt.setVisibility(View.GONE);
                        myTicketsAdapter.setItems(data);
                    }
                }else{
                    // An empty later page leaves loadFinish false, so scrolling fetches nothing
                    // more until page 1 is loaded again or a request fails.
                    if(data.isEmpty()){
                        loadFinish = false;
                    }else {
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
                // A failure re-enables scroll loading; the row count is unchanged, so the next
                // scroll to the end works out the same next page and requests it again.
                loadFinish = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches page 1 again, every time the fragment resumes, for example on returning from the
        // evaluate or receiving screen.
        currentPage = 1;
        getData();
    }

    @Override
    public void onClick(View v) {

    }

    public class MyTicketsAdapter extends BaseDataAdapter<CouponModel> {

        private boolean mIsNeedReload = false;
        private Context mContext;

        public MyTicketsAdapter(Context context) {
            super(context);
            mContext = context;
        }

        public boolean isNeedReload() {
            return mIsNeedReload;
        }

        public void setNeedReload(boolean isNeedReload) {
            this.mIsNeedReload = isNeedReload;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN) // setBackground
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated and its views found once; a recycled row reuses the holder
            // kept in its tag, so each field below is set again for every position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_my_tickets_used, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CouponModel couponModel = itemList.get(position);

            // Only the first ';'-separated part of the picture path is shown, prefixed with the
            // image server: "a.png;b.png" loads "a.png", while "" or ";b.png" give an empty first
            // part and no image is loaded.
            String logoUrl = couponModel.getPicUrl().split(";")[0];
            if(!TextUtils.isEmpty(logoUrl)){
                logoUrl = PropertiesUtil.getImageServer() + logoUrl;
                XYApplication.getImageLoader().displayImage(logoUrl, holder.picIv);
            }
            holder.nameTxt.setText(couponModel.getName());

            holder.timeTxt.setText(UseUtil.timeToDetailDate(couponModel.getUseEndTime()));
            holder.numTxt.setText(String.valueOf(couponModel.getCount()));
            holder.nameOtherTxt.setText(couponModel.getIntroduce());

            // The listener captures this position's couponModel; setting it on every bind keeps a
            // recycled row from opening the coupon it showed before.
            holder.jumpClickAreaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                    intent.putExtra("couponModel_Id", couponModel.getId());
                    startActivity(intent);
                }
            });

            // 根据是否已评价及核销物流状态显示对应按钮
            if(couponModel.getIsComment() == BooleanType.TRUE) {
                // The comment flag is tested before the delivery state, so an evaluated coupon
                // shows this label with no icon whatever its delivery state; setBackground(null)
                // needs API 16, which is why getView carries the TargetApi annotation.
                holder.expressStateTxt.setText("已评价");
                holder.expressStateImg.setBackground(null);
            }else if(couponModel.getVerificationDeliveryState() == null) {
                holder.expressStateTxt.setText("评价");
                // No delivery state and the MAKESURE state get the same label and icon, and a tap
                // sends both to EvaluateActivity.
                holder.expressStateImg.setBackgroundResource(R.drawable.ic_evaluate_coupon);
            }else if (couponModel.getVerificationDeliveryState() == VerificationType.WAIT) {
                holder.expressStateTxt.setText("未发货");
                // WAIT and SEND share the receive-goods icon; only the text differs.
                holder.expressStateImg.setBackgroundResource(R.drawable.ic_receive_goods);
            }else if(couponModel.getVerificationDeliveryState() == VerificationType.SEND) {
                holder.expressStateTxt.setText("已发货");
                holder.expressStateImg.setBackgroundResource(R.drawable.ic_receive_goods);
            }else if(couponModel.getVerificationDeliveryState() == VerificationType.MAKESURE) {
                holder.expressStateTxt.setText("评价");
                holder.expressStateImg.setBackgroundResource(R.drawable.ic_evaluate_coupon);
            }

            // The tap branches test the same conditions in the same order as the label branches,
            // so the action matches the label: a toast when already evaluated or still WAIT,
            // ConfirmReceivingActivity for SEND, EvaluateActivity for no state or MAKESURE; any
            // other state does nothing.
            holder.evaluateAndGoodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(couponModel.getIsComment() == BooleanType.TRUE){
                        ToastUtil.showShort(getActivity(), "您已经评价过了");
                    }else if(couponModel.getVerificationDeliveryState() == null) {
                        Intent intent = new Intent(getActivity(), EvaluateActivity.class);
                        // EvaluateActivity receives both the verification id and the coupon id,
                        // while ConfirmReceivingActivity below receives only the verification id.
                        intent.putExtra("verificationId", couponModel.getVerificationId());
                        intent.putExtra("couponModelId", couponModel.getId());
                        startActivity(intent);
                    } else if(couponModel.getVerificationDeliveryState() == VerificationType.WAIT) {
                        MobclickAgent.onEvent(getActivity(), "1025");// 友盟统计
                        ToastUtil.showShort(getActivity(), R.string.toast_express_wait);
                    } else if(couponModel.getVerificationDeliveryState() == VerificationType.SEND) {
                        Intent intent = new Intent(getActivity(), ConfirmReceivingActivity.class);
                        intent.putExtra("verificationId", couponModel.getVerificationId());
                        startActivity(intent);
                    } else if(couponModel.getVerificationDeliveryState() == VerificationType.MAKESURE) {
                        MobclickAgent.onEvent(getActivity(), "1024");// 友盟统计
                        Intent intent = new Intent(getActivity(), EvaluateActivity.class);
                        intent.putExtra("verificationId", couponModel.getVerificationId());
                        intent.putExtra("couponModelId", couponModel.getId());
                        startActivity(intent);
                    }

                }
            });

            return convertView;
        }

        class ViewHolder {
            @InjectView(R.id.layout_jump_click_area) LinearLayout jumpClickAreaLayout;
            @InjectView(R.id.iv_pic)ImageView picIv;
            @InjectView(R.id.txt_customer_name) TextView nameTxt;
            @InjectView(R.id.txt_other_name) TextView nameOtherTxt;
            @InjectView(R.id.txt_num) TextView numTxt;
            @InjectView(R.id.txt_time) TextView timeTxt;
            @InjectView(R.id.layout_evaluate_and_goods) RelativeLayout evaluateAndGoodsLayout;
            @InjectView(R.id.txt_express_state) TextView expressStateTxt;
            @InjectView(R.id.img_express_state) ImageView expressStateImg;

            public ViewHolder(View view) {
                // Finds the nine annotated views in this row once; the holder then serves every
                // position the row later shows.
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * 滚动事件监听
     */
    private final class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * 重写滚动监听
         */
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            Log.i("MainActivity", "onScroll(firstVisibleItem=" + firstVisibleItem
                    + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount + ")");

            int lastItemId = dataList.getLastVisiblePosition(); // 得到最后一项的位置

            // lastItemId is a zero-based position, so adding 1 and comparing with the row count
            // means the last row is on screen.
            if ((lastItemId + 1) == totalItemCount) { // 当全部显示完，然后继续滑动
                if (totalItemCount > 0) { // totalItemCount ListView的长度
                    // Rounds the row count up to whole pages: with a pageSize of 10, 25 rows give
                    // page 3 and nextPage 4, and 20 rows give page 2 and nextPage 3.
                    int page = totalItemCount % pageSize == 0 ? totalItemCount / pageSize : ((totalItemCount / pageSize) + 1);
                    int nextPage = page + 1; // 下页
                    // A single page shorter than `pageSize` means there are no more rows to fetch.
                    if ((page == 1) && ((lastItemId + 1) < pageSize)) {
                        return;
                    }
                    // With 50 pages already shown nextPage is 51, so nothing more is fetched.
                    if (nextPage > maxPage){
                        return;
                    }

                    // onScroll keeps firing while the last row stays visible; clearing the flag
                    // before the request stops those calls from asking for the same page again
                    // until the callback sets it back.
                    if(loadFinish){ // 上一次加载已结束才继续获取新数据
                        loadFinish = false;
                        currentPage = nextPage;
                        getData();
                    }
                }
            }

        }

        /**
         * 重写滚动状态监听
         */
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            Log.i("MainActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");
        }
    }
}
