/*
 * Shows the detail page of one customer coupon, chosen by the id passed to newInstance. After the
 * activity is created, initView binds the views and creates the AppAction, and loadData requests
 * the coupon. On success it fills the texts, the WebView and the buy button. It then requests the
 * seller's customer record, and that reply fills the seller block and builds the picture banner
 * through getHeadPic. Either failure shows the reload layout, and tapping it runs both requests
 * again. The banner's auto roll follows onStart and onStop, and the host activity must implement
 * OnFragmentInteractionListener.
 */
package com.veltazo.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.action.impl.AppActionImpl;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.constant.CustomerCouponState;
import com.sysavio.model.constant.CustomerCouponType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.XYApplication;
import com.veltazo.activity.ImagesActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.widget.XYBannerHelper;
import com.veltazo.widget.XYBannerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

//技能详情fragment
//1.ImageLoader加载图片
//2.智能调整webview文字大小
public class CustomerGoodsFragment extends Fragment implements XYBannerHelper.OnItemClickListener {
    private static final String ARG_COUPON_MODEL_ID = "couponModelId";
    /**
     * Created in initView, so loadData can only run after initView, which is the order
     * onActivityCreated keeps.
     */
    public AppAction appAction;

    /**
     * Filled in initView. The three LinearLayouts below come from the activity's layout rather
     * than this fragment's, so the host must contain them.
     */
    TextView saleCountTxt;
    TextView timeTxt;
    TextView originalPriceTxt;
    TextView priceTxt;
    TextView nameTxt;
    TextView useInstructionTxt;
    TextView nameCustomerTxt;
    TextView schoolTxt;
    ImageView headImg;
    WebView descriptionsWebView;

    LinearLayout loadingLayout;
    LinearLayout bottomLayout;
    LinearLayout reloadingLayout;

    /**
     * Coupon model id from the arguments; it stays 0 when no arguments were set.
     */
    private int id;
    private OnFragmentInteractionListener mListener;

