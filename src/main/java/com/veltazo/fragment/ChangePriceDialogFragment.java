/*
 * Dialog that takes a new price for a coupon order and sends it to the server. newInstance puts
 * the order in the arguments and sets the shared activity and AppAction; onCreate reads the order
 * back and resets both from the attached activity. onCreateDialog wraps the price field in an
 * AlertDialog whose two buttons both go to onClick. onClick checks the input against the order
 * total and calls changeOrderPrice, then closes the dialog when the server answers.
 */
package com.veltazo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sysavio.action.AppAction;
import com.sysavio.action.CallbackListener;
import com.sysavio.action.impl.AppActionImpl;
import com.sysavio.model.CustCouponOrderBO;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

public class ChangePriceDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "ChangePriceDialogFragment";
    /**
     * Static, like appAction, and set in newInstance and again in onCreate, so a dialog that the
     * system recreates uses its own activity. Every instance shares them.
     */
    private static FragmentActivity mActivity = null;
    private double price = 0;
    private EditText priceEdt;

    private static AppAction appAction = null;
    private static final String ARG_ORDER = "order";
    /**
     * Read from the arguments in onCreate. onClick needs its total and id, so the dialog has to be
     * created through newInstance.
     */
    private CustCouponOrderBO orderBO;

    /**
     * The order is stored as a Serializable argument so it survives the fragment being recreated.
     * The statics are set here so they are ready before onCreate.
     */
    public static ChangePriceDialogFragment newInstance(FragmentActivity activity, CustCouponOrderBO orderBO) {
        ChangePriceDialogFragment fragment = new ChangePriceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER, orderBO);
        fragment.setArguments(args);
        mActivity = activity;
        appAction = AppActionImpl.getInstance(activity, PropertiesUtil.getXyapiAddress(), PropertiesUtil.getQkapiAddress());
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getResources().getString(R.string.btn_handle_price));
        builder.setView(createDialogView());
        // Cancelable, so the back key closes the dialog without calling onClick.
        builder.setCancelable(true);
        // Both buttons share this listener; onClick tells them apart by the which value.
        builder.setPositiveButton("确认", this);
        builder.setNegativeButton("取消", this);

        return builder.create();
    }

    private View createDialogView() {
        // Inflated with no parent because the AlertDialog places the view itself. Focus and the
        // soft keyboard go to the price field so typing can start at once.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_price, null, false);
        priceEdt = (EditText) dialogView.findViewById(R.id.edt_price);
        priceEdt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(priceEdt, 0);
        return dialogView;
    }

    public ChangePriceDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here because a recreated fragment is built by the empty constructor, not by
        // newInstance.
        mActivity = getActivity();
        appAction = AppActionImpl.getInstance(mActivity, PropertiesUtil.getXyapiAddress(), PropertiesUtil.getQkapiAddress());
        if (getArguments() != null) {
            orderBO = (CustCouponOrderBO) getArguments().getSerializable(ARG_ORDER);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_NEGATIVE:
                //取消
                dismiss();
                break;
            case Dialog.BUTTON_POSITIVE:
                // Checked before parsing, because Double.valueOf on an empty string or a lone
                // decimal point throws NumberFormatException.
                if (TextUtils.isEmpty(priceEdt.getText()) || ".".equals(priceEdt.getText().toString())) {
                    ToastUtil.showShort(mActivity, "价格不能为空");
                    return;
                }
                double price = Double.valueOf(priceEdt.getText().toString());
                // Anything below 0.01, such as 0 or 0.009, is refused; 0.01 itself passes.
                if (price < 0.01) {
                    ToastUtil.showShort(mActivity, "价格必须大于0.01");
                    return;
                }

                // The new price may equal the order total but not exceed it.
                if (price > orderBO.getTotal()) {
                    ToastUtil.showShort(mActivity, "价格不能大于当前订单总价");
                    return;
                }

                // Counts the digits after the point in the double's string form. For example,
                // 12.345 leaves "345", three digits, and is refused. 12.5 leaves "5" and 12
                // becomes "12.0", so both are accepted.
                if (String.valueOf(price).indexOf(".") != -1) {
                    if (String.valueOf(price).substring(String.valueOf(price).indexOf(".") + 1).length() > 2) {
                        ToastUtil.showShort(mActivity, "最多只能输入两位小数");
                        return;
                    }
                }
                // The order object is updated before the request is sent.
                orderBO.setPreferentialPrice(price);
                // Sent with the customer id stored for the current user. The dialog is dismissed
                // in both callbacks, whether the server accepts the price or not.
                appAction.changeOrderPrice(UserInfoKeeper.readCustomerId(mActivity), orderBO.getOrderId(), price, new CallbackListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // A false result means the server answered but did not apply the change.
                        if (data) {
                            ToastUtil.showShort(mActivity, "价格修改成功");
                        } else {
                            ToastUtil.showShort(mActivity, "价格修改失败");
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showShort(mActivity, message);
                        dismiss();
                    }
                });
                break;
            default:
                // Only the two buttons set in onCreateDialog use this listener, so any other value
                // is unexpected.
                throw new AssertionError();
        }
    }
}
