package com.meldelix.api;

import android.content.Context;

import com.meldelix.core.dapi.DAPIClient;
import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.util.ClientIdUtil;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil;
import com.meldelix.gson.Gson;
import com.meldelix.gson.annotations.SerializedName;
import com.meldelix.sdk.ResponseListener;
import com.meldelix.sdk.Session;
import com.meldelix.sdk.TaskResult;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API for managing the experiments for a client. Contains methods for functionalities like log goal,
 * get experiment, get multiple experiments, get experiment date.
 */
public enum Experiment {
    /**
     * The single INSTANCE holds the shared client, client id and init flag. Every caller in the
     * process sees the same state, and a later init call changes it for all of them.
     */
    INSTANCE;

    /** Experiment Service Endpoints */
    private static final String EXPERIMENT_EXISTS = "Experiment.exists";
    private static final String EXPERIMENT_GET = "Experiment.get";
    private static final String EXPERIMENT_GETDATE = "Experiment.getDate";
    private static final String EXPERIMENT_GETMETA = "Experiment.getMetadata";
    private static final String EXPERIMENT_GETMULTI = "Experiment.getMulti";
    private static final String EXPERIMENT_LOGANDGET = "Experiment.logAndGet";
    private static final String EXPERIMENT_GETMULTIWITHVARIANTNAME = "Experiment.getMultiWithVariantName";
    private static final String EXPERIMENT_LOGANDGETMULTIWITHVARIANTNAME = "Experiment.logAndGetMultiWithVariantName";
    private static final String EXPERIMENT_LOGGOAL = "Experiment.logGoal";
    
    private static final String LOG_TAG = "Experiment";
    
    /**
     * Only the non-deprecated init assigns this. After a legacy-only init it stays null, and the
     * models built below send a null client id.
     */
    private String mClientId;
    private Experiment.ExperimentDapiClient mClient;
    /**
     * Every request method checks this flag first. Until an init call succeeds with a non-null
     * context, each one answers its handler at once with a default value and makes no call.
     */
    private boolean mIsInitialized = false;
    
    /**
     * Initialize.
     * 
     * @param context
     * @param socialNetworkId
     */
    public void init(final Context context, final SocialUtil.SNID socialNetworkId) {
    	// A null context leaves all state as it was, so a client that was set up earlier stays
    	// usable.
    	if (context != null) {
    		// The client is built once and reused. Later init calls only switch it between the
    		// current and legacy modes. The application context keeps this long-lived singleton
    		// from holding on to an Activity.
    		if (mClient == null) {
    			mClient = new Experiment.ExperimentDapiClient(context.getApplicationContext(), socialNetworkId); 
    		} else {
    			mClient.setSocialNetworkId(socialNetworkId);
    			mClient.setIsLegacy(false);
    		}
    		
    		this.mClientId = ClientIdUtil.getClientId(context);
    		mIsInitialized = true;
        } else {
        	Log.e(LOG_TAG, "Cannot init experiment manager, context is null");
        }
    }
    
    /**
     * Use init(Context, SocialUtil.SNID) instead.
     */
    @Deprecated	
    public void init(final Context context, final String zid, final SocialUtil.SNID socialNetworkId, final String token, final String clientId) {
        if (context != null) {
            if (mClient == null) {
            	mClient = new Experiment.ExperimentDapiClient(context.getApplicationContext(), zid, socialNetworkId, token, clientId);
            } else {
            	mClient.setLegacyElements(zid, socialNetworkId, token, clientId, null, null);
            	mClient.setIsLegacy(true);
            	mClient.setIsLegacyAppAuth(true);
            }
            
            mIsInitialized = true;
        } else {
        	Log.e(LOG_TAG, "Cannot init experiment manager, context is null");
        }
    }
    
