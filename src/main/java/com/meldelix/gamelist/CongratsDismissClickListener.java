/*
 * Click listener that dismisses the starter-pack congratulations dialog it was built with,
 * whichever view it is attached to, using the plain dismiss call.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackCongratsDialogFragment;

public class CongratsDismissClickListener implements View.OnClickListener {
    final RWFGemStarterPackCongratsDialogFragment fragment;

    public CongratsDismissClickListener(RWFGemStarterPackCongratsDialogFragment rWFGemStarterPackCongratsDialogFragment) {
        this.fragment = rWFGemStarterPackCongratsDialogFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
    }
}
