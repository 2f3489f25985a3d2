/*
 * Shows one customer coupon on a two-page swipe screen, a goods page and a reviews page, each
 * built for the coupon model id taken from the launching Intent. Tapping a tab header moves the
 * pager, and swiping recolours the headers. The buy button runs a chain of checks: login (a stored
 * phone number), then the server's real-name auth status, then a coupon lookup. Only after all
 * three does it open PayActivity. Both the fragments and the purchase flow share couponModelId,
 * which initView fills before anything else reads it.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.BClientCustomerBO;
import com.sysavio.model.CustomerCouponBO;
import com.sysavio.model.constant.CustomerCouponCategory;
import com.sysavio.model.constant.RealNameAuthType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.fragment.CustomerGoodsFragment;
import com.veltazo.fragment.EvaluateFragment;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both fragments (its onFragmentInteraction is empty) and as the click
 * handler for the tab headers and the back icon.
 */
public class CustomerCouponDetailActivity extends BaseActivity implements EvaluateFragment.OnFragmentInteractionListener, CustomerGoodsFragment.OnFragmentInteractionListener, View.OnClickListener {
    /**
     * Intent extra keys; a missing extra is read as 0, not null.
     */
    public static final String COUPONMODEL_ID = "couponModel_Id";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String CHANNEL_ID = "channel_Id";
    private ImageView backBtn;
    private List<Fragment> fragmentList;
    private RelativeLayout goodsIndicaterLayout;
    private RelativeLayout evaluateIndicaterLayout;
    private TextView fragmentGoodsTxt;
    private TextView fragmentEvaluateTxt;
    private ImageView fragmentGoodsImg;
    private ImageView fragmentEvaluateImg;
    private Button buyNowBtn;
    FragmentPagerAdapter adapter;
    private int couponModelId;
    private int customerId;
    private boolean isFavorite;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_coupon_details);


        // initView must run first: it reads couponModelId from the Intent, and processFragmentList
        // passes it to both fragments; in the other order they would be built with 0.
        initView();
        processFragmentList();
    }

    /**
     * Page order is fixed here: index 0 is goods, index 1 is reviews. getPageTitle, onPageSelected
     * and onClick all hard-code the same two indexes, so reordering this list means changing those
     * too.
     */
    private void processFragmentList() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(CustomerGoodsFragment.newInstance(couponModelId));
        fragmentList.add(EvaluateFragment.newInstance(couponModelId));

        adapter = new GoogleMusicAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.e("which i selected", position + "");

                // Only positions 0 and 1 exist. The selected header's text and underline turn red,
                // and the other header goes back to the normal colours; any other position would
                // leave the colours unchanged.
                if (position == 0) {
                    fragmentGoodsTxt.setTextColor(Color.RED);
                    fragmentEvaluateTxt.setTextColor(getResources().getColor(R.color.txt_white));

                    fragmentGoodsImg.setBackgroundColor(Color.RED);
                    fragmentEvaluateImg.setBackgroundColor(getResources().getColor(R.color.text_normal));

                }
                if (position == 1) {
                    fragmentGoodsTxt.setTextColor(getResources().getColor(R.color.txt_white));
                    fragmentEvaluateTxt.setTextColor(Color.RED);

                    fragmentGoodsImg.setBackgroundColor(getResources().getColor(R.color.text_normal));
                    fragmentEvaluateImg.setBackgroundColor(Color.RED);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Serves pages straight from the outer fragmentList, so that list must be built before this
     * adapter is attached. FragmentPagerAdapter keeps created fragments in the FragmentManager and
     * calls getItem only for pages it does not already hold.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragmentList.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            // Returns null for any position other than 0 or 1.
            if (pos == 0) {
                return getResources().getString(R.string.goods);
            } else if (pos == 1) {
                return getResources().getString(R.string.evaluate);
            }
            return null;
        }

        //页面的总个数
        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private void initView() {
        goodsIndicaterLayout = (RelativeLayout) findViewById(R.id.layout_goods_indicater);
        evaluateIndicaterLayout = (RelativeLayout) findViewById(R.id.layout_evaluate_indicater);
        backBtn = (ImageView) findViewById(R.id.img_back);

        goodsIndicaterLayout.setOnClickListener(this);
        evaluateIndicaterLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Both ids default to 0 when the caller did not supply them.
        couponModelId = getIntent().getIntExtra(COUPONMODEL_ID, 0);
        customerId = getIntent().getIntExtra(CUSTOMER_ID, 0);
        buyNowBtn = (Button) findViewById(R.id.btn_buy_now);
        fragmentEvaluateImg = (ImageView) findViewById(R.id.img_fragment_evaluate);
        fragmentGoodsImg = (ImageView) findViewById(R.id.img_fragment_goods);
        fragmentEvaluateTxt = (TextView) findViewById(R.id.txt_fragment_evaluate);
        fragmentGoodsTxt = (TextView) findViewById(R.id.txt_fragment_goods);
        // Marks the goods header as selected at start, because the pager opens on page 0 and does
        // not call onPageSelected for that first page.
        fragmentGoodsTxt.setTextColor(getResources().getColor(R.color.text_red));
        fragmentGoodsImg.setBackgroundColor(getResources().getColor(R.color.text_red));
        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CustomerCouponDetailActivity.this, "1008");
                // An empty stored phone number is treated as logged out and sends the user to
                // LoginActivity; otherwise the auth check starts.
                if (TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(CustomerCouponDetailActivity.this))) {
                    startActivity(new Intent(CustomerCouponDetailActivity.this, LoginActivity.class));
                } else {
                    checkIdentify();
                }
            }
        });
    }

    /**
     * Asks the server for the customer record tied to the stored phone number and branches on its
     * real-name auth status. A null record shows a failure toast. UNAUTH opens IdentifyActivity,
     * and FAIL opens it with a "fail" extra. AUTHING shows a toast, and only AUTH continues to the
     * coupon check. Any other status, and onFailure, do nothing visible.
     */
    private void checkIdentify() {
        appAction.getBClientCustomer(UserInfoKeeper.readPhoneNumber(this), new CallbackListener<BClientCustomerBO>() {
            @Override
            public void onSuccess(BClientCustomerBO data) {
                if (data == null) {
                    ToastUtil.showShort(CustomerCouponDetailActivity.this, "获取认证信息失败");
                } else if (data.getIsRealnameAuth() == RealNameAuthType.UNAUTH) {
                    startActivity(new Intent(CustomerCouponDetailActivity.this, IdentifyActivity.class));
                } else if (data.getIsRealnameAuth() == RealNameAuthType.FAIL) {
                    Intent intent = new Intent(CustomerCouponDetailActivity.this, IdentifyActivity.class);
                    intent.putExtra("fail", "fail");
                    startActivity(intent);
                } else if (data.getIsRealnameAuth() == RealNameAuthType.AUTHING) {
                    ToastUtil.showShort(CustomerCouponDetailActivity.this, getResources().getString(R.string.toast_authing));
                } else if (data.getIsRealnameAuth() == RealNameAuthType.AUTH) {
                    getCustomerCouponType();
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        });
    }

    /**
     * Looks up the coupon and compares its customer id, turned into a string, with the value read
     * by readKcouponId. For example, a customerId of 42 becomes "42": if the stored value is also
     * "42", a toast blocks the purchase. Any other value opens PayActivity with couponModelId and
     * the CLIENT category.
     */
    private void getCustomerCouponType() {
        appAction.viewCustomerCoupon(couponModelId, new CallbackListener<CustomerCouponBO>() {
            @Override
            public void onSuccess(CustomerCouponBO data) {
                if (!String.valueOf(data.getCustomerId()).equals(UserInfoKeeper.readKcouponId(CustomerCouponDetailActivity.this))) {
                    UserInfoKeeper.readKcouponId(CustomerCouponDetailActivity.this);
                    Intent intent = new Intent(CustomerCouponDetailActivity.this, PayActivity.class);
                    intent.putExtra("couponModelId", couponModelId);
                    intent.putExtra("couponCategory", CustomerCouponCategory.CLIENT);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(CustomerCouponDetailActivity.this, "自己发的券自己不能购买");
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Dispatches by view identity. The indexes 0 and 1 must match the order of fragmentList.
     */
    @Override
    public void onClick(View view) {
        if (view == goodsIndicaterLayout) {
            pager.setCurrentItem(0);
        }
        if (view == evaluateIndicaterLayout) {
            pager.setCurrentItem(1);
        }
        if (view == backBtn) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page tracking and session timing are paired with the calls in onPause, so each resume is
        // matched by one pause.
        MobclickAgent.onPageStart("技能页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("技能页面"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // An absent "result" extra counts as true, so the default path opens IdentifyActivity.
            boolean result = data.getBooleanExtra("result", true);
            if (result) {
                startActivity(new Intent(this, IdentifyActivity.class));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
