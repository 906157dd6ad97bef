/*
 * Collects analytics events and per-session stats and uploads them in batches. Each track method
 * builds a string map with a "type" and its fields, adds the client and game ids, and queues it
 * through enqueueEvent. Once the queue holds more than batchSize events, flushEvents copies and
 * empties it under a semaphore and hands the batch to a StatsUploader on a new thread. Activity
 * start and stop calls keep a depth count: the first start opens a session, and the last stop
 * schedules a SessionEndTask that, unless a start cancels it first, sends the session length,
 * counters and timers.
 */
package com.meldelix.gamelist;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.meldelix.core.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Semaphore;

public class SessionManager {
	private static final String TAG = SessionManager.class.getSimpleName();
	
	/**
	 * Delay between the last activity stopping and SessionEndTask running; an activity start
	 * within it cancels the task, and the session continues.
	 */
	private static final long SESSION_REBOUND_WINDON = 300000; // 5 minutes in milliseconds
	/**
	 * A fair semaphore with one permit guards pendingEvents in enqueueEvent and flushEvents. It is
	 * held only while the list is touched, never during an upload. It is not reentrant, so neither
	 * method may call the other while holding it.
	 */
	private static final Semaphore lock = new Semaphore(1, true);
	
	/**
	 * Created eagerly; the constructor is private and called only here, so getInstance() and this
	 * are always the same object.
	 */
	private static SessionManager instance = new SessionManager();
	
	/**
	 * gameId, clientId and endpoint come from the TrackerSettings given to init; until then the
	 * ids are 0 and endpoint is null, and the ids are sent with every event.
	 */
	private int gameId;
	private int clientId;
	/**
	 * Application context set by init; package-private because SessionEndTask passes it to
	 * notifySessionEnded.
	 */
	Context context;
	private String endpoint;
	/**
	 * Non-null while a session-end task is pending: endSession sets it, and beginSession cancels
	 * it or SessionEndTask clears it after running.
	 */
	Timer sessionTimer;
	private ConnectionConfigurer connectionConfigurer;
	
	/**
	 * Start of the current session in epoch milliseconds, or -1 when no session is being timed;
	 * flushSessionStats reads it and resets it to -1.
	 */
	private long sessionStartTime = -1;
	/**
	 * Set by the first beginSession and never reset, so listeners get onSessionPaused only once in
	 * the process, on the very first activity start.
	 */
	private boolean sessionStarted = false;
	/**
	 * Activities started and not yet stopped; going from 0 to 1 opens or resumes a session, and
	 * going from 1 to 0 schedules its end. The value never stays below 0.
	 */
	private int sessionDepth = 0;
	private boolean debug = false;
	/**
	 * The queue flushes when its size exceeds this value, so at 5 the sixth queued event sends a
	 * batch of six.
	 */
	public int batchSize = 5;
	private List<Map<String, String>> pendingEvents = new ArrayList<Map<String, String>>();
    /**
     * 0 means no id has been chosen yet; getRandomId stores only negative values, so 0 can never
     * be a real id.
     */
    private int randomId = 0;
	/**
	 * Session statistics keyed by StatEntry.toKey and filled by the synchronized add methods;
	 * flushSessionStats sends them and clearStats empties them.
	 */
	private Map<String, StatEntry> counters = new HashMap<String, StatEntry>();
	private Map<String, StatEntry> timers = new HashMap<String, StatEntry>();
	/**
	 * Lifecycle listeners; because this is a set, adding the same listener twice keeps one copy.
	 * Every access synchronizes on the set itself.
	 */
	private Set<AppLifecycleListener> listeners = new HashSet<AppLifecycleListener>();
    
    public static SessionManager getInstance() {
    	return instance;
    }
    
    private SessionManager() {
    	
    }
    
    /**
     * Sets the batch size: 200 while the game polls at high frequency, 5 otherwise (see
     * ServiceLocator.setHighFrequencyPolling).
     */
    public void setInterval(int p) {
    	batchSize = p;
    }

