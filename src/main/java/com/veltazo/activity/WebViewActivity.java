/*
 * Hosts an H5 page in a WebView. The page address arrives as the "h5Url" extra and is stored in
 * the static URL; analyze decides how to load it and appends the shared customer query string in
 * param for the shake and gift pages. A WebViewClient intercepts every navigation, strips the
 * query and compares the base address with the H5 constants: a match opens a native screen or
 * plays one of two preloaded sounds, and anything else loads in the same WebView. onCreate's order
 * matters: getExtra sets URL and initView builds param before initWebView calls analyze.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so onResume and onPause compare against the address of the most recently created
     * instance.
     */
    public static String URL = "";

    // 拼接公共参数，只需要拼接一次就行
    public static String param = "";

    private SoundPool soundPool;

    /**
     * Key 1 holds the SoundPool id of the shaking sound and key 2 that of the win sound, as
     * returned by load.
     */
    HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    // h5地址
    // 查看券
    public static final String VIEW_COUPON = PropertiesUtil.getH5Address() + "viewCoupon.html";
    // 摇一摇时的音效
    public static final String SHARE_SOUND = PropertiesUtil.getH5Address() + "sharingSound.html";
    // 摇中了时的音效
    public static final String SHARE_SOUND_SUCCESS = PropertiesUtil.getH5Address() + "shareSuccessSound.html";
    // 白送
    public static final String SHOP = PropertiesUtil.getH5Address() + "shop.html";
    // 摇一摇网页
    public static final String SHAKE = PropertiesUtil.getH5Address() + "shake.html";
    public static final String FUN = PropertiesUtil.getH5Address() + "fun.html";
    // 试用
    public static final String TASTE = PropertiesUtil.getH5Address() + "taste.html";
    // 摇中了
    public static final String SUCCESS = PropertiesUtil.getH5Address() + "success.html";
    // 导航网页
    public static final String NAV = PropertiesUtil.getH5Address() + "nav.html";
    // 新生大礼包
    public static final String GIFT = PropertiesUtil.getH5Address() + "giftIndex.html";
    // 去领取（领取券界面）
    public static final String VIEW_COUPON_MODEL = PropertiesUtil.getH5Address() + "viewCouponModel.html";

    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    @InjectView(R.id.txt_webview_title)
    TextView webviewTitleTxt;
    @InjectView(R.id.webview_details)
    WebView detailsWebView;
    /**
     * Bound to the same view id as detailsWebView: onKeyDown uses this field and the rest of the
     * class uses detailsWebView, but both refer to one WebView.
     */
    @InjectView(R.id.webview_details)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getExtra();
        initView();
        initWebView();
    }

    private void initView() {
        backIbtn.setOnClickListener(this);
        // Allows up to 10 simultaneous streams on the system stream; SoundPool loads
        // asynchronously, so a play call made before loading finishes may produce no sound.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundMap.put(1, soundPool.load(this, R.raw.shaking, 1));
        soundMap.put(2, soundPool.load(this, R.raw.win, 1));

        param = "customerId=" + UserInfoKeeper.readCustomerId(this) + "&loginName=" + UserInfoKeeper.readPhoneNumber(this) + "&appKey=" +
                PropertiesUtil.getAppKey();
        Log.e("+++param", param);

    }

    private void getExtra() {
        URL = getIntent().getStringExtra("h5Url");
    }

    private void initWebView() {
        detailsWebView.getSettings().setJavaScriptEnabled(true);
        detailsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置浏览器中使用自己的WebView
        detailsWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("my Url", url);
                String baseUrl = processUrl(url);
                if (baseUrl.equals(VIEW_COUPON)) {
                    // 查看券
                    startActivity(new Intent(WebViewActivity.this, MyTicketsActivity.class));
                } else if (baseUrl.equals(SHARE_SOUND)) {
                    // 摇一摇
                    Log.e("+++摇一摇", "现在是摇一摇");
                    // Arguments are sound id, left and right volume, priority, loop count 0 (play
                    // once) and playback rate 1.
                    soundPool.play(soundMap.get(1), 1, 1, 1, 0, 1f);

                } else if (baseUrl.equals(SHARE_SOUND_SUCCESS)) {
                    // 摇中了
                    Log.e("+++摇中了", "现在是摇中了");
                    soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1f);

                } else if (baseUrl.equals(VIEW_COUPON_MODEL)) {
                    // 产品详细页
                    Log.e("+++现在要跳到券详情", "跳到券详情");
                    Intent intent = new Intent(WebViewActivity.this, CommodityDetailsActivity.class);
                    Map<String, String> params = new HashMap<String, String>();
                    // A second pass parses the query into params. For example,
                    // "…viewCouponModel.html?couponModelId=42" yields "42", which becomes 42.
                    processUrl(url, params);
                    String couponModelId = params.get("couponModelId");
                    // 券模型ID
                    int intCouponModelId;
                    try {
                        intCouponModelId = Integer.valueOf(couponModelId);
                    } catch (Exception e) {
                        Log.e("couponModelId 格式错误", couponModelId + "");
                        // A missing or non-numeric id makes Integer.valueOf throw; returning true
                        // then leaves the page where it is and opens no screen.
                        return true;
                    }
                    intent.putExtra("couponModel_Id", intCouponModelId);
                    intent.putExtra("type", "type");
                    Log.e("++++++couponModelId", intCouponModelId + "");
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        analyze(URL);
    }

    //分析往webView里加载什么版块
    private void analyze(String url) {
        Log.e("Url", url);
        // 这些页面需要加公共参数
        if (url.equals(SHAKE)) {
            Log.e("Url", getUrlWithParam(url));
            if (TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(this))) {
                startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                finish();
            } else {
                detailsWebView.loadUrl(getUrlWithParam(url));
                webviewTitleTxt.setText("白送");
            }

        } else if (url.equals(GIFT)) {
            Log.e("Url", getUrlWithParam(url));
            detailsWebView.loadUrl(getUrlWithParam(url));
            webviewTitleTxt.setText("新生大礼包");

        } else {
            detailsWebView.loadUrl(url);
            webviewTitleTxt.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView once the activity is torn down.
        detailsWebView.destroy();
    }

    public String getUrlWithParam(String url) {
        // Always inserts "?", so the url passed in must carry no query yet; shake.html becomes
        // shake.html?customerId=….
        return url + "?" + param;
    }

    /**
     * 思路
     * <p/>
     * 1.传入链接（带参数）
     * 2.分割，匹配前部分，这里可以得到是什么类型的链接
     * 3.分割，匹配后部分，这里得到参数
     */

    /**
     * 传入链接，返回基础链接
     *
     * @param url 带参数的链接
     * @return 无参数的链接
     */
    private static String processUrl(String url) {
        // 以？位分割符，分割链接，得到两个字符串
        String[] urlParts = splitUrl(url);
        // 链接待分析参数
        String baseUrl = urlParts[0];
        // Returns the text before the first "?", or the whole link when there is no "?".
        return baseUrl;
    }

    /**
     * 传入链接，同时把参数传入到params中
     *
     * @param url    url
     * @param params url传入需要分析的参数之后返回的结果
     * @return 返回正常的链接
     */
    private static String processUrl(String url, Map<String, String> params) {
        // 以？位分割符，分割链接，得到两个字符串
        String[] urlParts = splitUrl(url);
        // 链接待分析参数
        String baseUrl = urlParts[0];
        // A link with no "?" gives an empty parameter string.
        String paramString = urlParts.length > 1 ? urlParts[1] : "";
        splitParams(paramString, params);
        return baseUrl;
    }

    /**
     * 分割参数，把分割好的参数，传递到封装好的Map中
     *
     * @param paramString 需要拆分的参数
     * @param params      封装需要的Map
     */
    private static void splitParams(String paramString, Map<String, String> params) {
        // 根据参数连接字符 ’&‘，对参数字符进行分割
        String divider = "&";
        // An empty string splits into a single empty element, which ends up in the map as the key
        // "" with the value "".
        String[] separateParam = paramString.split(divider);
        // 逐个分割每个参数
        for (int i = 0; i < separateParam.length; i++) {
            splitSingleParam(separateParam[i], params);
        }
    }

    /**
     * 分割单个参数
     *
     * @param singleParam 单个参数
     * @param params      填充的map
     */
    private static void splitSingleParam(String singleParam, Map<String, String> params) {
        String divider = "=";
        String[] mapParam = singleParam.split(divider);

        // A pair without "=" maps its key to "". In "a=b=c" only "b" is kept. A repeated key keeps
        // the last value, because put overwrites.
        params.put(mapParam[0], mapParam.length > 1 ? mapParam[1] : "");
    }

    /**
     * 将传入的参数，分割成链接与参数
     *
     * @param url 带参数的链接
     * @return 以？分割后的链接与参数
     */
    private static String[] splitUrl(String url) {
        // 以？位分割符，分割链接，得到两个字符串
        String divider = "\\?";
        // The "?" is escaped because split takes a regular expression; the callers read only the
        // first two parts.
        return url.split(divider);
    }

    @Override
    public void onClick(View view) {
        if (view == backIbtn) {
            finish();
        }
    }

    /**
     * 监听返回键，使webView返回上一个界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the WebView history, and closes the activity only
        // when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only SHOP and GIFT are tracked as named pages, and these calls must pair with the
        // matching onPageStart calls in onResume.
        if (URL.equals(SHOP)) {
            MobclickAgent.onPageEnd("白送");
        }
        if (URL.equals(GIFT)) {
            MobclickAgent.onPageEnd("新生大礼包");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (URL.equals(SHOP)) {
            MobclickAgent.onPageStart("白送"); //统计页面
        }
        if (URL.equals(GIFT)) {
            MobclickAgent.onPageStart("新生大礼包");
        }
        MobclickAgent.onResume(this);          //统计时长
    }
}
