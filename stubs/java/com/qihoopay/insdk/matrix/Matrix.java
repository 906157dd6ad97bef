/* Stand-in for the 360 pay SDK: no payment service is reachable, so a payment answers unpaid
 * (error_code 1) later on the main looper. Only tests may set testPaid; then it answers success.
 */
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

public final class Matrix {

    /** Set by tests only: the payment answers success. */
    public static boolean testPaid;

    private Matrix() {
    }

    public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
        final String data = testPaid
                ? "{\"error_code\":0,\"error_msg\":\"\"}"
                : "{\"error_code\":1,\"error_msg\":\"payment service unavailable\"}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onFinished(data);
            }
        });
    }
}
