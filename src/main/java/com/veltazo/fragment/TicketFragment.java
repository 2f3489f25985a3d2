/*
 * Shows one coupon as a card: up to two distinct pictures taken from the image server, the name,
 * an introduction cut to 30 characters, a price, and a tap target that opens a detail screen. The
 * coupon comes in through the constructor or setCouponModel, and onCreate restores it from the
 * arguments when the field is still empty. onActivityCreated sizes the images from the screen
 * width, fills the views and picks the picture layout by category. If the coupon is still null at
 * that point, the host activity is finished instead. onClick reads the coupon's category and id to
 * choose and launch the detail activity.
 */
package com.veltazo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.sysavio.model.CouponBO;
import com.veltazo.XYApplication;
import com.veltazo.activity.CommodityDetailsActivity;
import com.veltazo.activity.CustomerCouponDetailActivity;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UseUtil;

/**
 * The coupon is handed in through the constructor or setCouponModel. The constructor also puts it
 * in the arguments bundle, from which onCreate reads it back when the system recreates the
 * fragment through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class TicketFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.iv_first_pic) 
	ImageView firstPicIv;
	@InjectView(R.id.iv_second_pic) 
	ImageView secondPicIv;
	@InjectView(R.id.txt_customer_name) 
	TextView nameTxt;
	@InjectView(R.id.txt_price) 
	TextView priceTxt;
	@InjectView(R.id.txt_introduce) 
	TextView introduceTxt;
	@InjectView(R.id.txt_to_detail) 
	TextView toDetailTxt;
	@InjectView(R.id.iv_pic) 
	ImageView picIv;
	@InjectView(R.id.layout_pic) 
	LinearLayout picLayout;
	@InjectView(R.id.layout_data) 
	LinearLayout dataLayout;
	private CouponBO couponBO;

	public TicketFragment(CouponBO couponModel) {
		this.couponBO = couponModel;
		Bundle args = new Bundle();
		args.putSerializable("couponModel", couponModel);
		setArguments(args);
	}

	public TicketFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read only when the field is empty. A coupon already set directly, by
		// the constructor or by setCouponModel, is kept.
		if (couponBO == null && getArguments() != null) {
			couponBO = (CouponBO) getArguments().getSerializable("couponModel");
		}
	}

	/**
	 * 初始化View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, R.layout.fragment_tickets_list, null);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, which drives every image size below.
		int width = windowManager.getDefaultDisplay().getWidth();

		Log.d("test", width + "width");

		
		// Worked example for a width of 1080: each view is 930 px wide and 515 px tall, with 10 px
		// margins. firstPicIv and secondPicIv share this one params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - 75 - 75, (width - 25 - 25) / 2);
		params.setMargins(10, 10, 10, 10);
		firstPicIv.setLayoutParams(params);
		secondPicIv.setLayoutParams(params);
		

		// For a width of 1080, picIv becomes 930 by 1052 px, which is close to square.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width - 75 - 75, width - 14 - 14);
		imageParams.setMargins(10, 10, 10, 10);
		picIv.setLayoutParams(imageParams);

		if (couponBO != null) {
			String pic = couponBO.getPicUrl();
			if (pic != null) {
				// picUrl holds paths separated by ';'. For "a;b;c", a goes to firstPicIv and
				// picIv, b goes to secondPicIv, and c is ignored. For "a;b", b goes to
				// secondPicIv. With no ';', the single path is shown in all three views.
				if (pic.indexOf(";") != -1) {
					
					XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + pic.substring(0, pic.indexOf(";")), firstPicIv);
					XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + pic.substring(0, pic.indexOf(";")), picIv);
					pic = pic.substring(pic.indexOf(";") + 1);
					
					if (pic.indexOf(";") != -1) {
						XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + pic.substring(0, pic.indexOf(";")), secondPicIv);
					} else {
						XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + pic, secondPicIv);
					}
				}else  {
					XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + pic, firstPicIv);
					XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + pic, secondPicIv);
					XYApplication.getImageLoader().displayImage(PropertiesUtil.getImageServer() + pic, picIv);
				}
			}

			nameTxt.setText(couponBO.getName());
			String introduce = couponBO.getIntroduce();
			// getIntroduce must not return null here. An introduction of 45 characters is shown as
			// its first 30 followed by "...".
			if (introduce.length()> 30) {
				introduceTxt.setText(introduce.substring(0, 30) + "...");
			}else {
				introduceTxt.setText(introduce);
			}
			
			// Category "B" shows the estimate amount and the two-picture layout. Category "C"
			// shows the price and the single large picture. Any other category leaves the price
			// text and the visibility as the layout sets them.
			if (couponBO.getCategory().equals("B")) {
				priceTxt.setText("￥"+UseUtil.handlePrice(couponBO.getEstimateAmount()));

				picIv.setVisibility(View.GONE);
				picLayout.setVisibility(View.VISIBLE);
			} else if(couponBO.getCategory().equals("C")) {
				priceTxt.setText("￥"+UseUtil.handlePrice(couponBO.getPrice()));
				picIv.setVisibility(View.VISIBLE);
				picLayout.setVisibility(View.GONE);
			}
			
			
			// The click listener is attached only when a coupon is present. onClick can therefore
			// dereference couponBO without a check.
			dataLayout.setOnClickListener(this);
			
		}else  {
			getActivity().finish();
		}
	}

	public void setCouponModel(CouponBO couponModel) {
		this.couponBO = couponModel;
	}

	@Override
	public void onClick(View v) {
		// Both checks run independently. "B" opens the commodity detail screen with the coupon id.
		// "C" opens the customer coupon screen and also passes the customer id. Any other category
		// does nothing.
		if (couponBO.getCategory().equals("B")) {
			Log.e("++++哪个端券", "B");
			Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
			intent.putExtra("couponModel_Id", couponBO.getId());
			startActivity(intent);
		}
		if (couponBO.getCategory().equals("C")) {
			Log.e("++++哪个端券", "C");
			Intent intent = new Intent(getActivity(), CustomerCouponDetailActivity.class);
			intent.putExtra("couponModel_Id", couponBO.getId());
			intent.putExtra("customer_id", couponBO.getCustomerId());
			startActivity(intent);
		}
		
	}
}
