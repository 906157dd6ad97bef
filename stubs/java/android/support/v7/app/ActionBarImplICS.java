/* Stand-in for appcompat-v7 (android.support.v7.app.ActionBarImplICS): the support ActionBar over the
 * platform action bar, every call handed on. */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

class ActionBarImplICS extends ActionBar {

    final android.app.ActionBar mActionBar;

    /**
     * Takes the platform bar, where the library class takes the activity and gets the bar from it.
     */
    ActionBarImplICS(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    @Override
    public void setCustomView(View view) {
        mActionBar.setCustomView(view);
    }

    @Override
    public View getCustomView() {
        return mActionBar.getCustomView();
    }

    @Override
    public void setDisplayOptions(int options) {
        mActionBar.setDisplayOptions(options);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mActionBar.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        mActionBar.setBackgroundDrawable(d);
    }

    @Override
    public void show() {
        mActionBar.show();
    }
}