    /**
     * This method is shared by get and logAndGet, which differ only in the endpoint. The handler
     * gets 0 in two cases: when not initialized, where it is called synchronously on the caller's
     * thread, and when the response has no integer "experiment" field.
     */
    private void get(final String serviceEndpoint, final String experimentName, final int experimentVersion, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<Integer> experimentHandler) {
    	if (mIsInitialized) {
    		final Experiment.ExperimentModel experimentModel = new Experiment.ExperimentModel(mClientId, mClient.getZid(), experimentName);
    		// This must run after the constructor. A non-empty map replaces the zid taken from the
    		// client, and clears it if the map has no "zid" key.
    		experimentModel.optionalArgsFromMap(optionalArgs);
    		// A version of 0 or less leaves the field null, so Gson leaves it out of the request.
    		if (experimentVersion > 0) {
    			experimentModel.setExperimentVersion(String.valueOf(experimentVersion));
    		}
    		
        	mClient.call(serviceEndpoint, experimentModel.toJSON(), new Experiment.ExperimentsResponseListener<Integer>(experimentHandler) {

				@Override
				protected Integer defaultVal() {
					return 0;
				}

				@Override
				protected Integer parse(DAPIResponse data) {
					int variant = 0;
					try {
						JSONObject jsonResponse = data.getDataJSONObject();
						variant = jsonResponse.getInt("experiment");
					} catch (JSONException e) {
						Log.w(LOG_TAG, "Error parsing response. Default value will be returned: ", e);
						variant = defaultVal();
					} 
					
					return variant;
					
				}
    			
    		});
    	} else {
    		experimentHandler.onResponse(0);
    	}
    }
    
    /**
     * This method is shared by getMetaData and getDate. The model carries no zid here unless
     * optionalArgs supplies one. A null type means no "type" field is sent. The handler gets null
     * when not initialized or when "experiment" is missing from the response.
     */
    private void getString(final String serviceEndpoint, final String experimentName, final Experiment.DateType type, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<String> experimentHandler) {
    	if (mIsInitialized) {
    		Experiment.ExpModelBase experimentModel;
    		// The DateType constructor dereferences type, so a null type must take the other
    		// branch.
    		if (type != null) {
    			experimentModel = new Experiment.ExperimentModel(mClientId, experimentName, type);
    		} else {
                experimentModel = new Experiment.ExperimentModel(mClientId, experimentName);
    		}
    		experimentModel.optionalArgsFromMap(optionalArgs);
            
        	mClient.call(serviceEndpoint, experimentModel.toJSON(), new Experiment.ExperimentsResponseListener<String>(experimentHandler) {

				@Override
				protected String defaultVal() {
					return null;
				}

				@Override
				protected String parse(DAPIResponse data) {
					String result = null;
					try {
						JSONObject jsonResponse = data.getDataJSONObject();
						result = jsonResponse.getString("experiment");
					} catch (JSONException e) {
						Log.w(LOG_TAG, "Error parsing response. Default value will be returned: ", e);
						result = defaultVal();
					} 
					
					return result;
				}
    			
    		});
    	} else {
    		experimentHandler.onResponse(null);
    	}
    }
    
    /**
     * Checks to see if the specified experiment is running.
     * 
     * @param experimentName
     *            The name of the experiment to check.
     * @param experimentHandler
     *            The handler to expose the result.
     */
    public void exists(final String experimentName, final Experiment.ExperimentHandler<Boolean> experimentHandler) {
    	this.exists(experimentName, null, experimentHandler);
    }
    
    /**
     * Checks to see if the specified experiment is running.
     * 
     * @param experimentName
     *            The name of the experiment to check.
     * @param optionalArgs
     * 			  The optional arguments received by the API.
     * @param experimentHandler
     *            The handler to expose the result.
     */
    public void exists(final String experimentName, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<Boolean> experimentHandler) {
    	if (mIsInitialized) {
            final Experiment.ExperimentModel experimentModel = new Experiment.ExperimentModel(mClientId, mClient.getZid(), experimentName);
            experimentModel.optionalArgsFromMap(optionalArgs);
                
            // The handler gets the listener's result when the call completes. When not
            // initialized, it gets false right away.
            mClient.call(EXPERIMENT_EXISTS, experimentModel.toJSON(), new Experiment.BoolExpResponseListener(experimentHandler));
        } else {
            experimentHandler.onResponse(false);
        }
    }

