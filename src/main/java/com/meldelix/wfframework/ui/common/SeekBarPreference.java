/*
 * Keeps an int preference between 0 and 100 and ties it to a seek bar in the row's widget layout.
 * The starting value comes from the stored int or the XML default. setValue clamps, stores and
 * redraws, and onBindView copies the value into the bar each time the row is bound. The value
 * changes only when a drag ends, through callChangeListener, so positions in the middle of a drag
 * are neither stored nor reported.
 */
package com.meldelix.wfframework.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.meldelix.gamelist.Layout;
import com.meldelix.rwf.ResourceIds;

/**
 * A preference holding a whole number from 0 to 100, set with a seek bar under its title. The
 * value is stored when the user lets go of the bar and the change listener accepts it.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Serves both as the upper bound of the clamp and as the bar's maximum.
     */
    private static final int MAX_VALUE = 100;

    private int value;
    private int backgroundId = -1;

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(Layout.preference_widget_seekbar);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(Layout.preference_widget_seekbar);
    }

    public SeekBarPreference(Context context) {
        super(context);
        setWidgetLayoutResource(Layout.preference_widget_seekbar);
    }

    /**
     * The row's background drawable; -1 keeps the default.
     */
    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
        notifyChanged();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Example: 150 stores 100 and -5 stores 0. A value equal to the current one is neither
        // stored nor redrawn.
        final int clamped = Math.max(0, Math.min(MAX_VALUE, value));
        if (clamped != this.value) {
            this.value = clamped;
            persistInt(clamped);
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (backgroundId != -1) {
            view.setBackgroundResource(backgroundId);
        }
        final SeekBar seekBar = (SeekBar)view.findViewById(ResourceIds.seekbar);
        if (seekBar != null) {
            // The listener is detached while the max and progress are set, so setting the progress
            // here does not reach this object's callbacks.
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax(MAX_VALUE);
            seekBar.setProgress(value);
            seekBar.setEnabled(isEnabled());
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // A null or non-Integer default keeps the current field value, which is 0 for a new
        // preference.
        final int fallback = defaultValue instanceof Integer ? (Integer)defaultValue : value;
        value = restorePersistedValue ? getPersistedInt(fallback) : fallback;
        // When there is nothing to restore, the default is stored at once.
        if (!restorePersistedValue) {
            persistInt(value);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        if (callChangeListener(progress)) {
            setValue(progress);
        } else {
            // A refused change moves the bar back to the stored value.
            seekBar.setProgress(value);
        }
    }
}
