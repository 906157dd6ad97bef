package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.meldelix.sdk.mobileads.util.AdLog;
import com.meldelix.sdk.mobileads.util.ZMobileAdUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/*
 * Helper for MRAID HTML5 based creative types: rewrites the creative HTML so that
 * the MRAID script tags point at local copies of the JS files.
 * Not for public consumption.
 */
class MRAIDCreativeHelper {

    public static final String MRAID_INTERNAL_JS_FILENAME = "mraid_internal.js";

    public static final String MRAID_EXT_JS_FILENAME = "mraid_ext.js";
    public static final String ZMRAID_JS_FILENAME = "zmraid.js";

    private static final String LOG_TAG = MRAIDCreativeAdapter.class.getSimpleName();

    /**
     * Parses an HTML MRAID-based ads .js files into MRAID data with local JS files
     *
     * @param ctx
     *      The Android Context around; used to locate the locally copied JS files
     * @param data
     *      The HTML data
     * @param isInterstitialAd
     *      If the ad is an interstitial ad, the mraid_internal.js tag is also replaced
     *
     * @return
     *      A Pair of (String data, boolean hadCustomMRAID)
     *      The string is the parsed HTML data
     *      The boolean is if the html had a mraid_ext.js script tag -- a custom
     *        implementation of mraid. This tag is replaced with a tag pointing at the local file.
     */
    static Pair<String, Boolean> loadMRAIDFromData(Context ctx, String data, boolean isInterstitialAd) {
        boolean hadCustomMRAID = false;

        // Null or empty data skips every rewrite and comes back unchanged with hadCustomMRAID
        // false.
        if (!TextUtils.isEmpty(data)) {

            // first, if it doesn't contain a <html> tag, assume that it's just a
            // raw data set with no tags around. For that, simply wrap it up in
            // <html><head></head><body></body></html>
            if ((!data.contains("<html>") && !data.contains("<HTML>"))) {
                // The check is literal and case-sensitive, so only the exact "<html>" or "<HTML>"
                // tag prevents this wrapping.
                data = String.format("<html><head></head><body>%s</body></html>",
                        data);
            }

            // 2. An optional mraid_ext.js script tag is replaced with a file:// reference
            // to the locally copied file.
            Pattern extjsPattern =
                    Pattern.compile("<script\\s+[^>]*src=['\"]" + MRAID_EXT_JS_FILENAME +
                            "['\"][^>]*>[^<>]*</script>");
            // Only a tag with nothing but text between its open and close tags matches, because
            // [^<>]* allows no markup in the script body.
            Matcher extjsMatcher = extjsPattern.matcher(data);

            // find() is tested first so the flag is set only when at least one mraid_ext.js tag
            // was present.
            if (extjsMatcher.find()) {
                hadCustomMRAID = true;

                String replavementMraidExt =
                        String.format("<script type=\"application/javascript\" src=\"file://%s\"></script>\n",
                                ZMobileAdUtils.getAbsoluteFilenameForCopiedResource(ctx,
                                        MRAID_EXT_JS_FILENAME));

                // replaceAll rewrites every matching tag, not just the first one found.
                data = extjsMatcher.replaceAll(replavementMraidExt);
            }

            // 3. We always replace the mraid.js tag with a local zmraid.js tag.
            Pattern mraidPattern =
                    Pattern.compile("<script\\s+[^>]*src=['\"]mraid.js['\"][^>]*>[^<>]*</script>");
            Matcher mraidMatcher = mraidPattern.matcher(data);
            String replacementMraid =
                    String.format("<script type=\"application/javascript\" src=\"file://%s\"></script>\n",
                            ZMobileAdUtils.getAbsoluteFilenameForCopiedResource(ctx,
                                    ZMRAID_JS_FILENAME));
            // This runs even when no mraid.js tag exists; replaceAll then leaves the data
            // untouched.
            data = mraidMatcher.replaceAll(replacementMraid);


            // Replace the MRAID_INTERNAL_JS_FILENAME tag with a local one if isInterstitialAd
            if (isInterstitialAd) {
                String replavementMraidInternal =
                        String.format("<script type=\"application/javascript\" src=\"file://%s\"></script>\n",
                                ZMobileAdUtils.getAbsoluteFilenameForCopiedResource(ctx,
                                        MRAID_INTERNAL_JS_FILENAME));

                // Unlike the other two patterns, this needs no whitespace after "<script" and
                // allows no body between the tags.
                Pattern mraidInternalPattern = Pattern.compile("<script([^>]*?)src=['\"]mraid_internal.js['\"]([^>]*?)></script>");
                Matcher mraidInternalMatcher = mraidInternalPattern.matcher(data);

                data = mraidInternalMatcher.replaceAll(replavementMraidInternal);
            }
        }

        // hadCustomMRAID is true only if step 2 found an mraid_ext.js tag.
        return (Pair.create(data, hadCustomMRAID));
    }

