/*
 * Shows a borderless confirmation dialog after a starter pack purchase. It switches to a
 * title-less style on creation, then inflates its layout over a transparent window. Its one button
 * is wired to a dismiss listener that receives this fragment.
 */
package com.meldelix.rwf.ui.gemstore;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.CongratsDismissClickListener;
import com.meldelix.wfframework.ui.dialog.WFDialogFragment;

public class RWFGemStarterPackCongratsDialogFragment extends WFDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = getTheme();
        // Keeps the theme the base class reports and only drops the title bar; setStyle has to run
        // here, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, so its window can be made transparent
        // here and only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.gem_starter_pack_congrats_dialog, container);
        Button okbutton = (Button) rootView.findViewById(R.id.gem_starter_pack_purchased_button);
        // The listener gets this fragment, so it is the listener, not this class, that closes the
        // dialog.
        okbutton.setOnClickListener(new CongratsDismissClickListener(this));

        return rootView;
    }
}
