/*
 * Builds a settings screen that shows a QR code for a fixed download address and the app's
 * installed version name. onCreate does all the work once, after inflating the layout. Either step
 * can fail without stopping the other, because each has its own catch. The resume and pause hooks
 * report page start and end to Umeng analytics as a matched pair.
 */
package com.veltazo.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;
import com.veltazo.lemon.R;
import com.veltazo.util.QRCodeUtil;
import com.veltazo.util.UseUtil;

public class SettingsActivity extends BaseActivity{

    @InjectView(R.id.img_qr_code)
    ImageView qrCodeImg;

    @InjectView(R.id.txt_version)
    TextView versionTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Bitmap bitmap = null;
        try {
            // The code is drawn at 150 dp square, converted to pixels for this device, and the
            // def_img_head drawable is decoded and passed in with the text.
            bitmap = QRCodeUtil.getQrCodeImage(
                    UseUtil.dp2Px(this, 150),
                    UseUtil.dp2Px(this, 150),
                    "http://www.app-vendor.example/download/ios/download.html",
                    BitmapFactory.decodeResource(getResources(), R.drawable.def_img_head));
            qrCodeImg.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        try {
            // versionName comes from the package manager's record for this app's own package name.
            versionTxt.setText("当前版本号："+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves exactly like the system back action.
     */
    public void toBack(View view){
        onBackPressed();
    }

    protected void onResume() {
        super.onResume();
        // The page start is reported before the session resume, mirroring the end-then-pause order
        // in onPause.
        MobclickAgent.onPageStart("设置页");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页");
        MobclickAgent.onPause(this);
    }
}
