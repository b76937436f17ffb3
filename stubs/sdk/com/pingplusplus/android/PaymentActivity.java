// Stand-in for the Ping++ payment SDK: PaymentActivity, the billing screen a charge is handed to. Nothing
// is paid: it finishes at once with RESULT_OK and the extra "pay_result" = "cancel", unless a test has
// set another answer with setNextResult (used for one payment only).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static String nextResult;

    /** For tests: the "pay_result" of the next payment ("success", "fail", "cancel", "invalid"). */
    public static void setNextResult(String result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = nextResult == null ? "cancel" : nextResult;
        nextResult = null;
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
