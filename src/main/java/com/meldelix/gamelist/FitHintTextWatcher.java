package com.meldelix.gamelist;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

import com.meldelix.wfframework.ui.widget.EditText;

/**
 * Keeps a best-fit hint: while the field is empty the hint is measured to fit again, and once text
 * is typed the text goes back to the largest size.
 */
public class FitHintTextWatcher implements TextWatcher {
    final EditText editText;

    public FitHintTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            // onMeasure fits the hint again while the field is empty.
            editText.requestLayout();
        } else if (editText.bestFitHintSize > 0 && editText.getTextSize() != editText.bestFitHintSize) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.bestFitHintSize);
        }
    }
}
