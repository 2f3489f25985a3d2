/*
 * Shows the web page whose address arrives in the launching Intent's "url" extra, with JavaScript
 * enabled, and closes when the back button is tapped.
 */
package com.veltazo.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.InjectView;

import com.veltazo.lemon.R;

/**
 * 协议
 */
public class AgreementActivity extends BaseActivity {

	/** 协议地址 */
	public static final String URL = "url";

	@InjectView(R.id.ibtn_back)
	ImageButton backIbtn;

	@InjectView(R.id.webview_details)
	WebView detailsWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before the fields are touched, because BaseActivity's override is what
		// fills detailsWebView and backIbtn.
		setContentView(R.layout.activity_agreement);

		// A launch without this extra gives null here.
		String url = getIntent().getStringExtra(URL);
		detailsWebView.getSettings().setJavaScriptEnabled(true); // 设置webView运行JS脚本
		detailsWebView.loadUrl(url);

		backIbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

}
