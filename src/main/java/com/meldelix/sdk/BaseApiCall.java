package com.meldelix.sdk;

import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class can be used for API requests including batch requests
 *
 */
public abstract class BaseApiCall {

	// Log tag
	protected final static String LOG_TAG = "BaseApiCall";
    	
	/**
	 * Sent as the version form field of every request.
	 */
	protected static final String API_VERSION = "1.2";
	protected static final String CHAR_SET = "UTF-8";
	protected static final int CONNECTION_TIMEOUT = 10000; // 10 secs
	protected static final int SOCKET_TIMEOUT = 10000; // 10 secs
	protected static final int READ_BUFFER_SIZE = 1024; // 1024 chars
			
	// The user session
	protected Session mSession;
	// Indicates that the call has been cancelled
	protected volatile boolean mIsCancelled = false;

	
	/*****************************************************************************************
	 * Changes the list of JSON objects into a JSON array and sends it to the Meldelix API.
	 * @param list
	 * @return the parsed response or the error
	 */
	protected TaskResult<JSONObject> executeCalls(List<JSONObject> list) {

		InputStream input = null;
		OutputStream output = null;
		TaskResult<JSONObject> result = null;
		HttpURLConnection connection = null;
		  
		// Check if the request has been cancelled
		if (!mIsCancelled) {
			
			// Create the payload
			JSONObject params = new JSONObject();
			try {
				JSONArray array = new JSONArray(list);
				params.put("calls", array);
				// With no session the token value is null, and JSONObject.put removes the key, so
				// the request carries no token field.
				params.put("token", (mSession != null) ? mSession.getApiToken().getToken() : null);
			} catch (JSONException e) {
				return new TaskResult<JSONObject>(null, 
						new MeldelixError(MeldelixError.Domain.INTERNAL, 1, 
								"JSON exception adding params to Meldelix API request: " + e.toString()));
			}
			
			// Prepare the URL call.
			try {
				// Add the version number and payload and convert to a byte array
				String payload = String.format("version=%s&payload=%s", URLEncoder.encode(API_VERSION, CHAR_SET),
						URLEncoder.encode(params.toString(), CHAR_SET));
				// The length is counted in bytes, not characters, because it goes into
				// Content-Length.
				byte[] content = payload.getBytes(CHAR_SET);
								
				// Create the connection
				URL url  = new URL(MeldelixApplicationImpl.INSTANCE.getMeldelixURL());
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoOutput(true);
		        connection.setDoInput(true);
		        connection.setRequestMethod("POST");
		        
		        // Set time outs
		        connection.setConnectTimeout(CONNECTION_TIMEOUT);
		        connection.setReadTimeout(SOCKET_TIMEOUT);

		        // Add the header details
		        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		        connection.setRequestProperty("Content-Length", String.valueOf(content.length));
		        connection.setRequestProperty("Connection", "Close");
		        // The body comes back compressed only when the server says so;
		        // getResponseInputStream unwraps it in that case.
		        connection.setRequestProperty("Accept-Encoding", "gzip");
		        connection.setRequestProperty("x-zyngasdk-version", "dev");
		        connection.setRequestProperty("x-zyngasdk-platform", "Android");
				connection.setRequestProperty("x-zyngasdk-platformver", Build.VERSION.RELEASE);
		        
		        // Send the content
		        connection.connect();
		        output = new BufferedOutputStream(connection.getOutputStream());
		        output.write(content);
		        output.close();
		        
		        // Get the server return code, treated as unauthorized if it cannot be read
		        int responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
		        try {
		        	responseCode = connection.getResponseCode();
		        } catch (IOException e) {
		        }

				// If not a 2XX response, create the error object and return.
		        if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
		        	
		        	// Any status outside 200–299, for example 304 or 404, becomes an HTTP-domain
		        	// error whose code is the status itself.
		        	result = new TaskResult<JSONObject>(null, new MeldelixError(MeldelixError.Domain.HTTP, responseCode, "ERROR"));
		        	
		        } else {

		        	// It was a good response, parse it
			        input = getResponseInputStream(connection);
			        String body = readFully(input);
			        input.close();

			        // Parse the response into JSON
					JSONObject json = new JSONObject(body);
							
					// Check for an error in the response, 
				    if (json.has("error")) {
				    	
				    	// Read the error type and message
				    	JSONObject object = json.getJSONObject("error");
				    	String errorType = object.getString("type");
				    	String errorMessage = object.getString("message");
				    	
				    	// Create an error
						result = new TaskResult<JSONObject>(json, 
								new MeldelixError(MeldelixError.Domain.API, 1, errorType + ":" + errorMessage));

				    	// Only these two error types invalidate the session and send
				    	// SESSION_EXPIRED. Other API errors leave the session valid.
				    	if (errorType.equalsIgnoreCase("core.authException") ||
				    			errorType.equalsIgnoreCase("auth.sessionExpired")) {
				    	
					    	// If we get an authorization error, then invalidate the session so
							// we know to get another one
				    		if (mSession != null) {
				    			mSession.setIsValid(false);
				    			Events.INSTANCE.sendNotification(Events.EventType.SESSION_EXPIRED, 
				    					mSession);
				    		}
				    	}
				    } else {
				
				    	// Otherwise return a simple task result
				    	result = new TaskResult<JSONObject>(json, null);
				    }
				    
					// Intercept and store an updated Dapi token 
					if (mSession != null && mSession.isValid() &&
							mSession.getSnid() == 1 &&
							json.has("token")) {
						// Reached only for a valid session whose snid is 1, and also when the body
						// carried an error. A session invalidated just above is skipped.
						String dapiToken = json.getString("token");
						mSession.getApiToken().setDapiToken(dapiToken);
					}
		        }

			} catch (Exception e) {
				// Any failure while sending, reading or parsing, including a body that is not
				// JSON, ends up as an HTTP-domain error with code 1.
				String errorMessage = "Error: " + e.toString();
				result = new TaskResult<JSONObject>(null, new MeldelixError(MeldelixError.Domain.HTTP, 1, errorMessage));
			} finally {
				// Closing again is harmless. These catch streams left open when an exception
				// skipped the earlier close.
				try { if (output != null) output.close(); } catch (Throwable tr) {}
				try { if (input != null) input.close(); } catch (Throwable tr) {}
				if (connection != null) connection.disconnect();
			}
			
		} else {
			// Cancellation is only checked before sending, so cancel() after this point does not
			// stop a request already under way.
			result = new TaskResult<JSONObject>(null, new MeldelixError(MeldelixError.Domain.PLUGIN, 
					1, "The request was cancelled before it could be run"));
		}
			