    public static CustomerGoodsFragment newInstance(int couponModelId) {
        CustomerGoodsFragment fragment = new CustomerGoodsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COUPON_MODEL_ID, couponModelId);
        fragment.setArguments(args);
        return fragment;
    }

    //轮播相关
    private XYBannerHelper goodsBanner;
    /**
     * picUrls is the raw semicolon-separated string from the server, and picUrl is its split form.
     * picSize is the length of picUrl, which getHeadPic uses to build the banner.
     */
    private String[] picUrl;
    private int picSize;
    private String picUrls;

    public CustomerGoodsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_COUPON_MODEL_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_goods, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView needs getView(), which is only available after onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        initView();
        loadData();
    }

    private void loadData() {
        loadCCoupon();
    }

    private void loadCCoupon() {
        appAction.viewCustomerCoupon(id, new CallbackListener<CustomerCouponBO>() {
            @Override
            public void onSuccess(CustomerCouponBO data) {
                // The answer can come after the user left the screen; getResources() and
                // getActivity() need an attached host, so nothing is updated then.
                if (!isAdded()) {
                    return;
                }

                nameTxt.setText(data.getName());
                // The price is shown after the yuan sign, formatted by UseUtil.handlePrice; the
                // original price and time fields are hidden.
                priceTxt.setText("￥" + UseUtil.handlePrice(data.getPrice()));
                originalPriceTxt.setVisibility(View.GONE);
                timeTxt.setVisibility(View.GONE);
                useInstructionTxt.setText(data.getIntroduce());
                // The introduce text is loaded as HTML with an empty base URL, and JavaScript
                // stays off from initView.
                descriptionsWebView.loadDataWithBaseURL("", data.getIntroduce(), "text/html", "UTF-8", "");
                descriptionsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                saleCountTxt.setText(getResources().getString(R.string.txt_number_per_month_pre) + String.valueOf(data.getSaleCount()));
                picUrls = data.getPicUrl();
                picUrl = split(picUrls);
                picSize = picUrl.length;

                CustomerCouponState customerCouponState = data.getState();
                // The buy button belongs to the activity's layout.
                Button stateBtn = (Button) getActivity().findViewById(R.id.btn_buy_now);
                // The first matching branch wins. A zero price disables the button whatever the
                // state. A sold-out state greys it out. For goods, the remaining stock is issued
                // minus locked minus sold; for example, 10 − 3 − 7 = 0 marks it sold out. Goods
                // with stock left keep the button as it is.
                if (data.getPrice() == 0) {
                    stateBtn.setEnabled(false);
                } else if (customerCouponState == CustomerCouponState.SALE_OUT) {
                    stateBtn.setText("已下架");
                    stateBtn.setClickable(false);
                    stateBtn.setBackgroundColor(getResources().getColor(R.color.gray_1));
                } else if (data.getType() == CustomerCouponType.GOODS) {
                    if (data.getIssueCount() - data.getLockedCount() - data.getSaleCount() <= 0) {
                        stateBtn.setText("已售完");
                        stateBtn.setClickable(false);
                        stateBtn.setBackgroundColor(getResources().getColor(R.color.gray_1));
                    }
                } else {
                    stateBtn.setEnabled(true);
                }
                // The seller is requested only after the coupon has loaded, so the banner is never
                // built without picUrl.
                loadCustomer(data.getCustomerId());
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // errorCode is used as the log tag.
                Log.w(errorCode, message);
                reloadingLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loadCustomer(int customerId) {
        // The first two arguments are passed empty and the customer id is passed as a string.
        appAction.getCustomer("", "", String.valueOf(customerId), new CallbackListener<CustomerBO>() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(CustomerBO data) {
                if (!isAdded()) {
                    return;
                }
                Log.e("++++++", "获取用户信息成功" + " imgUrl " + data.getHeadUrl());
                //if head img is null, use default head img
                if (!TextUtils.isEmpty(data.getHeadUrl()) && !data.getHeadUrl().equals("") && !data.getHeadUrl().equals("null")) {
                    String imageUrl = data.getHeadUrl();
                    if (imageUrl.startsWith("http://")) {
                        XYApplication.getImageLoader().displayImage(imageUrl, headImg);
                    } else {
                        XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + imageUrl, headImg);
                    }
                }
                // The shown name comes from the nickname, name and phone through
                // UseUtil.selectName.
                String customerName = UseUtil.selectName(data.getNickname(), data.getName(), data.getPhone());
                nameCustomerTxt.setText(customerName);
                schoolTxt.setText(data.getSchoolName());
                // Reads picUrl and picSize, set by the coupon callback that started this request.
                getHeadPic();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // The toast includes the server message and the requested customer id.
                ToastUtil.showShort(getActivity(), "获取用户信息失败" + message + customerId);
                reloadingLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        nameCustomerTxt = (TextView) getView().findViewById(R.id.txt_customer_name);
        schoolTxt = (TextView) getView().findViewById(R.id.txt_school);
        headImg = (ImageView) getView().findViewById(R.id.img_head);
        originalPriceTxt = (TextView) getView().findViewById(R.id.txt_original_price);
        priceTxt = (TextView) getView().findViewById(R.id.txt_price);
        nameTxt = (TextView) getView().findViewById(R.id.txt_introduce);
        saleCountTxt = (TextView) getView().findViewById(R.id.txt_sale_count);
        timeTxt = (TextView) getView().findViewById(R.id.txt_time);
        // setFlags replaces the paint's flags, so strike-through and anti-aliasing are the only
        // ones left.
        originalPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        useInstructionTxt = (TextView) getView().findViewById(R.id.txt_use_instruction);
        //webview
        descriptionsWebView = (WebView) getView().findViewById(R.id.webview_descriptions);
        descriptionsWebView.getSettings().setJavaScriptEnabled(false);
        //优先使用单列显示，适应手机屏幕
        descriptionsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        appAction = AppActionImpl.getInstance(getActivity(), PropertiesUtil.getXyapiAddress(), PropertiesUtil.getQkapiAddress());
        loadingLayout = (LinearLayout) getActivity().findViewById(R.id.layout_loading);
        reloadingLayout = (LinearLayout) getActivity().findViewById(R.id.layout_reloading);
        bottomLayout = (LinearLayout) getActivity().findViewById(R.id.layout_bottom);

        // Hides the reload view, shows loading and runs both requests again.
        reloadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadingLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    /**
     * Forwards the uri to the host activity; it does nothing after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(int index, View v) {
        // Opens the image viewer at the tapped index. The list holds the entries as stored in
        // picUrl, without the image server prefix that the banner adds.
        Intent intent = new Intent(getActivity(), ImagesActivity.class);
        intent.putExtra("param_current_position", index);
        ArrayList<String> picList = new ArrayList<>();
        for (String pic : picUrl) {
            picList.add(pic);
        }
        intent.putStringArrayListExtra("param_image_urls", picList);
        getActivity().startActivity(intent);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Empty or null input gives the single entry "picture", so picSize is at least 1. "a;b" gives
     * two entries, and since String.split drops trailing empty strings, "a;b;" also gives two.
     */
    private String[] split(String picUrls) {
        String[] result = null;
        if (!TextUtils.isEmpty(picUrls)) {
            result = picUrls.split(";");
        } else {
            result = new String[]{"picture"};
        }
        return result;
    }

    private void getHeadPic() {
        ArrayList<XYBannerInfo> infos = new ArrayList<XYBannerInfo>() {
            {
                for (int i = 0; i < picSize; i++) {
                    if (picUrl[i].startsWith("http://")) {
                        add(new XYBannerInfo("", picUrl[i]));
                    } else {
                        add(new XYBannerInfo("", PropertiesUtil.getImageServer() + picUrl[i]));
                    }
                }
            }
        };
        // Each load makes a new helper, so the previous one stops rolling first.
        if (goodsBanner != null) {
            goodsBanner.destroyHelper();
        }
        // The new helper starts rolling at once and reports taps to onItemClick.
        goodsBanner = new XYBannerHelper(getActivity());
        goodsBanner.setBannerInfo(infos);
        goodsBanner.startAutoRoll();
        goodsBanner.setOnItemClickCallback(this);
        // Loading ends only here, so the page shows the loading view until both requests have
        // succeeded.
        loadingLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    //时间格式转化
    private String timeChangeFormat(Long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner helper when the fragment is destroyed.
        if (goodsBanner != null) {
            goodsBanner.destroyHelper();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first onStart is skipped because no banner exists yet and getHeadPic starts the roll
        // itself. Later starts resume the roll that onStop halted.
        if (goodsBanner != null & !firstActive) {
            goodsBanner.startAutoRoll();
        }
        firstActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the rolling while the page is not visible.
        if (goodsBanner != null) {
            goodsBanner.stopAutoRoll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests again on every resume, including the first one just after onActivityCreated, so
        // the page is refreshed whenever it comes back to the front.
        loadData();
        // Page tracking is paired with onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart("技能详情页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("技能详情页");
    }

    /**
     * True until the first onStart has run.
     */
    boolean firstActive = true;
}
