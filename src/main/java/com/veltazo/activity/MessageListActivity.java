/*
 * Shows the signed-in user's in-site messages as a paged list with swipe-to-refresh, load-more on
 * scroll and a tap-to-reload text after errors. onCreate wires the list, footer and listeners and
 * loads the first page. Every load goes through getMessageList, whose callbacks fill the adapter,
 * toggle the footer and status views, and clear isProgressing. The scroll, refresh and click
 * handlers share currentPage, isProgressing and hasMoreData with the loader, and set currentPage
 * before calling it. A successful load also reports the messages as read.
 */
package com.veltazo.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.MessageBO;
import com.sysavio.model.constant.BooleanType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.MessageListAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

public class MessageListActivity extends BaseActivity implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener{

    @InjectView(R.id.ibtn_back)
    ImageButton backIv;
    @InjectView(R.id.lv_data)
    ListView dataLv;
    @InjectView(R.id.tv_empty)
    TextView emptyTv;
    @InjectView(R.id.tv_reloading)
    TextView reloadingTv;
    @InjectView(R.id.swp_refresh)
    SwipeRefreshLayout refreshSwp;
    @InjectView(R.id.pro_loading)
    ProgressBar loadingProgress;

    /**
     * Load-more row that stays in the list only while another full page may follow.
     */
    private View footerView;
    /** 数据适配器 */
    private MessageListAdapter mAdapter;
    /**
     * Starts true, so scroll-triggered loads stay blocked until the first reply arrives. Either
     * callback sets it back to false.
     */
    private boolean isProgressing = true;
    private boolean hasMoreData = false;

    private BooleanType isComment = BooleanType.FALSE;
    private String mLoginName;
    private int verificationId;
    private int couponModelId;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("站内信页");
        MobclickAgent.onResume(MessageListActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("站内信页");
        MobclickAgent.onPause(MessageListActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initFooterView();
        mAdapter = new MessageListAdapter(MessageListActivity.this);
        dataLv.setAdapter(mAdapter);
        dataLv.setOnScrollListener(this);
        dataLv.setOnItemClickListener(this);
        backIv.setOnClickListener(this);
        // The footer was added before setAdapter so the list wraps its adapter in one that
        // supports footers, which older Android versions need before a footer can be added later.
        // It is removed at once because nothing is known yet about further pages.
        dataLv.removeFooterView(footerView);
        refreshSwp.setOnRefreshListener(this);
        refreshSwp.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The stored phone number serves as the login name. When it is empty, getMessageList sends
        // nothing, so the progress bar and refresh spinner are never hidden.
        mLoginName = UserInfoKeeper.readPhoneNumber(MessageListActivity.this);
        reloadingTv.setOnClickListener(this);
        mAdapter.clearItems();
        currentPage = 0;
        getMessageList(currentPage);
    }

    public void initFooterView(){
        footerView = getLayoutInflater().inflate(R.layout.footer_load_more, dataLv, false);
        dataLv.addFooterView(footerView);
    }

    /**
     * 获取站内信列表
     */
    private void getMessageList(int page) {
        // The request reads the currentPage field, not the page argument, so callers set
        // currentPage first.
        if(!TextUtils.isEmpty(mLoginName)) {
            // The screen counts pages from 0, the server from 1 (as the home screen asks for
            // page 1).
            appAction.queryInmessage(mLoginName, currentPage + 1, PAGE_SIZE,"", new CallbackListener<List<MessageBO>>() {
                @Override
                public void onSuccess(List<MessageBO> data) {
                    // Page 0 replaces the rows, so a refresh or reload does not duplicate them;
                    // later pages are appended.
                    if (currentPage == 0) {
                        mAdapter.setItems(data);
                    } else {
                        mAdapter.addItems(data);
                    }

                    for(int i = 0 ; i < data.size() ; i++){
                        Log.d("test",data.get(i).getTitle());
                    }
                    // A full page means another may exist. If PAGE_SIZE were 10, a reply of 10
                    // rows keeps the footer and allows the next scroll load, while a reply of 7
                    // rows removes the footer and stops further loads. The footer count check
                    // keeps the footer from being added twice.
                    if(data.size() == PAGE_SIZE){
                        hasMoreData = true;
                        if (dataLv.getFooterViewsCount() == 0) {
                            dataLv.addFooterView(footerView);
                        }
                    }else{
                        hasMoreData = false;
                        dataLv.removeFooterView(footerView);
                    }
                    loadingProgress.setVisibility(View.GONE);
                    isProgressing = false;
                    reloadingTv.setVisibility(View.GONE);
                    refreshSwp.setRefreshing(false);
                    // This runs after the adapter update, so it reflects every row loaded so far,
                    // not only this page.
                    if (mAdapter.isEmpty()) {
                        emptyTv.setVisibility(View.VISIBLE);
                    } else {
                        emptyTv.setVisibility(View.GONE);
                    }
                    readMessage();
                }

                @Override
                public void onFailure(String errorCode, String message) {
                    // Keeps the rows already shown and offers the reload text. Stepping back from
                    // the failed page and clearing isProgressing lets a later scroll try it again.
                    if (currentPage > 0) {
                        currentPage--;
                    }
                    ToastUtil.showShort(MessageListActivity.this, message);
                    reloadingTv.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    emptyTv.setVisibility(View.GONE);
                    isProgressing = false;
                    refreshSwp.setRefreshing(false);
                }
            });
        }
    }

    private void readMessage(){
        // The read request's result is ignored on success; only a failure is shown to the user.
        appAction.readMessage(mLoginName, -1, new CallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {

            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showShort(MessageListActivity.this, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            finish();
        }
        // Reload restarts from page 0, so the success path replaces whatever rows are still shown.
        if (v == reloadingTv) {
            reloadingTv.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            isProgressing = true;
            currentPage = 0;
            getMessageList(currentPage);
        }

    }

    @Override
    public void onRefresh() {
        // Rows and footer are cleared first, so a failing refresh leaves an empty list that shows
        // only the reload text.
        currentPage = 0;
        mAdapter.clearItems();
        if(dataLv.getFooterViewsCount() > 0){
            dataLv.removeFooterView(footerView);
        }
        getMessageList(currentPage);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when no load is running, the last reply was a full page,
        // scrolling has stopped, and the last row is visible; getCount includes the footer.
        // isProgressing is set before the request so that repeated idle events cannot start a
        // second load.
        if (!isProgressing && hasMoreData && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() >= view.getCount()-1) {
            isProgressing = true;
            currentPage++;
            getMessageList(currentPage);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
