/*
 * Picture helpers with no shared state. One method downloads a URL into a Bitmap and blocks while
 * it does so. One blurs a bitmap by shrinking it and scaling it back up. One turns a file Uri or a
 * media content Uri into a file path.
 */
package com.veltazo.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具
 */
public class PicUtil {

    /**
     * 下载图片。It blocks, so call it off the main thread.
     *
     * @param url 图片地址
     * @return 图片，下载或解码失败时为 null
     */
    public Bitmap returnBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                // decodeStream answers null for data that is not an image, so the caller gets null
                // in that case as well as when the connection fails.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 模糊图片（缩小后再放大），用作背景
     *
     * @return 模糊后的图片，bitmap 为 null 时为 null
     */
    public static Drawable blurImages(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Dividing by 16 drops most of the detail; for example, a 100×60 bitmap becomes 6×3.
        // Math.max keeps each side at least 1 px, which createScaledBitmap requires, for images
        // narrower or shorter than 16 px.
        Bitmap small = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, width / 16), Math.max(1, height / 16), true);
        // Scaling back to full size with filtering spreads each small pixel over about a 16-pixel
        // block, and that is the blur.
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        return new BitmapDrawable(context.getResources(), blurred);
    }

    /**
     * 获取图片的文件路径：content:// 从媒体库的 DATA 列读取，file:// 直接取路径
     *
     * @return 文件路径，找不到时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        // Any other scheme ends here with null, and so does a content Uri whose query finds no
        // row.
        return null;
    }
}
