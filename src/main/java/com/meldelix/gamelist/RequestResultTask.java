package com.meldelix.gamelist;

/**
 * Runs both background phases of the first request and returns it, so that onPostExecute can
 * deliver onSuccess and onComplete. A null or missing request gets no callback at all.
 */
class RequestResultTask extends BaseTask<ApiRequest<?>, ApiRequest<?>> {

    final ServerRequestManager owner;

    RequestResultTask(ServerRequestManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected ApiRequest<?> doInBackground(ApiRequest<?>... apiRequests) {
        ApiRequest<?> result = null;
        if (apiRequests != null) {
            if (apiRequests.length > 0) {
                ApiRequest<?> request = apiRequests[0];
                if (request != null) {
                    request.prepareOnBackground();
                    request.finishOnBackground();

                    result = apiRequests[0];
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(ApiRequest<?> result) {
        if (result != null) {
            result.onSuccess();
            result.onComplete();
        }
    }
}
