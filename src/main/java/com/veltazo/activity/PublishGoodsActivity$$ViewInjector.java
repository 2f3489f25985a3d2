/*
 * Binds each view field of PublishGoodsActivity to the view carrying the matching id in a source
 * reached through a ButterKnife Finder, and clears those fields again. inject needs a source that
 * already holds the activity's layout, because every lookup uses findRequiredView. reset sets the
 * same nineteen fields back to null, so the activity stops referring to the views.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

/**
 * 将PublishGoodsActivity的控件与布局中的view进行绑定
 */

public class PublishGoodsActivity$$ViewInjector {

    /**
     * Looks up each id in turn and casts the result to the field's declared type. The quoted text
     * passed with each id names the field for the error that findRequiredView raises when the view
     * is absent, so a missing view fails here rather than leaving a null field. If a layout puts a
     * view of another class under one of these ids, the cast throws ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, PublishGoodsActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_add_picture, "field 'addPictureImg'");
        target.addPictureImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.layout_description, "field 'descriptionLayout'");
        target.descriptionLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_price, "field 'priceLayout'");
        target.priceLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_number, "field 'numberLayout'");
        target.numberLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_name, "field 'nameLayout'");
        target.nameLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
        target.nameTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
        target.priceTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_number, "field 'numberTxt'");
        target.numberTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_sure_publish, "field 'surePublishBtn'");
        target.surePublishBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
        target.backIbtn = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.layout_picture, "field 'pictureLayout'");
        target.pictureLayout = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.layout_list_pic, "field 'listPicLayout'");
        target.listPicLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.layout_null_picture, "field 'nullPictureLayout'");
        target.nullPictureLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_pic_whole, "field 'picWholeLayout'");
        target.picWholeLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.img_add, "field 'addImg'");
        target.addImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.img_minus, "field 'minusImg'");
        target.minusImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.txt_publish_or_edit, "field 'publishOrEditTxt'");
        target.publishOrEditTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_add_and_minus, "field 'addAndMinusLayout'");
        target.addAndMinusLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.txt_preview, "field 'previewTxt'");
        target.previewTxt = (TextView) view;
    }

    /**
     * Nulls every field that inject set, in the same order, so the views can be released while the
     * target object lives on. It does not touch the source or the views themselves.
     */
    public static void reset(PublishGoodsActivity target) {
        target.addPictureImg = null;
        target.descriptionLayout = null;
        target.priceLayout = null;
        target.numberLayout = null;
        target.nameLayout = null;
        target.nameTxt = null;
        target.priceTxt = null;
        target.numberTxt = null;
        target.surePublishBtn = null;
        target.backIbtn = null;
        target.pictureLayout = null;
        target.listPicLayout = null;
        target.nullPictureLayout = null;
        target.picWholeLayout = null;
        target.addImg = null;
        target.minusImg = null;
        target.publishOrEditTxt = null;
        target.addAndMinusLayout = null;
        target.previewTxt = null;

    }
}
