package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Downloads one file into a cache directory: prepare on the calling thread, then connect and
 * download (off the UI thread), then onFinished. The file is named after its URL (see
 * getTargetFile). When an MD5 is given, a cached file that matches it is kept without a download,
 * and a downloaded file that does not match it is dropped with an error.
 * <p>
 * errorCode stays 0 on success; otherwise it is the HTTP status, or -1 for a failure without one,
 * and errorMessage tells what went wrong.
 */
public abstract class ContentRequestBase {
    private static final String TAG = ContentRequestBase.class.getSimpleName();

    protected final Context context;
    protected final String remotePath;
    protected final String cacheDirectory;
    protected final String fileHash;
    protected final RequestOptions options;

    protected int errorCode = 0;
    protected String errorMessage;

    private HttpURLConnection connection;
    private boolean upToDate;

    public ContentRequestBase(Context context, String remotePath, String cacheDirectory, String fileHash, RequestOptions options) {
        this.context = context;
        this.remotePath = remotePath;
        this.cacheDirectory = cacheDirectory;
        this.fileHash = fileHash;
        this.options = options;
    }

    /**
     * Called once the download ended, on the thread the task delivers results on.
     */
    public abstract void onFinished();

    /**
     * The file the content is saved to: the cache directory and the MD5 of the URL.
     */
    public File getTargetFile() {
        return new File(cacheDirectory, md5Hex(remotePath.getBytes()));
    }

    /**
     * Makes the cache directory and checks whether the cached file already matches the hash.
     */
    public void prepare() {
        File target = getTargetFile();
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            fail(-1, "Cannot create " + dir);
            return;
        }
        upToDate = fileHash != null && target.isFile() && fileHash.equalsIgnoreCase(md5Of(target));
    }

    public void connect() {
        if (errorCode != 0 || upToDate) {
            return;
        }
        try {
            connection = (HttpURLConnection) new URL(remotePath).openConnection();
            connection.setConnectTimeout(options != null ? options.getConnectTimeoutMillis() : RequestOptions.DEFAULT_TIMEOUT_MILLIS);
            connection.setReadTimeout(options != null ? options.getReadTimeoutMillis() : RequestOptions.DEFAULT_TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                fail(status, "HTTP " + status + " for " + remotePath);
                connection.disconnect();
            }
        } catch (IOException e) {
            fail(-1, e.toString());
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves the content under a temporary name and renames it once it is complete and checked.
     */
    public void download() {
        if (errorCode != 0 || upToDate || connection == null) {
            return;
        }
        File target = getTargetFile();
        File temp = new File(target.getPath() + ".part");
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                StreamUtils.copyStream(in, out, -1);
            } finally {
                StreamUtils.closeQuietly(out);
                StreamUtils.closeQuietly(in);
            }
            if (fileHash != null && !fileHash.equalsIgnoreCase(md5Of(temp))) {
                fail(-1, "Content of " + remotePath + " does not match its hash");
            } else if (!temp.renameTo(target)) {
                fail(-1, "Cannot save " + target);
            }
        } catch (IOException e) {
            fail(-1, e.toString());
        } finally {
            temp.delete();
            connection.disconnect();
        }
    }

    private void fail(int code, String message) {
        errorCode = code;
        errorMessage = message;
        Log.w(TAG, message);
    }

    /**
     * The MD5 of a file's content as lower-case hex, or null when it cannot be read.
     */
    static String md5Of(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return md5Hex(StreamUtils.readBytes(in));
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
