/*
 * Stores the result of the economy's custom-attribute fetch in EconomyController.optimizations,
 * which onStarted tests for null before fetching; errors leave that field unchanged.
 */
package com.meldelix.gamelist;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.listener.CustomAttributesListener;

import java.util.Map;

class CustomAttributesCallback implements CustomAttributesListener {

    final EconomyController owner;

    CustomAttributesCallback(EconomyController owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Map<String, Map<String, String>> result) {

        owner.optimizations = result;
    }

    @Override
    public void onError(EconomyErrorCode economyErrorCode, String s) {
        return;
    }
}
