/* Stand-in for the licensing utilities' ROT13: decodes nothing, returns what it is given. */
package com.google.android.vending.licensing.util;

public final class ROT13 {

    private ROT13() {
    }

    public static String rot13Encode(String input) {
        return input;
    }
}
