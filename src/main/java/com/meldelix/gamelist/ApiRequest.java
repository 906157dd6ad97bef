/*
 * Base class for the app's server calls. Each subclass supplies TaskParameters and parsers, while
 * this class adds the shared headers, the query parameters, the status-to-ErrorCode mapping and
 * callback delivery. configureConnection stamps app, device, auth and cookie headers before
 * sending. onResponseReceived then reads the Client-Version header and keeps any Set-Cookie in a
 * static field that every later request sends. mapStatusCode records an ErrorCode through the
 * overridable toErrorCode, and onPostExecute and onSuccess hand the outcome to the
 * RequestCallback. onComplete clears the callback, so neither of them delivers anything
 * afterwards.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.content.Intent;

import com.meldelix.wfframework.adm.ADMAvailability;
import com.meldelix.wfframework.datamodel.WFGame.WFGameCreationType;
import com.meldelix.wfframework.datamodel.WFUser;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;

public abstract class ApiRequest<Result> extends HttpRequestTask<Result> {
    /**
     * Shared by every instance of every subclass. It holds the last non-null Set-Cookie value and
     * is sent on each request until clearCookie.
     */
    private static String cookie = null;

    protected WFUser user;
    protected RequestCallback<Result> callback;

    /**
     * Set only by parseClientVersion. Without a Client-Version header they keep 0 and false and
     * still reach callback.onComplete.
     */
    protected int clientVersionCode;
    protected int serverVersionCode;
    protected boolean hasMoreData;
    protected boolean isSuccess;

    protected String gameType;

    protected boolean sandboxMode;

    protected WFGameCreationType creationType;

    /**
     * Gates the X-Access-Token header through doInBackground. It stays false unless
     * setRequiresAuth changes it.
     */
    protected boolean requiresAuth;

    private static final String TAG = ApiRequest.class.getSimpleName();

    protected ApiRequest(Context context, RequestCallback<Result> callback) {
        super(context);
        this.callback = callback;
        requiresAuth = false;
    }

    public void setUser(WFUser user) {
        this.user = user;
    }

    public void setRequiresAuth(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

    public void setGameType(String value) {
        this.gameType = value;
    }

    /**
     * A request in sandbox mode asks the server for its test environment (sandbox=true in the
     * query).
     */
    public void setSandboxMode(boolean sandboxMode) {
        this.sandboxMode = sandboxMode;
    }

    /**
     * With no user set this is null, and then no Authorization header is sent.
     */
    protected String getAuthHeader() {
        return user != null ? user.getEncodedAuthentication() : null;
    }

    /**
     * Only returns requiresAuth. configureConnection uses it to decide whether to send the
     * X-Access-Token header.
     */
    protected boolean doInBackground() {
        return requiresAuth;
    }

    protected String getGameType() {
        return gameType;
    }

    private static String getPlatformName() {
        return "Android";
    }

    /**
     * User-Agent is the app name plus the SKU qualifier, a slash and the app version. Device OS
     * and model have their spaces replaced by %20 by hand.
     */
    @Override
    protected void configureConnection(HttpURLConnection connection) {
        connection.setRequestProperty("User-Agent", Analytics.getSessionService().getAppName() +
                        AppContext.getAppSku(AppContext.getInstance()).getAppSkuQualifierString() +
                        "/" + Analytics.getSessionService().getAppVersion());
        connection.setRequestProperty("Device-OS", DeviceInfo.getOsVersion().replace(" ", "%20"));
        connection.setRequestProperty("Device-Id", DeviceInfo.getDeviceId(context));
        connection.setRequestProperty("Device-Model", DeviceInfo.getModel().replace(" ", "%20"));
        connection.setRequestProperty("Device-Platform", getPlatformName());
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Pragma", "no-cache");

        if (getAuthHeader() != null)
            connection.setRequestProperty("Authorization", getAuthHeader());

        // The token is sent only when this request requires auth and the network both has a token
        // and reports itself authenticated.
        if (doInBackground()) {
            if (Analytics.getNetwork().getAccessToken() != null
                    && Analytics.getNetwork().isAuthenticated()) {
                connection.setRequestProperty("X-Access-Token", Analytics.getNetwork().getAccessToken());
            }
        }

        if (cookie != null)
            connection.setRequestProperty("Cookie", cookie);
    }

    @Override
    protected void onResponseReceived(HttpURLConnection connection) {
        // client version header
        String value = connection.getHeaderField("Client-Version");

        if (value != null) {
            parseClientVersion(value);
        }

        // cookie
        String cookie = connection.getHeaderField("Set-Cookie");

        if (cookie != null) {
            setCookie(cookie);
        }
    }

    /**
     * Splits the header into four comma-separated fields, in order: client version code, server
     * version code, has-more flag and success flag. Each flag is true only for the exact trimmed
     * string "1". Example: "123, 456, 1, 0" gives 123, 456, true, false.
     */
    protected void parseClientVersion(String value) {
    	if(value != null){
    		// Format looks like...
    		// 123, 456, 1, 1
    		int pos = value.indexOf(",");
    		String strClientVersionCode = value.substring(0, pos).trim();
    		// Dropping the consumed field and its comma lets the next indexOf find the following
    		// separator.
    		value = value.substring(pos + 1, value.length());
    		pos = value.indexOf(",");
    		String strServerVersionCode = value.substring(0, pos).trim();
    		value = value.substring(pos + 1, value.length());
    		pos = value.indexOf(",");
    		String strHasMoreData = value.substring(0, pos).trim();
    		value = value.substring(pos + 1, value.length());
    		String strIsSuccess = value.substring(0, value.length()).trim();

    		clientVersionCode = Integer.valueOf(strClientVersionCode);
    		serverVersionCode = Integer.valueOf(strServerVersionCode);
    		hasMoreData = strHasMoreData.equals("1");
    		isSuccess = strIsSuccess.equals("1");
    	}
    }

    protected String buildUrl(String baseUrl, String path, Map<String, String> params) {
        if (params == null)
            params = new HashMap<String, String>();

        StringBuilder url = new StringBuilder(baseUrl);
        url.append('/').append(path);
        if (AmazonDeviceCheck.isAmazonDevice(context)) {
            String device_token = ServiceLocator.getSettingsManager().getSettings().getC2dmRegistrationId();
            if (device_token != null) {
                params.put("device_token", device_token);
            }
        }

        // Runs after the Amazon check, so when both apply the ADM registration id replaces the
        // C2DM one as device_token.
        if(ADMAvailability.isADMSupported(context))
        {
        	String device_token = ServiceLocator.getSettingsManager().getSettings().getADMRegistrationId();
            if (device_token != null) {
                params.put("device_token", device_token);
            }
        }
        if (sandboxMode) {
            params.put("sandbox", "true");
        }
        if (!params.isEmpty())
            url.append('?').append(URLEncodedUtils.format(ParamUtils.toPairs(params), "UTF-8"));
        return url.toString();
    }

    /**
     * Forgets the server's session cookie (at logout), so later requests don't speak for the old
     * session.
     */
    static void clearCookie() {
        cookie = null;
    }

    /**
     * A null value keeps the previous cookie, so only a real Set-Cookie replaces it.
     */
    protected void setCookie(String value) {
        if (value != null) {
            cookie = value;
        }
    }

    @Override
    public void onPreExecute() {
        // nothing implemented yet
    }

    @Override
    public void onComplete() {
        callback = null;
    }

    /**
     * The network half of the request, for ServerRequestManager's dispatch: sends it and parses
     * the answer on the calling thread.
     */
    public void prepareOnBackground() {
        execute();
    }

    /**
     * Hands a fresh result to the callback's onComplete on the request's own thread, before
     * onSuccess delivers it on the callback's thread.
     */
    public void finishOnBackground() {
        onPostExecute();
    }

    /**
     * A non-zero statusCode means failure and goes to callback.onError; zero means success and
     * goes to callback.onSuccess, both with 0 as the first argument. The config manager hears that
     * the request finished even when the callback is gone.
     */
    @Override
    public void onSuccess() {
        if (callback != null) {
            if (statusCode != 0) {
                // An UnauthorizedAccess error on a request that needs authentication also
                // broadcasts the action from getUserDeauthorizedAction.
                if (errorCode == ErrorCode.UnauthorizedAccess && requiresAuthentication()) {
                    context.sendBroadcast(new Intent(getUserDeauthorizedAction(context)));
                }
                callback.onError(0, errorCode, errorMessage);
            } else {
                callback.onSuccess(0, result);
            }
        }
        ServiceLocator.getConfigManager().onRequestFinished();
    }

    /**
     * Only a successful request with a live callback gets onComplete, carrying the values parsed
     * from Client-Version.
     */
    @Override
    public void onPostExecute() {
        if (callback != null && statusCode == 0)
            callback.onComplete(0, clientVersionCode, serverVersionCode, hasMoreData, isSuccess, result);
    }

    /**
     * Builds device parameters plus an MD5 hash, via Md5Hasher, of "<app name><SKU qualifier>,
     * <version code>, <lowercased login>". The device id goes out twice, as device_identifier and
     * as udid. Example: login "Bob" enters the hash as "bob".
     */
    protected Map<String, String> createParams(Context context, String login) {
        StringBuilder builder = new StringBuilder();
        builder.append(Analytics.getSessionService().getAppName() +
                        AppContext.getAppSku(AppContext.getInstance()).getAppSkuQualifierString());
        // Locale.US keeps lowercasing independent of the device language, so a login hashes the
        // same way everywhere.
        builder.append(", ").append(Analytics.getSessionService().getVersionCode()).append(", ").append(login.toLowerCase(Locale.US));
        String hash = "";
        try {
            hash = Md5Hasher.hash(builder.toString());
        } catch (NoSuchAlgorithmException ex) {
        } catch (UnsupportedEncodingException ex) {
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("device_identifier", DeviceInfo.getDeviceId(context));
        params.put("device_model", DeviceInfo.getModel());
        params.put("client_version", String.valueOf(Analytics.getSessionService().getVersionCode()));
        params.put("hash", hash);
        params.put("udid", DeviceInfo.getDeviceId(context));

        return params;
    }

    /**
     * Null values are left out of the map instead of being stored.
     */
    protected void putParam(Map<String, String> params, String key, String value) {
        if (value != null)
            params.put(key, value);
    }

    /**
     * A null list gives null and an empty list gives "". Example: ["a", "b"] with "," gives "a,b".
     */
    protected String join(List<String> items, String separator) {
        if (items == null)
            return null;
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String item : items) {
            if (!isFirst)
                builder.append(separator);
            builder.append(item);
            isFirst = false;
        }
        return builder.toString();
    }

    /**
     * Works the same as join, but for ids. Example: [3, 5] with "," gives "3,5".
     */
    protected String joinIds(List<Long> items, String separator) {
        if (items == null)
            return null;
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (Long item : items) {
            if (!isFirst)
                builder.append(separator);
            builder.append(String.valueOf(item));
            isFirst = false;
        }
        return builder.toString();
    }

    /**
     * Mapping shared by all requests. Subclasses override it, handle their own statuses and fall
     * back here. The 6xx values, which lie outside standard HTTP, map to client-side errors, with
     * 601 and 602 both becoming NoConnection. Any other value is Unrecognized.
     */
    protected ErrorCode toErrorCode(int statusCode) {
        ErrorCode errorCode;
        switch (statusCode) {
        case 401:
            errorCode = ErrorCode.UnauthorizedAccess;
            break;
        case 418:
            errorCode = ErrorCode.AccountMergeInProgress;
            break;
        case 500:
            errorCode = ErrorCode.InternalServerError;
            break;
        case 600:
            errorCode = ErrorCode.InternalClientError;
            break;
        case 601:
            errorCode = ErrorCode.NoConnection;
            break;
        case 602:
            errorCode = ErrorCode.NoConnection;
            break;
        default:
            errorCode = ErrorCode.Unrecognized;
            break;
        }
        return errorCode;
    }

    /**
     * A non-empty body with at least one validation error marks the request ValidationFailed, with
     * all messages joined by blank lines. Otherwise the status is left untouched.
     */
    @Override
    protected void onXmlResponse(String body) {
        if (body != null && body.length() > 0) {
            List<String> errors = ServiceLocator.getResourceManager().parseValidationErrors(body);
            if (errors != null && errors.size() > 0) {
                StringBuilder messages = new StringBuilder();

                boolean first = true;
                for (String error : errors) {
                    if (!first)
                        messages.append("\n\n");
                    messages.append(error);

                    first = false;
                }

                setErrorCode(ErrorCode.ValidationFailed, messages.toString());
            }
        }
    }

    protected void setErrorCode(ErrorCode value, String message) {
        errorCode = value;
        setError(value.ordinal(), message);
    }

    /**
     * Records the ErrorCode for the raw status before the base mapping runs, so subclass overrides
     * of toErrorCode apply.
     */
    @Override
    protected int mapStatusCode(int value) {
        errorCode = toErrorCode(value);
        return super.mapStatusCode(value);
    }

    public static String getUserDeauthorizedAction(Context context) {
        return AppVersionUtil.getAppPrefix(context.getApplicationContext()) + ".user_deauthorized";
    }

    /**
     * Subclasses return false to keep an UnauthorizedAccess error from broadcasting
     * deauthorization.
     */
    protected boolean requiresAuthentication() {
        return true;
    }

    /**
     * Set by mapStatusCode or setErrorCode, and read by onSuccess to report the failure.
     */
    protected ErrorCode errorCode;

    public void setGameCreationType(WFGameCreationType value) {
        creationType = value;
    }

    public WFGameCreationType getCreationType() {
        return creationType;
    }
}
