/*
 * Wraps android.util.Log with one shared tag and a numeric level filter, both set through static
 * setters. Each v, d, i, w and e method writes only when sLevelFilter is strictly below that
 * method's Log level constant, so the filter level itself is suppressed along with everything
 * under it. With the default VERBOSE, none of them write until the filter is lowered. wtf and both
 * f overloads always write.
 */
package com.edu.k12.utils;

import android.util.Log;

/**
 * LOG日志类
 */
public class LOG {

    /**
     * Compared with the Log constants (VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR 6); e.g.
     * setLevelFilter(Log.DEBUG) lets i, w and e through and blocks v and d.
     */
    private static int sLevelFilter = android.util.Log.VERBOSE;

    private static String sTag = "TAG";

    public static void setLevelFilter(int level) {
        sLevelFilter = level;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void v(String msg) {
        if (sLevelFilter < android.util.Log.VERBOSE) {
            android.util.Log.v(sTag, msg);
        }
    }

    public static void v(String msg, Throwable tr) {
        if (sLevelFilter < android.util.Log.VERBOSE) {
            android.util.Log.v(sTag, msg, tr);
        }
    }

    /**
     * A call with one String picks v(String), and a String plus a Throwable picks v(String,
     * Throwable). String.format runs only when arguments are passed, so a bare message containing
     * "%" is logged as is.
     */
    public static void v(String format, Object... args) {
        if (sLevelFilter < android.util.Log.VERBOSE) {
            String msg = (args.length > 0) ? String.format(format, args) : format;
            android.util.Log.v(sTag, msg);
        }
    }

    public static void d(String msg) {
        if (sLevelFilter < android.util.Log.DEBUG) {
            android.util.Log.d(sTag, msg);
        }
    }

    public static void d(String format, Object... args) {
        if (sLevelFilter < android.util.Log.DEBUG) {
            String msg = (args.length > 0) ? String.format(format, args) : format;
            android.util.Log.d(sTag, msg);
        }
    }

    public static void d(String msg, Throwable tr) {
        if (sLevelFilter < android.util.Log.DEBUG) {
            android.util.Log.d(sTag, msg, tr);
        }
    }

    public static void i(String msg) {
        if (sLevelFilter < android.util.Log.INFO) {
            android.util.Log.i(sTag, msg);
        }
    }

    public static void i(String format, Object... args) {
        if (sLevelFilter < android.util.Log.INFO) {
            String msg = (args.length > 0) ? String.format(format, args) : format;
            android.util.Log.i(sTag, msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (sLevelFilter < android.util.Log.INFO) {
            android.util.Log.i(sTag, msg, tr);
        }
    }

    public static void w(String msg) {
        if (sLevelFilter < android.util.Log.WARN) {
            android.util.Log.w(sTag, msg);
        }
    }

    public static void w(String format, Object... args) {
        if (sLevelFilter < android.util.Log.WARN) {
            String msg = (args.length > 0) ? String.format(format, args) : format;
            android.util.Log.w(sTag, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (sLevelFilter < android.util.Log.WARN) {
            android.util.Log.w(sTag, msg, tr);
        }
    }

    public static void e(String msg) {
        if (sLevelFilter < android.util.Log.ERROR) {
            android.util.Log.e(sTag, msg);
        }
    }

    public static void e(String format, Object... args) {
        if (sLevelFilter < android.util.Log.ERROR) {
            String msg = (args.length > 0) ? String.format(format, args) : format;
            android.util.Log.e(sTag, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sLevelFilter < android.util.Log.ERROR) {
            android.util.Log.e(sTag, msg, tr);
        }
    }

    public static void wtf(String msg) {
        android.util.Log.wtf(sTag, msg);
    }

    public static void f(String format, Object... args) {
        String msg = (args.length > 0) ? String.format(format, args) : format;
        android.util.Log.wtf(sTag, msg);
    }

    public static void f(String msg, Throwable tr) {
        android.util.Log.wtf(sTag, msg, tr);
    }
}
