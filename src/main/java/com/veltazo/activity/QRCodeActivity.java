/*
 * Shows the redemption QR code for an exchanged item. onCreate reads the item id, count, name,
 * model type and delivery flag from the Intent and fills the static views. Every onResume then
 * asks the server to create a QR code; on success it shows the random code, records the
 * verification id and loads the QR image. The express button opens ConfirmExpressActivity only
 * after such a call has set the verification id. onResume and onPause mark the start and end of
 * the page for analytics.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sysavio.action.CallbackListener;
import com.sysavio.model.VerificationModel;
import com.sysavio.model.constant.ModelType;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

public class QRCodeActivity extends BaseActivity 					implements
																		View.OnClickListener{
	@InjectView(R.id.btn_express)Button expressBtn;			
	@InjectView(R.id.ibtn_back)ImageButton backIbtn;		
	@InjectView(R.id.txt_rand_code)TextView randCodeTxt;		
	@InjectView(R.id.img_qr_code)ImageView qrCodeImg;			
	@InjectView(R.id.txt_customer_name)TextView nameTxt;		
	@InjectView(R.id.txt_number)TextView numberTxt;
	@InjectView(R.id.layout_express)LinearLayout expressLayout;
	
	private int count;
	private int id;
	private String name;
	ModelType modelType;
	 /**
	  * Compared against NOT_SUPPORT_DELIVERY. Any other value allows the express option, but only
	  * when the model type is CASH.
	  */
	 private int isDelivery;//是否支持物流

	 /** 不支持物流 **/
    private static final int NOT_SUPPORT_DELIVERY = 0;

	
	
	/**
	 * 验证ID
	 */
	private int verificationId = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		getExtra();
		initViewAndData();
	}
	
	
	private void loadData()
	{
		appAction.createQrCode(
				UserInfoKeeper.readPhoneNumber(this), id, count, 0,
				new CallbackListener<VerificationModel>(){

				@Override
				public void onSuccess(VerificationModel data) 
				{
					// The returned QR path gets the image server prefix before it is loaded.
					String qrCodeUrl = PropertiesUtil.getImageServer()+data.getQrCodeUrl();
					String randCode = data.getRandCode();
					verificationId = data.getId();
					randCodeTxt.setText(randCode);
					// The bitmap is fetched without a target view and set on qrCodeImg in
					// onLoadingComplete. A failed load only shows a toast, and the random code
					// text already set stays visible.
					imageLoader.loadImage(qrCodeUrl, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							ToastUtil.showShort(QRCodeActivity.this, R.string.toast_load_qrcode_fail);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							qrCodeImg.setImageBitmap(loadedImage);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
				
				@Override
				public void onFailure(String errorCode, String message) 
				{
				}
		});
		
	}
	private void getExtra()
	{
		Intent intent = getIntent();
		count = intent.getIntExtra("count", 0);
		// modelType is null when the extra is absent, and the check in initViewAndData treats null
		// like a non-CASH type.
		modelType = (ModelType) intent.getSerializableExtra("modelType");
		id = intent.getIntExtra("id", 0);
		name = intent.getStringExtra("name");
		// A missing isDelivery extra counts as no delivery support.
		isDelivery = intent.getIntExtra("isDelivery", NOT_SUPPORT_DELIVERY);
		
	}
	

	private void initViewAndData()
	{
		expressBtn.setOnClickListener(this);
		backIbtn.setOnClickListener(this);
		nameTxt.setText(name);
		// The count is appended directly after the label text; a count of 2 shows the label
		// followed by 2.
		numberTxt.setText(getResources().getString(R.string.txt_exchange_num)+count);
		// The express option is shown only when delivery is supported and the type is CASH.
		// INVISIBLE keeps the layout's space reserved.
		if (isDelivery == NOT_SUPPORT_DELIVERY || modelType != ModelType.CASH) {
			expressLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view)
	{
		if(view == expressBtn)
		{
			//友盟统计
			MobclickAgent.onEvent(this,"1022");
			
			// The analytics event above is sent on every tap. The express screen opens only once
			// verificationId is set, and it receives the count, name and verification id.
			if(verificationId!=0)
			{
				Intent intent = new Intent(this,ConfirmExpressActivity.class);
				Bundle data=new Bundle();
				data.putInt("count", count);
				data.putString("name", name);
				data.putInt("verificationId", verificationId);
				intent.putExtras(data);
				startActivity(intent);
			}
			
		}
		if(view == backIbtn)
		{
			finish();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the express screen requests a new QR code and
		// replaces the shown code and the verification id.
		loadData();

		// Uses the same page name as onPause, so that onPageStart here and onPageEnd there pair
		// up.
		String pageName = "商品兑换页";
		//支持页面埋点
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		String pageName = "商品兑换页";

		//支持页面埋点
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
}
