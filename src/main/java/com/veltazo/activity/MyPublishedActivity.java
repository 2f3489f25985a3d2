/*
 * Shows the user's published goods in two swipeable pages (on sale and sold out), each a
 * MyPublishedFragment. Radio tabs are kept in step with the pager: a tab check moves the pager,
 * and a page change checks its tab and reloads that fragment. Publishing a new item requires a
 * stored login, then asks the server for the customer's real-name status. Depending on the answer,
 * it opens the identity screen, shows a waiting toast or opens the goods publishing screen. The
 * fragmentList order fixes the page indices 0 and 1 used by both switches.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.BClientCustomerBO;
import com.sysavio.model.constant.RealNameAuthType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.ViewPagerAdapter;
import com.veltazo.fragment.MyPublishedFragment;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;

public class MyPublishedActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    @InjectView(R.id.btn_publish)
    Button publishBtn;
    @InjectView(R.id.group_tabs)
    RadioGroup tabsGroup;
    @InjectView(R.id.rbtn_saling)
    RadioButton salingRbtn;
    @InjectView(R.id.rbtn_sold_out)
    RadioButton soldOutRbtn;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private ViewPagerAdapter pagerAdapter;
    private MyPublishedFragment salingFragment;
    private MyPublishedFragment soldOutFragment;
    /**
     * onPublish sets this just before checkIdentify reads it, so checkIdentify must only run after
     * that assignment.
     */
    private String loginName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_published);
        tabsGroup.setOnCheckedChangeListener(this);

        salingFragment = MyPublishedFragment.newInstance(MyPublishedFragment.TYPE_SALING);
        soldOutFragment = MyPublishedFragment.newInstance(MyPublishedFragment.TYPE_SOLD_OUT);
        fragmentList.add(salingFragment);
        fragmentList.add(soldOutFragment);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentPage) {
                // Reloads the list that has just come into view so a tab shows current data.
                // Checking the tab calls onCheckedChanged, which asks for the page already shown.
                switch (currentPage) {
                    case 0:
                        salingRbtn.setChecked(true);
                        salingFragment.reloadData();
                        break;
                    case 1:
                        soldOutRbtn.setChecked(true);
                        soldOutFragment.reloadData();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
        tabsGroup.check(R.id.rbtn_saling);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_saling:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbtn_sold_out:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 返回
     */
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * 发布新产品
     */
    public void onPublish(View view) {
        // The login name is read again on every tap, so a login made after this screen opened is
        // picked up.
        loginName = UserInfoKeeper.readPhoneNumber(MyPublishedActivity.this);
        if (TextUtils.isEmpty(loginName)){
            // With no stored phone number, the user is sent to log in and nothing else happens; a
            // later tap on publish starts the check.
            startActivity(new Intent(MyPublishedActivity.this, LoginActivity.class));
        } else {
            checkIdentify();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause for Umeng to pair them.
        MobclickAgent.onPageStart("我的宝贝页");
        MobclickAgent.onResume(MyPublishedActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的宝贝页");
        MobclickAgent.onPause(MyPublishedActivity.this);
    }

    /**
     * 根据返回的认证信息去不同页面
     */
    private void checkIdentify(){
        appAction.getBClientCustomer(loginName, new CallbackListener<BClientCustomerBO>() {
            @Override
            public void onSuccess(BClientCustomerBO data) {

                // Unauthenticated and failed customers both go to IdentifyActivity, and the failed
                // case adds a "fail" extra. A pending check only shows a toast, and only an
                // authenticated customer reaches PublishGoodsActivity. Any other status does
                // nothing.
                if (data.getIsRealnameAuth() == RealNameAuthType.UNAUTH) {
                    startActivity(new Intent(MyPublishedActivity.this,
                            IdentifyActivity.class));
                } else if (data.getIsRealnameAuth() == RealNameAuthType.FAIL) {
                    Intent intent = new Intent(MyPublishedActivity.this,
                            IdentifyActivity.class);
                    intent.putExtra("fail", "fail");
                    startActivity(intent);
                } else if (data.getIsRealnameAuth() == RealNameAuthType.AUTHING) {
                    ToastUtil.showShort(MyPublishedActivity.this, getResources().getString(R.string.toast_authing));
                } else if (data.getIsRealnameAuth() == RealNameAuthType.AUTH) {
                    Intent intent = new Intent(MyPublishedActivity.this,
                            PublishGoodsActivity.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(String errorCode, String message) {
                // Lookup errors show the server message and open no screen.
                ToastUtil.showShort(MyPublishedActivity.this, message);
            }
        });
    }
}
