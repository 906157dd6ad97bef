package com.meldelix.sdk.economy.remoteservice;

import android.content.Context;

import com.meldelix.core.net.request.BaseRequest;
import com.meldelix.core.net.request.ResponseListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyZNetClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the economy server: each request is a REST call against the configured API URL
 * (EconomyConfiguration.getApiUrl()), carrying the game and player identity in headers and a
 * JSON body, and answered with a JSON object. In NetworkMode.ZNET requests go through
 * EconomyZNetClient, which keeps writes in order; in NetworkMode.HTTP each is sent directly.
 * Listeners are called on a background thread. Answers to requests made before wipeAll or
 * onDestroy are dropped, and their listeners told the request failed.
 */
public class RemoteService {
	private static final String LOG_TAG = RemoteService.class.getSimpleName();

	/** The status with which the server refuses a request it will never accept. */
	private static final int SERVER_REJECTED_REQUEST = 403;
	private static final int TIMEOUT_MS = 15000;

	static final String HEADER_GAME_ID = "X-Economy-Game-Id";
	static final String HEADER_SKU_ID = "X-Economy-Sku-Id";
	static final String HEADER_VERSION = "X-Economy-Version";
	static final String HEADER_SNID = "X-Economy-Snid";
	static final String HEADER_SNUID = "X-Economy-Snuid";
	static final String HEADER_ZID = "X-Economy-Zid";
	static final String HEADER_TOKEN = "X-Economy-Token";
	static final String HEADER_SECONDARY_TOKEN = "X-Economy-Secondary-Token";
	static final String HEADER_CLIENT_TIME = "X-Economy-Client-Time";

	private static RemoteService sInstance;

	private Context mContext;
	private EconomyZNetClient mZNetClient;
	private boolean mZNetClientFailed;
	private ExecutorService mExecutor;
	private volatile boolean mAirplaneMode = false;
	/** Counts wipes; a request delivers its answer only if no wipe happened since it was made. */
	private final AtomicInteger mGeneration = new AtomicInteger();

	private RemoteService() {
	}

	public static synchronized RemoteService getInstance() {
		if (sInstance == null) {
			sInstance = new RemoteService();
		}
		return sInstance;
	}

	public static int getServerRejectedRequestCode() {
		return SERVER_REJECTED_REQUEST;
	}

