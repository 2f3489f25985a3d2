/*
 * Shows the detail page for one coupon product. The coupon ID arrives in the arguments bundle.
 * Once the host activity exists, the fragment binds its views and asks AppAction for the
 * CouponModel. A successful callback fills the text fields, renders the HTML introduction in a
 * WebView, sets the buy button's label and state, and passes the semicolon-separated picture paths
 * to an auto-rolling banner whose taps open ImagesActivity. A failed callback shows a reload panel
 * that restarts the request. The loading, reloading and bottom panels and the buy button belong to
 * the host activity's layout, not to this fragment's view.
 */
package com.veltazo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.action.impl.AppActionImpl;
import com.sysavio.model.CouponModel;
import com.sysavio.model.constant.BizStateType;
import com.sysavio.model.constant.StateType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.activity.ImagesActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.XYBannerHelper;
import com.veltazo.widget.XYBannerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link GoodsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link GoodsFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 * ***************************************************************
 * * 类说明:柠檬币商品详情
 * *
 * * 类详见：com.veltazo.fragment.GoodsFragment
 * ***************************************************************
 */
public class GoodsFragment extends Fragment implements XYBannerHelper.OnItemClickListener{

    /**
     * Bundle key shared by newInstance, which writes the ID, and onCreate, which reads it back, so
     * the ID survives recreation of the fragment.
     */
    private static final String ARG_COUPON_MODEL_ID = "couponModelId";
    public static final String COUPON_MODEL="couponModel";

    private int id;
    /**
     * Raw picture paths from the last successful load, joined by semicolons; picUrl holds them
     * split and picSize holds their count, and both keep their previous values when a load returns
     * no paths.
     */
    private String picUrls;
    private String[] picUrl;
    private int picSize;

    /**
     * Stored from the last load and used only by the button-state checks in loadDetail.
     */
    StateType stateType;
    BizStateType bizStateType;

    private OnFragmentInteractionListener mListener;

    TextView originalPriceTxt;
    TextView priceTxt;
    TextView timeTxt;
    TextView nameTxt;
    TextView saleCountTxt;
    TextView useInstructionTxt;
    WebView detailsWebView;
    LinearLayout loadingLayout;
    LinearLayout reloadingLayout;
    LinearLayout bottomLayout;

    private XYBannerHelper goodsBanner;

    /**
     * Set in initView, so loadDetail must not run before initView.
     */
    public AppAction appAction;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param couponModelId CouponModel ID.
     * @return A new instance of fragment GoodsFragment.
     */

