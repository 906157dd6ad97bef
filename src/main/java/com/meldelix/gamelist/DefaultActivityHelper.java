/*
 * Action bar helper for an activity, built as a HoneycombActionBar that is always passed false as
 * its third argument.
 */
package com.meldelix.gamelist;

import android.app.Activity;

public class DefaultActivityHelper extends HoneycombActionBar {

    public DefaultActivityHelper(Activity activity, ActionBarCallback listener) {
        super(activity, listener, false);
    }
}
