package com.meldelix.gamelist;

import android.app.Application;
import android.content.Context;

import com.meldelix.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's asset patcher (Analytics.getAssetService()): brings the game files in the app's
 * "patch" directory up to date from the patch server the app config names.
 * <p>
 * The server lists its files at &lt;server&gt;/manifest.json as {"files":[{"path", "size",
 * "md5"}]}; each file is fetched from &lt;server&gt;/&lt;path&gt; unless the local copy has the
 * same MD5. Listeners hear of the start, the count and size of the files to fetch, the progress in
 * percent and the end. One patch runs at a time.
 */
public class AssetService {
    private static final String TAG = AssetService.class.getSimpleName();

    private static final AssetService INSTANCE = new AssetService();

    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();

    private Context context;

    private volatile boolean patching;

    public static AssetService getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        this.context = application;
    }

    public void addListener(ProgressListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * The directory the patched files are kept in.
     */
    public File getPatchDirectory() {
        return new File(context.getFilesDir(), "patch");
    }

    /**
     * True when a patch can start: the service is registered and no patch is running.
     */
    public boolean isPatchReady() {
        return context != null && !patching;
    }

    /**
     * Starts a patch from the server on a background thread. The extra listener (may be null)
     * hears of this patch only.
     */
    public synchronized boolean startPatch(String server, ProgressListener listener) {
        if (server == null || !isPatchReady()) {
            return false;
        }
        patching = true;
        List<ProgressListener> targets = new ArrayList<ProgressListener>(listeners);
        if (listener != null) {
            targets.add(listener);
        }
        new Thread(new PatchTask(this, server, targets), "asset-patch").start();
        return true;
    }

    /**
     * Runs a patch: reads the manifest, fetches the changed files and tells the listeners.
     */
    final void patch(String server, List<ProgressListener> targets) {
        boolean success = false;
        try {
            for (ProgressListener l : targets) {
                l.onStart();
            }
            String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
            JSONArray files = readManifest(base + "/manifest.json").optJSONArray("files");
            File dir = getPatchDirectory();
            List<JSONObject> changed = new ArrayList<JSONObject>();
            long totalSize = 0;
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                File local = new File(dir, file.getString("path"));
                // A path must stay inside the patch directory.
                if (!local.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IllegalStateException("Bad path in manifest: " + file.getString("path"));
                }
                String md5 = file.optString("md5", null);
                if (md5 == null || !local.isFile() || !md5.equalsIgnoreCase(ContentRequestBase.md5Of(local))) {
                    changed.add(file);
                    totalSize += file.optLong("size", 0);
                }
            }
            for (ProgressListener l : targets) {
                l.onProgress(changed.size(), totalSize);
            }
            success = true;
            for (int i = 0; i < changed.size() && success; i++) {
                JSONObject file = changed.get(i);
                PatchFileRequest request = new PatchFileRequest(context, base + "/" + file.getString("path"),
                        dir, file.getString("path"), file.optString("md5", null));
                request.prepare();
                request.connect();
                request.download();
                success = request.errorCode == 0;
                int percent = (i + 1) * 100 / changed.size();
                for (ProgressListener l : targets) {
                    l.onUpdate(percent);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Patch from " + server + " failed: " + e);
            success = false;
        } finally {
            patching = false;
            for (ProgressListener l : targets) {
                l.onFinished(success);
            }
        }
    }

    private static JSONObject readManifest(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(RequestOptions.DEFAULT_TIMEOUT_MILLIS);
            connection.setReadTimeout(RequestOptions.DEFAULT_TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return new JSONObject(StreamUtils.readString(in, "UTF-8"));
            } finally {
                StreamUtils.closeQuietly(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    static class PatchTask implements Runnable {
        final AssetService service;
        final String server;
        final List<ProgressListener> targets;

        PatchTask(AssetService service, String server, List<ProgressListener> targets) {
            this.service = service;
            this.server = server;
            this.targets = targets;
        }

        @Override
        public void run() {
            service.patch(server, targets);
        }
    }

    /**
     * One file of a patch, saved under its own path in the patch directory.
     */
    static class PatchFileRequest extends ContentRequestBase {
        final File target;

        PatchFileRequest(Context context, String url, File dir, String path, String md5) {
            super(context, url, dir.getPath(), md5, null);
            this.target = new File(dir, path);
        }

        @Override
        public File getTargetFile() {
            return target;
        }

        @Override
        public void onFinished() {
        }
    }
}
