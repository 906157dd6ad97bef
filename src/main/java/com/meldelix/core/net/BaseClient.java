package com.meldelix.core.net;

import android.content.Context;

import com.meldelix.core.net.request.BaseRequest;
import com.meldelix.core.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Sends BaseRequests on background threads. Queued requests go out in the order
 * preQueueDispatch gives; each is executed, then handed its response through onPostExecute.
 */
public class BaseClient
{
    private static final String LOG_TAG = "BaseClient";

    private static final Comparator<BaseRequest<?>> BY_PRIORITY = new Comparator<BaseRequest<?>>()
    {
        @Override
        public int compare(BaseRequest<?> lhs, BaseRequest<?> rhs)
        {
            return rhs.getPriority().compareTo(lhs.getPriority());
        }
    };

    protected final Context mContext;
    // Plain sockets only: the platform's own org.apache.http.conn.ssl classes clash with the
    // served client's TLS socket factory.
    private final HttpClient mHttpClient = HttpClientBuilder.create().setConnectionManager(
            new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final List<BaseRequest<?>> mQueue = new ArrayList<BaseRequest<?>>();

    public BaseClient(Context context)
    {
        mContext = context.getApplicationContext();
    }

    /**
     * Queues the request and sends what is waiting.
     */
    public void addRequestToQueue(BaseRequest<?> baseRequest)
    {
        List<BaseRequest<?>> waiting;
        synchronized (mQueue) {
            mQueue.add(baseRequest);
            waiting = new ArrayList<BaseRequest<?>>(mQueue);
            mQueue.clear();
        }

        for (BaseRequest<?> request : preQueueDispatch(waiting)) {
            send(request);
        }
    }

    /**
     * Orders the waiting requests before they are sent. The default sends the higher priority
     * first (the sort is stable, so equal priorities keep their order).
     */
    public List<BaseRequest<?>> preQueueDispatch(List<BaseRequest<?>> baseRequests)
    {
        Collections.sort(baseRequests, BY_PRIORITY);
        return baseRequests;
    }

    private void send(final BaseRequest<?> request)
    {
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (request.isCancelled()) {
                    return;
                }
                request.execute(mHttpClient);
                try {
                    // onPostExecute reads the response body, which frees the connection
                    if (!request.isCancelled()) {
                        request.onPostExecute();
                    }
                }
                catch (RuntimeException e) {
                    Log.e(LOG_TAG, "Request failed after it was sent", e);
                }
            }
        });
    }
}
