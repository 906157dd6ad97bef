package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.rwf.SettingsListAdapter;
import com.meldelix.rwf.SettingsListProvider;

/**
 * Makes the settings list's adapter, already told which rows the screen offers.
 */
public class SettingsAdapterFactory {

    public SettingsListAdapter create(Context context, Alignment alignment, SettingsListProvider provider) {
        final SettingsListAdapter adapter = new SettingsListAdapter(context, alignment);
        adapter.setProvider(provider);
        return adapter;
    }
}
