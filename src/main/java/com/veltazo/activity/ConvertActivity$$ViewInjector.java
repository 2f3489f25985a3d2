/*
 * Binds ConvertActivity's seven view fields to the views with the ids from its @InjectView
 * annotations, and later clears them. inject finds each id in source through the ButterKnife
 * Finder, casts it to the field's type and stores it; reset sets the same seven fields back to
 * null.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class ConvertActivity$$ViewInjector
{
    /**
     * Each lookup is required, so a layout missing any of these ids makes injection fail with an
     * error naming the field from the third argument, and a widget of another class fails at the
     * cast.
     */
    public static void inject(ButterKnife.Finder finder, final ConvertActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.btn_back_convert, "field 'backConvertBtn'");
        target.backConvertBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
        target.priceTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_original_price, "field 'originalPriceTxt'");
        target.originalPriceTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_title, "field 'titleTxt'");
        target.titleTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_express, "field 'expressBtn'");
        target.expressBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.img_qr_code, "field 'qrCodeImg'");
        target.qrCodeImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.txt_rand_code, "field 'randCodeTxt'");
        target.randCodeTxt = (TextView) view;
    }

    /**
     * After reset, the activity's click handling and request callbacks would see null fields.
     */
    public static void reset(ConvertActivity target)
    {
        target.backConvertBtn = null;
        target.priceTxt = null;
        target.originalPriceTxt = null;
        target.titleTxt = null;
        target.expressBtn = null;
        target.qrCodeImg = null;
        target.randCodeTxt = null;
    }
}
