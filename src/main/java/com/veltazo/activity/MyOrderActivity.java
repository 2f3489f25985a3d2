/*
 * Shows the user's orders in three swipeable pages (pending, finished and canceled), each an
 * OrderListFragment, with a row of radio tabs above them. Tabs and pager are kept in step both
 * ways: checking a tab moves the pager, and selecting a page checks its tab and asks that fragment
 * to reload. The order in which fragments are added to fragmentList fixes the page indices 0 to 2
 * that both switch statements rely on.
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

public class MyOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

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

    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private ViewPagerAdapter pagerAdapter;
    private OrderListFragment pendingFragment;
    private OrderListFragment finishedFragment;
    private OrderListFragment canceledFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // The tab listener is registered before the pager and fragments exist, and its first run
        // here comes from the tabsGroup.check call at the end of onCreate.
        tabsGroup.setOnCheckedChangeListener(this);

        pendingFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_PENDING, OrderListFragment.PAGE_ORDER);
        finishedFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_FINISHED, OrderListFragment.PAGE_ORDER);
        canceledFragment = OrderListFragment.newInstance(OrderListFragment.TYPE_CANCELED, OrderListFragment.PAGE_ORDER);
        fragmentList.add(pendingFragment);
        fragmentList.add(finishedFragment);
        fragmentList.add(canceledFragment);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentPage) {
                // Each page switch reloads the list that has just come into view, so returning to
                // a tab fetches fresh orders. Checking the matching tab calls onCheckedChanged,
                // which asks for the page that is already current.
                switch (currentPage) {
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
        // Starts on the pending page with its tab checked, so tab and page agree from the start.
        viewPager.setCurrentItem(0);
        tabsGroup.check(R.id.rbtn_pending);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed here leave the pager where it is.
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
     * 返回
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng pairs page start and end by name, so this string must match the one in onPause.
        MobclickAgent.onPageStart("我下的单页");
        MobclickAgent.onResume(MyOrderActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我下的单页");
        MobclickAgent.onPause(MyOrderActivity.this);
    }
}
