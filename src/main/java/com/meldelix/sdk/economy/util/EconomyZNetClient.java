/*
 * Orders network requests before handing them to BaseClient: asynchronous requests may run side by
 * side, while a request flagged synchronous runs alone. Each request sits in either a waiting
 * list, kept in arrival order, or an executing list, and both are guarded by the client's own
 * monitor. Every request is wrapped so that its listener first calls onResponse. That call drops
 * the request from the executing list and, once the list is empty, promotes the next batch of
 * waiting requests. Only requests placed in the executing list are passed to the parent queue.
 */
package com.meldelix.sdk.economy.util;

import android.content.Context;

import com.meldelix.core.net.BaseClient;
import com.meldelix.core.net.request.BaseRequest;
import com.meldelix.core.net.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class EconomyZNetClient extends BaseClient {

    /**
     * Requests held back in arrival order; only onResponse moves them on, and only after the
     * executing list has drained.
     */
    private List<MobileEconomyBaseRequest> mWaitQueue = new ArrayList<MobileEconomyBaseRequest>();
    /**
     * Requests already given to the parent queue: either one synchronous request or any number of
     * asynchronous ones.
     */
    private List<MobileEconomyBaseRequest> mExecutingQueue = new ArrayList<MobileEconomyBaseRequest>();

    class MobileEconomyBaseRequest {
        BaseRequest<HttpEntity> mBaseRequest;
        boolean mIsSynchronous;
        final EconomyZNetClient client;

        MobileEconomyBaseRequest(EconomyZNetClient client , BaseRequest baseRequest,
                boolean isSynchronous) {
            this.client = client;
            this.mBaseRequest = baseRequest;
            // The caller's listener is captured before it is replaced, so it still receives every
            // result, but only after the client has updated its lists.
            final ResponseListener<HttpEntity> listener = this.mBaseRequest.getListener();
            this.mBaseRequest.setListener(new ResponseListener<HttpEntity>() {
                private static final long serialVersionUID = 3807494927902487722L;

                @Override
                public void onSuccess(int statusCode, Header[] headers, HttpEntity entity) {
                    // Bookkeeping runs first, so a listener that queues a follow-up request
                    // already finds the finished request removed.
                    client.onResponse(mBaseRequest);
                    listener.onSuccess(statusCode, headers, entity);
                }

                @Override
                public void onError(int statusCode, String error, HttpEntity entity) {
                    client.onResponse(mBaseRequest);
                    listener.onError(statusCode, error, entity);
                }
            });

            this.mIsSynchronous = isSynchronous;

        }
    }

    public EconomyZNetClient(Context context) {
        super(context);
    }

    @Override
    public void addRequestToQueue(BaseRequest<?> baseRequest) {
        // Requests added without a flag are treated as asynchronous.
        addRequestToQueue((BaseRequest) baseRequest, false);
    }

    public void addRequestToQueue(BaseRequest<HttpEntity> baseRequest, boolean mayBeSynchronous) {
        synchronized (this) {
            // Wrapping swaps the request's listener, so it has to happen before the request can
            // reach the parent queue.
            MobileEconomyBaseRequest meReq = new MobileEconomyBaseRequest(this , baseRequest, mayBeSynchronous);

            boolean startRequest = false;
            synchronized (this) {
                // first if not empty, check synchronous requests properties:
                // a synchronous request is alone in the running queue and we have to queue the
                // request using mayBeSynchronous for future use
                // an asynchronous request can share the running queue with other asynchronous
                // requests (mayBeSynchronous is false) but have to keep its order in the
                // waiting list when there is other requesting waiting.
                if (!mExecutingQueue.isEmpty()
                        && (mayBeSynchronous || !mWaitQueue.isEmpty() || isSynchronous(mExecutingQueue
                                .get(0)))) {
                    // Reached when something is running and either this request is synchronous,
                    // other requests already wait (so order is kept), or the running request is
                    // synchronous; with nothing running, a request always starts at once.
                    mWaitQueue.add(meReq);
                    EconomyLog.i("MESYNC", "queuing " + meReq.toString() + "(" + mayBeSynchronous + ")");
                } else {
                    mExecutingQueue.add(meReq);
                    startRequest = true;
                    EconomyLog.i("MESYNC", "executing " + meReq.toString() + "(" + mayBeSynchronous + ")");
                }
            }
            // The parent queue is fed only with requests that went straight into the executing
            // list.
            if (startRequest) {
                super.addRequestToQueue(baseRequest);
            }
        }
    }

    public void onResponse(BaseRequest<?> finishedRequest) {
        if (finishedRequest == null)
            return;

        ArrayList<MobileEconomyBaseRequest> readyToExecute = new ArrayList<EconomyZNetClient.MobileEconomyBaseRequest>();

        synchronized (this) {
            for (MobileEconomyBaseRequest meReq : mExecutingQueue) {
                if (meReq != null && finishedRequest.equals(meReq.mBaseRequest)) {
                    // The break right after the removal stops the for-each from continuing over
                    // the modified list.
                    mExecutingQueue.remove(meReq);
                    EconomyLog.i("MESYNC", "finished " + meReq.toString() + "(" + meReq.mIsSynchronous + ")");
                    break;
                }
            }
            // Waiting requests are promoted only after every running request has finished.
            if (mExecutingQueue.isEmpty()) {
                for (MobileEconomyBaseRequest meReq : mWaitQueue) {
                    boolean isSync = isSynchronous(meReq);
                    // Promotion takes the leading run of asynchronous requests, or one synchronous
                    // request if it comes first: waiting [A async, B async, S sync, C async]
                    // starts A and B and leaves [S, C]; a later pass starts S alone.
                    if (isSync && readyToExecute.isEmpty()) {
                        mExecutingQueue.add(meReq);
                        readyToExecute.add(meReq);
                        EconomyLog.i("MESYNC", "queuing " + meReq.toString() + "(" + isSync + ")");
                        break;
                    } else if (!isSync) {
                        mExecutingQueue.add(meReq);
                        readyToExecute.add(meReq);
                        EconomyLog.i("MESYNC", "queuing " + meReq.toString() + "(" + isSync + ")");
                    } else {
                        break;
                    }
                }

                // Promoted requests are removed together after the loop, because removing them
                // inside the for-each would break the iteration.
                mWaitQueue.removeAll(readyToExecute);
            }
        }

        // Requests are handed to the parent outside the lock, using the list collected while it
        // was held.
        for (MobileEconomyBaseRequest meReq : readyToExecute) {
            if (meReq != null)
                super.addRequestToQueue(meReq.mBaseRequest);
        }

    }

    private boolean isSynchronous(MobileEconomyBaseRequest meReq) {
        return meReq != null && meReq.mIsSynchronous;
    }

    @Override
    public List<BaseRequest<?>> preQueueDispatch(List<BaseRequest<?>> baseRequests) {
        // No reordering or filtering happens here; the two lists above already decide the order.
        return baseRequests;
    }
}
