/*
 * Shows a coupon passed in the intent, asks the server for a redemption QR code for it and
 * displays the code image and its random code, with an optional hand-off to ExpressActivity.
 * onCreate first wires the buttons; getBundle then reads the coupon and fills the price and title.
 * Only after that does loadData send createQrCode with the coupon id that getBundle stored. A
 * successful response is kept in verificationModel and packed with the coupon into the data
 * Bundle, and the express button does nothing until that Bundle exists.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.sysavio.model.VerificationModel;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

public class ConvertActivity extends BaseActivity implements View.OnClickListener{

    //不支持快递
    private final static int NOT_SUPPORT_DELIVERY = 1;

    @InjectView(R.id.btn_back_convert)
    Button backConvertBtn;

    @InjectView(R.id.txt_original_price)
    TextView originalPriceTxt;

    @InjectView(R.id.txt_price)
    TextView priceTxt;

    @InjectView(R.id.txt_title)
    TextView titleTxt;

    @InjectView(R.id.btn_express)
    Button expressBtn;

    @InjectView(R.id.img_qr_code)
    ImageView qrCodeImg;

    @InjectView(R.id.txt_rand_code)
    TextView randCodeTxt;

    private CouponModel couponModel;

    /**
     * Null until createQrCode succeeds; onClick checks it before opening ExpressActivity.
     */
    Bundle data ;

    /**
     * Copied from couponModel by getBundle; loadData sends it, so getBundle must run first.
     */
    private int couponModelId;

    private VerificationModel verificationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        initViewAndData();
        getBundle();
        loadData();
    }

    private void loadData(){
        // The stored phone number serves as the login name for the request.
        String loginName = UserInfoKeeper.readPhoneNumber(this);

        // NOT_SUPPORT_DELIVERY (1) fills createQrCode's quantity parameter, sent as "count", so the
        // code is for one coupon; the last 1 is the channel id.
        appAction.createQrCode(loginName, couponModelId, NOT_SUPPORT_DELIVERY, 1, new CallbackListener<VerificationModel>() {
            @Override
            public void onSuccess(VerificationModel data) {
                // setBundle reads verificationModel, so the response has to be stored before it is
                // called.
                verificationModel = data;
                setBundle();
                // The response holds a path that is appended to the image server address from
                // PropertiesUtil.
                String qrCodeUrl = PropertiesUtil.getImageServer() + data.getQrCodeUrl();
                String randCode = data.getRandCode();
                randCodeTxt.setText(randCode);

                // loadImage fetches the bitmap without a target view and only onLoadingComplete
                // shows it, so after a failure or cancel the image view stays empty while the
                // random code is still shown.
                imageLoader.loadImage(qrCodeUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        qrCodeImg.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The server's message is shown as is, and data stays null, so the express button
                // stays inert.
                ToastUtil.showShort(ConvertActivity.this, message);
            }
        });
    }
    private void getBundle(){
        // The "couponModel" extra is required: without it getSerializableExtra gives null and
        // getId throws NullPointerException.
        couponModel = (CouponModel) getIntent().getSerializableExtra("couponModel");
        couponModelId = couponModel.getId();
        priceTxt.setText(String.valueOf(couponModel.getEstimateAmount()));
        originalPriceTxt.setText(String.valueOf(couponModel.getFaceValue()));
        titleTxt.setText(couponModel.getName());
        // When isDelivery converts to 1, the express button is hidden with INVISIBLE, so it still
        // takes its space in the layout; any other value leaves it visible and clickable.
        if(Integer.valueOf(couponModel.getIsDelivery()) == 1){           //is_delivery
            expressBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initViewAndData(){
        backConvertBtn.setOnClickListener(this);
        expressBtn.setOnClickListener(this);
    }

    private void setBundle(){
        // The keys "verificationModel" and "couponModel" are the ones ExpressActivity receives in
        // its extras.
        data = new Bundle();
        data.putSerializable("verificationModel",verificationModel);
        data.putSerializable("couponModel",couponModel);
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent: the back button just closes the screen, and the express
        // button opens ExpressActivity with both models only after the QR code response has
        // arrived.
        if (v == backConvertBtn){
            finish();
        }
        if (v == expressBtn && data != null){
            Intent intent = new Intent(this,ExpressActivity.class);
            intent.putExtras(data);
            startActivity(intent);
        }
    }

}
