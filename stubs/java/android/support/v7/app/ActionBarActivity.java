/* Stand-in for appcompat-v7 (android.support.v7.app.ActionBarActivity): a support-v4 FragmentActivity
 * whose support action bar hands on to the platform action bar of the activity's theme. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    /**
     * @return the action bar of this activity, or null when its theme has none.
     */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            android.app.ActionBar platformBar = getActionBar();
            if (platformBar != null) {
                supportActionBar = new ActionBarImplICS(platformBar);
            }
        }
        return supportActionBar;
    }
}
