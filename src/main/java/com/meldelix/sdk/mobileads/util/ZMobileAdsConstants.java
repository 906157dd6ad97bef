package com.meldelix.sdk.mobileads.util;

/**
 * Constants used by the mobile ads SDK.
 *
 */
public class ZMobileAdsConstants {
    /**
     * File name of the SQLite database used by the SDK.
     */
    public static final String MAD_DATABASE_NAME = "mobileads.sqlite";
    public static final int DATABASE_VERSION_1 = 1;
    public static final int DATABASE_VERSION_110 = 110;
    public static final int DATABASE_VERSION_111 = 111;
    public static final int DATABASE_VERSION_112 = 112;
    public static final int DATABASE_VERSION_113 = 113;
    public static final int DATABASE_VERSION_114 = 114;

    /**
     * Points at the newest of the version constants above; the older ones stay as named values.
     */
    public static final int MAD_DATABASE_VERSION = DATABASE_VERSION_114;

    public static final String MOBILE_ADS_VERSION = "2.2.2";
    public static final String MOBILE_ADS_CLIENT_TYPE = "MobileNative";

    /**
     * MRAID version this client declares it supports.
     */
    public static final String CLIENT_SUPPORTED_MRAID_VERSION = "1.0";

    /* default as seconds, this controls how long we will spend trying to connect to whatever tracking
     * url we are trying to hit */
    public static final int DEFAULT_TRACKING_URL_CONNECT_TIMEOUT_SECONDS = 10;

    /* default as seconds, this controls how long we will spend waiting for the tracking url to
     * send us data */
    public static final int DEFAULT_TRACKING_URL_READ_TIMEOUT_SECONDS = 5;

    /* Enables AdLog output to the Android log */
    public static final boolean ADLOG_ENABLED = false;
}
