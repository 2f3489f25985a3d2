/*
 * Shows the delivery details of one verification and lets the user confirm that the parcel has
 * arrived. onCreate reads verificationId from the intent, wires the two buttons and asks appAction
 * for the delivery; the success callback copies its fields into the text views. The confirm button
 * opens a dialog whose positive action sends endVerificationDelivery for the same verificationId
 * and closes the screen once that succeeds. Both requests report back through CallbackListener,
 * and only loadData's success touches the text views.
 */
package com.veltazo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.DeliveryModel;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;

import java.text.SimpleDateFormat;

public class ConfirmReceivingActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.btn_confirm_receive)
    Button confirmReceiveBtn;

    @InjectView(R.id.txt_delivery_company)
    TextView deliveryCompanyTxt;

    @InjectView(R.id.txt_delivery_number)
    TextView deliveryNumberTxt;

    @InjectView(R.id.txt_delivery_receive_name)
    TextView deliveryReceiveNameTxt;

    @InjectView(R.id.txt_delivery_receive_phone)
    TextView deliveryReceivePhoneTxt;

    @InjectView(R.id.txt_delivery_receive_address)
    TextView deliveryReceiveAddressTxt;

    @InjectView(R.id.txt_delivery_receive_remark)
    TextView deliveryReceiveRemarkTxt;

    @InjectView(R.id.txt_delivery_send_number)
    TextView deliverySendNumberTxt;

    @InjectView(R.id.txt_delivery_send_time)
    TextView deliverySendTimeTxt;

    @InjectView(R.id.txt_delivery_send_auto_confirm)
    TextView deliverySendAutoConfirmTxt;

    @InjectView(R.id.ibtn_back)
    ImageButton backIbtn;

    /**
     * Set once by getExtra and read by both requests; it is 0 when the intent carries no
     * "verificationId" extra.
     */
    int verificationId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_receiving);
        // getExtra must run before loadData, otherwise the request goes out with the default id 0.
        getExtra();
        initViewAndData();
        loadData();
    }

    private void loadData() {
        appAction.getVerificationDelivery(verificationId, new CallbackListener<DeliveryModel>() {
            @Override
            public void onSuccess(DeliveryModel data) {
                Log.e("+++DeliverySuccess",data.getAddressee() );
                // Company, waybill number and address get a fixed Chinese label prefix; the other
                // fields are shown as the model returns them.
                deliveryCompanyTxt.setText("快递公司: " + data.getDeliveryName());
                deliveryNumberTxt.setText("运单号: " + data.getDeliveryNo());
                deliveryReceiveNameTxt.setText(data.getAddressee());
                deliveryReceivePhoneTxt.setText(data.getLinkphone());
                deliveryReceiveAddressTxt.setText("地址: " + data.getAddress());
                deliveryReceiveRemarkTxt.setText(data.getRemark());
                deliverySendNumberTxt.setText(data.getOrderNo());
                // createtime comes as a string of epoch milliseconds; Long.parseLong throws
                // NumberFormatException if it is null or not a whole number.
                deliverySendTimeTxt.setText(timeChangeFormat( Long.parseLong(data.getCreatetime())));
                deliverySendAutoConfirmTxt.setText(timeChangeFormat(Long.valueOf(data.getAutoEndTime())));
            }

            @Override
            public void onFailure(String errorCode, String message) {
                // On failure the text views keep whatever the layout gives them, and the confirm
                // button stays usable.
                ToastUtil.showShort(ConfirmReceivingActivity.this, "获取订单信息失败");
            }
        });
    }

    private void getExtra() {
        verificationId = getIntent().getIntExtra("verificationId", 0);
        Log.e("this is my veriId", "" + verificationId);
    }

    private void initViewAndData() {
        confirmReceiveBtn.setOnClickListener(this);
        backIbtn.setOnClickListener(this);
    }

    /**
     * Views are matched by identity against the injected fields; clicks on any other view fall
     * through both checks.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmReceiveBtn) {
            confirmReceive();
        }
        if (v == backIbtn) {
            finish();
        }
    }

    /**
     * Nothing is sent until the user picks the positive button; the negative button only closes
     * the dialog.
     */
    private void confirmReceive() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_sure_receive);
        builder.setNegativeButton(R.string.dialog_action_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(R.string.dialog_action_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // receive is asynchronous, so the dialog is dismissed right away, before
                        // the server answers.
                        receive();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void receive() {
        appAction.endVerificationDelivery(verificationId,new CallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Only a successful end closes the screen; on failure the activity stays open so
                // the user can confirm again.
                ToastUtil.showShort(ConfirmReceivingActivity.this, R.string.toast_end_verification);
                finish();
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtil.showShort(ConfirmReceivingActivity.this, R.string.toast_end_verification_fail);
            }
        });
    }

    private String timeChangeFormat(Long time) {
        // format(Object) takes the Long as milliseconds since the epoch and renders it in the
        // device's default time zone; for example 86400000 becomes 1970/01/02 00:00:00 when that
        // zone is UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return dateFormat.format(time);
    }
}
