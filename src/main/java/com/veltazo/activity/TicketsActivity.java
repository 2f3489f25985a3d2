/*
 * Shows the logged-in user's coupon wallet in one list that a switch flips between unused and used
 * coupons. onCreate creates the empty item lists and wires the listeners, then, only if the login
 * check passes, issues two listCouponWallet requests that differ only in couponSource. Each
 * success callback clears its list and refills it with one XYTicketsItem per CouponModel. The
 * unused callback builds a new adapter and attaches it to the list. getCouponUsed builds its
 * adapter right after issuing the request, and its callback only notifies that adapter.
 */
package com.veltazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponModel;
import com.veltazo.adapter.TicketsAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;
import com.veltazo.widget.XYTicketsItem;

import java.util.ArrayList;
import java.util.List;

public class TicketsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Filled by TicketsActivity$$ViewInjector.inject; initViewAndData dereferences isUsedSwitch
	 * and backTicketsBtn, so injection has to have run before it.
	 */
	@InjectView(R.id.list_tickets)ListView ticketsList;
	@InjectView(R.id.btn_back_tickets)Button backTicketsBtn;
	@InjectView(R.id.switch_is_used)Switch isUsedSwitch;

	/**
	 * Both stay null until built, which is why onCheckedChanged checks them before swapping.
	 */
	TicketsAdapter ticketsAdapterUnused;
	TicketsAdapter ticketsAdapterUsed;

	/**
	 * Created in initViewAndData before any request, since both success callbacks clear and refill
	 * them; the used adapter wraps itemUsedList itself, so refilling it and notifying is enough.
	 */
	ArrayList<XYTicketsItem> itemUnusedList;
	ArrayList<XYTicketsItem> itemUsedList;
	/**
	 * Reassigned to a fresh item for every coupon in both callbacks; the instance made in
	 * initViewAndData is never added to a list.
	 */
	XYTicketsItem singleItem;

	private static final int ALL = 0;
	private static final int CASH = 1;
	private static final int DEDUCTION = 2;
	private static final int DISCOUNT = 3;
	private static final int TRADE = 3;

	/**
	 * Passed as couponSource to listCouponWallet: 0 asks for unused coupons, 2 for used ones.
	 */
	private static final int UNUSED = 0;
	private static final int USED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tickets);
		
		initViewAndData();
		
		// When the check fails, a toast is shown and LoginActivity is started without finishing
		// this one, so the lists stay empty and no adapter is attached.
		if (UserInfoKeeper.judgeLogin(TicketsActivity.this)) {
			//先联网下载
			getCouponUnused();
			getCouponUsed();
		} else {
			ToastUtil.showShort(this, R.string.toast_please_login);
			this.startActivity(new Intent(this, LoginActivity.class));
		}

	}

	private void getCouponUsed() {
		String phoneNo = UserInfoKeeper.readPhoneNumber(this);
		String condition = "";
		// An empty condition and amountType 0 go with the request, and only the first page of
		// PAGE_SIZE coupons is ever fetched.
		int couponSource = USED;
		int amountType = 0;
		int currentPage = 1;
		int pageSize = PAGE_SIZE;

		appAction.listCouponWallet(phoneNo, condition, couponSource,
				amountType, currentPage, pageSize,
				new CallbackListener<List<CouponModel>>() {
					@Override
					public void onSuccess(List<CouponModel> data) {
					    // Clearing first means a repeated success replaces the items rather than
					    // appending duplicates.
					    itemUsedList.clear();
					    int i_size = data.size();
						for (int i = 0; i < i_size; i++) {

							singleItem = new XYTicketsItem();

							String title = data.get(i).getName();
							int count = data.get(i).getCount();
							long time = data.get(i).getUseEndTime();
							double price = data.get(i).getEstimateAmount();
							double originalPrice = data.get(i).getFaceValue();
							int couponModelId = data.get(i).getId();
							String logoUrl = data.get(i).getLogoUrl();

							// The logo URL is the image server prefix joined to the model's path;
							// numbers become strings by concatenation, so a price of 12.5 is
							// stored as "12.5" and the end time as its raw long digits.
							singleItem.setM_logoUrl(PropertiesUtil.getImageServer() + logoUrl);
							singleItem.setM_title(title);
							singleItem.setM_count(count + "");
							singleItem.setM_contentBelow(time + "");
							singleItem.setM_price(price + "");
							singleItem.setM_originalPrice(originalPrice + "");
							singleItem.setM_couponModelId(couponModelId);

							itemUsedList.add(singleItem);

						}
						// Notifies the adapter created in getCouponUsed, which already wraps
						// itemUsedList.
						ticketsAdapterUsed.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
					}
				});

		ticketsAdapterUsed = new TicketsAdapter(this, itemUsedList);
	}

	private void getCouponUnused() {

		String phoneNo = UserInfoKeeper.readPhoneNumber(this);
		String condition = "";
		int couponSource = UNUSED;
		int amountType = 0;
		int currentPage = 1;
		int pageSize = PAGE_SIZE;

		appAction.listCouponWallet(phoneNo, condition, couponSource,
				amountType, currentPage, pageSize,
				new CallbackListener<List<CouponModel>>() {
					@Override
					public void onSuccess(List<CouponModel> data) {
					    itemUnusedList.clear();
					    int i_size = data.size();
						for (int i = 0; i < i_size; i++) {

							singleItem = new XYTicketsItem();

							String title = data.get(i).getName();
							int count = data.get(i).getCount();
							long time = data.get(i).getUseEndTime();
							double price = data.get(i).getEstimateAmount();
							double originalPrice = data.get(i).getFaceValue();
							// The delivery flag is converted to an int and then back to a string
							// before it is stored.
							int isDelivery = Integer.valueOf(data.get(i).getIsDelivery());
							int couponModelId = data.get(i).getId();
                            String logoUrl = data.get(i).getLogoUrl();

                            singleItem.setM_logoUrl(PropertiesUtil.getImageServer() + logoUrl);
							singleItem.setM_title(title);
							singleItem.setM_count(count + "");
							singleItem.setM_contentBelow(time + "");
							singleItem.setM_price(price + "");
							singleItem.setM_originalPrice(originalPrice + "");
							singleItem.setM_isDelivery(isDelivery + "");
							singleItem.setM_couponModelId(couponModelId);

							itemUnusedList.add(singleItem);

						}

						// A new adapter is made on every success and set on the list directly, so
						// the unused coupons are what the list shows once this request returns.
						ticketsAdapterUnused = new TicketsAdapter(TicketsActivity.this, itemUnusedList);
                        ticketsList.setAdapter(ticketsAdapterUnused);

					}

					@Override
					public void onFailure(String errorEvent, String message) {
						// The log tag carries the error event and the entry carries the server
						// message.
						Log.w("获取的未使用券包失败" + errorEvent, message);
					}
				});

	}

	private void initViewAndData() {

		singleItem = new XYTicketsItem();

		itemUnusedList = new ArrayList<>();
		itemUsedList = new ArrayList<>();

		isUsedSwitch.setOnCheckedChangeListener(this);

		backTicketsBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view this listener is registered on, and it closes the
		// screen.
		if (v == backTicketsBtn) {
			finish();
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the used adapter and unchecked the unused one; if that adapter has not
		// been built yet, the list is left unchanged.
		if (isChecked){
			if (ticketsAdapterUsed!=null) {
				ticketsList.setAdapter(ticketsAdapterUsed);
			}
		}else {
			if (ticketsAdapterUnused!=null) {
				ticketsList.setAdapter(ticketsAdapterUnused);
			}
		}
	}
}
