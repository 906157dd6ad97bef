/* Stand-in for the Play In-App Billing v3 sample helper: a billing operation that failed. */
package com.meldelix.sdk.economy.stores.google;

public class IabException extends Exception {

    public IabException(int response, String message) {
        super(message + " (response: " + response + ")");
    }
}
