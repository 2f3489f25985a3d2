/*
 * Runs a subclass's request off the main thread and reports its ApiResponse to a CallbackListener
 * on the UI thread. doInBackground stores run()'s result in a field that onPostExecute reads. The
 * listener gets onFinish first, then either onSuccess with the payload or onFailure with the event
 * and message, unless cancel() was called.
 */
package com.sysavio.api.utils;

import android.os.AsyncTask;

import com.sysavio.action.CallbackListener;
import com.sysavio.api.ApiResponse;

/**
 * 用异步线程的方式访问服务端
 *
 * @param <T>
 */
public abstract class NetworkTask<T> extends AsyncTask<Void, Void, Void> {

    /** 异步线程是否被取消 */
    private boolean isCancel = false;

    /** 异步回调执行者 */
    private CallbackListener<T> callbackListener;

    /** 网络请求返回结果 */
    private ApiResponse<T> response;

    public NetworkTask(CallbackListener<T> callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * 取消异步线程执行
     */
    public void cancel() {
        isCancel = true;
        super.cancel(true);
    }

    /**
     * 执行网络请求的实现函数
     *
     * @return 返回联网结果
     */
    public abstract ApiResponse<T> run();

    @Override
    protected Void doInBackground(Void... params) {
        // run() executes on the background thread, and its result is kept for onPostExecute.
        response = run();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null listener, or a null response from run(), skips every callback, including
        // onFinish.
        if (callbackListener != null && response != null) {
            // 先执行完成操作
            callbackListener.onFinish();

            if (!isCancel) {
                if (response.isSuccess()) {
                    T data = response.getObj();
                    // Falls back to the list payload when the single object is null; if both are
                    // null, onSuccess receives null.
                    data = data == null ? response.getObjList() : data;
                    callbackListener.onSuccess(data);
                } else {
                    callbackListener.onFailure(response.getEvent(), response.getMsg());
                }
            }
        }
    }

}
