/*
 * Lists coupon models for an industry. On start it requests industry 5. A tap on any category
 * button clears the list and requests again with the current industryId, which only the stationery
 * and food buttons change, to 6 and 5. Results are appended to the adapter as they arrive, and a
 * failure shows the server's message.
 */
package com.veltazo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.InjectView;

import com.sysavio.action.CallbackListener;
import com.sysavio.model.CouponBO;
import com.sysavio.model.CouponModel;
import com.veltazo.adapter.CategoryAdapter;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;

import java.util.List;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.btn_book)
	Button bookBtn;
	@InjectView(R.id.btn_curing)
	Button curingBtn;
	@InjectView(R.id.btn_food)
	Button foodBtn;
	@InjectView(R.id.btn_handwork)
	Button handwordBtn;
	@InjectView(R.id.btn_machine)
	Button machineBtn;
	@InjectView(R.id.btn_outside)
	Button outsideBtn;
	@InjectView(R.id.btn_second_hand)
	Button secondHandBtn;
	@InjectView(R.id.btn_my_service)
	Button myServieBtn;
	@InjectView(R.id.btn_use_live)
	Button useLiveBtn;
	@InjectView(R.id.btn_stationery)
	Button stationeryBtn;

	@InjectView(R.id.list_data)
	ListView dataList;

	/**
	 * Request filters passed unchanged to listCouponModel. Of these, only industryId is ever
	 * changed, and only by onClick.
	 */
	private int modelType = 0;
	private String keyword = "";
	private int listType = 0;
	private int locationId = 0;
	/**
	 * This starts at 1 while onCreate requests 5 directly, so a first tap on a button other than
	 * food or stationery requests industry 1.
	 */
	private int industryId = 1;
	private CategoryAdapter categoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		initViews();
		getDatas(5);
	}

	private void initViews() {
		bookBtn.setOnClickListener(this);
		curingBtn.setOnClickListener(this);
		foodBtn.setOnClickListener(this);
		handwordBtn.setOnClickListener(this);
		myServieBtn.setOnClickListener(this);
		outsideBtn.setOnClickListener(this);
		machineBtn.setOnClickListener(this);
		secondHandBtn.setOnClickListener(this);
		useLiveBtn.setOnClickListener(this);
		stationeryBtn.setOnClickListener(this);

		categoryAdapter = new CategoryAdapter(this);
		dataList.setAdapter(categoryAdapter);
	}

	/**
	 * The parameter shadows the field. currentPage stays 1, since nothing in this class changes
	 * it.
	 */
	private void getDatas(int industryId) {
		appAction.listCouponModel(keyword, modelType, listType,industryId , currentPage,
				PAGE_SIZE, locationId, new CallbackListener<List<CouponBO>>() {

					@Override
					public void onSuccess(List<CouponBO> data) {
						// Items are appended rather than replaced, which is why onClick clears the
						// adapter before each new request.
						categoryAdapter.addItems(data);
						for (CouponModel coupon : data) {
							Log.d("test", coupon.getName());
						}
					}

					@Override
					public void onFailure(String resultCode, String message) {
						ToastUtil.showShort(CategoryActivity.this, message);
					}

					@Override
					public void onFinish() {

					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == stationeryBtn) {
			industryId = 6;
		}
		if (v == foodBtn) {
			industryId = 5;
		}
		// The list stays empty until the response arrives, and it stays empty if the request
		// fails.
		categoryAdapter.clearItems();
		getDatas(industryId);

	}

}