    /**
     * Get the metadata for the specified experiment.
     * 
     * @param experimentName The name of the experiment to pull metadata for.
     * @param experimentHandler The handler to expose the result.
     */
    public void getMetaData(final String experimentName, final Experiment.ExperimentHandler<String> experimentHandler) {
    	this.getMetaData(experimentName, null, experimentHandler);
    }
    
    /**
     * Get the metadata for the specified experiment.
     * 
     * @param experimentName The name of the experiment to pull metadata for.
     * @param optionalArgs the extra arguments passed in the original call 
     * @param experimentHandler The handler to expose the result.
     */
    public void getMetaData(final String experimentName, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<String> experimentHandler) {
    	this.getString(EXPERIMENT_GETMETA, experimentName, null, optionalArgs, experimentHandler);
    }
    
    /**
     * Get the dates for the specified experiment.
     * 
     * @param experimentName
     *            The name of the experiment to check.
     * @param type
     *            The type of date (@link DateType)
     * @param experimentHandler
     *            Request handler to expose the result.
     */
    public void getDate(final String experimentName, final Experiment.DateType type, final Experiment.ExperimentHandler<String> experimentHandler) {
    	this.getDate(experimentName, type, null, experimentHandler);
    }
    
	/**
     * Get the dates for the specified experiment.
     * 
     * @param experimentName
     *            The name of the experiment to check.
     * @param type
     *            The type of date (@link DateType)
     * @param optionalArgs
     *          The optional arguments received by the API.
     * @param experimentHandler
     *            Request handler to expose the result.
     */
    public void getDate(final String experimentName, final Experiment.DateType type, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<String> experimentHandler) {
    	this.getString(EXPERIMENT_GETDATE, experimentName, type, optionalArgs, experimentHandler);
    }
    
    /**
     * Get the dates for the specified experiment.
     * 
     * @param experimentName
     *            The name of the experiment to check.
     * @param type
     *            The type of date (@link DateType String value)
     * @param experimentHandler
     *            Request handler to expose the result.
     */
    public void getDate(final String experimentName, final String type, final Experiment.ExperimentHandler<String> experimentHandler) {
    	this.getDate(experimentName, type, null, experimentHandler);
    }

    /**
     * Get the dates for the specified experiment.
     * 
     * @param experimentName
     *            The name of the experiment to check.
     * @param type
     *            The type of date (@link DateType String value)
     * @param optionalArgs
     *          The optional arguments received by the API.
     * @param experimentHandler
     *            Request handler to expose the result.
     */
    public void getDate(final String experimentName, final String type, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<String> experimentHandler) {
    	Experiment.DateType dateType = null;
    	// Only "0", "1" and "2" map to a DateType. Any other string sends the request with no
    	// type. A null string throws NullPointerException before any request is made.
    	if (type.equalsIgnoreCase("0")) {
    		dateType = Experiment.DateType.TARGET;
    	} else if (type.equalsIgnoreCase("1")) {
    		dateType = Experiment.DateType.START;
    	} else if (type.equalsIgnoreCase("2")) {
    		dateType = Experiment.DateType.LAST_CHANGE;
    	}
    	this.getString(EXPERIMENT_GETDATE, experimentName, dateType, optionalArgs, experimentHandler);
    }
    
    /**
     * Register the given goal and value for the given experiment.
     * 
     * @param experimentName
     *            The name of the experiment to log the goal with.
     * @param goal The goal identifier
     * @param value The goal value
     * @param experimentHandler Request handler to expose the result.
     */
    public void logGoal(final String experimentName, final String goal, final String value, final Experiment.ExperimentHandler<Boolean> experimentHandler) {
    	this.logGoal(experimentName, goal, value, null, experimentHandler);
    }
    
