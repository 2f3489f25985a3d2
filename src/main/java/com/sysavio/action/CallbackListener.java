/*
 * Outcome callback with two abstract handlers, plus an onFinish that does nothing unless
 * overridden.
 */
package com.sysavio.action;

public abstract class CallbackListener<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(String errorCode, String msg);

    public void onFinish() {

    }
}
