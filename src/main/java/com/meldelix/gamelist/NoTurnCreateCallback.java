/*
 * Game-creation callback for the no-turn dialog that closes the dialog on either outcome. On error
 * it also shows the service message as a short toast if the fragment still has an activity. On
 * success the result is not used any further.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.rwf.ui.gamelist.RWFNoTurnUXDialogFragment;

public class NoTurnCreateCallback implements ResultCallback<GameCreateResult> {
    final RWFNoTurnUXDialogFragment fragment;

    public NoTurnCreateCallback(RWFNoTurnUXDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ServiceErrorCode error, String message) {
        this.fragment.dismissAllowingStateLoss();
        if (this.fragment.getActivity() != null) {
            Toast.makeText(this.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete(GameCreateResult result) {
        dismissOnSuccess(result);
    }

    public void dismissOnSuccess(GameCreateResult result) {
        this.fragment.dismissAllowingStateLoss();
    }
}
