/* Stand-in for the Rentavik ad network SDK: the state of an ad component, holding the server's response. */
package com.rentavik.lib.component;

import com.rentavik.lib.network.beans.ResponseBean;

public class ComponentState {

    private final ResponseBean.ResponseData mResponseData;

    public ComponentState(final ResponseBean.ResponseData responseData) {
        mResponseData = responseData;
    }

    public ResponseBean.ResponseData getResponseData() {
        return mResponseData;
    }
}