    /**
     * Register the given goal and value for the given experiment.
     * 
     * @param experimentName
     *            The name of the experiment to log the goal with.
     * @param goal The goal identifier
     * @param value The goal value
     * @param optionalArgs The optional arguments received by the API.
     * @param experimentHandler Request handler to expose the result.
     */
    public void logGoal(final String experimentName, final String goal, final String value, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<Boolean> experimentHandler) {
    	if (mIsInitialized) {
            // The goal and value are sent as given. A null one is left out of the JSON.
            final Experiment.ExperimentModel experimentModel = new Experiment.ExperimentModel(mClientId, mClient.getZid(), experimentName, goal, value);
            experimentModel.optionalArgsFromMap(optionalArgs);
                
            mClient.call(EXPERIMENT_LOGGOAL, experimentModel.toJSON(), new Experiment.BoolExpResponseListener(experimentHandler));
        } else {
            experimentHandler.onResponse(false);
        }
    }
    
    /**
     * Register the given experiment in the logging fabric and return the experiment variable.
     * 
     * @param experimentName
     *            The name of the experiment to log.
     * @param experimentVersion
     *            The experiment version; only sent when greater than zero.
     * @param experimentHandler
     *            Request handler to expose the result.
     */
    public void logAndGet(final String experimentName, final int experimentVersion, final Experiment.ExperimentHandler<Integer> experimentHandler) {
    	this.logAndGet(experimentName, experimentVersion, null, experimentHandler);
    }
    
    /**
     * Register the given experiment in the logging fabric and return the experiment variable.
     * 
     * @param experimentName
     *            The name of the experiment to log.
     * @param experimentVersion
     *            The experiment version; only sent when greater than zero.
     * @param optionalArgs
     *          The optional arguments received by the API.
     * @param experimentHandler
     *            Request handler to expose the result.
     */
    public void logAndGet(final String experimentName, final int experimentVersion, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<Integer> experimentHandler) {
    	this.get(EXPERIMENT_LOGANDGET, experimentName, experimentVersion, optionalArgs, experimentHandler);
    }
    
    /**
     * Get the specified experiment without logging it.
     * 
     * @param experimentName
     *            The name of the experiment to get.
     * @param experimentVersion
     *            The experiment version; only sent when greater than zero.
     * @param experimentHandler
     *            Request handler to expose the result.
     */
    public void get(final String experimentName, final int experimentVersion, final Experiment.ExperimentHandler<Integer> experimentHandler) {
    	this.get(experimentName, experimentVersion, null, experimentHandler);
    }
    
    /**
     * Get the specified experiment without logging it.
     * 
     * @param experimentName
     *            The name of the experiment to get.
     * @param experimentVersion
     *            The experiment version; only sent when greater than zero.
     * @param optionalArgs
     *          The optional arguments received by the API.
     * @param experimentHandler
     *            Request handler to expose the result.
     */
    public void get(final String experimentName, final int experimentVersion, final Map<String, String> optionalArgs, final Experiment.ExperimentHandler<Integer> experimentHandler) {
    	this.get(EXPERIMENT_GET, experimentName, experimentVersion, optionalArgs, experimentHandler);
    }
    
    /**
     * Retrieves the set of experiments as specified on the criteria and passes the result to the
     * handler.
     * 
     * @param multiExpModel
     *            Specification of the experiments to retrieve.
     * @param experimentHandler
     *            The handler that will return the result.
     */
    public void getMulti(final Experiment.MultiExpModel multiExpModel, final Experiment.ExperimentHandler<Map<String, Integer>> experimentHandler) {
    	if (mIsInitialized) {
    		// The model is serialized as passed, with no check of mClientId or the init flag.
    		// Without init the handler gets null, but a parse failure gives an immutable empty
    		// map, so callers must handle both.
    		mClient.call(EXPERIMENT_GETMULTI, multiExpModel.toJSON(), new Experiment.ExperimentsResponseListener<Map<String, Integer>>(experimentHandler) {

				@Override
				protected Map<String, Integer> defaultVal() {
					return Collections.emptyMap();
				}

				@Override
				protected Map<String, Integer> parse(DAPIResponse data) {
					Map<String, Integer> map;
					try {
						//Getting the response as a JSON
						map = new HashMap<String, Integer>();
						JSONObject jsonResponse = data.getDataJSONObject();
						
						//Getting the keys from the JSON
						Iterator<String> jsonItr = jsonResponse.keys();
						while (jsonItr.hasNext()) {
							String key = jsonItr.next();
							
							//Adding to the map the pairs key/value
							map.put(key, jsonResponse.getInt(key));
						}
					} catch (JSONException e) {
						Log.w(LOG_TAG, "Error parsing response. Default value will be returned: ", e);
						map = defaultVal();
					} 
					
					return map;
				}
			});
    	} else {
    		experimentHandler.onResponse(null);
    	}
    }
    
