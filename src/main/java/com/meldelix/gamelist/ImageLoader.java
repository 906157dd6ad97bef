package com.meldelix.gamelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image into an ImageView off the UI thread. A uri is "drawable://" plus a resource id,
 * "file://" plus a path, or an http(s) URL (kept in the app's cache folder when the options say
 * so). A newer request for the same view, or cancelDisplayTask, drops the older one.
 */
public class ImageLoader {

    private static final String DRAWABLE_PREFIX = "drawable://";

    private static final String FILE_PREFIX = "file://";

    private static final ImageLoader INSTANCE = new ImageLoader();

    /** Decoded bitmaps by uri, for requests whose options keep them in memory. */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(32);

    /** The request each view waits for. */
    private final Map<ImageView, LoadTask> tasks = new WeakHashMap<ImageView, LoadTask>();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void cancelDisplayTask(ImageView view) {
        LoadTask task = tasks.remove(view);
        if (task != null) {
            task.cancel(false);
        }
    }

    public synchronized void displayImage(String uri, ImageView view, DisplayOptions options) {
        cancelDisplayTask(view);
        Bitmap cached = options.cacheInMemory ? memoryCache.get(uri) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (options.stubImage != 0) {
            view.setImageResource(options.stubImage);
        }
        LoadTask task = new LoadTask(this, view.getContext().getApplicationContext(), uri, view, options);
        tasks.put(view, task);
        task.execute();
    }

    /** Shows the bitmap if this task is still the one the view waits for. */
    synchronized void onLoaded(LoadTask task, Bitmap bitmap) {
        if (tasks.get(task.view) != task) {
            return;
        }
        tasks.remove(task.view);
        if (bitmap != null) {
            if (task.options.cacheInMemory) {
                memoryCache.put(task.uri, bitmap);
            }
            task.view.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes the image a uri names, or returns null when it cannot be had.
     */
    static Bitmap decode(Context context, String uri, DisplayOptions options) {
        try {
            if (uri.startsWith(DRAWABLE_PREFIX)) {
                int id = Integer.parseInt(uri.substring(DRAWABLE_PREFIX.length()));
                return id != 0 ? BitmapFactory.decodeResource(context.getResources(), id) : null;
            }
            if (uri.startsWith(FILE_PREFIX)) {
                return BitmapFactory.decodeFile(uri.substring(FILE_PREFIX.length()));
            }
            File cacheFile = new File(context.getCacheDir(), "images" + File.separator + Integer.toHexString(uri.hashCode()));
            if (options.cacheOnDisk && cacheFile.exists()) {
                return BitmapFactory.decodeFile(cacheFile.getPath());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            try {
                InputStream in = connection.getInputStream();
                if (!options.cacheOnDisk) {
                    return BitmapFactory.decodeStream(in);
                }
                cacheFile.getParentFile().mkdirs();
                File partFile = new File(cacheFile.getPath() + ".part");
                OutputStream out = new FileOutputStream(partFile);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
                if (!partFile.renameTo(cacheFile)) {
                    partFile.delete();
                }
                return BitmapFactory.decodeFile(cacheFile.getPath());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    static class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        final ImageLoader loader;
        final Context context;
        final String uri;
        final ImageView view;
        final DisplayOptions options;

        LoadTask(ImageLoader loader, Context context, String uri, ImageView view, DisplayOptions options) {
            this.loader = loader;
            this.context = context;
            this.uri = uri;
            this.view = view;
            this.options = options;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decode(context, uri, options);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            loader.onLoaded(this, bitmap);
        }
    }
}
