/*
 * Sets up process-wide services when the app starts: properties, the image loader with a shared
 * placeholder and memory plus disk caching, the local database and its tables, and the WXAPI
 * handle. The loader and WXAPI handle are kept in static fields behind static getters, while the
 * database helper is an instance field reached through the Application object. Each getter throws
 * IllegalStateException if onCreate has not yet set its field, so callers must run after
 * application startup.
 */
package com.veltazo;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veltazo.lemon.R;
import com.veltazo.util.DBHelper;
import com.veltazo.util.PropertiesUtil;

/**
 * APP初始化
 *
 */
public class XYApplication extends Application {

    /**
     * 50 * 1024 * 1024 gives 52,428,800 bytes, well within int range.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50M
    private static ImageLoader imageLoader;
    private String loginName;
    private DBHelper dbHelper;
    private static IWXAPI msgApi;

    @Override
    public void onCreate() {
        super.onCreate();

        PropertiesUtil.init(this);

        // 初始化Option参数
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_img) // 在加载过程中的显示图片
                .showImageForEmptyUri(R.drawable.def_img) // Uri为空时显示图片
                .showImageOnFail(R.drawable.def_img) // 加载失败时显示图片
                .cacheInMemory(true) // 允许缓存到内存
                .cacheOnDisk(true) // 允许缓存到磁盘
                .build();
        // 初始化ImageLoader参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCacheSize(DISK_CACHE_SIZE) // 磁盘缓存大小
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a process-wide singleton; it must be initialised here before any image is
        // displayed.
        imageLoader = ImageLoader.getInstance();//获取ImageLoader实例
        imageLoader.init(config); // 初始化ImageLoader

        // Opens the database named "XYSQDB" at schema version 1, with no custom cursor factory.
        dbHelper = new DBHelper(this, "XYSQDB", null, 1);
        // Tables are created at startup using the writable database, so this runs on the main
        // thread before any screen opens.
        dbHelper.createTable(dbHelper.getWritableDatabase());// 初始化创建表

        // Created without an app id.
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    /**
     * 获取微信消息接口
     *
     * @return 微信消息接口实例
     */
    public static IWXAPI getWXAPI() {
        // msgApi stays null until onCreate has run.
        if (null == msgApi) {
            throw new IllegalStateException("ImageLoader没有初始化");
        }
        return msgApi;
    }

    /**
     * 获取ImageLoader实例
     *
     * @return ImageLoader实例
     */
    public static ImageLoader getImageLoader() {
        if (null == imageLoader) {
            throw new IllegalStateException("ImageLoader没有初始化");
        }
        return imageLoader;
    }

    public DBHelper getDBHelper() {
        if (null == dbHelper) {
            throw new IllegalStateException("dbHelper没有初始化");
        }
        return dbHelper;
    }
}