	/**
     * Retrieves the set of experiments as specified on the criteria and passes the result to the handler.
     * It will also log the experiments.
     * 
     * @param multiExpModel
     *            Specification of the experiments to retrieve.
     * @param experimentHandler
     *            The handler that will return the result.
     */
    public void logAndGetMultiWithVariantName(final Experiment.MultiExpModel multiExpModel, final Experiment.ExperimentHandler<Map<String, Integer>> experimentHandler) {
    	if (mIsInitialized) {
    		// Parsing and defaults here match getMulti: null when not initialized, an empty map on
    		// any non-int value.
    		mClient.call(EXPERIMENT_LOGANDGETMULTIWITHVARIANTNAME, multiExpModel.toJSON(), new Experiment.ExperimentsResponseListener<Map<String, Integer>>(experimentHandler) {

				@Override
				protected Map<String, Integer> defaultVal() {
					return Collections.emptyMap();
				}

				@Override
				protected Map<String, Integer> parse(DAPIResponse data) {
					Map<String, Integer> map;
					try {
						//Getting the response as a JSON
						map = new HashMap<String, Integer>();
						JSONObject jsonResponse = data.getDataJSONObject();
						
						//Getting the keys from the JSON
						Iterator<String> jsonItr = jsonResponse.keys();
						while (jsonItr.hasNext()) {
							String key = jsonItr.next();
							
							//Adding to the map the pairs key/value
							map.put(key, jsonResponse.getInt(key));
						}
					} catch (JSONException e) {
						Log.w(LOG_TAG, "Error parsing response. Default value will be returned: ", e);
						map = defaultVal();
					} 
					
					return map;
				}
			});
    	} else {
    		experimentHandler.onResponse(null);
    	}
    }
    
    /**
     * Retrieves the set of experiments as specified on the criteria and passes the result to the handler.
     * 
     * @param multiExpModel
     *            Specification of the experiments to retrieve.
     * @param experimentHandler
     *            The handler that will return the result.
     */
    public void getMultiWithVariantName(final Experiment.MultiExpModel multiExpModel, final Experiment.ExperimentHandler<Map<String, Integer>> experimentHandler) {
    	if (mIsInitialized) {
    		// Parsing and defaults here match getMulti: null when not initialized, an empty map on
    		// any non-int value.
    		mClient.call(EXPERIMENT_GETMULTIWITHVARIANTNAME, multiExpModel.toJSON(), new Experiment.ExperimentsResponseListener<Map<String, Integer>>(experimentHandler) {

				@Override
				protected Map<String, Integer> defaultVal() {
					return Collections.emptyMap();
				}

				@Override
				protected Map<String, Integer> parse(DAPIResponse data) {
					Map<String, Integer> map;
					try {
						//Getting the response as a JSON
						map = new HashMap<String, Integer>();
						JSONObject jsonResponse = data.getDataJSONObject();
						
						//Getting the keys from the JSON
						Iterator<String> jsonItr = jsonResponse.keys();
						while (jsonItr.hasNext()) {
							String key = jsonItr.next();
							
							//Adding to the map the pairs key/value
							map.put(key, jsonResponse.getInt(key));
						}
					} catch (JSONException e) {
						Log.w(LOG_TAG, "Error parsing response. Default value will be returned: ", e);
						map = defaultVal();
					} 
					
					return map;
				}
			});
    	} else {
    		experimentHandler.onResponse(null);
    	}
    }

