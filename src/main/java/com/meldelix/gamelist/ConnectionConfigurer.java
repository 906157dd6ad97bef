/*
 * Hook that adjusts an HttpURLConnection; SessionManager hands it to each StatsUploader.
 */
package com.meldelix.gamelist;

import java.net.HttpURLConnection;

public interface ConnectionConfigurer {

    void configure(HttpURLConnection connection);
}
