/*
 * Runs one blocking HTTP request and turns the reply into a Result through overridable hooks. A
 * subclass supplies a TaskParameters from createParameters. doInBackground opens the connection
 * and sends the optional UTF-8 body. On a 2xx reply it reads the stream in the expected
 * ResponseFormat and hands it to the matching parse hook. On other replies it offers any error
 * body to onJsonResponse or onXmlResponse. Failures are recorded through setError into statusCode
 * and errorMessage instead of being thrown, and run chains the lifecycle hooks around execute on
 * the thread that calls it.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonElement;
import com.google.repack.json.JsonObject;
import com.google.repack.json.JsonParser;
import com.meldelix.rwf.googleplay.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public abstract class HttpRequestTask<Result> implements Runnable {

    private static final String TAG = HttpRequestTask.class.getSimpleName();

    /**
     * Last value produced by execute; null on any failure or when the response format is None.
     */
    protected Result result = null;
    /**
     * Zero until setError runs, then the mapped code: 600 for setup or unexpected errors, 601 for
     * no network or I/O failure, 602 for an unexpected response format, 404 for a missing
     * resource, or else the HTTP status.
     */
    protected int statusCode = 0;
    protected String errorMessage =  null;
    protected Context context = null;

    /**
     * Called once per execute, after the context and network checks; returning null records error
     * 600 and sends nothing.
     */
    protected abstract TaskParameters createParameters();

    /**
     * Runs after the method, timeouts and default headers are set but before Accept and
     * Content-Type are set, so values it gives those two names are replaced.
     */
    protected void configureConnection(HttpURLConnection conn) { }

    /**
     * Called on a 2xx reply before the body stream is opened, so response headers can be read
     * here.
     */
    protected void onResponseReceived(HttpURLConnection conn) {
    }

    /**
     * Each parse hook is called only for its own ResponseFormat on a 2xx reply, and its return
     * value becomes the result; the defaults return null.
     */
    protected Result parseBytes(final byte[] bytes) {
        return null;
    }

    protected Result parseJsonObject(final JsonObject jsonObject) {
        return null;
    }
    
    protected Result parseJsonArray(final JsonArray jsonArray) {
        return null;
    }  
    
    protected Result parseXml(final String xmlBody) {
        return null;
    }

    /**
     * Receives an error body that parsed as a JSON object on a non-2xx reply; if it calls
     * setError, that code and message are kept instead of the HTTP status.
     */
    protected void onJsonResponse(final JsonObject jsonObject) { }

    /**
     * Receives XML error bodies the same way, as unparsed text.
     */
    protected void onXmlResponse(final String xmlBody) { }

    public void onPostExecute() { }

    public void onSuccess() { }

    public void onPreExecute() { }

    public void onComplete() { }

    /**
     * Keeps the application context rather than the one passed in, so the task holds no Activity;
     * a null context stays null and makes doInBackground record 600.
     */
    public HttpRequestTask(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Blocks on the calling thread until the request finishes, and also stores the value in
     * result.
     */
    public Result execute() {
        this.result = doInBackground();
        return this.result;
    }

    private Result doInBackground() {              
        HttpURLConnection conn = null;        
        Result ret = null;
        InputStream responseStream = null;
        OutputStream out = null;        
                 
        if (null == context) {
            setError(600, "context is null");
        } else if (!DeviceInfo.isNetworkAvailable(context)) {
            setError(601, context.getString(R.string.txt_no_network));                  
        } else {
            try {
                TaskParameters params = this.createParameters();                
                if (null == params) {
                    setError(600, "invalid TaskParameters");
                } else {
                    conn = (HttpURLConnection) (new URL(params.getUrl()).openConnection());
                    conn.setDoInput(true);
                    conn.setRequestMethod(params.getMethod());
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);                    
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    // Because Accept-Encoding is set explicitly, HttpURLConnection does not
                    // decompress the reply itself, so getResponseStream and getErrorResponseStream
                    // unwrap gzip by hand.
                    conn.setRequestProperty("Accept-Encoding", "gzip");

                    configureConnection(conn);
                    ResponseFormat rf = params.getResponseFormat();
                    if (rf == ResponseFormat.XML) {
                        conn.setRequestProperty("Accept", "text/xml");
                    } else if (rf == ResponseFormat.JSON || rf == ResponseFormat.JSONArray) {
                        conn.setRequestProperty("Accept", "application/json");
                    }

                    if (params.getMethod() == "POST" || params.getMethod() == "PUT") {
                        switch (params.getBodyFormat()) {
                            case JSON: case JSONArray:
                                conn.setRequestProperty("Content-Type", "application/json");
                                break;
                            case XML:
                                conn.setRequestProperty("Content-Type", "application/xml");
                                break;
                            case FormEncoded:
                                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                break;
                        }
                    }

                    String body = params.getBody();
                    
                    // Only null counts as no body; an empty string still opens the output stream
                    // and sends Content-Length 0.
                    boolean bodyEmpty = body == null;
                    if (bodyEmpty) {                            
                        conn.connect();
                    } else {                        
                        byte[] bodyBytes = body.getBytes("UTF-8");
                        // Content-Length is the UTF-8 byte count, not the char count: "é" is one
                        // char but two bytes.
                        conn.setRequestProperty("Content-Length", String.valueOf(bodyBytes.length));
                        conn.setDoOutput(true);
                        conn.connect();                                                
                        out = new BufferedOutputStream(conn.getOutputStream());
                        out.write(bodyBytes);
                        // If write throws first, the finally block closes the stream instead.
                        out.close();
                    }

                    // Starts at 401 so that a failure to read the status is reported as
                    // UNAUTHORIZED.
                    int responseCode = 401; 
                    try {
                        responseCode = conn.getResponseCode();
                    } catch(IOException x) {
                        // on failure the code stays 401
                    }
                    // 412 is treated like 401; neither reads a body nor calls any hook.
                    if (responseCode == 401 || responseCode == 412) {            
                        setError(responseCode, "UNAUTHORIZED");
                    } else {
                        if (responseCode < 200 || responseCode >= 300) {
                            // May be null when the server sent no error body; then only the HTTP
                            // status and message are recorded.
                            responseStream = getErrorResponseStream(conn);

                            if (responseStream == null) {
                                // no error body to hand to the subclass
                            } else if (ResponseFormat.JSON == rf) {
                                final String body2 = StreamUtils.readString(responseStream, "UTF-8"); 
                                JsonElement json = null;
                                try {
                                    json = new JsonParser().parse(body2);
                                } catch (RuntimeException notJson) {
                                    // not a JSON error body: the HTTP status below is reported
                                }
                                if (json != null && json.isJsonObject()) {
                                    onJsonResponse(json.getAsJsonObject());
                                }
                            } else if (rf == ResponseFormat.XML) {
                                final String str = StreamUtils.readString(responseStream, "UTF-8");
                                this.onXmlResponse(str);
                            }

                            // Skipped when onJsonResponse or onXmlResponse already called
                            // setError, so their code wins over the HTTP status.
                            if (statusCode == 0) {
                                setError(responseCode, conn.getResponseMessage());
                            }
                        } else {
                            this.onResponseReceived(conn);
                            responseStream = getResponseStream(conn);

                            if (ResponseFormat.JSON == rf) {
                                // With shouldDecodeCustom true, the raw bytes go to
                                // decodeToString; otherwise they are read as UTF-8 text.
                                final String responseBody = shouldDecodeCustom() ? decodeToString(StreamUtils.readBytes(responseStream)) : StreamUtils.readString(responseStream, "UTF-8");
                                JsonElement json = new JsonParser().parse(responseBody);
                                // Malformed JSON, or a top level that is not an object, throws
                                // here, and the generic handler records 600 with the exception's
                                // message.
                                JsonObject jObj = json.getAsJsonObject();
                                ret = parseJsonObject(jObj);
                            } else if (ResponseFormat.JSONArray == rf) {
                                final String responseBody = shouldDecodeCustom() ? decodeToString(StreamUtils.readBytes(responseStream)) : StreamUtils.readString(responseStream, "UTF-8");
                                JsonElement json = new JsonParser().parse(responseBody);
                                JsonArray jArray = json.getAsJsonArray();
                                ret = parseJsonArray(jArray);
                            } else if (ResponseFormat.XML == rf) {
                                final String responseBody = shouldDecodeCustom() ? decodeToString(StreamUtils.readBytes(responseStream)) : StreamUtils.readString(responseStream, "UTF-8");
                                ret = parseXml(responseBody);
                            } else if (ResponseFormat.Binary == rf) {
                                ret = parseBytes(StreamUtils.readBytes(responseStream));
                            } else if (ResponseFormat.None != rf) {
                                setError(602, context.getString(R.string.txt_no_response));
                            }
                        }
                    }
                }
            } catch (FileNotFoundException x) {
                setError(404, context.getString(R.string.txt_no_response));                                      
                ret = null;
            } catch (IOException x) {
                ret = null; 
                setError(601, context.getString(R.string.txt_no_network));
            } catch (Exception x) {
                setError(600, x.getLocalizedMessage() );
                ret = null;
            } finally {
                if (out != null) {
                    try { out.close(); } catch (Throwable ignored) { }
                }
                if (responseStream != null) {
                    try { responseStream.close(); } catch (Throwable ignored) { }
                }
                if (conn != null) {
                    conn.disconnect();
                }                
            }
        }

        return ret;
    }
    
    /**
     * When true, 2xx JSON, JSONArray and XML bodies are decoded by decodeToString instead of as
     * UTF-8.
     */
    protected boolean shouldDecodeCustom() {
        return false;
    }

    protected String decodeToString(byte[] bytes) {
        return null;
    }

    /**
     * Unwraps gzip only when the server labels the body that way; otherwise it returns the raw
     * stream.
     */
    private static InputStream getResponseStream(HttpURLConnection conn) throws IOException {
        if ("gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
            return new GZIPInputStream(conn.getInputStream());
        } else {
            return conn.getInputStream();
        }
    }

    /**
     * getErrorStream gives null when there is no error body, and that null is passed through
     * unchanged.
     */
    private static InputStream getErrorResponseStream(HttpURLConnection conn) throws IOException {
        InputStream es = conn.getErrorStream();
        if (es != null && "gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
            return new GZIPInputStream(es);
        }
        return es;
    }

    /**
     * Applied to every code passed to setError, including the internal codes 600 to 602.
     */
    protected int mapStatusCode(int htStatuscode) {
        return htStatuscode;
    }

    /**
     * The code is mapped before it is stored, but the message is stored unchanged.
     */
    public void setError(int statusCode, String errorMessage) {
        this.statusCode = mapStatusCode(statusCode);
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        this.onPreExecute();
        this.execute();
        this.onPostExecute();
        this.onSuccess();
        this.onComplete();
    }

}
