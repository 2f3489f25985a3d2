/*
 * Lets the user set a payment password by entering their login password and a new payment password
 * twice. onCreate inflates the layout and then attaches this activity as the confirm button's
 * click listener. A click runs the input checks in order and stops at the first failure with a
 * toast. Only when all checks pass does it send the stored phone number and both passwords through
 * appAction. A successful reply closes the screen, while a failure leaves it open so the user can
 * retry.
 */
package com.veltazo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

public class SetPayPassActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.edit_login_password)
    EditText loginPasswordEdit;

    @InjectView(R.id.edit_pay_pass)
    EditText payPassEdit;

    @InjectView(R.id.edit_confirm_pay_pass)
    EditText confirmPayPassEdit;

    @InjectView(R.id.btn_confirm_pay_pass)
    Button confirmPayPassBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pass);
        initViewAndData();
    }

    /**
     * Checks run in a fixed order, so an empty login password is reported before anything else.
     * Length counts spaces, so "  " passes as non-empty. With pay "1234" and an empty confirm
     * field, the third check fires as a mismatch.
     */
    private void initPayPass() {
        if (loginPasswordEdit.getText().toString().length() == 0) {
            ToastUtil.showShort(this, R.string.toast_null_login_password);
        }
        else if (payPassEdit.getText().toString().length() == 0) {
            ToastUtil.showShort(this, R.string.toast_null_pay_password);
        }
        else if (!confirmPayPassEdit.getText().toString().equals(payPassEdit.getText().toString())) {
            ToastUtil.showShort(this, R.string.toast_password_diff);
        }
        else {
            appAction.initPayPass(UserInfoKeeper.readPhoneNumber(this), loginPasswordEdit.getText().toString(), payPassEdit.getText().toString(), new CallbackListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    ToastUtil.showShort(SetPayPassActivity.this, R.string.toast_success_init_pay_pass);
                    // The activity closes only on success, so a failed request keeps the entered
                    // text in place.
                    SetPayPassActivity.this.finish();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    ToastUtil.showShort(SetPayPassActivity.this, R.string.toast_fail_init_pay_pass);
                }
            });
        }
    }

    private void initViewAndData() {
        confirmPayPassBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference, so only the injected confirm button triggers the request.
        if (v == confirmPayPassBtn) {
            initPayPass();
        }
    }
}
