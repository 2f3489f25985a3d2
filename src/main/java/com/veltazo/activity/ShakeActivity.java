/*
 * Detects a deliberate two-part shake from the accelerometer and then asks the server to create a
 * coupon-package order for the stored phone number. Readings arrive through a listener registered
 * in onResume and removed in onPause, so nothing is counted while the screen is paused. A strong
 * reading feeds a small counter and timestamp state machine. When it reports a valid pair, the
 * phone vibrates and a message is posted to the handler. The handler shows a toast and starts the
 * order request, whose reply is shown as a toast.
 */
package com.veltazo.activity;

import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.sysavio.action.CallbackListener;
import com.veltazo.lemon.R;
import com.veltazo.util.ToastUtil;
import com.veltazo.util.UserInfoKeeper;

public class ShakeActivity extends BaseActivity {
    private SensorManager sensorManager;
    private Vibrator vibrator;
    /**
     * Message code that the handler switches on.
     */
    private static final int SENSOR_SHAKE = 1;
    private static final int VIBRATE_VALUE = 200;
    private static final String TAG = "TestSensorActivity";

    /**
     * The counter is read and written only by the sensor callback and isShakeTwice. It is 0 at
     * start and after a detected shake, and 1 after any weak reading.
     */
    private int shakeCount = 0;
    private long firstShakeTime = 0;
    /**
     * Exclusive bounds in milliseconds: the second strong reading must come more than 300 and less
     * than 1500 ms after the first.
     */
    private static final long MAX_INTERVAL_TIME = 1500;
    private static final long MIN_INTERVAL_TIME = 300;
    /**
     * A reading counts as strong when any one axis exceeds 15 in absolute value.
     */
    private static final int MEDUM_VALUE = 15;

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            // 获取三个方向值
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];

            Log.d("test", Math.abs(x) + "x");
            Log.d("test", Math.abs(y) + "y");
            Log.d("test", Math.abs(z) + "z");

            // 达到传感器上报的数据最小变化值
            if (Math.abs(x) > MEDUM_VALUE || Math.abs(y) > MEDUM_VALUE
                    || Math.abs(z) > MEDUM_VALUE) {
                if (isShakeTwice()) { // 两次即摇一摇操作
                    // Resetting to 0 makes the next strong reading record a fresh start time.
                    shakeCount = 0;
                    // 执行摇一摇逻辑
                    vibrator.vibrate(VIBRATE_VALUE);
                    Message msg = new Message();
                    msg.what = SENSOR_SHAKE;
                    handler.sendMessage(msg);
                }
            }
            else {// 未达到阈值，计数重置为1
                // Setting 1, not 0, means the next strong reading is counted as the second and is
                // compared against the last recorded start time.
                shakeCount = 1;
                System.out.println("no result");
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    };
    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * activity, which is the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    Toast.makeText(ShakeActivity.this, "检测到摇晃，执行操作！", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "检测到摇晃，执行操作！");
                    getData();
                    break;
            }
        }
    };

    /** 两次摇一摇操作*/
    private boolean isShakeTwice() {
        boolean flag = false;
        /** 记录摇的次数 */
        shakeCount++;

        if (shakeCount == 1) {
            /** 记录开始摇的时间 */
            firstShakeTime = System.currentTimeMillis();
        } else if (shakeCount == 2) {
            /** 记录第二次摇的时间 */
            long sencondShakeTime = System.currentTimeMillis();
            /** 暂且只支持两次摇的情况 */
            if (sencondShakeTime - firstShakeTime < MAX_INTERVAL_TIME
                    && sencondShakeTime - firstShakeTime > MIN_INTERVAL_TIME) {
                flag = true;
            } else {// 不在摇晃时间范围内，以第二次摇晃的时间作为起始时间
                firstShakeTime = sencondShakeTime;
            }
        }
        return flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shake);
        // 获取传感器管理器，获取加速传感器对象
        sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {// 注册监听器
            // Uses the default accelerometer at the normal delay, matched by the unregister call
            // in onPause.
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 调用onPause()，程序退居后台，不再接受监听
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    private void getData(){
        // Shows the server's returned string on success and its message text on failure.
        appAction.createCouponPackageOrder(UserInfoKeeper.readPhoneNumber(this), "1", new CallbackListener<String>() {

            @Override
            public void onSuccess(String data) {
                ToastUtil.showLong(ShakeActivity.this,data);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                ToastUtil.showShort(ShakeActivity.this, message);
            }
        });
    }
}
