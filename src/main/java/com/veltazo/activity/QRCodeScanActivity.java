package com.veltazo.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sysavio.kcupon.zxing.AbstractQRCodeScanActivity;
import com.sysavio.kcupon.zxing.utils.Constants;
import com.sysavio.kcupon.zxing.view.ViewfinderView;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;

import java.io.IOException;
import java.util.Locale;

/**
 * 扫一扫
 * <p/>
 * Shows the back camera's preview under the viewfinder and decodes one preview frame at a time on
 * a background thread until a QR code is read. A web address opens in WebViewActivity; any other
 * text is shown in a toast and handed back as the result.
 * <p/>
 * Messages, by Constants id: the main-thread handler takes AUTO_FOCUS, DECODE_SUCCEEDED,
 * DECODE_FAILED and RESTART_PREVIEW; the decode thread takes DECODE and QUIT.
 */
public class QRCodeScanActivity extends AbstractQRCodeScanActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    /** Extra that carries the decoded text with the MESSAGE_RETURN_SCAN_RESULT result. */
    public static final String EXTRA_RESULT = "result";

    /** Time between two focus requests, in ms. */
    private static final long AUTO_FOCUS_INTERVAL = 1500L;

    private ViewfinderView viewfinderView;
    private SurfaceView previewSurface;
    private boolean hasSurface = false;

    private Camera camera;
    private boolean autoFocusSupported;
    private int previewWidth;
    private int previewHeight;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final QRCodeReader reader = new QRCodeReader();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.MESSAGE_AUTO_FOCUS:
                    requestAutoFocus();
                    break;
                case Constants.MESSAGE_DECODE_SUCCEEDED:
                    handleDecode((Result) msg.obj, null);
                    break;
                case Constants.MESSAGE_DECODE_FAILED:
                    requestPreviewFrame();
                    break;
                case Constants.MESSAGE_RESTART_PREVIEW:
                    requestPreviewFrame();
                    drawViewfinder();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        previewSurface = (SurfaceView) findViewById(R.id.preview_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constants.MESSAGE_DECODE:
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case Constants.MESSAGE_QUIT:
                        Looper.myLooper().quit();
                        break;
                    default:
                        break;
                }
            }
        };
        SurfaceHolder holder = previewSurface.getHolder();
        if (hasSurface) {
            // The surface outlived the pause, so surfaceCreated will not come again.
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The decode thread is stopped first and waited for, so no result of the old preview
        // arrives after the camera is gone.
        Message.obtain(decodeHandler, Constants.MESSAGE_QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Nothing to do: the thread ends on its own.
        }
        handler.removeCallbacksAndMessages(null);
        closeCamera();
        if (!hasSurface) {
            previewSurface.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Opens the back camera, starts its preview on the surface and asks for the first frame. A
     * camera that cannot be opened (none, in use, or no permission) ends the screen with a toast.
     */
    private void initCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            autoFocusSupported = parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
            // The sensor is mounted sideways, so a portrait screen turns the preview a quarter
            // turn. The frames themselves are not turned: a QR code reads in any orientation.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            closeCamera();
            ToastUtil.showShort(this, "无法打开相机，请检查相机权限");
            finish();
            return;
        }
        requestPreviewFrame();
        requestAutoFocus();
        drawViewfinder();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The next preview frame goes to {@link #onPreviewFrame} once.
     */
    private void requestPreviewFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Focuses now and schedules the next focus, for as long as the camera is open.
     */
    private void requestAutoFocus() {
        if (camera != null && autoFocusSupported) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    handler.sendEmptyMessageDelayed(Constants.MESSAGE_AUTO_FOCUS, AUTO_FOCUS_INTERVAL);
                }
            });
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Message.obtain(decodeHandler, Constants.MESSAGE_DECODE, previewWidth, previewHeight, data).sendToTarget();
    }

    /**
     * Runs on the decode thread. The frame's luminance (the Y plane of the preview's YUV data) is
     * read whole.
     */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            rawResult = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No QR code in this frame.
        } finally {
            reader.reset();
        }
        if (rawResult != null) {
            Message.obtain(handler, Constants.MESSAGE_DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, Constants.MESSAGE_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * 处理扫描结果
     * <p/>
     * A web address (http or https) opens in WebViewActivity. Other text is shown and returned to
     * the caller under {@link #EXTRA_RESULT}; an empty result scans again. No snapshot of the
     * code is kept, so barcode is null.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        String text = rawResult.getText();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort(this, "扫描失败，请重试");
            handler.sendEmptyMessage(Constants.MESSAGE_RESTART_PREVIEW);
            return;
        }
        String lower = text.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("h5Url", text);
            startActivity(intent);
        } else {
            ToastUtil.showLong(this, "扫描结果：" + text);
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, text);
            setResult(Constants.MESSAGE_RETURN_SCAN_RESULT, data);
        }
        finish();
    }
}
