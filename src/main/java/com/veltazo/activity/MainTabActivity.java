/*
 * Main screen holding three tabs in a TabHost, where each tab's content is an activity started
 * from an Intent. Three radio buttons switch the tabs by tag. onCreate turns on Umeng update
 * checks for any network, turns off automatic activity duration tracking and builds the intents.
 * It then checks the index radio before listeners exist and adds the tabs last.
 */
package com.veltazo.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.veltazo.lemon.R;

/**
 * 主页面使用TabHost容器
 */
public class MainTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {

	private TabHost tabHost;
	private Intent buyIntent;
	private Intent indexIntent;
	private Intent userIntent;
	private static final String TAG_INDEX = "index";
	private static final String TAG_WANT = "want";
	private static final String TAG_USER = "user";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
        // Allows the update check over mobile data as well as Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        MobclickAgent.openActivityDurationTrack(false);
        UmengUpdateAgent.update(this);
		indexIntent = new Intent(this, IndexActivity.class);
		buyIntent = new Intent(this, WantBuyActivity.class);
		userIntent = new Intent(this, InfoActivity.class);
		((RadioButton) findViewById(R.id.rbtn_tab_index)).setChecked(true);
		((RadioButton) findViewById(R.id.rbtn_tab_index)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtn_tab_want)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtn_tab_user)).setOnCheckedChangeListener(this);

		// tabHost is assigned only here. The earlier setChecked runs before any listener is
		// registered, so it never reaches onCheckedChanged while tabHost is null.
		setupIntent();
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with false are ignored, so only the newly checked button selects a tab.
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.rbtn_tab_index:
					tabHost.setCurrentTabByTag(TAG_INDEX);
					break;
				case R.id.rbtn_tab_want:
					tabHost.setCurrentTabByTag(TAG_WANT);
					break;
				case R.id.rbtn_tab_user:
					tabHost.setCurrentTabByTag(TAG_USER);
					break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setupIntent() {
		tabHost = getTabHost();
		// The first tab added, index, is the one shown at start.
		tabHost.addTab(buildTabSpec(TAG_INDEX, R.string.tab_index, R.drawable.ic_tab_index_selector, indexIntent));
		tabHost.addTab(buildTabSpec(TAG_WANT, R.string.tab_want, R.drawable.ic_tab_buy_selector, buyIntent));
		tabHost.addTab(buildTabSpec(TAG_USER, R.string.tab_user, R.drawable.ic_tab_user_selector, userIntent));
	}

	@SuppressWarnings("deprecation")
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}
}