    /**
     * Receives the answer of an Experiment call, on a background thread (or on the caller's
     * thread when Experiment is not initialized).
     */
    public interface ExperimentHandler<T> {
        void onResponse(T response);
    }

    /**
     * The dates an experiment has. toString gives the number the service takes, the same numbers
     * getDate(String, String, ...) accepts: "0", "1", "2".
     */
    public enum DateType {
        TARGET,
        START,
        LAST_CHANGE;

        @Override
        public String toString() {
            return String.valueOf(ordinal());
        }
    }

    /**
     * Hands the handler parse's value of the answer, or defaultVal's when the call failed.
     */
    public abstract static class ExperimentsResponseListener<T> implements ResponseListener<DAPIResponse> {
        private final ExperimentHandler<T> mHandler;

        public ExperimentsResponseListener(final ExperimentHandler<T> handler) {
            this.mHandler = handler;
        }

        protected abstract T defaultVal();

        protected abstract T parse(DAPIResponse data);

        @Override
        public void onComplete(final TaskResult<DAPIResponse> result) {
            if (result.getError() != null || result.getResult() == null) {
                Log.w(LOG_TAG, "Experiment call failed. Default value will be returned: " + result.getError());
                mHandler.onResponse(defaultVal());
            } else {
                mHandler.onResponse(parse(result.getResult()));
            }
        }
    }

    /**
     * For answers {"experiment": true|false}; false when the call failed.
     */
    public static class BoolExpResponseListener extends ExperimentsResponseListener<Boolean> {

        public BoolExpResponseListener(final ExperimentHandler<Boolean> handler) {
            super(handler);
        }

        @Override
        protected Boolean defaultVal() {
            return false;
        }

        @Override
        protected Boolean parse(final DAPIResponse data) {
            try {
                return data.getDataJSONObject().getBoolean("experiment");
            } catch (JSONException e) {
                Log.w(LOG_TAG, "Error parsing response. Default value will be returned: ", e);
                return defaultVal();
            }
        }
    }

    /**
     * The experiments' DAPI client. By default it calls with the sessions DAPIClient finds. In
     * legacy mode (the deprecated init) it calls as the zid with the token it was given: as a
     * user of its network (the server may answer with a DAPI token, which the session keeps) or,
     * with legacy app auth, with the token sent as it is, the way a device session sends its own.
     */
    static class ExperimentDapiClient extends DAPIClient {
        private boolean mIsLegacy;
        private boolean mIsLegacyAppAuth;
        private String mLegacyZid;
        private SocialUtil.SNID mLegacySnid;
        private String mLegacyToken;
        private String mLegacyClientId;
        private String mLegacyAppId;
        private String mLegacyUserId;
        private Session mLegacySession;

        ExperimentDapiClient(final Context context, final SocialUtil.SNID socialNetworkId) {
            super(context, socialNetworkId);
        }

        ExperimentDapiClient(final Context context, final String zid, final SocialUtil.SNID socialNetworkId, final String token, final String clientId) {
            super(context, socialNetworkId);
            setLegacyElements(zid, socialNetworkId, token, clientId, null, null);
            setIsLegacy(true);
            setIsLegacyAppAuth(true);
        }

        synchronized void setIsLegacy(final boolean isLegacy) {
            mIsLegacy = isLegacy;
        }

        synchronized void setIsLegacyAppAuth(final boolean isLegacyAppAuth) {
            mIsLegacyAppAuth = isLegacyAppAuth;
            mLegacySession = null;
        }

