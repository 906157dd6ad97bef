/*
 * Runs the first request passed to the task on a background thread by calling its run method, and
 * returns nothing. ServerRequestManager uses it for the BackgroundThread mode.
 */
package com.meldelix.gamelist;

class BackgroundRequestTask extends BaseTask<ApiRequest<?>, Void> {

    final ServerRequestManager owner;

    BackgroundRequestTask(ServerRequestManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(ApiRequest<?>... apiRequests) {
        // A null or empty argument array, or a null first element, does nothing. Any requests
        // after the first are ignored.
        if (apiRequests != null) {
            if (apiRequests.length > 0) {
                ApiRequest<?> request = apiRequests[0];
                if (request != null) {

                    // run request
                    request.run();
                }
            }
        }

        return null;
    }
}