    public static GoodsFragment newInstance(int couponModelId) {
        // Passing the ID through arguments rather than a constructor lets the system rebuild the
        // fragment with the required empty constructor and still find the ID.
        GoodsFragment fragment = new GoodsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COUPON_MODEL_ID, couponModelId);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, id stays 0 and that value is sent to the request.
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_COUPON_MODEL_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_goods, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before the first request because the callback writes straight into them.
        initView();
        loadData();
    }

    private void loadData() {
        loadDetail();
    }

    private void loadDetail() {
        // Requests the coupon by id together with the stored phone number and a fixed value of 1;
        // the outcome is handled only in the two callbacks below.
        appAction.viewCouponModel(id, UserInfoKeeper.readPhoneNumber(getActivity()), 1, new CallbackListener<CouponModel>() {
            @Override
            public void onSuccess(CouponModel data) {
                // The callback can arrive after the fragment has left its activity, and
                // getResources and getActivity need an attached fragment, so the whole update is
                // skipped then.
                if (isAdded()) {
                    nameTxt.setText(data.getName());
                    Log.e("+++价格", "" + data.getEstimateAmount());
                    priceTxt.setText("￥" + UseUtil.handlePrice(data.getEstimateAmount()));
                    originalPriceTxt.setText("￥" + UseUtil.handlePrice(data.getFaceValue()));
                    timeTxt.setText(getResources().getString(R.string.txt_end_date_pre) + timeChangeFormat(data.getUseEndTime()));
                    useInstructionTxt.setText(data.getExplanation());

                    //去掉style
                    String html = data.getIntroduceHTML();
                    // The non-greedy pattern removes each inline style attribute separately, so <p
                    // style="a">x</p> becomes <p >x</p> without swallowing text between two
                    // attributes.
                    html = html.replaceAll("style=\"(.*?)\"", "");
                    // The prepended rule caps every image at the WebView's width once the inline
                    // sizes are gone.
                    html = "<style>img{max-width:100%;}</style>" + html;
                    detailsWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    detailsWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                    saleCountTxt.setText(getResources().getString(R.string.txt_number_per_month_pre) + String.valueOf(data.getSaleCount()));
                    picUrls = data.getPicUrl();
                    stateType = data.getState();
                    bizStateType = data.getBizState();

                    // The checks below run in order and the first one that matches wins, so a
                    // coupon that is both delisted and expired gets the delisted label.
                    Button stateBtn = (Button) getActivity().findViewById(R.id.btn_buy_now);
                    //判断优惠券状态
                    if (data.getEstimateAmount() == 0) {
                        // A zero estimated amount disables the button whatever the other states
                        // are; unlike the branches below, it leaves the label and background
                        // unchanged.
                        stateBtn.setEnabled(false);
                    } else if (bizStateType == BizStateType.UNDERCARRIAGE) {
                        stateBtn.setText("已下架");
                        stateBtn.setClickable(false);
                        stateBtn.setBackgroundColor(getResources().getColor(R.color.gray_1));
                    } else if (data.getUseEndTime() < System.currentTimeMillis()) {
                        stateBtn.setText("已过期");
                        stateBtn.setClickable(false);
                        stateBtn.setBackgroundColor(getResources().getColor(R.color.gray_1));
                    } else if (stateType == StateType.STOPED) {
                        stateBtn.setText("已停用");
                        stateBtn.setClickable(false);
                        stateBtn.setBackgroundColor(getResources().getColor(R.color.gray_1));
                    } else if ((Integer.parseInt(data.getIssueCount()) - data.getLockedCount() - data.getSaleCount()) <= 0) {
                        // Remaining stock is issueCount parsed from its string form, minus locked
                        // and sold counts; for example 100 - 3 - 97 = 0 counts as sold out.
                        stateBtn.setText("已售完");
                        stateBtn.setClickable(false);
                        stateBtn.setBackgroundColor(getResources().getColor(R.color.gray_1));
                    } else {
                        // Re-enables the button explicitly because an earlier load may have
                        // disabled it.
                        stateBtn.setEnabled(true);
                    }
                    if (picUrls != null) {
                        // For example "a.jpg;b.jpg" yields two paths and picSize 2, and the banner
                        // gets two slides.
                        picUrl = split(picUrls);
                        picSize = picUrl.length;
                    }
                    // Strikes through the original price, keeping anti-aliasing, so it reads as
                    // the price before discount.
                    originalPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    // Rebuilding the banner also hides the loading panel, so the page only leaves
                    // its loading state after the fields above are filled.
                    getHeadPic();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.w(errorCode, message);
                // Hides the bottom bar and shows the host's reload panel; its click handler set in
                // initView retries.
                reloadingLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        // Gets the shared action object built from the two configured API addresses.
        appAction = AppActionImpl.getInstance(getActivity(), PropertiesUtil.getXyapiAddress(), PropertiesUtil.getQkapiAddress());
        originalPriceTxt = (TextView) getView().findViewById(R.id.txt_original_price);
        priceTxt = (TextView) getView().findViewById(R.id.txt_price);
        nameTxt = (TextView) getView().findViewById(R.id.txt_introduce);
        saleCountTxt = (TextView) getView().findViewById(R.id.txt_sale_count);
        timeTxt = (TextView) getView().findViewById(R.id.txt_time);
        useInstructionTxt = (TextView) getView().findViewById(R.id.txt_use_instruction);
        detailsWebView = (WebView) getView().findViewById(R.id.webview_details);
        // These three panels are looked up in the activity rather than in getView(), so the host
        // layout must contain them.
        loadingLayout = (LinearLayout) getActivity().findViewById(R.id.layout_loading);
        reloadingLayout = (LinearLayout) getActivity().findViewById(R.id.layout_reloading);
        bottomLayout = (LinearLayout) getActivity().findViewById(R.id.layout_bottom);
        reloadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the reload panel for the loading panel before retrying, so only one of
                // them shows while the request runs.
                reloadingLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise the cast fails and is
            // rethrown with a message naming the activity.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onItemClick(int position, View view) {
        Intent intent = new Intent(getActivity(), ImagesActivity.class);
        intent.putExtra("param_current_position", position);
        // Copies the split paths into an ArrayList because the intent extra needs that type;
        // ImagesActivity receives them with the tapped position.
        ArrayList<String> picList = new ArrayList<String>();
        for(String s: picUrl){
            picList.add(s);
        }
        intent.putStringArrayListExtra("param_image_urls", picList);
        getActivity().startActivity(intent);
    }

    private String[] split(String picUrls) {
        // String.split drops trailing empty entries, so "a.jpg;" gives one path.
        return picUrls.split(";");

    }

    private void getHeadPic() {
        ArrayList<XYBannerInfo> infos = new ArrayList<XYBannerInfo>() {
            {
                // The instance initializer runs when the list is built, so it reads the current
                // picUrl and picSize, and each relative path is prefixed with the image server
                // address.
                for (int i = 0; i < picSize; i++) {
                    add(new XYBannerInfo("", PropertiesUtil.getImageServer() + picUrl[i]));
                }
            }
        };
        // Every successful load creates a new helper and replaces the field, so the previous one
        // stops rolling first.
        if (null != goodsBanner) {
            goodsBanner.destroyHelper();
        }
        goodsBanner = new XYBannerHelper(getActivity());
        goodsBanner.setBannerInfo(infos);
        goodsBanner.startAutoRoll();
        goodsBanner.setOnItemClickCallback(this);

        // Shows the bottom bar, which holds the buy button, only after a successful load.
        loadingLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    private String timeChangeFormat(Long time) {
        // Formats a millisecond timestamp as year/month/day in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != goodsBanner) {
            goodsBanner.destroyHelper();
        }
    }

    /**
     * True until the first onStart, because no banner exists then; getHeadPic starts the rolling
     * on the first load.
     */
    boolean firstActive = true;

    @Override
    public void onStart() {
        super.onStart();
        // On later starts, this restarts the rolling that onStop paused.
        if (null != goodsBanner & !firstActive) {
            goodsBanner.startAutoRoll();
        }
        firstActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != goodsBanner) {
            goodsBanner.stopAutoRoll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span that onResume opens, so each visit is counted once.
        MobclickAgent.onPageEnd("商品详情页");//统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品详情页");
        // Each resume requests the detail again, so returning to the page refreshes price, stock
        // and button state.
        loadData();
    }
}