    /**
     * Parses an HTML MRAID-based ads .js files into MRAID data with local JS files, given
     * that the raw data would be coming from a URL
     *
     * @param ctx
     *      The Android Context around; used to locate the locally copied JS files
     * @param url
     *      The URL from which to get the HTML file for MRAID parsing
     * @param isInterstitialAd
     *      If the ad is an interstitial ad, the mraid_internal.js tag is also replaced
     * @param timeoutInSecs
     *      In seconds, the connection and socket timeout to use when fetching the asset.
     *
     * @return
     *      A Pair of (String data, boolean hadCustomMRAID), as from loadMRAIDFromData
     */
    static Pair<String, Boolean> loadMRAIDFromUrl(Context ctx, String url, boolean isInterstitialAd,
            int timeoutInSecs) {
        // A failed fetch gives an empty string, so the result is then ("", false).
        String data = fetchUrlData(url, timeoutInSecs);
        return (loadMRAIDFromData(ctx, data, isInterstitialAd));
    }

    /**
     * Fetches a URL for the contents during parsing. Runs synchronously.
     *
     * @param urlString
     *      The URL to fetch
     * @param timeoutInSecs
     *      In seconds, the connection and socket timeout to use when fetching the asset.
     *
     * @return
     *      The response body, or an empty string if it could not be fetched
     */
    private static String fetchUrlData(String urlString, int timeoutInSecs) {
        // Stays empty if the request or body decoding fails, since those exceptions are swallowed.
        String dataString = "";

        HttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();

        // Both timeouts are in milliseconds; e.g. 10 seconds becomes 10000 ms for connecting and
        // for each socket read.
        HttpConnectionParams.setConnectionTimeout(params,
                timeoutInSecs * 1000);
        HttpConnectionParams.setSoTimeout(params, timeoutInSecs * 1000);

        HttpUriRequest uri_request = new HttpGet(urlString);

        HttpEntity response_entity = null;
        try {
            // Blocks the calling thread until the response arrives or a timeout throws.
            HttpResponse response = client.execute(uri_request);
            response_entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                response_entity = null;
            }
        } catch (Exception ex) {
            response_entity = null;
        }

        if (response_entity != null) {
            try {
                // The body is decoded as UTF-8.
                dataString = EntityUtils.toString(response_entity, "UTF-8");
            } catch (Exception ex) {
            }
        }

        if (response_entity != null) {
            try {
                // Releases the connection's resources even when decoding failed; errors here are
                // ignored.
                response_entity.consumeContent();
            } catch (IOException ioe) {
            }
        }

        client.getConnectionManager().shutdown();

        return (dataString);
    }

    /**
     * Copies the required MRAID JavaScript raw resources files to
     * the local application filesystem.
     * <p/>
     * The files (filenames) used are:
     * * MRAIDCreativeHelper.MRAID_INTERNAL_JS_FILENAME
     * * MRAIDCreativeHelper.MRAID_EXT_JS_FILENAME
     * * MRAIDCreativeHelper.ZMRAID_JS_FILENAME
     *
     * @param fromContext
     *      The activity whose raw resources and files directory are used
     */
    static void copyResourceFiles(Activity fromContext) {
        ZMobileAdUtils.copyRawResourceToFilesDir(fromContext, R.raw.zmraid,
                MRAIDCreativeHelper.ZMRAID_JS_FILENAME);

        // the 'custom MRAID'
        ZMobileAdUtils.copyRawResourceToFilesDir(fromContext, R.raw.mraid_ext,
                MRAIDCreativeHelper.MRAID_EXT_JS_FILENAME);

        ZMobileAdUtils.copyRawResourceToFilesDir(fromContext, R.raw.mraid_internal,
                MRAIDCreativeHelper.MRAID_INTERNAL_JS_FILENAME);

        AdLog.i(LOG_TAG, "Resource files copied to filesystem.");
    }
}
