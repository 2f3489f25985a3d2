/*
 * Lets a registered user reset the login password using a phone number and an SMS code. The
 * send-code and reset handlers first validate the form locally. They then ask appAction whether
 * the number belongs to a customer before requesting the code or the reset, and they report every
 * outcome as a short toast. A successful send starts a 60-second countdown on the shared Timer: a
 * TimeTask updates the code button on the UI thread through getCodeTime and keeps it disabled
 * until the count runs out. The Timer is created in onCreate and cancelled in onDestroy.
 */
package com.veltazo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class GetBackPasswordActivity extends BaseActivity {
    @InjectView(R.id.edt_login_phone)
    EditText loginPhoneEdt;
    @InjectView(R.id.edt_login_password)
    EditText loginPasswordEdt;
    @InjectView(R.id.edt_code)
    EditText codeEdt;
    @InjectView(R.id.btn_get_identifying_code)
    Button getIndentifyingCodeBtn;
    /**
     * Seconds left on the resend countdown. A successful send sets it to 60, and TimeTask
     * decrements it once per tick, ending at -1 after the last tick.
     */
    private int getCodeTime;
    /**
     * Single timer created in onCreate and cancelled in onDestroy; countdown tasks are scheduled
     * on it.
     */
    private Timer mTimer;
    /**
     * The countdown task most recently scheduled, kept so a new send can cancel it and so it can
     * be cancelled when the count reaches zero.
     */
    private TimeTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_password);
        mTimer = new Timer();
    }

    public void toBack(View view) {
        onBackPressed();
    }

    /**
     * Requires a non-empty 11-character phone number. It then sends the code only if
     * checkCustExist returns a non-null customer; a null customer is reported as an unregistered
     * number. Lookup and send failures both show the server's message.
     */
    public void toSendSmsCode(View view) {
        final String phoneNumber = loginPhoneEdt.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(this, "请输入手机号");
        } else if (phoneNumber.length() != 11) {
            ToastUtil.showShort(this, "请输入有效的手机号");
        } else {
            appAction.checkCustExist(phoneNumber,new CallbackListener<CustomerBO>() {
                @Override
                public void onSuccess(CustomerBO customerBO) {
                    if(customerBO!=null){
                        sendSMS(phoneNumber);
                    }else{
                        ToastUtil.showShort(getBaseContext(),"手机号码未注册");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    ToastUtil.showShort(getBaseContext(),errorMessage);
                }
            });
        }
    }

    private void sendSMS(String phoneNumber){
        appAction.sendSmsCode4ResetPassword(phoneNumber, new CallbackListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.showShort(getBaseContext(), getResources().getString(R.string.toast_send_sms_success));
                // Any earlier task is cancelled before the new one starts, so an old countdown
                // does not keep decrementing the same counter alongside it. The new task runs at
                // once and then every 1000 ms.
                getCodeTime = 60;
                if (mTask != null) {
                    mTask.cancel();
                }
                mTask = new TimeTask();
                mTimer.schedule(mTask, 0, 1000);
                getIndentifyingCodeBtn.setEnabled(false);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                ToastUtil.showShort(getBaseContext(),errorMessage);
            }
        });
    }

    /**
     * Checks the fields in order (phone present, password present, password length 6 to 15
     * inclusive, code present) and toasts only the first problem. The number's existence is
     * confirmed before resetLoginPassword, and the screen closes only when the reset succeeds.
     */
    public void toResetPassword(View view) {
        String phoneNumber = loginPhoneEdt.getText().toString();
        String password = loginPasswordEdt.getText().toString();
        String smsCode = codeEdt.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(this, "请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, "请输入密码");
        } else if (password.length() < 6 || password.length() > 15) {
            ToastUtil.showShort(this, "请输入6-15位密码");
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.showShort(this, "请输入验证码");
        } else {
            appAction.checkCustExist(phoneNumber,new CallbackListener<CustomerBO>() {
                @Override
                public void onSuccess(CustomerBO customerBO) {
                    if(customerBO!=null){
                        appAction.resetLoginPassword(phoneNumber, password, smsCode, new CallbackListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                ToastUtil.showShort(getBaseContext(),"密码重置成功");
                                finish();
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                ToastUtil.showShort(getBaseContext(),errorMessage);
                            }
                        });
                    }else{
                        ToastUtil.showShort(getBaseContext(),"手机号码未注册");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    ToastUtil.showShort(getBaseContext(),errorMessage);
                }
            });
        }
    }

    /**
     * Each tick posts its work to the UI thread because it changes the button there. Starting from
     * 60, the button reads 60 down to 1 over 60 ticks. On the 61st tick the count is below 1, so
     * the button is re-enabled, its label is restored and mTask is cancelled.
     */
    class TimeTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getCodeTime < 1) {
                        getIndentifyingCodeBtn.setEnabled(true);
                        getIndentifyingCodeBtn.setText(getResources().getString(R.string.txt_get_code));
                        if (mTask != null) {
                            mTask.cancel();
                        }
                    } else {
                        getIndentifyingCodeBtn.setText(getCodeTime + "");
                    }
                    getCodeTime--;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("忘记密码页"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops any further countdown ticks from being scheduled after the
        // activity is destroyed.
        mTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("忘记密码页"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
