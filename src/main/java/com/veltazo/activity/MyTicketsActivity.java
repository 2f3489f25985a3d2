/*
 * Shows the user's ticket bag as three pages of unused, used and expired tickets in a ViewPager,
 * with a radio group as the tab bar. initView first sends users with no stored phone number to the
 * login screen. It then builds the three fragments, attaches them through ViewPagerAdapter and
 * wires the tabs and pages to follow each other. Analytics page timing opens in onResume and
 * closes in onPause.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.ViewPagerAdapter;
import com.veltazo.fragment.OutOfDateTicketsFragment;
import com.veltazo.fragment.UnUseTicketsFragment;
import com.veltazo.fragment.UseTicketsFragment;
import com.veltazo.lemon.R;
import com.veltazo.util.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;

public class MyTicketsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.group_tabs)
    RadioGroup tabsGroup;
    @InjectView(R.id.btn_unuse)
    RadioButton unUseBtn;
    @InjectView(R.id.btn_use)
    RadioButton useBtn;
    @InjectView(R.id.btn_out_of_date)
    RadioButton outOfDateBtn;
    @InjectView(R.id.view_pager)
    ViewPager pagerView;
    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;

    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private UnUseTicketsFragment unUseTicketsFragment;
    private UseTicketsFragment useTicketsFragment;
    private OutOfDateTicketsFragment outOfDateTicketsFragment;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Starting page; 0 is the unused tab.
     */
    private int index=0;
    /**
     * These type codes equal the pager positions: unused fragment at 0, used at 1, expired at 2.
     * They match the order of the adds in initView and the switch cases.
     */
    public static final int TYPE_UNUSE = 0;
    public static final int TYPE_USE = 1;
    public static final int TYPE_OUT_OF_DATE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket_bag);
        initView();
    }

    private void initView() {
        // An empty or null stored phone number counts as not logged in. The login screen is opened
        // and this activity is asked to finish.
        if (TextUtils.isEmpty(UserInfoKeeper.readPhoneNumber(this))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        tabsGroup.setOnCheckedChangeListener(this);
        // Each fragment is created only if its field is still null, and it receives the type code
        // for its position.
        if (unUseTicketsFragment == null) {
            unUseTicketsFragment = UnUseTicketsFragment.newInstance(TYPE_UNUSE);
        }
        if (useTicketsFragment == null) {
            useTicketsFragment = UseTicketsFragment.newInstance(TYPE_USE);
        }
        if (outOfDateTicketsFragment == null) {
            outOfDateTicketsFragment = OutOfDateTicketsFragment.newInstance(TYPE_OUT_OF_DATE);
        }
        fragmentList.add(unUseTicketsFragment);
        fragmentList.add(useTicketsFragment);
        fragmentList.add(outOfDateTicketsFragment);

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        pagerView.setAdapter(viewPagerAdapter);
        // A limit of 3 covers both neighbouring pages, so all three fragments stay in memory.
        pagerView.setOffscreenPageLimit(fragmentList.size());
        pagerView.setCurrentItem(index);
        // The tab listener is already attached, so this check reaches onCheckedChanged and asks
        // for page 0. The page listener is set only afterwards, so start-up does not pass through
        // onPageSelected.
        tabsGroup.check(R.id.btn_unuse);
        pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only moves the tab check to match a swipe. The check then calls
                // onCheckedChanged, which requests the page already shown.
                switch (position) {
                    case 0:
                        unUseBtn.setChecked(true);
                        break;
                    case 1:
                        useBtn.setChecked(true);
                        break;
                    case 2:
                        outOfDateBtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.btn_unuse:
                pagerView.setCurrentItem(0);
                break;
            case R.id.btn_use:
                pagerView.setCurrentItem(1);
                break;
            case R.id.btn_out_of_date:
                pagerView.setCurrentItem(2);
                break;
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的券包页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的券包页");
        MobclickAgent.onPause(this);
    }
}
