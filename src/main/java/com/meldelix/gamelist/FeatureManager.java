package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.wfframework.datamodel.WFAppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Feature switches (Analytics.getConfigService(), getConfigService()). A feature is on when the
 * server lists it among the user's enabled client features (setFeatures, kept across launches), or
 * when the app config (WFAppConfig) holds true under its name. It also keeps the app's ad slot
 * names given at start.
 */
public class FeatureManager {

    private static final String PREFS = "client_features";
    private static final String PREF_FEATURES = "enabled_client_features";

    private static final FeatureManager INSTANCE = new FeatureManager();

    private final Set<String> features = Collections.synchronizedSet(new LinkedHashSet<String>());

    private final List<String> adSlotNames = new ArrayList<String>();

    private SharedPreferences preferences;

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the features saved by the last setFeatures and keeps the ad slot names (the extra
     * slots may be null).
     */
    public synchronized void initialize(Context context, List<String> slotNames, List<String> extraSlotNames) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = preferences.getString(PREF_FEATURES, null);
        if (saved != null) {
            features.clear();
            addAll(saved.split(","));
        }
        adSlotNames.clear();
        if (slotNames != null) {
            adSlotNames.addAll(slotNames);
        }
        if (extraSlotNames != null) {
            adSlotNames.addAll(extraSlotNames);
        }
    }

    /**
     * Replaces the user's enabled features (names are trimmed; empty names are dropped) and saves
     * them.
     */
    public synchronized void setFeatures(List<String> enabledFeatures) {
        features.clear();
        if (enabledFeatures != null) {
            addAll(enabledFeatures.toArray(new String[enabledFeatures.size()]));
        }
        if (preferences != null) {
            StringBuilder csv = new StringBuilder();
            synchronized (features) {
                for (String feature : features) {
                    if (csv.length() > 0) {
                        csv.append(',');
                    }
                    csv.append(feature);
                }
            }
            preferences.edit().putString(PREF_FEATURES, csv.toString()).apply();
        }
    }

    private void addAll(String[] names) {
        for (String name : names) {
            if (name != null && name.trim().length() > 0) {
                features.add(name.trim());
            }
        }
    }

    public boolean isFeatureEnabled(String feature) {
        if (feature == null) {
            return false;
        }
        if (features.contains(feature)) {
            return true;
        }
        Object configValue = WFAppConfig.getValue(feature);
        return Boolean.TRUE.equals(configValue) || "true".equalsIgnoreCase(String.valueOf(configValue));
    }

    /** The same as isFeatureEnabled. */
    public boolean isEnabled(String feature) {
        return isFeatureEnabled(feature);
    }

    /** The same as isFeatureEnabled. */
    public boolean isFlagSet(String feature) {
        return isFeatureEnabled(feature);
    }

    public synchronized List<String> getAdSlotNames() {
        return new ArrayList<String>(adSlotNames);
    }
}
