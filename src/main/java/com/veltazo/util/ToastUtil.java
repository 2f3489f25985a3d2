package com.veltazo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示工具。Fragments call it from async callbacks with getActivity(), which can be null;
 * then nothing is shown.
 */
public class ToastUtil {

    public static void showShort(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        if (context != null) {
            show(context, context.getText(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        if (context != null) {
            show(context, context.getText(resId), Toast.LENGTH_LONG);
        }
    }

    private static void show(Context context, CharSequence message, int duration) {
        if (context == null) {
            return;
        }
        // A null message shows an empty toast.
        Toast.makeText(context, message == null ? "" : message, duration).show();
    }
}
