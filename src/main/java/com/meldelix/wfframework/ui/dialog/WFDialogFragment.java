package com.meldelix.wfframework.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldelix.gamelist.BaseDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the game's own full dialogs (purchase, level up, starter pack...). Each class has one
 * dialog id, so a second dialog of the same kind is not stacked on the first.
 */
public abstract class WFDialogFragment extends BaseDialogFragment {

    /**
     * The last dialog added under each tag. Until its add has run the tag finds nothing, but the
     * dialog already has the manager it was added to.
     */
    private static final Map<String, DialogFragment> lastAdded = new HashMap<String, DialogFragment>();

    @Override
    public int getDialogId() {
        return getClass().getName().hashCode();
    }

    /**
     * Adds the dialog under the tag unless one with that tag is already there or on its way. The
     * transaction may run after the state was saved; it runs with the manager's other pending
     * transactions, not inside the caller's own lifecycle call (the game list calls this from
     * onCreateView and onResume).
     */
    protected void showDialog(DialogFragment dialog, FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        final Fragment old = manager.findFragmentByTag(tag);
        final DialogFragment pending = lastAdded.get(tag);
        if (old == null && (pending == null || pending.getFragmentManager() != manager)) {
            lastAdded.put(tag, dialog);
            final FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
