/*
 * Copies twelve views out of MarketActivity's layout into the activity's package-private fields,
 * and later clears those fields. inject looks up each view by resource id through the given finder
 * and casts it to the field's declared type. reset sets the same twelve fields back to null.
 * inject has to run before MarketActivity.initView, because initView dereferences these fields.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

/**
 * 这个是butterknife，自动生成的代码
 */
public class MarketActivity$$ViewInjector {
    /**
     * findRequiredView throws an exception naming the quoted field when the id is missing from the
     * source, so a layout without any one of these ids stops injection at that lookup.
     */
    public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.MarketActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_provide_for_free, "field 'provideForFreeTxt'");
        // The cast throws ClassCastException if the layout gives this id to a view that is not a
        // TextView, and the same holds for each cast below.
        target.provideForFreeTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
        target.backIbtn = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.txt_first, "field 'firstTxt'");
        target.firstTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_second, "field 'secondTxt'");
        target.secondTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_third, "field 'thirdTxt'");
        target.thirdTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_fourth, "field 'fourthTxt'");
        target.fourthTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_fifth, "field 'fifthTxt'");
        target.fifthTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_sixth, "field 'sixthTxt'");
        target.sixthTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_seventh, "field 'seventhTxt'");
        target.seventhTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.list_topic_and_coupon, "field 'topicAndCouponList'");
        target.topicAndCouponList = (ListView) view;
        view = finder.findRequiredView(source, R.id.txt_connect_or_public, "field 'connectOrPublicTxt'");
        target.connectOrPublicTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_null_data, "field 'nullDataTxt'");
        target.nullDataTxt = (TextView) view;
    }

    /**
     * Only drops the activity's references to the views; the views and any listeners set on them
     * are left untouched.
     */
    public static void reset(com.veltazo.activity.MarketActivity target) {
        target.provideForFreeTxt = null;
        target.backIbtn = null;
        target.firstTxt = null;
        target.secondTxt = null;
        target.thirdTxt = null;
        target.fourthTxt = null;
        target.fifthTxt = null;
        target.sixthTxt = null;
        target.seventhTxt = null;
        target.topicAndCouponList = null;
        target.connectOrPublicTxt = null;
        target.nullDataTxt = null;
    }
}
