package com.meldelix.core.net.request;

import android.net.Uri;

import com.meldelix.core.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Superclass for requests.
 *
 * Provides consistency for request configuration including URL,
 * request type, headers, and manages listeners for the data
 * returned by the request.
 */
public abstract class BaseRequest<Response> implements Serializable
{
    /**
     * Changing this makes previously serialized requests fail to deserialize.
     */
    private static final long serialVersionUID = -4396740160093087524L;
    private static final String LOG_TAG = "BaseRequest";

    /**
     * Internal client error, used to wrap client-side failures.
     */
    public static final int SC_INTERNAL_CLIENT_ERROR = 600;

    protected String mUrl;
    private boolean mIsImmediate = true;
    private HttpResponse mResponse = null;
    private int mErrorCode = 0;
    private String mErrorMessage;

    private ResponseListener<Response> mListener;

    /** The request priority, Normal by default. */
    private BaseRequest.Priority mPriority = BaseRequest.Priority.Normal;

    private volatile boolean mIsCancelled = false;
    private BaseRequest.Type mRequestType = null;
    private Map<String, String> mHeaders = new HashMap<String, String>();
    private Map<String, String> mParams = new HashMap<String, String>();
    private byte[] mHttpEntityBytes = null;
    private boolean mIsWifiOnly = false;
    /**
     * Stays -1 until setTrackingId is called.
     */
    private long mTrackingId = -1;

    protected long mRequestPointer = 0;

    /**
     * Requests built without a listener start as not immediate; the listener constructor starts
     * them as immediate.
     */
    public BaseRequest(String theURL, BaseRequest.Type theRequestType, Map<String, String> theParams)
    {
        this.mUrl = theURL;
        this.mRequestType = theRequestType;
        mIsImmediate = false;
        mListener = null;

        // A null map keeps the empty default, so mParams is never null.
        if (theParams != null) {
            mParams = theParams;
        }
    }

    public BaseRequest(String theURL, BaseRequest.Type theRequestType, Map<String, String> theParams, ResponseListener<Response> listener)
    {
        this.mUrl = theURL;
        this.mRequestType = theRequestType;
        mIsImmediate = true;
        this.mListener = listener;

        if (theParams != null) {
            mParams = theParams;
        }
    }

    /**
     * Returns the request parameters.
     */
    public Map<String, String> getParams()
    {
        return mParams;
    }

    public void setTrackingId(long id)
    {
        mTrackingId = id;
    }

    public long getTrackingId()
    {
        return mTrackingId;
    }

    public void enableWifiOnly()
    {
        mIsWifiOnly = true;
    }

    public void disableWifiOnly()
    {
        mIsWifiOnly = false;
    }

    public boolean isWifiOnly()
    {
        return mIsWifiOnly;
    }

    public boolean isCancelled()
    {
        return mIsCancelled;
    }

    /** Sets the priority of the current request. */
    public void setPriority(BaseRequest.Priority aRequestPriority) {
        mPriority = aRequestPriority;
    }

    /** Gets the priority of the current request. */
    public BaseRequest.Priority getPriority() {
        return mPriority;
    }

    /**
     * Adds a header to the current request
     * @param theHeaderName Name of the header.
     * @param theHeaderValue Value of the header.
     */
    public void addHeader(String theHeaderName, String theHeaderValue)
    {
        // Null names or values are logged and dropped instead of stored.
        if (theHeaderName != null && theHeaderValue != null) {
            mHeaders.put(theHeaderName, theHeaderValue);
        }
        else {
            Log.w(LOG_TAG, "header name or value is null, ignored...");
        }
    }

    /**
     * Returns the value of the provided header name.
     *
     * @param name Name of the header requested.
     * @return A string containing the header value for the provided name.
     */
    public String getHeaderValue(String name)
    {
        return mHeaders.get(name);
    }

    public void removeHeaderValue(String theHeaderName)
    {
        mHeaders.remove(theHeaderName);
    }

    /**
     * Replaces the map itself, so later addHeader calls write into the caller's map; a null map
     * makes execute and addHeader throw.
     */
    protected void setHeaders(Map<String, String> headerValues)
    {
        mHeaders = headerValues;
    }

    /**
     * Response the result will be parsed from.
     *
     * @return HttpResponse or null if there was none.
     */
    protected HttpResponse getResponse()
    {
        return mResponse;
    }

    /**
     * Any non-zero code counts, including SC_INTERNAL_CLIENT_ERROR for client-side failures.
     */
    protected boolean hasErrors()
    {
        if (mErrorCode != 0)
            return true;

        return false;
    }

    protected int getErrorCode()
    {
        return mErrorCode;
    }

    protected String getErrorMessage()
    {
        return mErrorMessage;
    }

    public ResponseListener<Response> getListener()
    {
        return mListener;
    }

    public void setListener(ResponseListener<Response> listener)
    {
        this.mListener = listener;
    }

    protected boolean hasListener()
    {
        if (mListener != null)
            return true;
        else
            return false;
    }

    /**
     * Body of the request.
     *
     * @param byteArray byte[] containing data for the body of the request.
     */
    public void setBody(byte[] byteArray)
    {
        mHttpEntityBytes = byteArray;
    }

