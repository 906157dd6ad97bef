package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.core.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends one batch of tracked events to the tracker endpoint: a POST of the JSON document
 * {"stats_batch":[{...}, ...]}. The connection configurer adds its headers first. A batch that
 * fails is logged and dropped; the tracker does not send it again.
 */
class StatsUploader implements Runnable {
	private static final String TAG = StatsUploader.class.getSimpleName();

	final Context context;
	final String endpoint;
	final Map<String, List<Map<String, String>>> container;
	final ConnectionConfigurer connectionConfigurer;

	StatsUploader(Context context, String endpoint, Map<String, List<Map<String, String>>> container,
			ConnectionConfigurer connectionConfigurer) {
		this.context = context;
		this.endpoint = endpoint;
		this.container = container;
		this.connectionConfigurer = connectionConfigurer;
	}

	@Override
	public void run() {
		// Without an endpoint (init not run), there is nowhere to send to.
		if (endpoint == null) {
			Log.w(TAG, "No tracker endpoint; " + container.get("stats_batch").size() + " events dropped");
			return;
		}
		HttpURLConnection connection = null;
		try {
			byte[] body = new JSONObject(container).toString().getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connectionConfigurer != null) {
				connectionConfigurer.configure(connection);
			}
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				Log.w(TAG, "Tracker answered " + status + " to a batch of " + container.get("stats_batch").size());
			} else {
				InputStream in = connection.getInputStream();
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "Sending a stats batch failed: " + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
