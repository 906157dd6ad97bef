package com.meldelix.gamelist;

/** Enumeration to know how the app was installed **/
public enum InstallationSource {
    /**
     * Each AppStoreSku points to one of these; a free SKU and its paid SKU share the same source.
     */
    GooglePlayStore,
    AmazonAppstore,
};
