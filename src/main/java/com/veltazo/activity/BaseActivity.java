/*
 * Common base for the screens. onCreate hides the title bar, locks portrait orientation and
 * fetches shared helpers that subclasses use once super.onCreate returns: the API action, the
 * application object, its database helper and the image loader. The setContentView override
 * injects annotated views right after inflating the layout, so a subclass's view fields are filled
 * by that one call.
 */
package com.veltazo.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.action.AppAction;
import com.sysavio.action.impl.AppActionImpl;
import com.veltazo.XYApplication;
import com.veltazo.util.DBHelper;
import com.veltazo.util.PropertiesUtil;

public class BaseActivity extends FragmentActivity {

	/* 当前页(默认从1开始)，提供给请求数据的时候使用 */
	public int currentPage = 1;
	/* 每页数量，提供给请求数据的时候使用 */
	public final int PAGE_SIZE = 20;

	public final String payPass = "123456";

	public AppAction appAction;

	protected XYApplication application; // 应用的对象,用于操作一些共同的变量
	protected ImageLoader imageLoader; // 用于图片的显示
	protected DBHelper dbHelper = null; // 操作数据库的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before any content is set. Subclasses call
		// setContentView only after super.onCreate, which keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		appAction = AppActionImpl.getInstance(this,
				PropertiesUtil.getXyapiAddress(),
				PropertiesUtil.getQkapiAddress());

		application = (XYApplication) getApplication();
		dbHelper = application.getDBHelper();
		imageLoader = XYApplication.getImageLoader();

	}

	// 父类重载这个方法注入布局，子类无需再注入View
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection needs the inflated layout, so it runs after super.setContentView.
		ButterKnife.inject(this);
	}
}