	/**
	 * (Re)creates the transports; called again when the environment changes.
	 */
	public synchronized void initialize(Context context) {
		mContext = context.getApplicationContext();
		mZNetClient = null;
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}
	}

	public synchronized void onDestroy() {
		mGeneration.incrementAndGet();
		mZNetClient = null;
		if (mExecutor != null) {
			mExecutor.shutdown();
			mExecutor = null;
		}
	}

	/**
	 * Drops the answers of every request made so far, so nothing of a wiped account is stored
	 * again.
	 */
	public void wipeAll() {
		mGeneration.incrementAndGet();
	}

	public boolean isAirplaneMode() {
		return mAirplaneMode;
	}

	/**
	 * While set, every request fails at once as if the server could not be reached.
	 */
	public void setAirplaneMode(boolean airplaneMode) {
		mAirplaneMode = airplaneMode;
	}

	// Requests

	/**
	 * Everything startup needs: player, currency config, goods and catalog changed since the
	 * stored timestamps, and the server time.
	 */
	public void fetchStartupData(RemoteRequestListener listener) {
		Map<String, String> query = new HashMap<String, String>();
		query.put("last_items_timestamp", EconomyConfiguration.sharedConfiguration().getLastCatalogFetchDate());
		query.put("last_goods_timestamp", EconomyConfiguration.sharedConfiguration().getLastGoodsFetchDate());
		get("startup", query, listener);
	}

	public void fetchItemCatalog(RemoteRequestListener listener) {
		Map<String, String> query = new HashMap<String, String>();
		query.put("last_items_timestamp", EconomyConfiguration.sharedConfiguration().getLastCatalogFetchDate());
		get("catalog", query, listener);
	}

	public void fetchCurrenciesAndGoods(RemoteRequestListener listener) {
		Map<String, String> query = new HashMap<String, String>();
		query.put("last_goods_timestamp", EconomyConfiguration.sharedConfiguration().getLastGoodsFetchDate());
		get("currencies_and_goods", query, listener);
	}

	public void fetchUserAccountData(RemoteRequestListener listener) {
		get("player", null, listener);
	}

	/**
	 * A virtual transaction or a coupon to redeem.
	 */
	public void createVirtualTransaction(JSONObject transaction, RemoteRequestListener listener) {
		post("virtual_transactions", transaction, true, listener);
	}

	/**
	 * Asks the server to check a store purchase and grant it.
	 */
	public void createIAPPurchase(JSONObject purchase, RemoteRequestListener listener) {
		post("iap/transactions", purchase, true, listener);
	}

	/**
	 * Asks whether the server lets the player buy the item; it answers {"rejected": bool}.
	 */
	public void screenIAPPurchase(JSONObject purchase, RemoteRequestListener listener) {
		post("iap/screen", purchase, false, listener);
	}

	public void prepareIncentive(JSONObject incentive, RemoteRequestListener listener) {
		post("incentives/prepare", incentive, true, listener);
	}

	public void applyIncentive(JSONObject incentive, RemoteRequestListener listener) {
		post("incentives/apply", incentive, true, listener);
	}

	/**
	 * Reverts the player's transactions after the given track and checkpoint.
	 */
	public void revertTransactions(JSONObject trackAndCheckpoint, RemoteRequestListener listener) {
		post("transactions/revert", trackAndCheckpoint, true, listener);
	}

	/**
	 * @param params Optional "blobKey" naming the only namespace wanted
	 */
	public void fetchAllCustomAttributes(JSONObject params, RemoteRequestListener listener) {
		Map<String, String> query = new HashMap<String, String>();
		query.put("blobKey", params.optString("blobKey", null));
		get("custom_attributes", query, listener);
	}

	/**
	 * @param attributesByBlobKey Attributes to store, by namespace: {"default": {"level": "5"}}
	 */
	public void storeCustomAttributes(JSONObject attributesByBlobKey, RemoteRequestListener listener) {
		post("custom_attributes", attributesByBlobKey, true, listener);
	}

	/**
	 * @param messageId The message's code
	 * @param params Anything to send with the acknowledgement, or null
	 * @param listener The listener, or null if the answer does not matter
	 */
	public void acknowledgePlayerMessage(String messageId, JSONObject params, RemoteRequestListener listener) {
		post("player_messages/" + encode(messageId) + "/acknowledge", params != null ? params : new JSONObject(), false, listener);
	}

	/**
	 * @param counters Counts by counter name and day: {"games_played": {"2014-05-01": 3}}
	 */
	public void sendCounters(JSONObject counters, RemoteRequestListener listener) {
		post("counters", counters, false, listener);
	}

	/**
	 * Sends a tracking count; its outcome is not reported.
	 */
	public void sendTrackCount(JSONObject count) {
		post("track", count, false, null);
	}

	// Transport

	private void get(String path, Map<String, String> query, RemoteRequestListener listener) {
		send(BaseRequest.Type.GET, path, query, null, false, listener);
	}

	private void post(String path, JSONObject body, boolean ordered, RemoteRequestListener listener) {
		send(BaseRequest.Type.POST, path, null, body.toString(), ordered, listener);
	}

	private void send(BaseRequest.Type type, String path, Map<String, String> query, String body, boolean ordered,
			RemoteRequestListener listener) {
		final Delivery delivery = new Delivery(listener, mGeneration.get(), path);
		ExecutorService executor;
		synchronized (this) {
			executor = mExecutor;
		}
		if (executor == null) {
			delivery.error(BaseRequest.SC_INTERNAL_CLIENT_ERROR, "Economy remote service is not initialized", null);
			return;
		}
		if (mAirplaneMode) {
			executor.execute(new Runnable() {
				public void run() {
					delivery.error(BaseRequest.SC_INTERNAL_CLIENT_ERROR, "Airplane mode: server not reachable", null);
				}
			});
			return;
		}
		String url = EconomyConfiguration.sharedConfiguration().getApiUrl() + path;
		Map<String, String> headers = getHeaders();
		EconomyZNetClient zNetClient = (EconomyConfiguration.sharedConfiguration().getNetworkMode() == EconomyConfiguration.NetworkMode.ZNET)
				? getZNetClient() : null;
		if (zNetClient == null) {
			executor.execute(new DirectRequest(type, url + queryString(query), headers, body, delivery));
		} else {
			EconomyRequest request = new EconomyRequest(url, type, query, delivery);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.addHeader(header.getKey(), header.getValue());
			}
			if (body != null) {
				request.setBody(utf8(body));
			}
			zNetClient.addRequestToQueue(request, ordered);
		}
	}

	/**
	 * The queued client, built on first use. If it cannot be built (its HTTP library fails to
	 * load), requests are sent directly instead.
	 */
	private synchronized EconomyZNetClient getZNetClient() {
		if (mZNetClient == null && mContext != null && !mZNetClientFailed) {
			mZNetClientFailed = true;
			try {
				mZNetClient = new EconomyZNetClient(mContext);
				mZNetClientFailed = false;
			} catch (RuntimeException e) {
				EconomyLog.e(LOG_TAG, "Queued client not available, sending requests directly", e);
			} catch (LinkageError e) {
				EconomyLog.e(LOG_TAG, "Queued client not available, sending requests directly", e);
			}
		}
		return mZNetClient;
	}

	/**
	 * The game and player identity every request carries; values not known are left out.
	 */
	private Map<String, String> getHeaders() {
		EconomyConfiguration configuration = EconomyConfiguration.sharedConfiguration();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		headers.put("Accept", "application/json");
		headers.put(HEADER_GAME_ID, String.valueOf(configuration.getGameId()));
		headers.put(HEADER_SKU_ID, String.valueOf(configuration.getGameSkuId()));
		putIfSet(headers, HEADER_VERSION, configuration.getGameVersion());
		putIfSet(headers, HEADER_SNID, configuration.getSnid() != null ? configuration.getSnid().toString() : null);
		putIfSet(headers, HEADER_SNUID, configuration.getSnuid());
		putIfSet(headers, HEADER_ZID, LocalStorage.getInstance().getServerZid() != null ? LocalStorage.getInstance().getServerZid() : configuration.getZid());
		putIfSet(headers, HEADER_TOKEN, configuration.getToken());
		putIfSet(headers, HEADER_SECONDARY_TOKEN, configuration.getSecondaryToken());
		putIfSet(headers, HEADER_CLIENT_TIME, configuration.getClientTime());
		return headers;
	}

	private static void putIfSet(Map<String, String> headers, String name, String value) {
		if (value != null) {
			headers.put(name, value);
		}
	}

	private static String queryString(Map<String, String> query) {
		StringBuilder builder = new StringBuilder();
		if (query != null) {
			for (Iterator<Map.Entry<String, String>> it = query.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue() != null) {
					builder.append(builder.length() == 0 ? '?' : '&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
				}
			}
		}
		return builder.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hands an answer to the listener: a 2xx JSON object to onSuccess, anything else to onError
	 * with the server's message (the body's "message") and the body.
	 */
	private final class Delivery {
		final RemoteRequestListener mListener;
		final int mGenerationAtStart;
		final String mPath;

		Delivery(RemoteRequestListener listener, int generation, String path) {
			mListener = listener;
			mGenerationAtStart = generation;
			mPath = path;
		}

		void answer(int statusCode, String statusMessage, String body) {
			JSONObject json = null;
			if (body != null && body.trim().length() > 0) {
				try {
					json = new JSONObject(body);
				} catch (JSONException e) {
					EconomyLog.w(LOG_TAG, mPath + ": answer is not a JSON object: " + body);
				}
			}
			if (statusCode >= 200 && statusCode < 300) {
				if (json != null || body == null || body.trim().length() == 0) {
					success(json != null ? json : new JSONObject());
				} else {
					error(BaseRequest.SC_INTERNAL_CLIENT_ERROR, "Could not read the server's answer", null);
				}
			} else {
				String message = (json != null && json.has("message")) ? json.optString("message") : statusMessage;
				error(statusCode, message, json);
			}
		}

		void success(JSONObject response) {
			if (mListener != null && !dropped()) {
				mListener.onSuccess(response);
			}
		}

		void error(int statusCode, String message, JSONObject response) {
			EconomyLog.w(LOG_TAG, mPath + " failed: " + statusCode + " " + message);
			if (mListener != null && !dropped()) {
				mListener.onError(statusCode, message, response);
			}
		}

		/**
		 * An answer to a request made before a wipe is not handed on; the listener hears that the
		 * request failed instead, so whoever waits for it goes on.
		 */
		private boolean dropped() {
			if (mGenerationAtStart == mGeneration.get()) {
				return false;
			}
			mListener.onError(BaseRequest.SC_INTERNAL_CLIENT_ERROR, "Answer dropped: the economy data was wiped", null);
			return true;
		}
	}

	/**
	 * A request sent through EconomyZNetClient (and so core's BaseClient).
	 */
	private static final class EconomyRequest extends BaseRequest<HttpEntity> {
		private static final long serialVersionUID = 1L;

		EconomyRequest(String url, BaseRequest.Type type, Map<String, String> query, final Delivery delivery) {
			super(url, type, query, new ResponseListener<HttpEntity>() {
				private static final long serialVersionUID = 1L;

				@Override
				public void onSuccess(int statusCode, Header[] headers, HttpEntity entity) {
					String body;
					try {
						body = (entity != null) ? EntityUtils.toString(entity, "UTF-8") : null;
					} catch (IOException e) {
						delivery.error(BaseRequest.SC_INTERNAL_CLIENT_ERROR, e.toString(), null);
						return;
					}
					delivery.answer(statusCode, null, body);
				}

				@Override
				public void onError(int statusCode, String error, HttpEntity entity) {
					delivery.answer(statusCode, error, read(entity));
				}
			});
		}

		private static String read(HttpEntity entity) {
			try {
				return (entity != null) ? EntityUtils.toString(entity, "UTF-8") : null;
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		public void onPostExecute() {
			HttpResponse response = getResponse();
			HttpEntity entity = (response != null) ? response.getEntity() : null;
			if (hasErrors()) {
				getListener().onError(getErrorCode(), getErrorMessage(), entity);
			} else {
				getListener().onSuccess(response.getStatusLine().getStatusCode(), response.getAllHeaders(), entity);
			}
		}
	}

	/**
	 * A request sent directly with HttpURLConnection.
	 */
	private static final class DirectRequest implements Runnable {
		private final BaseRequest.Type mType;
		private final String mUrl;
		private final Map<String, String> mHeaders;
		private final String mBody;
		private final Delivery mDelivery;

		DirectRequest(BaseRequest.Type type, String url, Map<String, String> headers, String body, Delivery delivery) {
			mType = type;
			mUrl = url;
			mHeaders = headers;
			mBody = body;
			mDelivery = delivery;
		}

		public void run() {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(mUrl).openConnection();
				connection.setConnectTimeout(TIMEOUT_MS);
				connection.setReadTimeout(TIMEOUT_MS);
				connection.setRequestMethod(mType.name());
				for (Map.Entry<String, String> header : mHeaders.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
				if (mBody != null) {
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					try {
						out.write(utf8(mBody));
					} finally {
						out.close();
					}
				}
				int status = connection.getResponseCode();
				InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
				mDelivery.answer(status, connection.getResponseMessage(), readAll(in));
			} catch (IOException e) {
				mDelivery.error(BaseRequest.SC_INTERNAL_CLIENT_ERROR, e.toString(), null);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		private static String readAll(InputStream in) throws IOException {
			if (in == null) {
				return null;
			}
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		}
	}
}
