/*
 * Shows the orders the user has received as three swipeable lists: pending, finished and canceled.
 * The three OrderListFragment pages and the three radio buttons follow each other both ways.
 * Selecting a page checks its button and reloads that page's data, and checking a button moves the
 * pager to the matching page. Analytics page timing starts in onResume and ends in onPause under
 * the same page name.
 */
package com.veltazo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.veltazo.adapter.ViewPagerAdapter;
import com.veltazo.fragment.OrderListFragment;
import com.veltazo.lemon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接到的单
 */
public class MyReceiveActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    @InjectView(R.id.group_tabs)
    RadioGroup tabsGroup;
    @InjectView(R.id.rbtn_pending)
    RadioButton pendingRbtn;
    @InjectView(R.id.rbtn_finished)
    RadioButton finishedRbtn;
    @InjectView(R.id.rbtn_canceled)
    RadioButton canceledRbtn;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Holds the pages in pager order; indexes 0, 1 and 2 must match the cases in onPageSelected
     * and onCheckedChanged.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private ViewPagerAdapter pagerAdapter;
    private OrderListFragment pendingFragment;
    private OrderListFragment finishedFragment;
    private OrderListFragment canceledFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_receive);
        // This uses the bound tab group, so view binding must already be done at this point. The
        // listener is attached before the initial check at the end of onCreate so that the check
        // reaches onCheckedChanged.
        tabsGroup.setOnCheckedChangeListener(this);

        pendingFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_PENDING, OrderListFragment.PAGE_RECEIVE);
        finishedFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_FINISHED, OrderListFragment.PAGE_RECEIVE);
        canceledFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_CANCELED, OrderListFragment.PAGE_RECEIVE);
        fragmentList.add(pendingFragment);
        fragmentList.add(finishedFragment);
        fragmentList.add(canceledFragment);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two other pages, so all three fragments stay alive while
        // swiping instead of being destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button calls back into onCheckedChanged, which asks for the same
                // page again. The reloadData calls make each list refresh whenever its page
                // becomes the selected one.
                switch (position) {
                    case 0:
                        pendingRbtn.setChecked(true);
                        pendingFragment.reloadData();
                        break;
                    case 1:
                        finishedRbtn.setChecked(true);
                        finishedFragment.reloadData();
                        break;
                    case 2:
                        canceledRbtn.setChecked(true);
                        canceledFragment.reloadData();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the pending page. Checking its button then goes through onCheckedChanged,
        // which also requests page 0.
        viewPager.setCurrentItem(0);
        tabsGroup.check(R.id.rbtn_pending);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_pending:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbtn_finished:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbtn_canceled:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Takes a View so it fits a click-handler signature; it only delegates to the normal back
     * handling.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("接到的单页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("接到的单页");
        MobclickAgent.onPause(this);
    }
}
