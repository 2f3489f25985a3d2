/*
 * Binds the nine view fields of a TicketFragment to views found by id in a source, and nulls them
 * again. inject has to run once the fragment's layout exists, because every lookup is required.
 * reset clears the same nine fields, so the fragment no longer holds onto the views it was given.
 */
package com.veltazo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class TicketFragment$$ViewInjector
{
    /**
     * Each id is looked up through ButterKnife's finder and cast to the field's widget type. A
     * missing id makes the lookup fail, and the quoted field description names the field in that
     * error. A view of the wrong widget type fails at the cast.
     */
    public static void inject( ButterKnife.Finder finder, final TicketFragment target, Object source )
    {
        View view;
        view = finder.findRequiredView( source, R.id.iv_first_pic, "field 'firstPicIv'" );
        target.firstPicIv = (ImageView) view;
        view = finder.findRequiredView( source, R.id.iv_second_pic, "field 'secondPicIv'" );
        target.secondPicIv = (ImageView) view;
        view = finder.findRequiredView( source, R.id.txt_customer_name, "field 'nameTxt'" );
        target.nameTxt = (TextView) view;
        view = finder.findRequiredView( source, R.id.txt_price, "field 'priceTxt'" );
        target.priceTxt = (TextView) view;
        view = finder.findRequiredView( source, R.id.txt_introduce, "field 'introduceTxt'" );
        target.introduceTxt = (TextView) view;
        view = finder.findRequiredView( source, R.id.txt_to_detail, "field 'toDetailTxt'" );
        target.toDetailTxt = (TextView) view;
        view = finder.findRequiredView( source, R.id.iv_pic, "field 'picIv'" );
        target.picIv = (ImageView) view;
        view = finder.findRequiredView( source, R.id.layout_pic, "field 'picLayout'" );
        target.picLayout = (LinearLayout) view;
        view = finder.findRequiredView( source, R.id.layout_data, "field 'dataLayout'" );
        target.dataLayout = (LinearLayout) view;
    }

    /**
     * Nulls exactly the fields that inject assigns. After this call, any code touching these
     * fields must not expect views.
     */
    public static void reset( TicketFragment target )
    {
        target.firstPicIv = null;
        target.secondPicIv = null;
        target.nameTxt = null;
        target.priceTxt = null;
        target.introduceTxt = null;
        target.toDetailTxt = null;
        target.picIv = null;
        target.picLayout = null;
        target.dataLayout = null;
    }
}
