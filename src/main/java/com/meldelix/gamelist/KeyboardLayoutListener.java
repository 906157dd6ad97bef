package com.meldelix.gamelist;

import android.view.View;
import android.view.ViewTreeObserver;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final UserLoginFragment fragment;

    public KeyboardLayoutListener(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.getActivity() != null) {

            View decorView = fragment.getActivity().getWindow().getDecorView();
            // Only width greater than height counts as landscape; a square window is handled as
            // portrait.
            if (decorView.getHeight() < decorView.getWidth()) {

                // Landscape: forget the last measured height
                UserLoginFragment.setPendingFlowState(fragment, -1);

            } else {

                // Portrait: compare the scroll view's height with the last one measured.
                int flowState = UserLoginFragment.getScrollView(fragment).getHeight();

                // A shrink of more than 100 pixels scrolls to the bottom.
                if (UserLoginFragment.getPendingFlowState(fragment) != -1) {
                    // Example: 900 before and 600 now is a 300-pixel shrink, so the view scrolls.
                    // Heights are raw pixels, not dp.
                    if (UserLoginFragment.getPendingFlowState(fragment) - flowState > 100) {
                        UserLoginFragment.scrollToBottomFor(fragment);
                    }
                }
                // Stored on every portrait pass so the next check compares against the latest
                // height.
                UserLoginFragment.setPendingFlowState(fragment, flowState);
            }
        }
    }
}
