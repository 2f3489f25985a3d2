/*
 * Binds the eleven view fields of ConfirmReceivingActivity to the views whose ids its @InjectView
 * annotations name, and clears them again. inject looks up each id in source through the
 * ButterKnife Finder, casts the result to the field's widget type and assigns it straight to the
 * package-visible field. reset nulls the same eleven fields. The activity's methods dereference
 * these fields, so they only work between inject and reset.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class ConfirmReceivingActivity$$ViewInjector
{
    /**
     * findRequiredView does not return null: when source has no view with the id, ButterKnife
     * raises an error whose message uses the third argument to name the field. The single local
     * view is reused for every lookup.
     */
    public static void inject(ButterKnife.Finder finder, final ConfirmReceivingActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.btn_confirm_receive, "field 'confirmReceiveBtn'");
        // The cast must match the widget in the layout; a view of another class under
        // btn_confirm_receive fails here with a ClassCastException.
        target.confirmReceiveBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_company, "field 'deliveryCompanyTxt'");
        target.deliveryCompanyTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_number, "field 'deliveryNumberTxt'");
        target.deliveryNumberTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_receive_name, "field 'deliveryReceiveNameTxt'");
        target.deliveryReceiveNameTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_receive_phone, "field 'deliveryReceivePhoneTxt'");
        target.deliveryReceivePhoneTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_receive_address, "field 'deliveryReceiveAddressTxt'");
        target.deliveryReceiveAddressTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_receive_remark, "field 'deliveryReceiveRemarkTxt'");
        target.deliveryReceiveRemarkTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_send_number, "field 'deliverySendNumberTxt'");
        target.deliverySendNumberTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_send_time, "field 'deliverySendTimeTxt'");
        target.deliverySendTimeTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.txt_delivery_send_auto_confirm, "field 'deliverySendAutoConfirmTxt'");
        target.deliverySendAutoConfirmTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
        target.backIbtn = (ImageButton) view;
    }

    /**
     * Drops the view references so they can be collected with their layout; any later use of these
     * fields in the activity gets null.
     */
    public static void reset(ConfirmReceivingActivity target)
    {
        target.confirmReceiveBtn = null;
        target.deliveryCompanyTxt = null;
        target.deliveryNumberTxt = null;
        target.deliveryReceiveNameTxt = null;
        target.deliveryReceivePhoneTxt = null;
        target.deliveryReceiveAddressTxt = null;
        target.deliveryReceiveRemarkTxt = null;
        target.deliverySendNumberTxt = null;
        target.deliverySendTimeTxt = null;
        target.deliverySendAutoConfirmTxt = null;
        target.backIbtn = null;
    }
}
