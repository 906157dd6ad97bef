/*
 * Passes promotion results to native code: the function and context pointers given at construction
 * go back unchanged with every result through notifyComplete.
 */
package com.meldelix.sdk.promotions.jni;

import com.meldelix.sdk.promotions.PromoRequest$PromoRequestType;
import com.meldelix.sdk.promotions.PromoResponse;

import org.json.JSONObject;

public class ZPromoResponse implements PromoResponse {
    private long mFunctionPointer = 0;
    private long mContextPointer = 0;

    public ZPromoResponse(long functionPointer, long contextPointer) {
        this.mFunctionPointer = functionPointer;
        this.mContextPointer = contextPointer;
    }

    @Override
    public void onSuccess(JSONObject response, PromoRequest$PromoRequestType type) {
        // A success reports error code 0 with no message, and the response serialized to a JSON
        // string.
        int errCode = 0;
        String errMsg = null;
        String json = response.toString();
        // The request type is sent as its ordinal, so reordering the enum constants changes the
        // numbers the native side receives.
        notifyComplete(mFunctionPointer, mContextPointer, json, errCode, errMsg, type.ordinal());
    }

    @Override
    public void onFailure(int errCode, String errMsg, PromoRequest$PromoRequestType type) {
        // A zero code becomes 600, so a failure never reports 0, the code that onSuccess sends.
        if (errCode == 0) {
            errCode = 600;
        }
        String json = null;
        notifyComplete(mFunctionPointer, mContextPointer, json, errCode, errMsg, type.ordinal());
    }

    private native void notifyComplete(long functionPointer, long contextPointer,
                                       String json, int errCode, String errMsg, int type);
}
