/*
 * Both public methods route to show, which displays the toast at once on the main thread and
 * otherwise posts the same toast to the main looper.
 */
package com.edu.k12.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示; 可在任意线程调用, 非主线程时转到主线程显示
 */
public class ToastUtils {

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final CharSequence text, final int duration) {
        // myLooper is null on a thread without a looper, which also takes the posting branch; the
        // context and text are held until the post runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
