package com.dorravik.libs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Callers toast from worker threads too, so the toast is posted to the main looper.
 */
public class ToastUtils {

    private static final ToastUtils instance = new ToastUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtils getInstance() {
        return instance;
    }

    public void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public void show(final Context context, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
