package com.meldelix.core.dapi;

import android.content.Context;
import android.os.HandlerThread;

import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil;
import com.meldelix.sdk.ApiCall;
import com.meldelix.sdk.DapiAnonAuthHandler;
import com.meldelix.sdk.MeldelixApplicationHelper;
import com.meldelix.sdk.MeldelixError;
import com.meldelix.sdk.ResponseListener;
import com.meldelix.sdk.Session;
import com.meldelix.sdk.SessionManager;
import com.meldelix.sdk.TaskResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls methods of the DAPI, the API at the address set with MeldelixApplicationHelper
 * (setMeldelixURL), as the user of one social network. The call carries that network's session
 * from the SessionManager; without one it carries the anonymous (device) session, which is
 * fetched first if needed and then kept fresh by a DapiAnonAuthHandler.
 */
public class DAPIClient
{
    private static final String LOG_TAG = "DAPIClient";
    private static final String APP_ID_KEY = "appId";
    private static final String ERROR_KEY = "error";

    protected final Context mContext;
    private final String mAppId;
    private SocialUtil.SNID mSnid;

    private HandlerThread mAuthThread;
    private DapiAnonAuthHandler mAnonAuthHandler;

    public DAPIClient(Context context, SocialUtil.SNID snid)
    {
        this(context, null, snid);
    }

    /**
     * @param appId the app ID sent with each call; null sends the one MeldelixApplicationHelper was
     *            initialized with
     */
    public DAPIClient(Context context, String appId, SocialUtil.SNID snid)
    {
        mContext = context;
        mAppId = appId;
        mSnid = snid;
    }

    public synchronized void setSocialNetworkId(SocialUtil.SNID snid)
    {
        mSnid = snid;
    }

    public synchronized SocialUtil.SNID getSocialNetworkId()
    {
        return mSnid;
    }

    /**
     * Calls the method with the JSON arguments. The listener gets the call's answer, or an error
     * (transport, API or the call's own), on a background thread; before MeldelixApplicationHelper
     * is initialized, or for arguments that are not JSON, it gets the error at once.
     */
    public void call(final String method, final String jsonArgs, final ResponseListener<DAPIResponse> listener)
    {
        if (MeldelixApplicationHelper.getContext() == null) {
            fail(listener, new MeldelixError(MeldelixError.Domain.INTERNAL, -1, "The Gamebox API must be initialized before " + method));
            return;
        }

        final JSONObject args;
        try {
            args = (jsonArgs != null) ? new JSONObject(jsonArgs) : new JSONObject();
            addDefaultArgs(args);
        }
        catch (JSONException e) {
            fail(listener, new MeldelixError(MeldelixError.Domain.INTERNAL, -1, "Invalid arguments for " + method + ": " + e));
            return;
        }

        Session session = getSession();
        if (session != null) {
            send(method, args, session, listener);
            return;
        }

        // no session yet: sign the device in anonymously, then send
        final DapiAnonAuthHandler authHandler = getAnonAuthHandler();
        authHandler.refreshNow(new DapiAnonAuthHandler.AnonAuthCallback(true) {
            @Override
            public void onSuccess()
            {
                send(method, args, authHandler.getUserSession(), listener);
            }

            @Override
            public void onError(MeldelixError error)
            {
                fail(listener, error);
            }
        });
    }

    /**
     * @return the valid session of this client's network, else the valid anonymous session, else
     *         null
     */
    protected Session getSession()
    {
        SessionManager sessionManager = MeldelixApplicationHelper.getSessionManager();
        if (sessionManager == null) {
            return null;
        }

        Session session = sessionManager.getSession(getSocialNetworkId().getValue());
        if (session == null || !session.isValid()) {
            session = sessionManager.getSession(Session.SOCIAL_NETWORK_ID_ANONYMOUS);
        }
        return (session != null && session.isValid()) ? session : null;
    }

    /**
     * Adds what every call carries unless the caller gave it: the app ID.
     */
    protected void addDefaultArgs(JSONObject args) throws JSONException
    {
        if (!args.has(APP_ID_KEY)) {
            args.put(APP_ID_KEY, (mAppId != null) ? mAppId : MeldelixApplicationHelper.getAppId());
        }
    }

    private void send(final String method, JSONObject args, Session session, final ResponseListener<DAPIResponse> listener)
    {
        new ApiCall(method, args, session).execute(new ResponseListener<JSONObject>() {
            @Override
            public void onComplete(TaskResult<JSONObject> result)
            {
                JSONObject call = result.getResult();
                MeldelixError error = result.getError();
                if (error == null && call == null) {
                    error = new MeldelixError(MeldelixError.Domain.API, 1, "No answer to " + method);
                }
                else if (error == null && call.has(ERROR_KEY)) {
                    error = new MeldelixError(MeldelixError.Domain.API, 1, method + ": " + call.opt(ERROR_KEY));
                }

                if (error != null) {
                    fail(listener, error);
                }
                else {
                    listener.onComplete(new TaskResult<DAPIResponse>(new DAPIResponse(call), null));
                }
            }
        });
    }

    private static void fail(ResponseListener<DAPIResponse> listener, MeldelixError error)
    {
        Log.w(LOG_TAG, error.getMessage());
        listener.onComplete(new TaskResult<DAPIResponse>(null, error));
    }

    /**
     * The handler runs on a thread of its own, as it waits for each sign-in. Each session it gets
     * goes into the SessionManager, where the next calls find it.
     */
    private synchronized DapiAnonAuthHandler getAnonAuthHandler()
    {
        if (mAnonAuthHandler == null || !mAuthThread.isAlive()) {
            mAuthThread = new HandlerThread(LOG_TAG);
            mAuthThread.start();
            mAnonAuthHandler = new DapiAnonAuthHandler(mContext, mAuthThread.getLooper(), new DapiAnonAuthHandler.SessionCallback() {
                @Override
                public void onComplete()
                {
                    SessionManager sessionManager = MeldelixApplicationHelper.getSessionManager();
                    Session session = mAnonAuthHandler.getUserSession();
                    if (sessionManager != null && session != null) {
                        sessionManager.addSession(session);
                    }
                }
            });
        }
        return mAnonAuthHandler;
    }
}
