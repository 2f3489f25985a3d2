/*
 * Registration screen that fills a school spinner from the server, asks the server to text a code
 * to an 11-character phone number, and submits phone, code, school and password through
 * registerByPhone. All server work goes through appAction with CallbackListener results, so each
 * later step runs inside an onSuccess or onFailure. After a successful registration it saves the
 * phone number, opens MainTabActivity, starts a customer lookup that saves the uuid, and finishes.
 * Input is checked only by length before anything is sent.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerBO;
import com.sysavio.model.SchoolModel;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

import java.util.List;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The generated injector assigns these fields directly from the same package, so they cannot
     * be made private.
     */
    @InjectView(R.id.edit_register_phone_number)
    EditText RegisterPhoneNumberEdit;

    @InjectView(R.id.edit_register_identifying_code)
    EditText registerIdentifyingCodeEdit;

    @InjectView(R.id.edit_register_password)
    EditText registerPasswardEdit;

    @InjectView(R.id.btn_register_ok)
    Button registerOkBtn;

    @InjectView(R.id.btn_get_identifying_code)
    Button registerGetIdentifyingCodeBtn;

    @InjectView(R.id.spinner_schools)
    Spinner schoolsSpinner;

    /**
     * Filled by getSchools once the list arrives; schools holds the names in server order, which
     * is also the spinner order.
     */
    ArrayAdapter<String> spinSchoolsAdapter;
    String[] schools;
    /**
     * Spinner position plus one, computed at submit time and sent as the school id.
     */
    private int schoolsId;

    private String loginName;
    private String relativeUrl;

    /**
     * setContentView must come before initViewAndData, which attaches listeners through the view
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViewAndData();
        getSchools();
    }

    private void initViewAndData() {
        registerGetIdentifyingCodeBtn.setOnClickListener(this);
        registerOkBtn.setOnClickListener(this);
    }

    /**
     * Maps each SchoolModel to its name and shows the names in the spinner. A null list leaves the
     * spinner without an adapter, and a failure is only logged, so in both cases there is nothing
     * to pick.
     */
    private void getSchools() {
        appAction.getSchool(new CallbackListener<List<SchoolModel>>() {
            @Override
            public void onSuccess(List<SchoolModel> schoolModels) {
                if (schoolModels != null) {
                    int schoolSize = schoolModels.size();
                    schools = new String[schoolSize];
                    for (int i = 0; i < schoolSize; i++) {
                        schools[i] = schoolModels.get(i).getName();
                    }

                    spinSchoolsAdapter = new ArrayAdapter<String>(RegisterActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, schools);
                    schoolsSpinner.setAdapter(spinSchoolsAdapter);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                Log.w("Size" + errorCode, message);
            }
        });
    }

    /**
     * The two blocks are separate checks, each matching the clicked view both by reference and by
     * id, so one click handles at most one of them.
     */
    @Override
    public void onClick(View v) {
        if (v == registerGetIdentifyingCodeBtn) {
            final String phoneNumber = RegisterPhoneNumberEdit.getText().toString();
            if (v.getId() == R.id.btn_get_identifying_code) {
                // Only the length is checked: an empty field and any length other than 11 get
                // different toasts, so 10 digits is rejected while 11 letters would pass.
                if (phoneNumber.length() == 0) {
                    ToastUtil.showShort(this, R.string.empty_phone_number);
                } else if (phoneNumber.length() != 11) {
                    ToastUtil.showShort(this, R.string.wrong_format_phone_number);
                } else {
                        /*
                         * 获取手机验证码
                         */
                    appAction.sendSmsCode(phoneNumber, new CallbackListener<Void>() {
                        @Override
                        public void onSuccess(Void object) {
                            // Success and failure of the code request are only logged; the user
                            // gets no message either way.
                            Log.w("++++++", "发送验证码成功");
                        }

                        @Override
                        public void onFailure(String errorCode, String message) {
                            Log.w("发送验证码失败" + errorCode, message);
                        }
                    });
                }
            }
        }

        if (v == registerOkBtn) {
            if (v.getId() == R.id.btn_register_ok) {

                // Checks run in order and stop at the first failing one with its toast; the
                // request is sent only when all four pass.
                if (RegisterPhoneNumberEdit.getText().toString().length() == 0) {
                    ToastUtil.showShort(this, R.string.empty_phone_number);
                } else if (RegisterPhoneNumberEdit.getText().toString().length() != 11) {
                    ToastUtil.showShort(this, R.string.wrong_format_phone_number);
                } else if (registerIdentifyingCodeEdit.getText().toString().length() == 0) {
                    ToastUtil.showShort(this, R.string.empty_identifying_code);
                } else if (registerPasswardEdit.getText().toString().length() == 0) {
                    ToastUtil.showShort(this, R.string.empty_password);
                } else {
                    // 注册请求，验证码由服务器核对
                    final String phoneNum = RegisterPhoneNumberEdit.getText().toString();
                    final String code = registerIdentifyingCodeEdit.getText().toString();
                    final String password = registerPasswardEdit.getText().toString();
                    // getSelectedItemPosition is zero-based, so the first school sends 1 and the
                    // third sends 3; with no adapter it returns -1 and 0 is sent.
                    schoolsId = schoolsSpinner.getSelectedItemPosition() + 1;
                    appAction.registerByPhone(phoneNum, code, schoolsId, password, new CallbackListener<Void>() {

                        @Override
                        public void onSuccess(Void object) {
                            ToastUtil.showShort(RegisterActivity.this, R.string.toast_register_successful);
                            loginName = RegisterPhoneNumberEdit.getText().toString();
                            // 跳转到首页
                            Intent intent = new Intent(RegisterActivity.this,
                                    MainTabActivity.class);
                            startActivity(intent);
                            // The phone number is saved here, but writeUuid stores the customer id
                            // only when its own request succeeds, which can be after finish has
                            // run.
                            UserInfoKeeper.writePhoneNumber(RegisterActivity.this, loginName);
                            writeUuid(loginName);
                            finish();
                        }

                        @Override
                        public void onFailure(String errorCode,
                                              String message) {
                            ToastUtil.showShort(RegisterActivity.this, R.string.toast_register_fail);
                        }
                    });
                }
            }
        }
    }

    /**
     * 写入uuid
     * @param registerPhoneNumber
     */
    private void writeUuid(String registerPhoneNumber) {
        // 获取用户信息
        appAction.getCustomer(registerPhoneNumber, "", "", new CallbackListener<CustomerBO>() {
            // The lookup passes the phone number and two empty strings; on success the returned
            // uuid is stored through UserInfoKeeper, and a failure leaves no customer id stored.
            @Override
            public void onSuccess(CustomerBO object) {
                Log.e("+++my uuid", object.getUuid());
                UserInfoKeeper.writeCustomerId(RegisterActivity.this, object.getUuid());
            }

            @Override
            public void onFailure(String errorCode, String message) {

            }
        });
    }


}