		// Finally return the result
		return result;
	}
	
	
	/*****************************************************************************************
	 * Gets the input stream and decode
	 * @param c
	 * @return
	 * @throws IOException 
	 */
	private static InputStream getResponseInputStream (HttpURLConnection c) throws IOException 
	{
	    InputStream is = null;
	    String contentEncoding = c.getHeaderField("Content-Encoding");
	    // A missing header gives null, which is treated as uncompressed. The value is compared
	    // ignoring case.
	    boolean isCompressed = "gzip".equalsIgnoreCase(contentEncoding);
	    if (isCompressed) 
	    {
	        is = new GZIPInputStream(c.getInputStream());
	    } 
	    else 
	    {
	        is = c.getInputStream();
	    }
	    
	    return is;
	}
	
	
	/*****************************************************************************************
	 * Read the contents of the stream
	 * @param stream
	 * @return
	 * @throws IOException 
	 */
	private static String readFully(InputStream stream) throws IOException {
        StringWriter writer = new StringWriter();
        char[] buffer = new char[READ_BUFFER_SIZE];
        int count;
        
        // The body is always decoded as UTF-8, whatever charset the response declares.
        Reader reader = new BufferedReader(new InputStreamReader (stream, CHAR_SET));
        while ((count = reader.read(buffer)) != -1) {
        	writer.write(buffer, 0, count);
        }
                
        return writer.toString();
    }
	
	/*****************************************************************************************
	 * Find and extract the individual response portion based on the order it was located
	 * in the original request.
	 * @param response
	 * @param index
	 * @return
	 */
	protected static JSONObject getCallResponse(JSONObject response, int index) {
		JSONObject result = null;
	
		try {
			if (response != null) {
				JSONArray responses = response.getJSONArray("calls");
				// Responses are matched to requests by position in the "calls" array. A missing
				// array, an index out of range or a non-object entry gives null.
				result = (JSONObject) responses.get(index);
			}
		} catch (JSONException e) {}
	
		return result;
	}
		
	/*****************************************************************************************
	 * Stops the request execution before it can be sent to the server.
	 */
	public void cancel() {
		// The flag is read only at the start of executeCalls and before the batch listeners run.
		mIsCancelled = true;
	}
	
	/*****************************************************************************************
	 * Check for cancelled state
	 * @return
	 */
	protected boolean isCancelled() {
		return mIsCancelled;
	}
	
	/*****************************************************************************************
	 * Get the user session associated with the task
	 * @return
	 */
	public Session getUserSession() {
		return mSession;
	}
	
}