	/**
	 * Throws on a null or empty config list before changing anything. Only TrackerSettings configs
	 * are read: with several, the last one wins, and with none, the ids stay 0 and endpoint stays
	 * null. init must run before any batch is sent, since sendBatch uses the context, endpoint and
	 * configurer set here.
	 */
	public void init(Context context, ConnectionConfigurer connectionConfigurer, TrackerConfig... config) {
		if(config == null || config.length == 0) 
			throw new IllegalArgumentException("Must provide one or more configs during initialization");
		this.context = context.getApplicationContext();

		for(TrackerConfig c : config) {
			if(c instanceof TrackerSettings) {

				this.gameId = ((TrackerSettings)c).gameId;
				this.clientId = ((TrackerSettings)c).clientId;
				this.endpoint = ((TrackerSettings)c).endpoint;
			}
		}

		this.connectionConfigurer = connectionConfigurer;
	}
	
	public void addListener(AppLifecycleListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(AppLifecycleListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Trace: activity A starts (depth 1, a new session with onSessionStarted, a
	 * "session"/"started" count and a start time), B starts (2), A stops (1), B stops (0, end
	 * scheduled), then A starts within five minutes (1, timer cancelled, no new count, and the
	 * start time is kept, so the session length covers the gap).
	 */
	private void beginSession (Context context) {
		if (!sessionStarted){
			sessionStarted = true;
			// This runs only on the very first call, so listeners hear onSessionPaused before any
			// onSessionStarted.
			notifySessionPaused(context);
		}
		
		sessionDepth++;
		
		//if we are entering the base activity, start the session
		if(sessionDepth == 1) {
			//If the session end timer is still pending, cancel it and continue
			//the session, otherwise start a new one.
		    if(sessionTimer != null) {
				sessionTimer.cancel();
				sessionTimer = null;
			} else {
				notifySessionStarted(context);
                getInstance().trackCount("session", "started", null, null, null, "1", null);
				sessionStartTime = System.currentTimeMillis();
			}
		}
	}
	
	private void notifySessionStarted(Context context) {
		// Listeners run on the caller's thread while the set's lock is held, so a callback must
		// not add or remove listeners; doing so would change the HashSet during its own iteration.
		synchronized(listeners) {
			for(AppLifecycleListener listener : listeners) {
				listener.onSessionStarted(context);
			}
		}
	}
	
	/**
	 * Package-private for SessionEndTask, which calls it on the timer thread.
	 */
	final void notifySessionEnded(Context context) {
		synchronized(listeners) {
			for(AppLifecycleListener listener : listeners) {
				listener.onSessionEnded(context);
			}
		}
	}
	
	private void notifySessionPaused(Context context) {
		synchronized(listeners) {
			for(AppLifecycleListener listener : listeners) {
				listener.onSessionPaused(context);
			}
		}
	}

	
	/**
	 * A stop without a matching start takes the depth to -1. That skips the scheduling check, and
	 * the depth is then raised back to 0, so nothing is scheduled.
	 */
	private void endSession(Context context) {

		sessionDepth--;
		
		//When the last activity has stopped, end the session after a delay
		//unless it is resumed before the timer fires
		if(sessionDepth == 0 && sessionTimer == null) {
			// Each pending end gets its own Timer thread; the cancel in beginSession stops it if
			// the session resumes in time.
			sessionTimer = new Timer("Session End Timer");
			sessionTimer.schedule(new SessionEndTask(this), SESSION_REBOUND_WINDON);
		}
		if (sessionDepth < 0) {
			sessionDepth = 0;
		}
	}

    /**
     * Each activity start must be paired with an onActivityStop, because the depth count relies on
     * the calls balancing.
     */
    public void onActivityStart(Context context) {
        getInstance().beginSession(context);
    }

    public void onActivityStop(Context context) {
        getInstance().endSession(context);
    }

    /**
     * Hooks the application's low-memory signal to onLowMemory, so memory warnings are counted
     * for the session.
     */
    public void register(Application application) {
        // Only onLowMemory does anything; the callback is never unregistered, so calling register
        // twice counts each warning twice.
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                SessionManager.this.onLowMemory();
            }
        });
    }

    /**
     * Sends the queued events at once, so the queue holds no memory (called on low memory).
     */
    public void clearCache() {
        flushEvents();
    }

	/**
	 * The event is added under the lock, but the flush happens only after the lock is released,
	 * because flushEvents acquires the same non-reentrant semaphore and would block forever. If
	 * the wait for the lock is interrupted, the event is dropped and only a log line is written.
	 */
	private void enqueueEvent(Map<String, String> anEvent) {
		boolean shouldFlush = false;
		boolean acquired = false;
		try {
			lock.acquire();
			acquired = true;
	    	pendingEvents.add(anEvent);
	    	if (debug){
	    		Log.i("ZTrack", anEvent.toString());
	    	}
	    	if (pendingEvents.size() > batchSize)
	    	{
	    		shouldFlush = true;
	    	}          
		} catch(InterruptedException ie) {
			Log.e(TAG, "Interrupted Exception: " + ie);
		} finally {
    		if (acquired) lock.release();
    	}
		if (shouldFlush) {
			flushEvents();
		}
	}
    
    /**
     * Copies and empties the queue under the lock, then sends outside it, so a slow upload never
     * blocks callers queuing new events. An empty queue sends nothing, and an interrupted wait
     * leaves the queue for the next flush. Each flush starts its own thread, so two batches may
     * arrive in either order.
     */
    final void flushEvents()
    {
    	List<Map<String, String>> events = null;
    	boolean acquired = false;
    	try {
    		lock.acquire();
    		acquired = true;
	    	if (pendingEvents.size() > 0)
	    	{
	    		events = new ArrayList<Map<String, String>>(pendingEvents.size());
	        	events.addAll(pendingEvents);
	        	pendingEvents.clear();
	    	}
    	} catch(InterruptedException ie) {
			Log.e(TAG, "Interrupted Exception: " + ie);
		} finally {
    		if (acquired) lock.release();
    	}
    	
    	if(events != null && events.size() > 0) {
			Map<String, List<Map<String, String>>> container = new HashMap<String, List<Map<String, String>>>();
			// The batch goes out as one map whose single key, "stats_batch", holds the list of
			// events.
			container.put("stats_batch", events);
			sendBatch(container);
    	}
    }
    
    private void sendBatch(Map<String, List<Map<String, String>>> container) {

    	// Each batch gets one uploader and one new thread; nothing keeps the batch here once it
    	// has been handed over.
    	StatsUploader sender = new StatsUploader(context, endpoint, container, connectionConfigurer);
        new Thread(sender).start();
    } 
    
    private void addClientInfo(Map<String, String> event) {
    	event.put("client_id", String.valueOf(clientId));
    	event.put("game_id", String.valueOf(gameId));
    }
    
	public void trackCount(String counter, String kingdom, String phylum,
			String family, String genus, String value, String milestone) {
		trackCountWithTimestamp(counter, kingdom, phylum, family, genus, value, milestone, false);
	}

    /**
     * The sent keys differ from the parameter names: family goes out as "class" and genus as
     * "family". counter and kingdom are put even when null; the other strings are put only when
     * non-null; rate is always sent, as decimal text.
     */
    public void trackCountWithRate (String counter, String kingdom, String phylum, String family, String genus, String value, String milestone,  int rate) {
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("type", "count");

        event.put("counter", counter);
        event.put("kingdom", kingdom);

        if(phylum != null)
            event.put("phylum", phylum);
        if(family != null)
            event.put("class", family);
        if(genus != null)
            event.put("family", genus);
        if(value != null)
            event.put("value", value);
        if(milestone != null)
            event.put("milestone", milestone);
        event.put("rate", Integer.toString(rate));
        addClientInfo(event);
        enqueueEvent(event);
    }

	/**
	 * Uses the same keys as trackCountWithRate, without rate. With useTimestamp, "ts" is whole
	 * seconds since the epoch; for example, 12345678 ms gives "12345".
	 */
	public void trackCountWithTimestamp(String counter, String kingdom, String phylum,
			String family, String genus, String value, String milestone, boolean useTimestamp) {
		HashMap<String, String> event = new HashMap<String, String>();
    	event.put("type", "count");
    	
    	event.put("counter", counter);
    	event.put("kingdom", kingdom);
    
    	if(phylum != null) 
    		event.put("phylum", phylum);
    	if(family != null) 
    		event.put("class", family);
    	if(genus != null) 
    		event.put("family", genus);
    	if(value != null) 
    		event.put("value", value);
    	if(milestone != null) 
    		event.put("milestone", milestone);
    	if(useTimestamp)
			event.put("ts", String.valueOf(System.currentTimeMillis() / 1000L));
    	addClientInfo(event);
		enqueueEvent(event);
	}

	/**
	 * subcategory goes out as "genus", in addition to family going out as "class" and genus as
	 * "family". Empty strings are not null, so the "" arguments from the profile listeners are
	 * sent as empty "class", "family" and "milestone" values.
	 */
	public void trackCountWithGenus(String counter, String kingdom,	String phylum, 
			String family, String genus, String subcategory, String value, String milestone, boolean useTimestamp) {
		HashMap<String, String> event = new HashMap<String, String>();
    	event.put("type", "count");
    	
    	event.put("counter", counter);
    	event.put("kingdom", kingdom);
    
    	if(phylum != null) 
    		event.put("phylum", phylum);
    	if(family != null) 
    		event.put("class", family);
    	if(genus != null) 
    		event.put("family", genus);
    	if(subcategory != null) 
    		event.put("genus", subcategory);
    	if(value != null) 
    		event.put("value", value);
    	if(milestone != null) 
    		event.put("milestone", milestone);
    	if(useTimestamp)
			event.put("ts", String.valueOf(System.currentTimeMillis() / 1000L));
    	addClientInfo(event);
		enqueueEvent(event);
	}
	

	/**
	 * There is no "counter" key here. kingdom is always put and the rest only when non-null; value
	 * and value2 go out as "value2" and "value3".
	 */
	public void trackEconomy(String currency, String currency2, String _amount, String totalAmount, String kingdom, String phylum,
			String family, String genus, String subcategory, String value, String value2, String milestone, boolean useTimestamp) {
		HashMap<String, String> event = new HashMap<String, String>();

    	event.put("type", "economy");
        if (currency != null)
            event.put("currency", currency);
		if(currency2 != null) 
			event.put("currency2", currency2);
		if(_amount != null) 
			event.put("amount", _amount);
		if(totalAmount != null) 
			event.put("total_amount", totalAmount);
    	event.put("kingdom", kingdom);
    
    	if(phylum != null) 
    		event.put("phylum", phylum);
    	if(family != null) 
    		event.put("class", family);
    	if(genus != null) 
    		event.put("family", genus);
    	if(subcategory != null) 
    		event.put("genus", subcategory);

    	if(value != null) 
    		event.put("value2", value);
    	if(value2 != null) 
    		event.put("value3", value2);

    	if(milestone != null) 
    		event.put("milestone", milestone);
    	if(useTimestamp)
			event.put("ts", String.valueOf(System.currentTimeMillis() / 1000L));
    	addClientInfo(event);
		enqueueEvent(event);
	}
    
    /**
     * genus and sendKey are passed as null, so trackMessageFull leaves them out of the event.
     */
    public void trackMessage (String fromUid, String toUid, String channel,
    						  String category, String subcategory, boolean useTimestamp) {
    	trackMessageFull(fromUid, toUid, channel, category, subcategory, null, null, useTimestamp);
    }
    
    /**
     * Every field is optional; only "type", the client ids and, if requested, "ts" are certain to
     * be present.
     */
    public void trackMessageFull (String fromUid, String toUid, String channel,
    						  String category, String subcategory, 
    						  String genus, String sendKey, boolean useTimestamp) {
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("type", "message");
    	
        if (fromUid != null)
            event.put("fromuid", fromUid);
        if (toUid != null)
            event.put("touid", toUid);
        if (channel != null)
            event.put("channel", channel);
        if (category != null)
            event.put("category", category);
        if (subcategory != null)
            event.put("subcategory", subcategory);
        if (genus != null)
        	event.put("genus", genus);
        if (sendKey != null) 
        	event.put("sendkey", sendKey);  

        if(useTimestamp)
            event.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        addClientInfo(event);
        enqueueEvent(event);
    }
    
    /**
     * user_id and key are always put, even when null; family is sent as "class".
     */
    public void trackAssociate (String userId, String key,
    						  String kingdom, String phylum, String family, String value, boolean useTimestamp) {
    	HashMap<String, String> event = new HashMap<String, String>();
        event.put("type", "associate");
        event.put("user_id", userId);
        event.put("key", key);
        
        if(kingdom != null) 
        	event.put("kingdom", kingdom);
        if(phylum != null) 
        	event.put("phylum", phylum);
        if(family != null) 
        	event.put("class", family);
        if(value != null) 
        	event.put("value", value);
        if(useTimestamp)
			event.put("ts", String.valueOf(System.currentTimeMillis() / 1000L));
        addClientInfo(event);
        enqueueEvent(event);
    }
    
    /**
     * The argument order differs from trackAssociate: sn_id becomes the "key" and value comes
     * first. The kingdom, phylum and class come from the session service and DeviceInfo, and no
     * timestamp is added.
     */
    public void trackSnAssociate (String value, String user_id, String sn_id) { 
    	trackAssociate(user_id, sn_id, Analytics.getSessionService().getKingdomValue(), DeviceInfo.getPhylumValue(), DeviceInfo.getClassValue(), value, false);
    }
    
    /**
     * The key is fixed to "snuid_device_mapping"; the device id becomes "value" and is left out if
     * DeviceInfo returns null.
     */
    public void trackDeviceMapping (String user_id, String sn_id,
    							   String value2, String value3, boolean useTimestamp) {
    	HashMap<String, String> event = new HashMap<String, String>();
        event.put("type", "associate");
        event.put("user_id", user_id);
        event.put("key", "snuid_device_mapping");
        event.put("sn_id", sn_id);
        
        String val = DeviceInfo.getDeviceId(context);
        if (val != null) {
        	event.put("value", val);
        }

        if (value2 != null) {
        event.put("value2", value2);
        }
        if (value3 != null) {
        event.put("value3", value3);
        }

        if(useTimestamp)
			event.put("ts", String.valueOf(System.currentTimeMillis() / 1000L));
        addClientInfo(event);
        enqueueEvent(event);
        // Sends at once instead of waiting for a full batch; if enqueueEvent has already flushed,
        // this call finds an empty queue and sends nothing.
        flushEvents();
    }

    /**
     * Counted as the session stat "memory_warnings", which is sent only when the session ends.
     */
    public void onLowMemory() {
        incrementCounter("memory_warnings");
    }
    
    public synchronized void incrementCounter (String counter) {
    	incrementCounter(new StatEntry(counter, null, null, null, null, null));
    }
    
    public synchronized void incrementCounter (StatEntry entry) {
    	addCounterCount(entry, 1);
    }
    
    /**
     * The first entry seen for a key is stored, and later equal entries only add to its count. For
     * example, two incrementCounter("memory_warnings") calls leave one entry with a count of 2. A
     * null entry is ignored.
     */
    public synchronized void addCounterCount (StatEntry entry, int count) {
    	if(entry == null)
    		return;
    	
    	String key = entry.toKey();
    	if(!counters.containsKey(key))
    		counters.put(key, entry);

    	counters.get(key).addCount(count);
    }
    
    public synchronized void addTimer (String counter, long time) {
    	addTimerTime(new StatEntry(counter, null, null, null, null, null), time);
    }
    
    /**
     * Zero or negative times are ignored. Times are in milliseconds: flushSessionStats divides
     * plain timers by 1000.
     */
    public synchronized void addTimerTime (StatEntry entry, long time) {
    	if(entry == null || time <= 0)
    		return;

    	String key = entry.toKey();
    	if(!timers.containsKey(key))
    		timers.put(key, entry);
    	
    	timers.get(key).addTime(time);
    }

    
    /**
     * The length is whole seconds since sessionStartTime; for example, 3725400 ms later gives
     * "3725". A negative result, possible if the clock was set back, sends nothing. The start time
     * resets, so a second call sends no length. The maps are only read here, so clearStats must
     * follow, as SessionEndTask does.
     */
    final void flushSessionStats() {
    	if(sessionStartTime != -1) {
    		long duration = (System.currentTimeMillis() - sessionStartTime) / (long) 1000;
    		if(duration >= 0) {
    			getInstance().trackCount("session_stats", "session_length", "total_time",
						null, null, String.valueOf(duration), null);
    		}
    		sessionStartTime = -1;
    	}
    	
    	// Each field moves one level down under the counter "session_stats": the entry's counter
    	// becomes kingdom, its kingdom becomes phylum, and so on. Null fields are omitted, so
    	// memory_warnings goes out with just its name and count.
    	for(String key : counters.keySet()) {
    		StatEntry entry = counters.get(key);
    		getInstance().trackCountWithGenus("session_stats", entry.counter, entry.kingdom, entry.phylum, entry.family, entry.genus, String.valueOf(entry.getCount()), entry.milestone, false);
		}
    	
    	for(String key : timers.keySet()) {
    		StatEntry entry = timers.get(key);
    		// Timers from addTimer have a null kingdom and go out in whole seconds; for example,
    		// 2500 ms and 1700 ms add up to 4200, sent as "4". Timers with a kingdom are sent in
    		// raw units with all their fields.
    		if(entry.kingdom == null) {
    			getInstance().trackCount("session_stats", entry.counter, "total_time",
							null, null, String.valueOf(entry.getTotalTime() / 1000), null);
    		} else {
    			getInstance().trackCountWithGenus("session_stats", entry.counter, entry.kingdom, entry.phylum, entry.family, entry.genus, String.valueOf(entry.getTotalTime()), entry.milestone, false);
    		}
    	}
    }
    
    /**
     * Package-private for SessionEndTask; without this call, counts would carry into the next
     * session's stats.
     */
    final void clearStats() {
    	counters.clear();
    	timers.clear();
    }

    /**
     * Returns a value in [min, max - 1]. nextInt needs a positive bound, so max must exceed min
     * and max - min must fit in an int.
     */
    private static int randomInt(int min, int max) {

        Random rn = new Random();
        return rn.nextInt(max - min) + min;
    }
    
    private static int randomNegativeInt() {
    	// The bound is -1 - Integer.MIN_VALUE = 2147483647, the largest int, so the result lies in
    	// [Integer.MIN_VALUE, -2].
    	return randomInt(Integer.MIN_VALUE, -1);
    }


    /**
     * Chosen on the first call and then kept; it lives only in this object, so a new process picks
     * a new id.
     */
    public int getRandomId() {

    	if ( randomId == 0 ) {
        	randomId = SessionManager.randomNegativeInt();
    	}
        return randomId;
    }

    /**
     * uid is always put; verb, target, kingdom and phylum only when non-null.
     */
    public void trackSocial (String uid, String verb,
			  String target, String kingdom, String phylum, boolean useTimestamp) {
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("type", "social");

        event.put("uid", uid);

        if (verb != null)
            event.put("verb", verb);

        if (target != null)
            event.put("target", target);


        if(kingdom != null)
            event.put("kingdom", kingdom);

        if(phylum != null)
            event.put("phylum", phylum);

        if(useTimestamp)
            event.put("ts", String.valueOf(System.currentTimeMillis() / 1000));

        addClientInfo(event);
        enqueueEvent(event);
    }

    /*
     * The tracker under the names its callers use. Each form goes to the track* method of the same
     * arguments: 7 strings a count, 7 strings and a flag a count with a time stamp, 8 strings and a
     * flag a count with a subcategory, 13 arguments an economy event.
     */

    /**
     * A session counter (sent with the session's stats when the session ends).
     */
    public void trackEvent(String counter) {
    	incrementCounter(counter);
    }

    /**
     * The time spent on something, added up for the session: sent in whole seconds at its end.
     */
    public void timing(String counter, long time) {
    	addTimer(counter, time);
    }

    public void trackEvent(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone) {
    	trackCount(counter, kingdom, phylum, family, genus, value, milestone);
    }

    public void track(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone) {
    	trackCount(counter, kingdom, phylum, family, genus, value, milestone);
    }

    public void logEvent(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone) {
    	trackCount(counter, kingdom, phylum, family, genus, value, milestone);
    }

    public void count(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone) {
    	trackCount(counter, kingdom, phylum, family, genus, value, milestone);
    }

    public void trackCategoryEvent(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone) {
    	trackCount(counter, kingdom, phylum, family, genus, value, milestone);
    }

    /**
     * With a trailing flag, the number of strings chooses the event type: 4 gives a device
     * mapping, 5 a message, 6 an associate, 7 a timed count, 8 a count with a subcategory, and 12
     * an economy event. One argument too few or too many silently produces a different event type.
     */
    public void trackEvent(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone, boolean useTimestamp) {
    	trackCountWithTimestamp(counter, kingdom, phylum, family, genus, value, milestone, useTimestamp);
    }

    public void track(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone, boolean useTimestamp) {
    	trackCountWithTimestamp(counter, kingdom, phylum, family, genus, value, milestone, useTimestamp);
    }

    public void logEvent(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone, boolean useTimestamp) {
    	trackCountWithTimestamp(counter, kingdom, phylum, family, genus, value, milestone, useTimestamp);
    }

    public void count(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone, boolean useTimestamp) {
    	trackCountWithTimestamp(counter, kingdom, phylum, family, genus, value, milestone, useTimestamp);
    }

    /**
     * The int after the seven strings selects trackCountWithRate rather than the boolean form.
     */
    public void trackEvent(String counter, String kingdom, String phylum, String family, String genus, String value, String milestone, int rate) {
    	trackCountWithRate(counter, kingdom, phylum, family, genus, value, milestone, rate);
    }

    public void trackEvent(String counter, String kingdom, String phylum, String family, String genus, String subcategory, String value, String milestone, boolean useTimestamp) {
    	trackCountWithGenus(counter, kingdom, phylum, family, genus, subcategory, value, milestone, useTimestamp);
    }

    public void track(String counter, String kingdom, String phylum, String family, String genus, String subcategory, String value, String milestone, boolean useTimestamp) {
    	trackCountWithGenus(counter, kingdom, phylum, family, genus, subcategory, value, milestone, useTimestamp);
    }

    public void logEvent(String counter, String kingdom, String phylum, String family, String genus, String subcategory, String value, String milestone, boolean useTimestamp) {
    	trackCountWithGenus(counter, kingdom, phylum, family, genus, subcategory, value, milestone, useTimestamp);
    }

    public void count(String counter, String kingdom, String phylum, String family, String genus, String subcategory, String value, String milestone, boolean useTimestamp) {
    	trackCountWithGenus(counter, kingdom, phylum, family, genus, subcategory, value, milestone, useTimestamp);
    }

    public void logFlowEvent(String counter, String kingdom, String phylum, String family, String genus, String subcategory, String value, String milestone, boolean useTimestamp) {
    	trackCountWithGenus(counter, kingdom, phylum, family, genus, subcategory, value, milestone, useTimestamp);
    }

    public void trackEvent(String currency, String currency2, String amount, String totalAmount, String kingdom, String phylum,
    		String family, String genus, String subcategory, String value, String value2, String milestone, boolean useTimestamp) {
    	trackEconomy(currency, currency2, amount, totalAmount, kingdom, phylum, family, genus, subcategory, value, value2, milestone, useTimestamp);
    }

    public void trackCurrency(String currency, String currency2, String amount, String totalAmount, String kingdom, String phylum,
    		String family, String genus, String subcategory, String value, String value2, String milestone, boolean useTimestamp) {
    	trackEconomy(currency, currency2, amount, totalAmount, kingdom, phylum, family, genus, subcategory, value, value2, milestone, useTimestamp);
    }

    public void logEconomyEvent(String currency, String currency2, String amount, String totalAmount, String kingdom, String phylum,
    		String family, String genus, String subcategory, String value, String value2, String milestone, boolean useTimestamp) {
    	trackEconomy(currency, currency2, amount, totalAmount, kingdom, phylum, family, genus, subcategory, value, value2, milestone, useTimestamp);
    }

    /**
     * A user's id on a social network, mapped to this device (see trackDeviceMapping).
     */
    public void trackEvent(String userId, String snId, String value2, String value3, boolean useTimestamp) {
    	trackDeviceMapping(userId, snId, value2, value3, useTimestamp);
    }

    /**
     * A message from one user to another (see trackMessage).
     */
    public void trackEvent(String fromUid, String toUid, String channel, String category, String subcategory, boolean useTimestamp) {
    	trackMessage(fromUid, toUid, channel, category, subcategory, useTimestamp);
    }

    public void trackSocialEvent(String fromUid, String toUid, String channel, String category, String subcategory,
    		String genus, String sendKey, boolean useTimestamp) {
    	trackMessageFull(fromUid, toUid, channel, category, subcategory, genus, sendKey, useTimestamp);
    }

    /**
     * A user and a key with a value (see trackAssociate).
     */
    public void trackEvent(String userId, String key, String kingdom, String phylum, String family, String value, boolean useTimestamp) {
    	trackAssociate(userId, key, kingdom, phylum, family, value, useTimestamp);
    }

    /**
     * A social action of a user on a target (see trackSocial).
     */
    public void trackRequest(String uid, String verb, String target, String kingdom, String phylum, boolean useTimestamp) {
    	trackSocial(uid, verb, target, kingdom, phylum, useTimestamp);
    }

    /**
     * The tracker's own id for this install (see getRandomId), used where no user id is known.
     */
    public int getTrackerId() {
    	return getRandomId();
    }

    public int getId() {
    	return getRandomId();
    }
}
