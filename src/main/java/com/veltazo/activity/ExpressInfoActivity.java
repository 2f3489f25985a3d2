/*
 * Shows the activity_express_info layout when created and adds nothing beyond what BaseActivity
 * provides.
 */
package com.veltazo.activity;

import android.os.Bundle;

import com.veltazo.lemon.R;

public class ExpressInfoActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_info);
		
	}
}