        /**
         * @param appId the app ID to send, null for the one DAPIClient sends
         * @param userId the user's ID on the network, null for the zid
         */
        synchronized void setLegacyElements(final String zid, final SocialUtil.SNID socialNetworkId, final String token, final String clientId, final String appId, final String userId) {
            mLegacyZid = zid;
            mLegacySnid = socialNetworkId;
            mLegacyToken = token;
            mLegacyClientId = clientId;
            mLegacyAppId = appId;
            mLegacyUserId = userId;
            mLegacySession = null;
        }

        /**
         * The zid the calls are made for; null while no session is known yet (the server then
         * takes the zid of the session the call carries).
         */
        synchronized String getZid() {
            if (mIsLegacy) {
                return mLegacyZid;
            }
            final Session session = getSession();
            return session != null ? session.getZid() : null;
        }

        @Override
        protected synchronized Session getSession() {
            if (!mIsLegacy) {
                return super.getSession();
            }
            if (mLegacySession == null && mLegacyToken != null) {
                final int snid = mIsLegacyAppAuth ? Session.SOCIAL_NETWORK_ID_ANONYMOUS : mLegacySnid.getValue();
                mLegacySession = new Session(snid, mLegacyZid, mLegacyUserId != null ? mLegacyUserId : mLegacyZid, mLegacyToken, 0);
            }
            return mLegacySession;
        }

        @Override
        protected synchronized void addDefaultArgs(final JSONObject args) throws JSONException {
            if (mIsLegacy) {
                if (mLegacyAppId != null && !args.has("appId")) {
                    args.put("appId", mLegacyAppId);
                }
                if (mLegacyClientId != null && !args.has("clientId")) {
                    args.put("clientId", mLegacyClientId);
                }
            }
            super.addDefaultArgs(args);
        }
    }

/**
 * Base model with the common parameters for all the other models
 */
public static class ExpModelBase {
    /**
     * These annotation values are the JSON keys on the wire. A field can be renamed freely, but
     * changing a key changes the request.
     */
    @SerializedName("clientId")
    private final String mClientId;
    
    @SerializedName("zid")
    private String mZid;
    
    @SerializedName("partitionId")
    private String mPartitionId;
    
    @SerializedName("overrideAppId")
    private String mOverrideAppId;
    
    @SerializedName("overrideLookupAppId")
    private String mOverrideLookupAppId;
    
    @SerializedName("overrideSnid")
    private String mOverrideSnid;

    public ExpModelBase(final String clientId) {
        this(clientId, null);
    }

    public ExpModelBase(final String clientId, final String zid) {
        this.mClientId = clientId;
        this.mZid = zid;
    }
    
    public String getClientId() {
        return this.mClientId;
    }
    
    public String getZid() {
    	return this.mZid;
    }
    
    public String getOverrideAppId() {
    	return this.mOverrideAppId;
    }
    
    public void setOverrideAppId(final String overrideAppId) {
    	this.mOverrideAppId = overrideAppId;
    }
    
    public String getOverrideSnid() {
    	return this.mOverrideSnid;
    }
    
    public void setOverrideSnid(final String overrideSnid) {
    	this.mOverrideSnid = overrideSnid;
    }
    
    public String getOverrideLookupAppId() {
    	return this.mOverrideLookupAppId;
    }
    
    public void setOverrideLookupAppId(final String overrideLookupAppId) {
    	this.mOverrideLookupAppId = overrideLookupAppId;
    }
    
    public String getPartitionId() {
    	return this.mPartitionId;
    }
    
    public void setPartitionId(final String partitionId) {
    	this.mPartitionId = partitionId;
    }
    
    public void setZid(final String zid) {
    	this.mZid = zid;
    }
    
    /**
     * A null or empty map changes nothing. Any other map overwrites all five fields, and keys it
     * lacks become null. For example, {"partitionId":"3"} also clears a zid set by the
     * constructor.
     */
    public void optionalArgsFromMap(final Map<String, String> optionalArgs) {
    	if (optionalArgs != null && !optionalArgs.isEmpty()) {
    		//We will check the passed optionalArg keys and try to assign it to the fields
    		this.setZid(optionalArgs.get("zid"));
    		this.setPartitionId(optionalArgs.get("partitionId"));
    		this.setOverrideLookupAppId(optionalArgs.get("overrideLookupAppId"));
    		this.setOverrideAppId(optionalArgs.get("overrideAppId"));
    		this.setOverrideSnid(optionalArgs.get("overrideSnid"));
    	}
    }
    
