package com.meldelix.gamelist;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.internal.widget.NativeActionModeAwareLayout;
import android.view.ActionMode;

/**
 * WindowActionBar that tracks an active ActionMode and finishes it on refresh.
 */
class ActionModeHost extends WindowActionBar implements ActionModeChildListener {
  /**
   * Null when the layout has no action bar root; the child listener is then not registered.
   */
  final NativeActionModeAwareLayout actionBarRoot;
  /**
   * Read by refresh and isSuppressAnimations, where null means no action mode is active.
   */
  ActionMode actionMode;

  public ActionModeHost(ActionBarActivity activity, ActionBarCallback actionBarVisibilityCallback) {
    super(activity, actionBarVisibilityCallback);
    actionBarRoot = (NativeActionModeAwareLayout) activity.findViewById(ActionBarResIds.action_bar_root);
    if (actionBarRoot != null) {
      actionBarRoot.setActionModeForChildListener(this);
    }
  }

  @Override
  public ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback) {
    return new ActionModeCallbackWrapper(this, callback);
  }

  @Override
  public void refresh() {
    // The base refresh runs before any still-active action mode is finished.
    super.refresh();

    // Finish any action mode that is still active.
    if (actionMode != null) {
      actionMode.finish();
    }
  }

  /**
   * Only allowed while no action mode is active.
   */
  @Override
  boolean isSuppressAnimations() {
    return actionMode == null && super.isSuppressAnimations();
  }
}
