/*
 * Binds CustomerCouponActivity's two text views, the empty-list notice and the title, to the views
 * with its @InjectView ids through the ButterKnife Finder; reset sets both back to null.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class CustomerCouponActivity$$ViewInjector
{
    /**
     * A missing id makes findRequiredView fail with the field named in the third argument.
     */
    public static void inject(ButterKnife.Finder finder, final CustomerCouponActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.txt_null_data, "field 'nullDataTxt'");
        target.nullDataTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_connect_or_public, "field 'connectOrPublicTxt'");
        target.connectOrPublicTxt = (TextView) view;
    }

    public static void reset(CustomerCouponActivity target)
    {
        target.nullDataTxt = null;
        target.connectOrPublicTxt = null;
    }
}