    /**
     * Gson serializes the runtime class, so subclass fields are included. Null fields are left
     * out.
     */
    protected String toJSON() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }
}

public static class ExperimentModel extends ExpModelBase {
    @SerializedName("experimentName")
    private final String mName;
    
    /**
     * This holds the version as a decimal string. It is set only for versions above 0.
     */
    @SerializedName("experimentVer")
    private String mVersion;
    
    @SerializedName("goal")
    private String mGoal;
    
    @SerializedName("value")
    private String mValue;
    
    @SerializedName("type")
    private String mType;
    
    public ExperimentModel(final String clientId, final String zid, final String name) {
        super(clientId, zid);
        this.mName = name;
    }
    
    public ExperimentModel(final String clientId, final String zid, final String name, final String goal, final String value) {
        this(clientId, zid, name);
        this.mGoal = goal;
        this.mValue = value;
    }

    /**
     * This constructor carries no zid. The zid can still come from optionalArgsFromMap.
     */
    public ExperimentModel(final String clientId, final String name) {
        this(clientId, null, name);
    }
    
    /**
     * This constructor dereferences type, so a null type throws NullPointerException. getString
     * passes only non-null types here.
     */
    public ExperimentModel(final String clientId, final String experimentName, final Experiment.DateType type) {
    	this(clientId, null, experimentName);
    	this.mType= type.toString();
    }
    
    public void setExperimentVersion(final String version) {
    	this.mVersion = version;
    }
    
    public String getName() {
        return this.mName;
    }
    
    public String getVersion() {
    	return this.mVersion;
    }
    
    public String getGoal() {
    	return this.mGoal;
    }
    
    public String getValue() {
    	return this.mValue;
    }
    
    public String getType() {
    	return this.mType;
    }
}

public static class MultiExpModel extends ExpModelBase {
    /**
     * These are the keys inside each map of the "experiments" array.
     */
    private static final String EXPERIMENT_NAME = "experimentName";
    private static final String EXPERIMENT_VERSION = "experimentVersion";
    
    /**
     * The set is ordered by descending hashCode. Distinct maps with equal content, and so an equal
     * hash, compare as -1, so duplicate names are both kept. Only the same instance is treated as
     * equal.
     */
    private static final Comparator<Map<String, Object>> EXP_COMPARATOR = new Comparator<Map<String, Object>>() {
    	@Override
		public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
			int ret = (rhs != null ? rhs.hashCode() : Integer.MIN_VALUE) - (lhs != null ? lhs.hashCode() : Integer.MIN_VALUE);
			return ret != 0 ? ret : (lhs != rhs ? -1 : 0);
		}
    };

    @SerializedName("experiments")
    private final Collection<Map<String, Object>> mExperiments;

    public MultiExpModel(final String clientId) {
        super(clientId);
        this.mExperiments = new TreeSet<Map<String, Object>>(Experiment.MultiExpModel.EXP_COMPARATOR);
    }

    public Map<String, Object> addExperiment(final String name) {
        return this.addExperiment(name, 0);
    }

    /**
     * A null name throws IllegalArgumentException. A version of 0 or less leaves the version key
     * out.
     */
    public Map<String, Object> addExperiment(final String name, final int version) {
    	if (name == null) {
    		throw new IllegalArgumentException("Name should not be null");
    	}
        final Map<String, Object> experiment = new HashMap<String, Object>();
        experiment.put(Experiment.MultiExpModel.EXPERIMENT_NAME, name);
        if (version > 0) {
            experiment.put(Experiment.MultiExpModel.EXPERIMENT_VERSION, version);
        }
        this.mExperiments.add(experiment);
        // The returned map is the one held in the set.
        return experiment;
    }
}
}
