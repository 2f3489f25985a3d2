/*
 * Shows one exhibited product, chosen by the id passed in the intent. The screen has a ViewPager
 * with a details page and an evaluation page, a favourite heart, and bottom actions for buying,
 * saving and calling the seller. onCreate reads the id and wires the views in initView, asks
 * appAction whether the product is already a favourite, then builds the two fragments and the
 * pager, so the id must be read first. Tab highlighting follows the pager through onPageSelected,
 * while the tab areas, back, save and contact-seller views share one onClick. isFavorite is
 * written by the initial lookup and by a successful save, and it decides whether saveGoods sends a
 * request.
 */
package com.veltazo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.CouponStore;
import com.sysavio.model.constant.BizStateType;
import com.sysavio.model.constant.BooleanType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.fragment.EvaluateFragment;
import com.veltazo.fragment.GoodsFragment;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情Activity。
 * 传入type参数时，禁用“马上购买”按钮。
 */
public class CommodityDetailsActivity extends BaseActivity implements EvaluateFragment.OnFragmentInteractionListener, GoodsFragment.OnFragmentInteractionListener, View.OnClickListener{
    private RelativeLayout goodsIndicaterLayout,evaluateIndicaterLayout; /*!< 商品详情和我要评价的点击区域 */
    private ImageView backBtn,fragmentGoodsImg,fragmentEvaluateImg;  /*!< 返回按钮 */
    private LinearLayout saveLayout, connectsellerLayout;  /*!< 收藏，联系商家的点击区域 */
    private Button buyNowBtn; /*!< “马上购买”按钮 */
    private TextView fragmentGoodsTxt,fragmentEvaluateTxt;
    public static final String CUSTOMER_ID = "customer_id";
    ViewPager pager;
    FragmentPagerAdapter adapter;
    private List<Fragment> fragmentList;    /*!< 展销商品详情和我要评价的Fragment */
    private CouponModel couponModel; /*!< 展销商品信息封装类对象 */
    private BizStateType bizStateType;
    public static final String COUPONMODEL_ID = "couponModel_Id";
    private int couponModelId; /*!< 展销商品ID */
    /**
     * Intent extra key; any non-null string under it, even an empty one, disables the buy button
     * in initView.
     */
    public static final String TYPE = "type";
    /**
     * Starts false and becomes true only when the lookup reports BooleanType.TRUE or an add
     * succeeds; saveGoods reads it to skip a repeated request.
     */
    private boolean isFavorite; /*!< 这个商品是否被收藏 */
    /**
     * Filled by the view injector from img_love_or_not; it switches to the solid heart drawable
     * once the product is known to be a favourite.
     */
    @InjectView(R.id.img_love_or_not)
    ImageView loveOrNotImg; /*!< 显示该坑位是否被收藏的图标 */

    public static final String CHANNEL_ID = "channel_Id";

    @Override
    protected void onPause(){
        MobclickAgent.onPause(this);
        super.onPause();
    }
    @Override
    protected void onResume(){
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        // initView must run first: it reads couponModelId from the intent and finds the tab views
        // that the page listener set up in processFragmentList recolours.
        initView();
        loadData();
        processFragmentList();

    }

    private void loadData() {
        getIsFavorite();    // 获取是否收藏过该展销商品
    }

    /**
     * 获取展销商品是否收藏，表现为坑位左上角的喜欢图标显示"是实心"或"非实心"
     */
    private void getIsFavorite() {
        // The request carries the product id, the stored phone number and a literal 0; only the
        // favourite state of the result is used.
        appAction.viewCouponModel(couponModelId,
                UserInfoKeeper.readPhoneNumber(this), 0, new CallbackListener<CouponModel>() {
            // setBackground(Drawable) exists from API 16, hence the target annotation on this
            // callback.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(CouponModel data) {
                if (data.getIsFavorite() == BooleanType.TRUE) { // 若展销商品被收藏过
                    isFavorite = true;
                    loveOrNotImg.setBackground(getResources().getDrawable(R.drawable.ic_love_solid_big));
                } else if (data.getIsFavorite() == BooleanType.FALSE){
                    isFavorite = false;
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure isFavorite stays false, so a later save tap still sends addFavorite.
                ToastUtil.showShort(CommodityDetailsActivity.this, "获取收藏信息失败");
                Log.e("获取收藏信息失败的原因", message);
            }
        });
    }

