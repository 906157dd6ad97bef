/*
 * Reads whole streams into a String or a byte array and copies streams with an optional byte
 * limit, using 8192-unit buffers; of the read methods, only readString closes its input.
 */
package com.meldelix.gamelist;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;

public final class StreamUtils {

    public static final String readString(InputStream stream, String encoding) throws IOException {
        StringWriter sw = new StringWriter();
        char[] buf = new char[8192];
        Reader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(stream, encoding));
            for (int l = -1; (l = reader.read(buf)) != -1; ) {
                sw.write(buf, 0, l);
            }
        } finally {
            // The input is closed even if decoding fails.
            closeQuietly(stream);
        }

        return sw.toString();
    }

    public static final byte[] readBytes(InputStream stream) throws IOException {
        return readBytesLimited(stream, -1);
    }

    public static final byte[] readBytesLimited(InputStream stream, int maxLength) throws IOException {
        // A limit of -1 means no limit and starts the buffer at 8192 bytes; otherwise the buffer
        // is sized to the limit.
        ByteArrayOutputStream output = new ByteArrayOutputStream(maxLength == -1 ? 8192 : maxLength);
        copyStream(stream, output, maxLength);
        return output.toByteArray();
    }

    public static final void copyStream(InputStream input, OutputStream output, int maxLength) throws IOException {
        if (maxLength == -1) {
            byte[] buffer = new byte[8192];
            for (int property = -1; (property = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, property);
            }
        } else {
            byte[] buffer = new byte[8192];
            // Each read asks for at most the smaller of the limit and the buffer size.
            int max = Math.min(maxLength, buffer.length);
            long remaining = maxLength;

            for (int property = -1; (property = input.read(buffer, 0, max)) != -1; ) {
                // Example with maxLength 10000: a first read of 8192 leaves 1808; if the next read
                // returns 8192, only 1808 bytes are written and the loop stops at 10000 in total.
                if (remaining > property) {
                    output.write(buffer, 0, property);
                    remaining -= property;
                } else {
                    output.write(buffer, 0, (int) remaining);
                    break;
                }
            }
        }

        // Neither stream is closed here, so the caller must close both.
        output.flush();
    }

    /**
     * Ignores null, and prints any IOException from close instead of throwing it.
     */
    public static final void closeQuietly(Closeable closable) {
        try {
            if (closable != null) {
                closable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
