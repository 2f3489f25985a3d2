/*
 * Confirms courier delivery of a redeemed coupon: the intent supplies the coupon name, count and
 * verification id, and the customer profile supplies the recipient name and address. loadData
 * fetches the profile in onCreate and again in every onResume, so edits made in UserActivity show
 * up when the user returns. Confirming resolves the customer's school to province, city and
 * location ids, then submits the delivery request. The confirm button stays disabled while the two
 * calls run and is re-enabled only on failure. Success shows a dialog linking to
 * MyTicketsActivity.
 */
package com.veltazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.AddressModel;
import com.sysavio.model.CustomerBO;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

public class ConfirmExpressActivity extends BaseActivity implements View.OnClickListener{
    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;
    @InjectView(R.id.txt_customer_name)
    TextView nameTxt;
    @InjectView(R.id.txt_number)
    TextView numberTxt;
    @InjectView(R.id.btn_change_express_info)
    Button changeExpressInfoBtn;
    @InjectView(R.id.txt_address)
    TextView addressTxt;
    @InjectView(R.id.txt_addressee)
    TextView addresseeTxt;
    @InjectView(R.id.txt_linkphone)
    TextView linkphoneTxt;
    @InjectView(R.id.edit_remark)
    EditText remarkEdit;
    @InjectView(R.id.btn_confirm_express)
    Button confirmExpressBtn;
    String name;   ///奖券名称
    int count;    ///数量
    /**
     * Set only by a successful profile load; until then confirm taps are ignored, because onClick
     * requires it to be non-null.
     */
    CustomerBO customerBO;   ///客户对象，获取客户信息
    /**
     * Read from the "verificationId" extra, 0 when absent, and sent as the first argument of
     * startVerificationDelivery.
     */
    int verificationId;   ///奖券Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_express);
        getExtra();
        initViewAndData();
        loadData();

    }

    /**
     * 获取个人信息
     */
    private void loadData() {
        appAction.getCustomer(UserInfoKeeper.readPhoneNumber(this),"","",new CallbackListener<CustomerBO>() {
            @Override
            public void onSuccess(CustomerBO data) {
                addressTxt.setText("姓名："+data.getName());

                addresseeTxt.setText("地址："+data.getAddress());
                linkphoneTxt.setText("联系电话：" + data.getPhone());
                // The profile is stored after the labels are filled, and each reload replaces the
                // earlier one.
                customerBO = data;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showShort(ConfirmExpressActivity.this, "获取个人信息失败");
            }
        });

    }

    /**
     * 获取Extra内留字段
     */
    private void getExtra() {
        Intent intent = getIntent();

        // Missing extras fall back to null for name and 0 for count and verificationId; nothing
        // here rejects them.
        name = intent.getStringExtra("name");
        count = intent.getIntExtra("count", 0);
        verificationId = intent.getIntExtra("verificationId", 0);
    }

    /**
     * 初始化控件和数据
     */
    private void initViewAndData() {
        changeExpressInfoBtn.setOnClickListener(this);
        confirmExpressBtn.setOnClickListener(this);
        backIbtn.setOnClickListener(this);

        nameTxt.setText(name);
        numberTxt.setText("兑换数量: " + String.valueOf(count));

    }

    @Override
    public void onClick(View v) {
        // With customerBO still null, a confirm tap falls through silently; the back and
        // change-info taps are checked independently below.
        if (v == confirmExpressBtn && customerBO != null) {
            // Both checks run, since | does not short-circuit; either an empty name or an empty
            // address blocks the request.
            if (TextUtils.isEmpty(customerBO.getName())
                    | TextUtils.isEmpty(customerBO.getAddress())) {
                ToastUtil.showShort(ConfirmExpressActivity.this, "请设置收货信息");
            } else {

                int schoolId = 0;
                try {
                    // Integer.valueOf throws on a null or non-numeric school id: "12" gives 12,
                    // but "abc" throws NumberFormatException, and the catch then returns before
                    // the button is disabled.
                    schoolId = Integer.valueOf(customerBO.getSchoolId());
                } catch (Exception e) {
                    ToastUtil.showShort(ConfirmExpressActivity.this, "获取学校信息失败");
                    return;
                }

                // Disabled before the first network call so repeated taps cannot start a second
                // request; each failure callback below enables it again, while success leaves it
                // off.
                confirmExpressBtn.setEnabled(false);
                appAction.getPositonBySchool(schoolId, new CallbackListener<AddressModel>() {
                    @Override
                    public void onSuccess(AddressModel data) {




                        // The location ids are parsed from the AddressModel strings, and the
                        // recipient name, address, stored phone number and typed remark are sent
                        // along with the coupon id.
                        appAction.startVerificationDelivery(verificationId,
                                Integer.valueOf(data.getProvinceID()), "", Integer.valueOf(data.getCityID()), "",
                                Integer.valueOf(data.getLocationID()), "",
                                customerBO.getAddress(), customerBO.getName(),
                                UserInfoKeeper.readPhoneNumber(ConfirmExpressActivity.this),
                                remarkEdit.getText().toString(), new CallbackListener<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        ///快递成功，提示用户
                                        dialog_confirm_express();

                                    }

                                    @Override
                                    public void onFailure(String errorCode, String message) {
                                        ToastUtil.showLong(ConfirmExpressActivity.this, R.string.toast_express_fail);
                                        confirmExpressBtn.setEnabled(true);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showLong(ConfirmExpressActivity.this, R.string.toast_get_school_position_fail);
                        confirmExpressBtn.setEnabled(true);

                    }
                });
            }
        }
        ///点击按钮回退到上个页面
        if (v == backIbtn) {
           finish();
        }
        //修改快递信息，打开修改个人信息页，不finish此页面
        if (v == changeExpressInfoBtn) {
            // UserActivity opens on top of this page, and the profile is reloaded in onResume when
            // the user comes back.
            MobclickAgent.onEvent(this,"1023");
            Intent intent = new Intent(this, UserActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 提示申请已收到，后台将会尽快处理，并给出查看我的兑换奖券的按钮
     */
    private void dialog_confirm_express(){

        // The positive button opens MyTicketsActivity, and this page stays on the back stack
        // underneath it.
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        /// 点击按钮，转到奖券页面
                        Intent intent = new Intent(ConfirmExpressActivity.this, MyTicketsActivity.class);
                        startActivity(intent);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(null);
        builder.setMessage("请求已收到，我们将速速安排快递");
        builder.setPositiveButton("返回券包",
                dialogOnclicListener);
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name, so the analytics calls
        // pair up.
        MobclickAgent.onPageStart("确认快递页");
        MobclickAgent.onResume(this);
        // Reloading on every resume also means the first start fetches the profile twice, once
        // from onCreate and once here.
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("确认快递页");
        MobclickAgent.onPause(this);
    }
}
