package com.meldelix.sdk.mobileads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Common mobile ads utilities.
 */
public class ZMobileAdUtils {
    private static final String LOG_TAG = ZMobileAdUtils.class.getSimpleName();

    /**
     * Closes the given closeable, ignoring errors.
     *
     * @param closeable
     */
    protected static void close(Closeable closeable)
    {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * Reads the contents of the reader and returns a string with newlines in between each line from the reader.
     *
     * @param reader
     * @return String their strings appended together and separated by newlines, or null on a read error
     */
    protected static String readRawTextFile(BufferedReader reader)
    {
        String result = null;
        try {
            StringBuilder text = new StringBuilder();
            String line;

            // Every line, including the last, gets a trailing newline: "a\nb" yields "a\nb\n". A
            // read error discards the text read so far and returns null.
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            result = text.toString();
        } catch (IOException e) {
            // assumes the reader is valid and readable
        }

        return result;
    }

    /**
     * Returns a string containing the contents of the file
     * specified by the given resourceId.
     *
     * @param resourceId
     * @return String or null if there is a problem reading the file.
     */
    public static String readRawTextFile(Context context, int resourceId)
    {
        String result = null;

        // openRawResource throws Resources.NotFoundException for an unknown id; this happens
        // before the try, so that exception reaches the caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources()
                                                           .openRawResource(resourceId)));

        try {
            result = readRawTextFile(reader);
        } finally {
            close(reader);
        }

        return result;
    }

    /**
     * Returns the basename of the given path. The path specified
     * should use the format for the current platform (file separators valid for the
     * current platform.)
     *
     * @param path
     * @return String basename
     */
    public static String basename(String path)
    {
        String result = null;
        if (path == null) {
            result = null;
        } else {
            int lastIdx = path.lastIndexOf(File.separator);
            // "/a/b.txt" gives "b.txt". A path ending in a separator, such as "/a/b/", is returned
            // whole.
            if (lastIdx != -1 && lastIdx != path.length() - 1) {
                result = path.substring(lastIdx + 1);
            } else {
                // no separator, or a trailing one: return the path unchanged
                result = path;
            }
        }
        return result;
    }

    public static String getAbsoluteFilenameForCopiedResource(Context context, String filename)
    {
        // Both the copy and later lookups build the path here, so they always agree on where the
        // file lives.
        return context.getFilesDir().getAbsolutePath() + File.separator + filename;
    }

    /**
     * Copies in 8192-byte blocks and returns the full path. It returns null if the output cannot
     * be opened or a read or write fails. An existing file is overwritten.
     */
    public static String copyRawResourceToFilesDir(Context context, int resourceId, String filename)
    {
        String result = null;

        InputStream content = context.getResources().openRawResource(resourceId);

        String fullpath = getAbsoluteFilenameForCopiedResource(context, filename);

        FileOutputStream out = createFileOutputStream(new File(fullpath));

        if (out != null) {
            byte[] b = new byte[8192];
            int bytesRead = 0;
            try {

                while ((bytesRead = content.read(b)) != -1) {
                    out.write(b, 0, bytesRead);
                }
                result = fullpath;
            } catch (IOException e) {
                // do nothing
            } finally {
                try {
                    content.close();
                    out.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        } else {
            close(content);
        }

        return result;
    }

    protected static FileOutputStream createFileOutputStream(File outfile)
    {
        FileOutputStream result = null;
        try {
            result = new FileOutputStream(outfile);
        } catch (FileNotFoundException e) {
            // do nothing
        }
        return result;
    }

    /**
     * Returns the directory path to the resource. This is the url up the last slash. e.g. for
     * "http://ads.example/image/test.html", it will return "http://ads.example/image/".
     *
     * @param resourceUrl
     * @return the url up to and including the last slash
     */
    public static String getBaseUrl(String resourceUrl)
    {
        // With no slash, lastIndexOf gives -1, so the result is the empty string; a null url
        // throws.
        return resourceUrl.substring(0, resourceUrl.lastIndexOf("/") + 1);
    }

    /**
     * Return the list of installed applications on the device for the given application names
     *
     * @param context the application Context
     * @param queryApplications
     * @return List<String> package names of installed applications
     */
    public static List<String> getInstalledApplications(Context context, Set<String> queryApplications) {
        List<String> results = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 requests no extra metadata, only the basic ApplicationInfo fields.
        List<ApplicationInfo> applications =
                packageManager.getInstalledApplications(0);

        // Results keep PackageManager order and contain only non-system packages named in
        // queryApplications, which must not be null.
        for (ApplicationInfo applicationInfo : applications) {
            // System application
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                continue;
            }
            if (queryApplications.contains(applicationInfo.packageName)) {
                results.add(applicationInfo.packageName);
            }
        }
        return results;
    }
}
