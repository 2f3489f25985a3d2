/*
 * Runs the home screen: a scrolling topic list under two header rows, a rotating banner filled
 * from the server, a web-page navigation strip, and header buttons for QR scan, messages and
 * search. onCreate sets up views and starts the banner and topic requests only when a network is
 * present, and their callbacks then fill contourMap, the banner and the adapter. As the list
 * scrolls, the position of the in-list web strip decides whether the pinned header shows and how
 * opaque the mask over the search bar is. Web-strip links, banner taps and list taps all end by
 * starting another activity.
 */
package com.veltazo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.ContourMap;
import com.sysavio.model.HomepageBO;
import com.sysavio.model.MessageBO;
import com.sysavio.model.Topics;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.HomepageAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.LoadMoreListView;
import com.veltazo.widget.XYBannerHelper;
import com.veltazo.widget.XYBannerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexActivity extends BaseActivity implements XYBannerHelper.OnItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Created only after banner data arrives, so it stays null until then; the lifecycle methods
     * check for that.
     */
    private XYBannerHelper banner;
    @InjectView(R.id.list_homepage)
    LoadMoreListView homepageList;
    @InjectView(R.id.layout_header)
    LinearLayout headerLayout;
    @InjectView(R.id.llayout_header_bar)
    LinearLayout inputLayout;
    @InjectView(R.id.img_input_mask)
    ImageView inputMaskImg;
    @InjectView(R.id.webview_head_static)
    WebView headStaticWebview;
    @InjectView(R.id.ibtn_qr_code)
    ImageButton qrCodeIbtn;
    @InjectView(R.id.ibtn_msg)
    ImageButton msgIbtn;
    @InjectView(R.id.btn_search)
    Button searchBtn;
    ArrayList<HomepageBO> homepageBOList;
    WebView headWebview;
    HomepageAdapter homepageAdapter;
    /**
     * Pairs of {caption, image URL} built from the banner response, or the fixed entries used when
     * the response is null.
     */
    private ArrayList<String[]> picUrl;
    /**
     * Time of the last back press that showed the exit hint; the starting value of 0 makes the
     * first press always show it.
     */
    long exitTime = 0;
    /**
     * Screen y values compared on each scroll: the top of the in-list strip, the bottom of the
     * search bar, and the lower limit of the fade range.
     */
    int yMove, yStatic, yMovePosition;
    /**
     * These rectangles are reused on every scroll callback instead of being allocated anew.
     */
    Rect staticRect = new Rect();
    Rect moveRect = new Rect();
    Rect movePositionRect = new Rect();
    ArrayList<XYBannerInfo> infos;
    List<ContourMap> contourMap;
    /**
     * Lets onStart skip the restart on the first start, since initBanner already starts the banner
     * rolling.
     */
    boolean firstActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Without a network nothing is set up or requested; the screen only shows a toast.
        if (UseUtil.detectNetwork(this)) {
            initViewAndData();
            loadData();
        } else {
            ToastUtil.showShort(IndexActivity.this, "没有可用的网络，请连接网络后重试");
        }
    }

    private void loadData() {

        getContourMap();
        loadTopics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause; getMessage runs on every resume, not only
        // on creation, so the message icon is refreshed each time the screen returns.
        MobclickAgent.onPageStart("首页");
        MobclickAgent.onResume(this);
        getMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(this);
    }

    private void getMessage() {
        // With no saved phone number the icon is reset without any request.
        if (TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(IndexActivity.this))) {
            msgIbtn.setImageResource(R.drawable.ic_header_msg_normal);
        } else {
            // Queries with the fixed argument "2"; any non-empty result switches the icon to the
            // has-messages image, and a failure leaves the icon as it was.
            appAction.queryInmessage(UserInfoKeeper.readPhoneNumber(IndexActivity.this), currentPage, PAGE_SIZE, "2", new CallbackListener<List<MessageBO>>() {
                @Override
                public void onSuccess(List<MessageBO> data) {
                    if (data.size() > 0) {
                        msgIbtn.setImageResource(R.drawable.ic_header_msg_has);
                    } else {
                        msgIbtn.setImageResource(R.drawable.ic_header_msg_normal);
                    }
                }

                @Override
                public void onFailure(String errorCode, String message) {

                }
            });
        }
    }

    private void loadTopics() {
        homepageBOList.clear();
        // Always asks for page 1, and setItems replaces the adapter's rows with the result.
        appAction.getTopics(1, PAGE_SIZE, "1", new CallbackListener<List<Topics>>() {
            @Override
            public void onSuccess(List<Topics> data) {
                homepageAdapter.setItems(data);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.e("+++++为什么专题获取失败", message);
                ToastUtil.showLong(IndexActivity.this, R.string.toast_get_topics_fail);
            }
        });
    }

    private void initViewAndData() {
        // Set before the banner request, so onItemClick checks indexes against an empty list until
        // data arrives.
        contourMap = new ArrayList<>();
        int width = UseUtil.getScreenWidth(this);
        qrCodeIbtn.setOnClickListener(this);
        msgIbtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        homepageList.setOnItemClickListener(this);
        homepageBOList = new ArrayList<>();
        homepageAdapter = new HomepageAdapter(this, appAction);
        View header = View.inflate(this, R.layout.stick_header, null);
        // Integer math: a 1080-pixel-wide screen gives 1080 / 5 * 3 = 648 pixels for the first
        // header row.
        header.setMinimumHeight(width / 5 * 3);
        homepageList.addHeaderView(header);
        View mask = View.inflate(this, R.layout.stick_action, null);
        headWebview = (WebView) mask.findViewById(R.id.webview_head);
        mask.setMinimumHeight(width / 4);
        // The in-list strip and the pinned header get the same minimum height, a quarter of the
        // width (270 for 1080).
        headerLayout.setMinimumHeight(width / 4);
        loadH5(headWebview);
        // Both headers are added before setAdapter, as older platform versions require.
        homepageList.addHeaderView(mask);
        homepageList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        homepageList.setDivider(null);
        homepageList.setAdapter(homepageAdapter);
        // Lower edge of the fade range: 648 + 50 = 698 on a 1080-pixel screen.
        yMovePosition = (width / 5 * 3) + 50;

        homepageList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Each load-more request starts a new task, which waits about a second, then
                // refreshes the adapter and ends the list's loading state.
                new LoadDataTask().execute();
            }
        });

        homepageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Global rectangles put the strip and the search bar in the same screen
                // coordinates.
                mask.getGlobalVisibleRect(moveRect);
                inputLayout.getGlobalVisibleRect(staticRect);

                yMove = moveRect.top;
                yStatic = staticRect.bottom;
                // While the strip's top lies between the search bar's bottom and yMovePosition,
                // the pinned header is hidden and the mask fades. With yStatic 200 and
                // yMovePosition 698, a yMove of 449 gives 1 - 249 / 498 = 0.5, and the mask
                // reaches full opacity as the strip meets the bar.
                if (yMove >= yStatic && yMove <= yMovePosition) {
                    headerLayout.setVisibility(View.GONE);
                    float alpha = 1 - ((float) (yMove - yStatic) / (float) (yMovePosition - yStatic));
                    inputMaskImg.setAlpha(alpha);
                } else if (yMove < yStatic) {
                    headerLayout.setVisibility(View.VISIBLE);
                    float alpha = 1;
                    inputMaskImg.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Both web views load the same WebViewActivity.NAV page with JavaScript on and caching off.
     */
    private void loadH5(WebView headWebview) {
        headStaticWebview.loadUrl(WebViewActivity.NAV);
        headStaticWebview.getSettings().setJavaScriptEnabled(true);
        headStaticWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        headStaticWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                clickH5Btn(url);
                // Returning true keeps the web view on its page, so every link tap is handed to
                // clickH5Btn instead.
                return true;
            }
        });
        headWebview.loadUrl(WebViewActivity.NAV);
        headWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        headWebview.getSettings().setJavaScriptEnabled(true);
        headWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                clickH5Btn(url);

                return true;
            }
        });
    }

    private void clickH5Btn(String url) {
        Log.e("+++++Url11111", url);
        Map<String, String> paramMap = new HashMap<>();
        // processUrl returns the URL without its parameters and fills paramMap, whose title entry
        // is passed on below.
        String baseUrl = UseUtil.processUrl(url, paramMap);
        // FUN and TASTE open the same topics screen, told apart by connectOrPublic "2" or "3".
        if (baseUrl.equals(WebViewActivity.FUN)) {
            Log.e("+++++Url", baseUrl + " FUN");
            Intent intent = new Intent(IndexActivity.this, OtherTopicsActivity.class);
            intent.putExtra("connectOrPublic", "2");
            intent.putExtra("title", paramMap.get("title"));
            startActivity(intent);
        } else if (baseUrl.equals(WebViewActivity.TASTE)) {
            Log.e("+++++Url", baseUrl + " TASTE");
            Intent intent = new Intent(IndexActivity.this, OtherTopicsActivity.class);
            intent.putExtra("connectOrPublic", "3");
            intent.putExtra("title", paramMap.get("title"));
            startActivity(intent);
        } else if (baseUrl.equals(WebViewActivity.SHOP)) {
            Log.e("+++++Url", baseUrl + " SHOP");
            Intent intent = new Intent(IndexActivity.this, MarketActivity.class);
            intent.putExtra("title", paramMap.get("title"));
            startActivity(intent);
        } else if (baseUrl.equals(WebViewActivity.SUCCESS)) {
            Log.e("+++++Url", baseUrl + " SUCCESS");
            Intent intent = new Intent(this, CustomerCouponActivity.class);
            intent.putExtra("title", paramMap.get("title"));
            startActivity(intent);
        } else {
            // Any other link opens in WebViewActivity with only the base URL, so its parameters
            // are not forwarded.
            Log.e("+++++Url", baseUrl);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("h5Url", baseUrl);
            startActivity(intent);
        }
    }

    private void getContourMap() {
        appAction.getContour(new CallbackListener<List<ContourMap>>() {
            @Override
            public void onSuccess(List<ContourMap> data) {
                if (data != null) {
                    // Kept so that banner taps can look up each item's link by index.
                    contourMap = data;
                    int contourMapCount = data.size();
                    picUrl = new ArrayList<String[]>();
                    for (int picCount = 0; picCount < contourMapCount; picCount++) {
                        // The image URL is the image server prefix plus each item's relative path,
                        // and server items get an empty caption.
                        String[] imageUrlTemp = new String[]{"", PropertiesUtil.getImageServer() + data.get(picCount).getImgurl()};
                        picUrl.add(imageUrlTemp);
                    }
                    processPicUrl(picUrl);
                } else {
                    Log.w("++++GET picUrl", "fuck data null!so i put on a default picture");
                    // Falls back to three fixed entries, each a caption and an image URL.
                    picUrl = new ArrayList<String[]>();

                    String[] pic;
                    pic = new String[]{"这是本店最新款潮流太阳镜", "http://www.uimaker.com/uploads/allimg/111124/1_111124092546_1.png"};
                    picUrl.add(pic);
                    pic = new String[]{"章鱼保罗模型", "http://www.uimaker.com/uploads/allimg/111124/1_111124092546_2.png"};
                    picUrl.add(pic);
                    pic = new String[]{"小米手机5", "http://www.uimaker.com/uploads/allimg/111124/1_111124092546_3.png"};
                    picUrl.add(pic);
                    processPicUrl(picUrl);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // After a failed request the banner is never created.
                ToastUtil.showShort(IndexActivity.this, "获取广告栏信息失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit: the first records its time and shows the hint,
            // and a second press inside that window finishes the activity and ends the process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showLong(this, getResources().getString(R.string.more_time_exit));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Back presses are consumed either way, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The index refers to contourMap. The gift link sends users without a saved phone number to
     * login instead. The sample images have no link, so a tap on one does nothing.
     */
    @Override
    public void onItemClick(int index, View v) {
        Log.e("++++什么鬼", "什么鬼啊");
        if (index >= contourMap.size()) {
            return;
        }
        boolean isNoLogin = TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(IndexActivity.this));
        if ((contourMap.get(index).getUrl().equals(WebViewActivity.GIFT)) & isNoLogin) {
            startActivity(new Intent(IndexActivity.this, LoginActivity.class));
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("h5Url", contourMap.get(index).getUrl());
            startActivity(intent);
        }
    }

    private void initBanner() {
        // Each call builds a new helper from the current infos and starts it rolling, with this
        // activity receiving its item taps.
        banner = new XYBannerHelper(this);
        banner.setBannerInfo(infos);
        banner.startAutoRoll();
        banner.setOnItemClickCallback(this);
    }

    private void processPicUrl(ArrayList<String[]> picUrl) {
        int count = picUrl.size();
        infos = new ArrayList<>();

        // Element 0 of each pair is the caption and element 1 the image URL.
        for (int num = 0; num < count; num++) {
            String[] temp = picUrl.get(num);
            infos.add(new XYBannerInfo(temp[0], temp[1]));
        }

        initBanner();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // The two header views come before the adapter rows, so list position 2 is adapter item 0.
        // A tap on a header opens nothing.
        if (position < homepageList.getHeaderViewsCount()) {
            return;
        }
        final Topics topics = (Topics) homepageAdapter.getItem(position - 2);
        // The behaviour report is sent with the fixed argument "1", and the navigation below does
        // not wait for its result; a failure is only logged.
        appAction.behavior(topics.getUuid(), UserInfoKeeper.readCustomerId(this), "1", new CallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {

            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.e("+++浏览成功了吗", "睁大你的钛合金眼");
            }
        });
        Intent intent = new Intent(IndexActivity.this, TicketsListActivity.class);
        Bundle bundle = new Bundle();
        // The Topics object travels serialized inside a nested Bundle under bundle_topics.
        bundle.putSerializable("topics", topics);
        intent.putExtra("bundle_topics", bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, but a view matches at most one button.
        if (view == qrCodeIbtn) {
            startActivity(new Intent(IndexActivity.this, QRCodeScanActivity.class));
        }
        if (view == msgIbtn) {
            // Messages need a saved phone number, and without one the user is sent to login.
            String phoneNumber = UserInfoKeeper.readPhoneNumber(this);
            if (TextUtils.isEmpty(phoneNumber)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, MessageListActivity.class));
            }
        }
        if (view == searchBtn) {
            startActivity(new Intent(IndexActivity.this, SearchActivity.class));
        }
    }


    /**
     * 上拉加载异步
     */

    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Waits about a second off the UI thread unless the task was already cancelled; an
            // interruption ends the wait early.
            if (!isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the UI thread, this refreshes the rows and clears the list's loading state.
            homepageAdapter.notifyDataSetChanged();
            homepageList.onLoadMoreComplete();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            // The loading state is cleared on cancel too, so the list does not stay in loading
            // mode.
            homepageList.onLoadMoreComplete();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != banner) {
            // Releases the banner helper if one was ever created.
            banner.destroyHelper();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On later starts, resumes the rolling that onStop paused.
        if (null != banner && !firstActive) {
            banner.startAutoRoll();
        }
        firstActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != banner) {
            // Pauses auto-roll while the screen is hidden.
            banner.stopAutoRoll();
        }
    }
}