    /**
     * Gets the http request body.
     *
     * @return byte[] representing the request body.
     */
    public byte[] getBody()
    {
        return mHttpEntityBytes;
    }

    public void onPreExecute(HttpRequestBase request)
    {
        // override if anything needs to be done here
    }

    /**
     * Turns the current BaseRequest into an HttpRequest and submits it
     * with the provided HttpClient, recording the response or the error.
     */
    public void execute(HttpClient httpClient)
    {
        HttpRequestBase request = null;
        // Without a URL no request is built, and the check below records SC_INTERNAL_CLIENT_ERROR.
        if (mUrl != null) {
            try {
                // Any other type, including null, leaves request null and ends in the same
                // internal error below.
                if (mRequestType == BaseRequest.Type.GET) {
                    if (mParams != null) {
                        Uri.Builder uriBuilder = Uri.parse(mUrl).buildUpon();
                        Iterator<String> keyIterator = mParams.keySet().iterator();
                        String key = null;
                        while (keyIterator.hasNext()) {
                            key = keyIterator.next();
                            if (key != null && mParams.get(key) != null) {
                                uriBuilder.appendQueryParameter(key, mParams.get(key));
                            }
                        }

                        try {
                            request = new HttpGet(uriBuilder.build().toString());
                        }
                        catch (UnsupportedOperationException e) {
                            Log.e(LOG_TAG, "Operation unsupported in constructing GET: " + e.getMessage());
                            request = null;
                        }
                    }
                    else {
                        request = new HttpGet(mUrl);
                    }
                }
                else if (mRequestType == BaseRequest.Type.PUT) {
                    request = new HttpPut(mUrl);
                }
                else if (mRequestType == BaseRequest.Type.POST) {
                    request = new HttpPost(mUrl);
                }

            }
            catch (IllegalArgumentException iae) {
                // Thrown for a malformed URL; request stays null and the internal error is
                // recorded below.
                Log.e(LOG_TAG, iae.getMessage());
            }
        }
        else {
            Log.e(LOG_TAG, "Interface URL is invalid, request is null");
        }

        if (httpClient != null && request != null) {
            Iterator<String> iterator = mHeaders.keySet().iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key != null && mHeaders.get(key) != null)
                    request.addHeader(key, mHeaders.get(key));
            }

            // Only POST and PUT get a body; HttpPost and HttpPut extend
            // HttpEntityEnclosingRequestBase, so the cast holds. A body set on a GET is ignored.
            if (mRequestType == BaseRequest.Type.POST || mRequestType == BaseRequest.Type.PUT) {
                if (mHttpEntityBytes != null) {
                    ((HttpEntityEnclosingRequestBase)request).setEntity(new ByteArrayEntity(mHttpEntityBytes));
                }
            }

            // Runs after headers and body are attached, so subclasses see the finished request.
            onPreExecute(request);

            try {
                mResponse = httpClient.execute((HttpUriRequest) request);
                if (mResponse != null) {
                    // A status outside 200-299 counts as an error unless one was recorded earlier,
                    // e.g. 404 gives code 404 with the status line as message. The response is
                    // kept either way.
                    if ((mResponse.getStatusLine().getStatusCode() < 200 || mResponse.getStatusLine().getStatusCode() >= 300) && mErrorCode == 0) {
                        setError(mResponse.getStatusLine().getStatusCode(), mResponse.getStatusLine().toString());
                        Log.e(LOG_TAG, mResponse.getStatusLine().toString());
                    }
                }
            }
            catch (ClientProtocolException cpe) {
                // 600 lies above the HTTP status range, so client-side failures can be told apart
                // from server responses.
                setError(SC_INTERNAL_CLIENT_ERROR, cpe.getMessage());
                Log.e(LOG_TAG, cpe.getMessage());
            }
            catch (IOException ioe) {
                setError(SC_INTERNAL_CLIENT_ERROR, ioe.getMessage());
                Log.e(LOG_TAG, ioe.getMessage());
            }
        }
        else {
            setError(SC_INTERNAL_CLIENT_ERROR, "Client and/or request object invalid");
            Log.e(LOG_TAG, "Client and/or request object invalid");
        }
    }

    /**
     * Constructs a response object out of the result of the request.
     */
    public abstract void onPostExecute();

    /**
     * Marks the request as cancelled and notifies the listener.
     */
    public void cancel()
    {
        // The listener gets whatever error is recorded, which is 0 and null if none, with null as
        // the third argument.
        mIsCancelled = true;
        if (mListener != null)
            mListener.onError(mErrorCode, mErrorMessage, null);
    }

    public boolean isImmediate()
    {
        return mIsImmediate;
    }

    public void setIsImmediate(boolean isImmediate)
    {
        this.mIsImmediate = isImmediate;
    }

    /**
     * Set the error associated with this request.
     *
     * @param errorCode The error code returned for this request; use '0' for no error.
     * @param errorMessage The error message returned with the error; use null for none.
     */
    public void setError(int errorCode, String errorMessage) {
        // setError(0, null) makes hasErrors() false again.
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /** The HTTP method a request is sent with. */
    public enum Type
    {
        GET, PUT, POST
    }

    /** The order in which BaseClient sends waiting requests: High first, then Normal, then Low. */
    public enum Priority
    {
        Low, Normal, High
    }
}
