/*
 * Shows a short toast, and both methods do the same thing. The toast is made with the application
 * context, so it does not hold on to the calling activity.
 */
package com.evmeria.android.ilisten.tv.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
