package com.meldelix.api;

import android.content.Context;

import com.meldelix.core.dapi.DAPIResponse;
import com.meldelix.core.util.ClientIdUtil;
import com.meldelix.core.util.Log;
import com.meldelix.core.util.SocialUtil$SNID;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
    private Experiment$ExperimentDapiClient mClient;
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
    public void init(final Context context, final SocialUtil$SNID socialNetworkId) {
    	// A null context leaves all state as it was, so a client that was set up earlier stays
    	// usable.
    	if (context != null) {
    		// The client is built once and reused. Later init calls only switch it between the
    		// current and legacy modes. The application context keeps this long-lived singleton
    		// from holding on to an Activity.
    		if (mClient == null) {
    			mClient = new Experiment$ExperimentDapiClient(this, context.getApplicationContext(), socialNetworkId); 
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
     * Use init(Context, SocialUtil$SNID) instead.
     */
    @Deprecated	
    public void init(final Context context, final String zid, final SocialUtil$SNID socialNetworkId, final String token, final String clientId) {
        if (context != null) {
            if (mClient == null) {
            	mClient = new Experiment$ExperimentDapiClient(this, context.getApplicationContext(), zid, socialNetworkId, token, clientId);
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
    private void get(final String serviceEndpoint, final String experimentName, final int experimentVersion, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<Integer> experimentHandler) {
    	if (mIsInitialized) {
    		final Experiment$ExperimentModel experimentModel = new Experiment$ExperimentModel(mClientId, mClient.getZid(), experimentName);
    		// This must run after the constructor. A non-empty map replaces the zid taken from the
    		// client, and clears it if the map has no "zid" key.
    		experimentModel.optionalArgsFromMap(optionalArgs);
    		// A version of 0 or less leaves the field null, so Gson leaves it out of the request.
    		if (experimentVersion > 0) {
    			experimentModel.setExperimentVersion(String.valueOf(experimentVersion));
    		}
    		
        	mClient.call(serviceEndpoint, experimentModel.toJSON(), new Experiment$ExperimentsResponseListener<Integer>(experimentHandler) {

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
    private void getString(final String serviceEndpoint, final String experimentName, final Experiment$DateType type, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<String> experimentHandler) {
    	if (mIsInitialized) {
    		Experiment$ExpModelBase experimentModel;
    		// The DateType constructor dereferences type, so a null type must take the other
    		// branch.
    		if (type != null) {
    			experimentModel = new Experiment$ExperimentModel(mClientId, experimentName, type);
    		} else {
                experimentModel = new Experiment$ExperimentModel(mClientId, experimentName);
    		}
    		experimentModel.optionalArgsFromMap(optionalArgs);
            
        	mClient.call(serviceEndpoint, experimentModel.toJSON(), new Experiment$ExperimentsResponseListener<String>(experimentHandler) {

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
    public void exists(final String experimentName, final Experiment$ExperimentHandler<Boolean> experimentHandler) {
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
    public void exists(final String experimentName, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<Boolean> experimentHandler) {
    	if (mIsInitialized) {
            final Experiment$ExperimentModel experimentModel = new Experiment$ExperimentModel(mClientId, mClient.getZid(), experimentName);
            experimentModel.optionalArgsFromMap(optionalArgs);
                
            // The handler gets the listener's result when the call completes. When not
            // initialized, it gets false right away.
            mClient.call(EXPERIMENT_EXISTS, experimentModel.toJSON(), new Experiment$BoolExpResponseListener(experimentHandler));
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
    public void getMetaData(final String experimentName, final Experiment$ExperimentHandler<String> experimentHandler) {
    	this.getMetaData(experimentName, null, experimentHandler);
    }
    
    /**
     * Get the metadata for the specified experiment.
     * 
     * @param experimentName The name of the experiment to pull metadata for.
     * @param optionalArgs the extra arguments passed in the original call 
     * @param experimentHandler The handler to expose the result.
     */
    public void getMetaData(final String experimentName, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<String> experimentHandler) {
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
    public void getDate(final String experimentName, final Experiment$DateType type, final Experiment$ExperimentHandler<String> experimentHandler) {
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
    public void getDate(final String experimentName, final Experiment$DateType type, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<String> experimentHandler) {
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
    public void getDate(final String experimentName, final String type, final Experiment$ExperimentHandler<String> experimentHandler) {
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
    public void getDate(final String experimentName, final String type, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<String> experimentHandler) {
    	Experiment$DateType dateType = null;
    	// Only "0", "1" and "2" map to a DateType. Any other string sends the request with no
    	// type. A null string throws NullPointerException before any request is made.
    	if (type.equalsIgnoreCase("0")) {
    		dateType = Experiment$DateType.TARGET;
    	} else if (type.equalsIgnoreCase("1")) {
    		dateType = Experiment$DateType.START;
    	} else if (type.equalsIgnoreCase("2")) {
    		dateType = Experiment$DateType.LAST_CHANGE;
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
    public void logGoal(final String experimentName, final String goal, final String value, final Experiment$ExperimentHandler<Boolean> experimentHandler) {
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
    public void logGoal(final String experimentName, final String goal, final String value, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<Boolean> experimentHandler) {
    	if (mIsInitialized) {
            // The goal and value are sent as given. A null one is left out of the JSON.
            final Experiment$ExperimentModel experimentModel = new Experiment$ExperimentModel(mClientId, mClient.getZid(), experimentName, goal, value);
            experimentModel.optionalArgsFromMap(optionalArgs);
                
            mClient.call(EXPERIMENT_LOGGOAL, experimentModel.toJSON(), new Experiment$BoolExpResponseListener(experimentHandler));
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
    public void logAndGet(final String experimentName, final int experimentVersion, final Experiment$ExperimentHandler<Integer> experimentHandler) {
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
    public void logAndGet(final String experimentName, final int experimentVersion, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<Integer> experimentHandler) {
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
    public void get(final String experimentName, final int experimentVersion, final Experiment$ExperimentHandler<Integer> experimentHandler) {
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
    public void get(final String experimentName, final int experimentVersion, final Map<String, String> optionalArgs, final Experiment$ExperimentHandler<Integer> experimentHandler) {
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
    public void getMulti(final Experiment$MultiExpModel multiExpModel, final Experiment$ExperimentHandler<Map<String, Integer>> experimentHandler) {
    	if (mIsInitialized) {
    		// The model is serialized as passed, with no check of mClientId or the init flag.
    		// Without init the handler gets null, but a parse failure gives an immutable empty
    		// map, so callers must handle both.
    		mClient.call(EXPERIMENT_GETMULTI, multiExpModel.toJSON(), new Experiment$ExperimentsResponseListener<Map<String, Integer>>(experimentHandler) {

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
    public void logAndGetMultiWithVariantName(final Experiment$MultiExpModel multiExpModel, final Experiment$ExperimentHandler<Map<String, Integer>> experimentHandler) {
    	if (mIsInitialized) {
    		// Parsing and defaults here match getMulti: null when not initialized, an empty map on
    		// any non-int value.
    		mClient.call(EXPERIMENT_LOGANDGETMULTIWITHVARIANTNAME, multiExpModel.toJSON(), new Experiment$ExperimentsResponseListener<Map<String, Integer>>(experimentHandler) {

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
    public void getMultiWithVariantName(final Experiment$MultiExpModel multiExpModel, final Experiment$ExperimentHandler<Map<String, Integer>> experimentHandler) {
    	if (mIsInitialized) {
    		// Parsing and defaults here match getMulti: null when not initialized, an empty map on
    		// any non-int value.
    		mClient.call(EXPERIMENT_GETMULTIWITHVARIANTNAME, multiExpModel.toJSON(), new Experiment$ExperimentsResponseListener<Map<String, Integer>>(experimentHandler) {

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
}
