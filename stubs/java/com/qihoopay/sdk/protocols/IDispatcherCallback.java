/* Stand-in for the 360 pay SDK: the callback that receives a payment's JSON result. */
package com.qihoopay.sdk.protocols;

public interface IDispatcherCallback {
    void onFinished(String data);
}
