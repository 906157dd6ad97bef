package com.meldelix.gamelist;

/** Enumeration to know about which SKU option is enabled **/
public enum AppStoreSku {

    /**
     * Free and paid variants share an installation source; only the qualifier string tells them
     * apart, so qualifiers must stay distinct.
     */
    GooglePlayStoreFree("Android",           InstallationSource.GooglePlayStore),   // Google Play Store
    GooglePlayStorePaid("AndroidPaid",       InstallationSource.GooglePlayStore),   // Google Play Paid Apps
    AmazonAppstoreFree ("AndroidAmazon",     InstallationSource.AmazonAppstore),    // Amazon App Store
    AmazonAppstorePaid ("AndroidAmazonPaid", InstallationSource.AmazonAppstore);    // Amazon App Store

    /** The App SKU qualifier (i.e. "Android", "AndroidPaid", "AndroidAmazon" etc) **/
    private final String skuQualifier;

    /** The InstallationSource of the App (InstallationSource.GooglePlayStore, InstallationSource.AmazonAppstore, etc) **/
    private final InstallationSource installationSource;

    /** Private constructor **/
    private AppStoreSku(String skuQualifer, InstallationSource theInstallSource) {
        skuQualifier       = skuQualifer;
        installationSource = theInstallSource;
    }

    /** Return the App SKU qualifier **/
    public String getAppSkuQualifierString() {
        return skuQualifier;
    }

    /** Return the App Installation Source type **/
    public InstallationSource getInstallationSource() {
        return installationSource;
    }
}
