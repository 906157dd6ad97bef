/*
 * Inflates its layout into itself, keeps the title TextView, and sets the title's gravity from an
 * Alignment, with null and any unlisted value treated as LeftTab.
 */
package com.meldelix.wfframework.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldelix.gamelist.Alignment;
import com.meldelix.gamelist.Layout;
import com.meldelix.rwf.ResourceIds;

/**
 * Title row above a section of a list. Its tab sits left or right, or spans the row when
 * centered.
 */
public class SectionHeader extends FrameLayout {

    private TextView titleView;
    /**
     * Default alignment, applied by init when the view is built.
     */
    private Alignment type = Alignment.LeftTab;

    public SectionHeader(Context context) {
        super(context);
        init(context);
    }

    public SectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(Layout.section_header, this, true);
        titleView = (TextView)findViewById(ResourceIds.section_header_title);
        // Applies the current type once the title view is found, so the gravity is set even if
        // setType is never called.
        setType(type);
    }

    public Alignment getType() {
        return type;
    }

    public void setType(Alignment type) {
        // Null falls back to LeftTab; the titleView check skips the gravity when the layout gave
        // no title view.
        this.type = type == null ? Alignment.LeftTab : type;
        if (titleView != null) {
            switch (this.type) {
                case RightTab:
                    titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
                case Center:
                    titleView.setGravity(Gravity.CENTER);
                    break;
                case LeftTab:
                // Any other value gets left, vertically centred text, the same as LeftTab.
                default:
                    titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
