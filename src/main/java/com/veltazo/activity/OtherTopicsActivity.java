/*
 * Shows one page of topics of a kind chosen by the caller, with the title also taken from the
 * starting intent. onCreate reads both extras, sets up the list, then asks appAction for topics
 * and either fills the adapter or shows the empty-state text. Tapping a topic records a browse
 * action and opens the ticket list for that topic. Asking for more only refreshes the list after a
 * pause.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.Topics;
import com.veltazo.adapter.HomepageAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.LoadMoreListView;

import java.util.List;

/**
 * 按传入类型展示话题列表的界面
 */
public class OtherTopicsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    @InjectView(R.id.list_other_topics)
    LoadMoreListView otherTopicsList;
    @InjectView(R.id.txt_connect_or_public)
    TextView connectOrPublicTxt;
    @InjectView(R.id.txt_null_data)
    TextView nullDataTxt;

    public static final String CONNECT_OR_PUBLIC = "connectOrPublic";
    /**
     * Several codes share values: CONNECT_EVERYTHING and LIKE are both "2", and BROWSE and
     * HOME_PAGE are both "1".
     */
    public static final String CONNECT_EVERYTHING = "2";
    public static final String LIKE = "2";
    public static final String PUBLIC = "3";

    public static final String BROWSE = "1";
    public static final String HOME_PAGE = "1";
    public static final String TITLE = "title";
    public static final String MARKET = "4";

    HomepageAdapter otherTopicsAdapter;
    //页面标题,由跳转进来的intent传入
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_topics);
        String connectOrPublic = getExtra();

        initView(connectOrPublic);
        loadOtherTopics(connectOrPublic);

    }

    private String getExtra() {
        Intent intent = getIntent();
        // Sets the title field as a side effect, so this must run before initView displays it.
        title = intent.getStringExtra(TITLE);
        return intent.getStringExtra(CONNECT_OR_PUBLIC);
    }

    private void loadOtherTopics(String connectOrPublic) {
        // Maps the kind code to a state. "2" gives LIKE ("2"), "3" gives PUBLIC ("3"), and
        // anything else, such as MARKET "4", falls back to BROWSE ("1"). The extra must be
        // present, since equals is called on it.
        String state = BROWSE;
        if (connectOrPublic.equals(CONNECT_EVERYTHING)) {
            state = LIKE;
        }
        if (connectOrPublic.equals(PUBLIC)) {
            state = PUBLIC;
        }
        appAction.getTopics(currentPage, PAGE_SIZE, state, new CallbackListener<List<Topics>>() {
            @Override
            public void onSuccess(List<Topics> data) {
                Log.e("++++成功了吗", data.size() + "");
                // An empty result shows the no-data text and leaves the adapter as it was.
                // Otherwise the items are handed to the adapter and the text is hidden.
                if (data.size() == 0) {
                    nullDataTxt.setVisibility(View.VISIBLE);
                } else {
                    otherTopicsAdapter.setItems(data);
                    nullDataTxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.e("++++失败了吗", message);
            }
        });
    }

    private void initView(String connectOrPublic) {
        backIbtn.setOnClickListener(this);
        otherTopicsList.setOnItemClickListener(this);
        otherTopicsAdapter = new HomepageAdapter(this, appAction);
        otherTopicsList.setAdapter(otherTopicsAdapter);
        otherTopicsList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                new LoadDataTask().execute();
            }
        });
        connectOrPublicTxt.setText(title);
    }

    @Override
    public void onClick(View view) {
        if (view == backIbtn) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //记录浏览行为后进入券列表界面

        Topics topics = otherTopicsAdapter.getItem(position);
        // The browse record is sent without waiting. The ticket list opens at once whatever the
        // outcome, and both outcomes are only logged.
        appAction.behavior(topics.getUuid(), UserInfoKeeper.readCustomerId(this), BROWSE, new CallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                Log.e("+++浏览成功", "浏览真的成功了");
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.e("+++浏览成功了吗", "睁大你的钛合金眼");
            }
        });

        Intent intent = new Intent(this, TicketsListActivity.class);
        Bundle bundle = new Bundle();
        // The topic travels inside a Bundle stored under "bundle_topics", so the receiver must
        // read that bundle first and then its "topics" entry.
        bundle.putSerializable("topics", topics);
        intent.putExtra("bundle_topics", bundle);
        startActivity(intent);
    }


    /**
     * Waits about one second off the main thread, then refreshes the list display; it requests no
     * new topics.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            if (!isCancelled()) {
                try {
                    // An interrupt is swallowed, so the task still completes and onPostExecute
                    // runs.
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            otherTopicsAdapter.notifyDataSetChanged();
            otherTopicsList.onLoadMoreComplete();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // Ends the loading state on cancel as well, so the list does not stay stuck waiting.
            otherTopicsList.onLoadMoreComplete();
        }
    }

}
