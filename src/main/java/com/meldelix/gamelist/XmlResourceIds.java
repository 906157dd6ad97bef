package com.meldelix.gamelist;

import com.meldelix.rwf.googleplay.R;

/**
 * XML resources by name, as aapt numbers them.
 */
public final class XmlResourceIds {

    public static final int options_preferences = R.xml.options_preferences;

    private XmlResourceIds() {
    }
}
