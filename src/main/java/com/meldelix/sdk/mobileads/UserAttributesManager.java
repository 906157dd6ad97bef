package com.meldelix.sdk.mobileads;

import java.util.Map;

/**
 * Attributes of the user kept on the device and synced with the ad engine (e.g. "w2eOptIn").
 */
interface UserAttributesManager extends AdService {

    /**
     * Stores the value and sends it to the server.
     */
    void set(String key, boolean value);

    /**
     * Stores the value on the device only.
     */
    void setLocal(String key, boolean value);

    /**
     * Stores values that came from the server on the device.
     */
    void setLocal(Map<String, Object> attributes);

    /**
     * @return the stored value, or null when the attribute is unset
     */
    Boolean getBoolean(String key);

    /**
     * Asks the server for the current values of the stored attributes.
     */
    void fetch();
}
