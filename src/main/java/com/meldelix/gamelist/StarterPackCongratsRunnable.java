/*
 * Swaps the starter pack dialog for a congratulations dialog. The congrats dialog is shown with
 * the tag "starterpack_congrats" only while the starter pack dialog still has a fragment manager,
 * and the starter pack dialog is dismissed in either case.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackCongratsDialogFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;

public class StarterPackCongratsRunnable implements Runnable {
    final RWFGemStarterPackDialogFragment fragment;

    public StarterPackCongratsRunnable(RWFGemStarterPackDialogFragment rWFGemStarterPackDialogFragment) {
        this.fragment = rWFGemStarterPackDialogFragment;
    }

    @Override
    public void run() {
        RWFGemStarterPackCongratsDialogFragment rWFGemStarterPackCongratsDialogFragment = new RWFGemStarterPackCongratsDialogFragment();
        if (RWFGemStarterPackDialogFragment.peekFragmentManager(this.fragment) != null) {
            RWFGemStarterPackDialogFragment.showDialogFragment(this.fragment, rWFGemStarterPackCongratsDialogFragment, RWFGemStarterPackDialogFragment.peekFragmentManager(this.fragment), "starterpack_congrats");
        }
        try {
            // Any exception from the dismissal is swallowed.
            this.fragment.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }
}
