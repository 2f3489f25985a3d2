/*
 * Collects a receiver's name, address and phone number to start delivery for a verified coupon.
 * The coupon and verification records arrive as Serializable Intent extras. The coupon's name,
 * estimated amount and face value are shown, and the verification id is kept for the request.
 * Submitting checks that the fields are filled, then calls startVerificationDelivery. The screen
 * closes on success and shows a failure toast otherwise.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.VerificationModel;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;

public class ExpressActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.btn_back_express)
    Button backExpressBtn;
    @InjectView(R.id.btn_express)
    Button expressBtn;
    @InjectView(R.id.edit_name)
    EditText nameEdit;
    @InjectView(R.id.edit_address)
    EditText addressEdit;
    @InjectView(R.id.edit_phone_number)
    EditText phoneNumberEdit;
    @InjectView(R.id.txt_title)
    TextView titleTxt;
    @InjectView(R.id.txt_price)
    TextView priceTxt;
    @InjectView(R.id.txt_original_price)
    TextView originalPriceTxt;
    /**
     * Filled from the verification record in getBundle and sent with the delivery request.
     */
    private int verificationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
        // Listeners are attached before the extras are read; both steps need the annotated view
        // fields already bound.
        initViewAndData();
        getBundle();
    }

    /**
     * Both extras are required: if either is missing, getSerializableExtra returns null and the
     * dereference that follows throws NullPointerException.
     */
    private void getBundle() {
        Intent intent = getIntent();
        CouponModel couponModel = (CouponModel) intent.getSerializableExtra("couponModel");
        VerificationModel verificationModel = (VerificationModel) intent.getSerializableExtra("verificationModel");
        verificationId = verificationModel.getId();
        titleTxt.setText(couponModel.getName());
        // The numbers are shown through string concatenation, with no currency or decimal
        // formatting.
        priceTxt.setText(couponModel.getEstimateAmount() + "");
        originalPriceTxt.setText(couponModel.getFaceValue() + "");

    }

    private void initViewAndData() {
        backExpressBtn.setOnClickListener(this);
        expressBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backExpressBtn) {
            finish();
        }
        // Fields are checked in the order name, address, phone, and only the first empty one is
        // reported. The raw length is checked without trimming, so a field holding only spaces
        // passes.
        if (view == expressBtn) {
            if (nameEdit.getText().toString().length() == 0) {
                ToastUtil.showShort(this, R.string.toast_null_receiver_name);
            } else if (addressEdit.getText().toString().length() == 0) {
                ToastUtil.showShort(this, R.string.toast_null_receiver_address);
            } else if (phoneNumberEdit.getText().toString().length() == 0) {
                ToastUtil.showShort(this, R.string.toast_null_phone_number);
            } else {
                Log.w("++++verificationId", verificationId + "");
                // The numeric and text arguments before the address are constants, so only the
                // address, name and phone come from the form; the last text argument is empty.
                appAction.startVerificationDelivery(verificationId, 440000, "广东省", 440100, "广州市", 440106, "天河区", addressEdit.getText().toString(), nameEdit.getText().toString(), phoneNumberEdit.getText().toString(), "", new CallbackListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // On success the screen closes. On failure it stays open with the entered
                        // fields intact, so the user can retry.
                        Log.w("发货成功", data.toString());
                        ToastUtil.showShort(ExpressActivity.this, R.string.toast_order_submmited);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Log.e("发货失败", message);
                        ToastUtil.showShort(ExpressActivity.this, R.string.toast_order_submmited_fail);
                    }
                });
            }
        }
    }
}
