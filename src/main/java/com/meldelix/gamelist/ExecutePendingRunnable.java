/*
 * Runnable that flushes its fragment's pending transactions, and does nothing once the fragment
 * has no fragment manager.
 */
package com.meldelix.gamelist;

class ExecutePendingRunnable implements Runnable {

        final BaseFragment owner;

        ExecutePendingRunnable(BaseFragment owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner.getFragmentManager() != null) {
                owner.getFragmentManager().executePendingTransactions();
            }
        }

    }
