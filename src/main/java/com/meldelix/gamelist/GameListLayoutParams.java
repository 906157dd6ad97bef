/*
 * Linear layout parameters that also carry per-row list state: the view type, the section index
 * and flags for hidden, header, expanded and pinned rows. All of these except isHidden are
 * exported to the view debugger.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.LinearLayout;

public class GameListLayoutParams extends LinearLayout.LayoutParams {

    @ViewDebug.ExportedProperty
    public int viewType;

    @ViewDebug.ExportedProperty
    public int sectionIndex;
    public boolean isHidden;
    @ViewDebug.ExportedProperty
    public boolean isHeader;
    @ViewDebug.ExportedProperty
    public boolean isExpanded;
    @ViewDebug.ExportedProperty
    public boolean isPinned;

    public GameListLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameListLayoutParams(int width, int height) {
        super(width, height);
        this.isExpanded = false;
    }

    /**
     * Beyond the base layout values only isExpanded is copied; viewType, sectionIndex and the
     * other flags start at their defaults.
     */
    public GameListLayoutParams(GameListLayoutParams source) {
        super(source);
        this.isExpanded = source.isExpanded;
    }

}
