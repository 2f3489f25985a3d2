/*
 * Declares the hooks a QR scan screen must provide: its viewfinder view and redraw, a Handler for
 * messages, and a callback receiving the decoded Result with its Bitmap.
 */
package com.sysavio.kcupon.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.sysavio.kcupon.zxing.view.ViewfinderView;

public abstract class AbstractQRCodeScanActivity extends Activity {

    public abstract ViewfinderView getViewfinderView();

    public abstract Handler getHandler();

    public abstract void drawViewfinder();

    public abstract void handleDecode(Result rawResult, Bitmap barcode);

}
