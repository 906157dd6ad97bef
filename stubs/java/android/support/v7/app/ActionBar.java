/* Stand-in for appcompat-v7 (android.support.v7.app.ActionBar): the support action bar API, the
 * members the app calls only. */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class ActionBar {

    public abstract void setCustomView(View view);

    public abstract View getCustomView();

    public abstract void setDisplayOptions(int options);

    public abstract void setDisplayShowTitleEnabled(boolean showTitle);

    public abstract void setBackgroundDrawable(Drawable d);

    public abstract void show();
}
