/*
 * Displays text in upper case, using the locale from the configuration of the given menu item
 * view.
 */
package com.meldelix.gamelist;

import android.graphics.Rect;
import android.support.v7.internal.view.menu.ActionMenuItemView;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class UpperCaseTransformation implements TransformationMethod {
    private Locale locale;
    final ActionMenuItemView view;

    public UpperCaseTransformation(ActionMenuItemView view){
        this.view = view;
        // The locale is read once here, so this instance does not pick up later locale changes.
        this.locale = view.getContext().getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Null text stays null, and the View argument is ignored.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
