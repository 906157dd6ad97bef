/*
 * Listener for the rematch confirmation dialog. A positive click rematches the stored game, while
 * a negative click or a dismissal completes the callback with null. It keeps its owner activity,
 * game id and callback.
 */
package com.meldelix.gamelist;

class RematchDialogListener implements DialogResultListener {
        final BaseGameActivity owner;

        final long gameId;

        final ResultCallback callback;

        RematchDialogListener(BaseGameActivity owner, long gameId, ResultCallback callback) {
            this.owner = owner;

            this.gameId = gameId;
            this.callback = callback;
        }

        @Override
        public void onPositiveClick(int dialogId, String tag) {
            // Positive clicks from other dialogs are ignored.
            if (dialogId == DialogMessage.GameFragment_Rematch.ordinal()) {
                ServiceLocator.getGameManager().rematchGame(gameId, callback);
            }
        }

        @Override
        public void onNeutralClick(int dialogId, String tag) {
        }

        @Override
        public void onNegativeClick(int dialogId, String tag) {
            if (callback != null) {
                callback.onComplete(null);
            }
        }

        @Override
        public void onDialogDismissed(int dialogId) {
            if (callback != null) {
                callback.onComplete(null);
            }
        }
    }
