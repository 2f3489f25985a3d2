/*
 * Shows a product preview. The product's name, description, price and picture carousel come from
 * the launching Intent, while the avatar, display name and school come from an asynchronous
 * customer lookup for the stored phone number. onCreate inflates the layout, fills the product
 * views from the extras and builds the carousel, then starts the customer request whose callback
 * fills the customer views. The carousel's auto-roll follows the lifecycle: onStop stops it, later
 * onStart calls restart it, and onDestroy destroys the helper.
 */
package com.veltazo.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CustomerBO;
import com.veltazo.XYApplication;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UseUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.XYBannerHelper;
import com.veltazo.widget.XYBannerInfo;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity	implements
														XYBannerHelper.OnItemClickListener,View.OnClickListener{

	@InjectView(R.id.img_head)ImageView headImg;					
	@InjectView(R.id.txt_customer_name)TextView nameCustomerTxt;						
	@InjectView(R.id.txt_school)TextView schoolTxt;								
	@InjectView(R.id.txt_name)TextView nameTxt;							
	@InjectView(R.id.txt_price)TextView priceTxt;							
	@InjectView(R.id.txt_introduce)TextView introduceTxt;							
	@InjectView(R.id.layout_ad_coupon)RelativeLayout adCouponLayout;					
	@InjectView(R.id.ibtn_back)ImageButton backIbtn;					
	
	private XYBannerHelper banner;//轮播图
	ArrayList<XYBannerInfo> infos;//轮播图List
	private String description;
	private String picUrl;
	private String name;
	private double price;
	private int number;
	
	/**
	 * Marks the first onStart after onCreate. initBanner has already started auto-roll by then, so
	 * only later onStart calls, after an onStop, restart it.
	 */
	boolean firstActive = true;//是否首次进入页面

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		// getExtra and initView write to the injected view fields, so they come after
		// setContentView has inflated the layout. getExtra also builds the carousel, so banner
		// exists before the first onStart.
		getExtra();
		initView();
		loadData();
	}

	private void initView()
	{
		backIbtn.setOnClickListener(this);
	}
	private void loadData()
	{
		loadCustomer();
	}
	

	private void loadCustomer()
	{
		String userPhone = UserInfoKeeper.readPhoneNumber(this);
		appAction.getCustomer(userPhone, "", "", new CallbackListener<CustomerBO>() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onSuccess(CustomerBO data) {
				Log.e("++++++", "获取用户信息成功");
				// TextUtils.isEmpty covers null and empty values. The literal text "null" is also
				// treated as no avatar, so headImg is left as it is.
				if(!TextUtils.isEmpty(data.getHeadUrl())&&!data.getHeadUrl().equals("")&&!data.getHeadUrl().equals("null")){
					String imageUrl = data.getHeadUrl();
					// Absolute http or https addresses are loaded as given. Anything else is taken
					// as a path on the image server, so "/head/1.png" becomes the server prefix
					// followed by "/head/1.png".
					if(imageUrl.startsWith("http://") || imageUrl.startsWith("https://")){
						XYApplication.getImageLoader().displayImage(imageUrl, headImg);
					}else{
						XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer()+imageUrl, headImg);
					}
				}
				
				// The display name falls back from nickname to name, and then to the phone number
				// passed through UseUtil.handleWithStar.
				if(!TextUtils.isEmpty(data.getNickname())){
					nameCustomerTxt.setText(data.getNickname());	
				}else if(!TextUtils.isEmpty(data.getName())){
					nameCustomerTxt.setText(data.getName());	
				}else{
					nameCustomerTxt.setText(UseUtil.handleWithStar(data.getPhone()));
				}
				schoolTxt.setText(data.getSchoolName());
			}

			@Override
			public void onFailure(String errorCode, String message) {
				Log.e("++++++", "获取用户信息失败"+message);
				ToastUtil.showShort(PreviewActivity.this, "获取用户信息失败");
			}
		});
	}


	private void getExtra() 
	{
		Intent intent = getIntent();
		description = intent.getStringExtra("description");
		picUrl = intent.getStringExtra("picUrl");
		name = intent.getStringExtra("name");
		// Missing price or number extras default to 0, so the price then shows handlePrice(0)
		// after the currency sign.
		price = intent.getDoubleExtra("price", 0);
		number = intent.getIntExtra("number", 0);
		
		nameTxt.setText(name);
		introduceTxt.setText(description);
		priceTxt.setText("￥"+UseUtil.handlePrice(price));
		// picUrl holds image paths separated by semicolons, and each path becomes one carousel
		// item.
		String[] picUrls = split(picUrl);
		processPicUrl(picUrls);
	}


	/**
	 * 初始化banner
	 */
	private void initBanner()
	{
		// The helper is kept in banner so that onStart, onStop and onDestroy can restart, stop and
		// destroy it.
		banner = new XYBannerHelper(this);
		banner.setBannerInfo(infos);
		banner.startAutoRoll();
		banner.setOnItemClickCallback(this);
	}



	private void processPicUrl(String[] picUrls) {
		infos = new ArrayList<XYBannerInfo>();
		// Each path gets the image server prefix and an empty first argument. For example,
		// "a.jpg;b.jpg" gives two items ending in "a.jpg" and "b.jpg". String.split drops trailing
		// empty pieces, so "a.jpg;" gives only one item.
		for(int i=0;i<picUrls.length;i++){
			infos.add(new XYBannerInfo("",PropertiesUtil.getImageServer()+picUrls[i]));
		}
 		initBanner();
	}
	
	private String[] split(String picUrls)
	{
		return picUrls.split(";");
	}
	
	@Override
	public void onItemClick(int index, View v) {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an activity that is destroyed before initBanner ran.
		if (banner != null) {
			banner.destroyHelper();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (banner != null) {
			if (!firstActive) {
				banner.startAutoRoll();
			}
		}
		firstActive = false;
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (banner != null) {
			banner.stopAutoRoll();
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered in initView, so it is the only view handled here.
		if (view == backIbtn) {
			finish();
		}
		
	}
}
