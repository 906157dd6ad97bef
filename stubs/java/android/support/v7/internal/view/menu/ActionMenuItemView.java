/* Stand-in for appcompat-v7 (android.support.v7.internal.view.menu.ActionMenuItemView): the text view
 * of an item shown in the action bar; the app names the type only. */
package android.support.v7.internal.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ActionMenuItemView extends TextView {

    public ActionMenuItemView(Context context) {
        this(context, null);
    }

    public ActionMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
