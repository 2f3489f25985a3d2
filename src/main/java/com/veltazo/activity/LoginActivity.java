/*
 * Login and phone-registration screen whose results reach the server through appAction callbacks
 * and are stored locally through UserInfoKeeper. onCreate wires the click listeners and loads the
 * school list into the spinner. onClick slides the registration panel in or out, and asks for an
 * SMS code only after the phone is found unregistered, starting a 60-second countdown on a shared
 * Timer. Login and registration both call writeUuid to fetch and store the customer record. After
 * a registration, isReg makes that step also set the payment password, and only that call finishes
 * with RESULT_CODE. The callbacks share state through fields such as registerPassword, isReg,
 * getCodeTime and mTask.
 */
package com.veltazo.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.SchoolModel;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面，在此处可以通过手机号注册，并且登录。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to setResult after a successful login and after a completed registration.
     */
    public static final int RESULT_CODE = 1;
    /**
     * Parallel to schoolIds: index i holds the name shown at spinner position i. Both stay null
     * until getSchools succeeds.
     */
    private String[] schools;
    private int[] schoolIds;

    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    @InjectView(R.id.btn_to_register)
    Button toRegiterBtn;
    @InjectView(R.id.btn_login)
    Button loginBtn;
    @InjectView(R.id.layout_login)
    LinearLayout loginLayout;

    @InjectView(R.id.spinner_schools)
    Spinner schoolsSpinner;

    @InjectView(R.id.layout_register)
    LinearLayout registerLayout;
    @InjectView(R.id.btn_hide)
    ImageButton hideBtn;
    @InjectView(R.id.txt_login_hide)
    TextView loginHideTxt;
    @InjectView(R.id.edt_login_phone)
    EditText loginPhoneEdt;
    @InjectView(R.id.edt_login_password)
    EditText loginPasswordEdt;

    @InjectView(R.id.edt_register_phone)
    EditText registerPhoneEdt;
    @InjectView(R.id.edt_register_password)
    EditText registerPasswordEdt;

    @InjectView(R.id.edt_register_get_code)
    EditText registerGetCodeEdt;
    @InjectView(R.id.btn_get_identifying_code)
    Button getIndentifyingCodeBtn;
    @InjectView(R.id.btn_register)
    Button registerBtn;
    @InjectView(R.id.img_logo)
    ImageView logoImg;
    @InjectView(R.id.txt_agreement)
    TextView agreementTxt;

    /**
     * Halved for the slide animations, so each slide lasts 500 ms.
     */
    private int time = 1000;
    private Timer mTimer;
    /**
     * The countdown task currently scheduled on mTimer. It is replaced after each successful SMS
     * send.
     */
    private TimeTask mTask;
    private ArrayAdapter<String> spinSchoolsAdapter;
    private String loginPhoneNumber;
    private String loginPassword;
    private String registerPhoneNumber;
    private String registerPassword;
    private String code;
    /**
     * Seconds left before a new code can be requested. It is set to 60 and decremented once per
     * tick on the UI thread.
     */
    private int getCodeTime;
    private int schoolsId;

    /**
     * Set only by a successful registration, so the later writeUuid callback knows to chain
     * initPayPass.
     */
    private boolean isReg = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // mTimer is created inside initView, and it must exist before any SMS success schedules a
        // task on it.
        initView();
        getData();
    }

    private void getData() {
        getSchools();
    }

    private void initView() {
        mTimer = new Timer();
        loginBtn.setOnClickListener(this);
        toRegiterBtn.setOnClickListener(this);
        hideBtn.setOnClickListener(this);
        loginHideTxt.setOnClickListener(this);
        backIbtn.setOnClickListener(this);
        getIndentifyingCodeBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        agreementTxt.setOnClickListener(this);
    }

    /**
     * Matches the clicked view by identity against the injected fields. The if blocks are
     * independent, but only one view can match. Most actions also log an analytics event.
     */
    public void onClick(View v) {
        if (v == toRegiterBtn) {
            MobclickAgent.onEvent(this, "1002");
            showRegister();
            registerPhoneEdt.requestFocus();
            // While the panel is shown, this text becomes a second close control alongside
            // hideBtn.
            loginHideTxt.setVisibility(View.VISIBLE);
        }
        if (v == hideBtn || v == loginHideTxt) {
            hideRegister();
            loginPhoneEdt.requestFocus();
            loginHideTxt.setVisibility(View.GONE);
        }
        if (v == backIbtn) {
            finish();
        }
        if (v == getIndentifyingCodeBtn) {
            checkExistUser();
        }
        if (v == loginBtn) {
            login();
            MobclickAgent.onEvent(this, "1001");
        }
        if (v == registerBtn) {
            register();
            MobclickAgent.onEvent(this, "1004");
        }
        if (v == agreementTxt) {
            Intent intent = new Intent(this, AgreementActivity.class);
            intent.putExtra("url", "http://www.campus-service.example/agreement.html");
            startActivity(intent);
        }
    }

    /**
     * Opens GetBackPasswordActivity after logging an event. It is not among the listeners set in
     * initView.
     */
    public void toGetBackPassword(View v) {
        Intent intent = new Intent(this, GetBackPasswordActivity.class);
        MobclickAgent.onEvent(this, "1003");
        startActivity(intent);
    }

    /**
     * 此方法用来验证手机号是否存在，如果存在就产生提示，如果不存在就发送验证码到指定手机号。
     */
    private void checkExistUser() {
        appAction.checkCustExist(registerPhoneEdt.getText().toString(), new CallbackListener<CustomerBO>() {

            @Override
            public void onSuccess(CustomerBO data) {
                // A null customer means the phone is not registered yet, so only then is a code
                // sent.
                if (data == null) {
                    sendSMS();
                } else {
                    ToastUtil.showShort(LoginActivity.this, getResources().getString(R.string.toast_exsit_user));
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                ToastUtil.showShort(LoginActivity.this, message);
            }
        });
    }

    /**
     * 给指定电话号码发送验证码
     */
    private void sendSMS() {
        registerPhoneNumber = registerPhoneEdt.getText().toString();
        appAction.sendSmsCode(registerPhoneNumber, new CallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showShort(LoginActivity.this, getResources().getString(R.string.toast_send_sms_success));
                // With delay 0 and period 1000, the first tick shows 60 at once. After the tick
                // that shows 1, the counter is 0, so the next tick, about 60 s later, restores the
                // button.
                getCodeTime = 60;
                // Cancelling the old task stops two tasks from decrementing the shared counter
                // twice per second.
                if (mTask != null) {
                    mTask.cancel();
                }
                mTask = new TimeTask();
                mTimer.schedule(mTask, 0, 1000);
                // Blocks new requests until the countdown re-enables the button.
                getIndentifyingCodeBtn.setEnabled(false);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                ToastUtil.showShort(LoginActivity.this, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 显示注册界面
     */
    private void showRegister() {
        registerLayout.setVisibility(View.VISIBLE);
        // Slides the panel up from 1500 pixels below its place to 0.
        ObjectAnimator.ofFloat(registerLayout, "translationY", 1500, 0).setDuration(time / 2).start();
    }

    /**
     * 隐藏注册界面,显示登录界面
     */
    private void hideRegister() {
        // Only moves the panel 1500 pixels down. Visibility stays VISIBLE.
        ObjectAnimator.ofFloat(registerLayout, "translationY", 0, 1500).setDuration(time / 2).start();
    }

    /**
     * 从服务器中获取学校信息，并显示。
     */
    private void getSchools() {
        appAction.getSchool(new CallbackListener<List<SchoolModel>>() {

            @Override
            public void onSuccess(List<SchoolModel> data) {
                // On null data, the spinner gets no adapter and both arrays stay null.
                if (data != null) {
                    int size = data.size();
                    schools = new String[size];
                    schoolIds = new int[size];
                    for (int i = 0; i < size; i++) {
                        schools[i] = data.get(i).getName();
                        schoolIds[i] = data.get(i).getUuid();
                    }
                    // Adapter positions equal array indexes, so a selected position n maps to
                    // schoolIds[n].
                    spinSchoolsAdapter = new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_spinner_dropdown_item, schools);
                    schoolsSpinner.setAdapter(spinSchoolsAdapter);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                ToastUtil.showShort(LoginActivity.this, message);
            }
        });
    }

    /**
     * 登录接口
     */
    private void login() {
        loginPhoneNumber = loginPhoneEdt.getText().toString();
        loginPassword = loginPasswordEdt.getText().toString();
        appAction.loginByApp(loginPhoneNumber, loginPassword, new CallbackListener<Void>() {

            @Override
            public void onSuccess(Void data) {
                ToastUtil.showShort(LoginActivity.this, getResources().getString(R.string.toast_login_successful));
                // The phone is stored at once and again by writeUuid from the server record.
                // finish runs without waiting for that request.
                UserInfoKeeper.writePhoneNumber(LoginActivity.this, loginPhoneNumber);
                writeUuid(loginPhoneNumber);
                setResult(RESULT_CODE, null);
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                ToastUtil.showShort(LoginActivity.this, message);
            }
        });
    }

    /**
     * 注册接口
     */
    private void register() {
        registerPhoneNumber = registerPhoneEdt.getText().toString();
        registerPassword = registerPasswordEdt.getText().toString();
        code = registerGetCodeEdt.getText().toString();
        // A spinner with no adapter reports -1, so this returns before the possibly null schoolIds
        // is indexed.
        if (schoolsSpinner.getSelectedItemPosition() < 0) {
            ToastUtil.showShort(this, R.string.toast_get_school_position_fail);
            return;
        }
        schoolsId = schoolIds[schoolsSpinner.getSelectedItemPosition()];
        appAction.registerByPhone(registerPhoneNumber, code, schoolsId, registerPassword, new CallbackListener<Void>() {

            @Override
            public void onSuccess(Void data) {
                // Set before writeUuid so its callback chains initPayPass.
                isReg = true;
                writeUuid(registerPhoneNumber);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                ToastUtil.showShort(LoginActivity.this, message);
            }
        });
    }

    private void writeUuid(final String phoneNumber) {
        appAction.getCustomer(phoneNumber, "", "", new CallbackListener<CustomerBO>() {
            @Override
            public void onSuccess(CustomerBO data) {
                // The coupon id is stored as a string through String.valueOf.
                UserInfoKeeper.writeCustomerId(LoginActivity.this, data.getUuid());
                UserInfoKeeper.writePhoneNumber(LoginActivity.this, data.getPhone());
                UserInfoKeeper.writeRealName(LoginActivity.this, data.getName());
                UserInfoKeeper.writeKcouponId(LoginActivity.this, String.valueOf(data.getKcouponId()));
                // On the login path this is false, so only the record is stored.
                if (isReg) {
                    initPayPass(phoneNumber, registerPassword);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Log.e("+++my uuid", "get uuid failed" + message);
            }
        });
    }

    private void initPayPass(String customAccount, String accountPass) {
        // The account password is passed for both payment password arguments. Failure only shows a
        // toast, so the activity stays open.
        appAction.initPayPass(customAccount, accountPass, accountPass, new CallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showShort(LoginActivity.this, R.string.toast_register_successful);
                setResult(RESULT_CODE, null);
                finish();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                ToastUtil.showShort(LoginActivity.this, message);
                Log.d("test",message);
            }
        });
    }
    /**
     * run executes on the Timer thread, so its body is posted to the UI thread. That keeps the
     * button updates and all reads and writes of getCodeTime on that one thread.
     */
    class TimeTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (getCodeTime < 1) {
                        getIndentifyingCodeBtn.setEnabled(true);
                        getIndentifyingCodeBtn.setText(getResources().getString(R.string.txt_get_code));
                        // Stops further ticks, so the button keeps the restored text.
                        if (mTask != null) {
                            mTask.cancel();
                        }
                    } else {
                        getIndentifyingCodeBtn.setText(getCodeTime + "");
                    }
                    // Runs even on the final tick, leaving the counter at -1.
                    getCodeTime--;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录页");
        // Paired with onPageEnd and onPause in onPause under the same page name, so the time spent
        // on the page is measured.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer drops pending ticks, so none touches the button after the activity
        // is destroyed.
        mTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页");
        MobclickAgent.onPause(this);
    }
}