    /**
     * 加载"展销商品详情"和"我要评价"这两个Tag页面，再将各自的布局添加到ViewPager中
     */
    private void processFragmentList() {
        // The list order fixes the page index: 0 is the details fragment and 1 the evaluation
        // fragment, matching the indexes used by onClick, onPageSelected and getPageTitle.
        fragmentList = new ArrayList<>();   // List<Fragment>
        // Both fragments are built from couponModelId, which is 0 when the intent carried no id.
        fragmentList.add(GoodsFragment.newInstance(couponModelId)); // 静态工厂方法
        fragmentList.add(EvaluateFragment.newInstance(couponModelId));
        adapter = new GoogleMusicAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);  // 将上述的Fragment列表作为参数传入ViewPager中去
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Recolours the two tabs after a swipe or setCurrentItem: the selected tab's text and
            // underline image turn red, the other tab's text goes to txt_white and its image to
            // text_normal. With two pages only 0 and 1 occur.
            @Override
            public void onPageSelected(int position) {
                Log.e("which i selected", position + "");   // 自己抓出来，看是按住了哪一个按钮
                if(position == 0){  // 按住了第1个按钮，即“商品详情”
                    fragmentGoodsTxt.setTextColor(Color.RED);
                    fragmentEvaluateTxt.setTextColor(getResources().getColor(R.color.txt_white));
                    fragmentGoodsImg.setBackgroundColor(Color.RED);
                    fragmentEvaluateImg.setBackgroundColor(getResources().getColor(R.color.text_normal));
                }
                if(position == 1){  // 按住了第2个按钮，即“我要评价”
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
     * Finds the clickable areas and routes them to this activity's onClick, reads couponModelId
     * (default 0), sets the buy button's state and click handler, and paints the details tab as
     * initially selected.
     */
    private void initView() {
        goodsIndicaterLayout = (RelativeLayout) findViewById(R.id.layout_goods_indicater);
        evaluateIndicaterLayout = (RelativeLayout) findViewById(R.id.layout_evaluate_indicater);
        saveLayout = (LinearLayout) findViewById(R.id.layout_save);
        connectsellerLayout = (LinearLayout) findViewById(R.id.layout_connect_seller);
        backBtn = (ImageView) findViewById(R.id.img_back);
        goodsIndicaterLayout.setOnClickListener(this);
        evaluateIndicaterLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        connectsellerLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        couponModelId = getIntent().getIntExtra(COUPONMODEL_ID, 0);

        buyNowBtn = (Button) findViewById(R.id.btn_buy_now);    // 获取“马上定购”按钮
        // getStringExtra returns null only when no TYPE extra was given, so a caller that passes
        // any value gets a buy button that cannot be tapped.
        if(getIntent().getStringExtra(TYPE) != null){   // 若传入了type参数
            buyNowBtn.setEnabled(false);    // 禁止用户点击“马上定购”按钮
        }

        // 获取"商品描述和我要评价"这两个Tag类，以便改变其颜色外观
        fragmentEvaluateImg = (ImageView) findViewById(R.id.img_fragment_evaluate);
        fragmentGoodsImg = (ImageView) findViewById(R.id.img_fragment_goods);
        fragmentEvaluateTxt = (TextView) findViewById(R.id.txt_fragment_evaluate);
        fragmentGoodsTxt = (TextView) findViewById(R.id.txt_fragment_goods);
        // The details tab starts highlighted with text_red because the pager opens on page 0, and
        // ViewPager does not call onPageSelected for the initial page.
        fragmentGoodsTxt.setTextColor(getResources().getColor(R.color.text_red));   // 默认选中展销商品详情
        fragmentGoodsImg.setBackgroundColor(getResources().getColor(R.color.text_red));

        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CommodityDetailsActivity.this,"1007");
                // isEmpty treats a null or empty stored phone number as not logged in, which sends
                // the user to LoginActivity instead of ordering.
                if (TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(CommodityDetailsActivity.this))) {    // 若当前用户未登录
                    startActivity(new Intent(CommodityDetailsActivity.this, LoginActivity.class));  // 跳转到手机登录界面
                } else {
                    Intent intent = new Intent(CommodityDetailsActivity.this, PayActivity.class);   // 跳转到小乐柠拉下单界面
                    // The product id goes to PayActivity under the literal key "couponModelId".
                    intent.putExtra("couponModelId", couponModelId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * 处理各点击区域的点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // pager is assigned in processFragmentList, so these tab clicks rely on onCreate having
        // completed; setCurrentItem then fires onPageSelected when the page changes.
        if(view == goodsIndicaterLayout){   /*!< 按住了ViewPager的第1个页面 */
            pager.setCurrentItem(0);
        }
        if(view == evaluateIndicaterLayout){    /*!< 按住了ViewPager的第2个页面 */
            pager.setCurrentItem(1);
        }
        if(view == backBtn){    /*!< 按住了左上角的返回键 */
            finish();
        }
        if(view == saveLayout){    /*!< 按住了下端的“收藏”按钮 */
            // Saving needs a logged-in user: an empty phone number opens LoginActivity, otherwise
            // saveGoods decides whether to call appAction.
            if (TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(this))) {  // 若用户未登录
                startActivity(new Intent(this, LoginActivity.class));   // 跳转到小乐柠登录界面
            } else {
                saveGoods();
            }

        }
        if(view == connectsellerLayout){   /*!< 按住了下端的“联系商家”区域 */
            MobclickAgent.onEvent(this,"1009");
            // The store list is fetched on each tap; a null or empty list is treated like a
            // failure and shows the same toast.
            appAction.listCouponStore(couponModelId, new CallbackListener<List<CouponStore>>() {
                    @Override
                    public void onSuccess(List<CouponStore> data) {
                        if (data == null || data.isEmpty()) {
                            ToastUtil.showShort(CommodityDetailsActivity.this, "获取商家电话失败");
                            return;
                        }
                        String tel = data.get(0).getTel();  // 多个商家时只取第一个商家的电话
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showShort(CommodityDetailsActivity.this, "获取商家电话失败");
                    }
                });
        }
    }

    /**
     * Sends addFavorite only while isFavorite is false; on success it shows the solid heart and
     * sets the flag, so later taps only show the already-saved toast. A failed request leaves the
     * flag false, so the user can retry.
     */
    private void saveGoods() {
        if(isFavorite == true) {
            ToastUtil.showShort(this, "您已经收藏过了亲");
        }else if(isFavorite == false){
            appAction.addFavorite(UserInfoKeeper.readPhoneNumber(this), couponModelId,
                    new CallbackListener<Void>() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onSuccess(Void data) {
                            ToastUtil.showShort(CommodityDetailsActivity.this, "收藏成功");
                            loveOrNotImg.setBackground(getResources().getDrawable(R.drawable.ic_love_solid_big));
                            isFavorite = true;
                        }

                        @Override
                        public void onFailure(String errorCode, String message) {
                            ToastUtil.showShort(CommodityDetailsActivity.this, "收藏失败");
                            Log.e("+收藏失败的原因", message);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("test", "stop");
    }

    /**
     * 商品详情和我要评价两个Fragment的ViewPager适配器
     */
        class GoogleMusicAdapter extends FragmentPagerAdapter {
            public GoogleMusicAdapter(FragmentManager fm) {
                super(fm);
            }

            /**
             * Serves the fragments from fragmentList by position, so the page count is the list's
             * size (two), and processFragmentList must fill the list before the adapter is
             * attached.
             */
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles exist only for pages 0 and 1; for example, position 1 returns
                // R.string.evaluate, and any other position gets null.
                if(position == 0){
                    return getResources().getString(R.string.goods);
                }else if(position == 1){
                    return getResources().getString(R.string.evaluate);
                }
                return null;
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        }
}
