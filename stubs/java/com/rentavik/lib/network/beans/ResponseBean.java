/* Stand-in for the Rentavik ad network SDK: an ad server response. */
package com.rentavik.lib.network.beans;

public class ResponseBean {

    public static class ResponseData {
        private final String mData;
        private final Integer mSkipButtonActivationTime;

        public ResponseData(final String data, final Integer skipButtonActivationTime) {
            mData = data;
            mSkipButtonActivationTime = skipButtonActivationTime;
        }

        public String getData() {
            return mData;
        }

        /** Seconds before the skip button works; null when the server sets none. */
        public Integer getSkipButtonActivationTime() {
            return mSkipButtonActivationTime;
        }
    }
}
