/*
 * Runnable that retries dismissing one dialog by id on its fragment when it runs later. If the
 * retry fails, it is not repeated.
 */
package com.meldelix.gamelist;

class DismissDialogTask implements Runnable {
        final BaseFragment owner;

        final int dialogId;

        DismissDialogTask(final BaseFragment owner, final int dialogId) {
            this.owner = owner;
            this.dialogId = dialogId;
        }

        @Override
        public void run() {
            owner.tryDismissDialog(dialogId);
        }
    }
