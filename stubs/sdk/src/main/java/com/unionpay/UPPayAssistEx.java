// Stand-in for UnionPay's UPPayAssistEx: opens the pay screen for result (request code 10); it answers "cancel" unless a test calls setPaidForTest(true).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;
    private static volatile boolean paidForTest;

    /** Test switch: true makes payments succeed, false (the default) makes the user cancel them. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static boolean isPaidForTest() {
        return paidForTest;
    }

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                    String tn, String serverMode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", serverMode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
