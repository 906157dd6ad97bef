/*
 * Adds headers to each HttpURLConnection before it is sent. Authorization and X-Access-Token are
 * read fresh on every call and are skipped when their source is missing. The User-Agent is built
 * once per instance and reused.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

import java.net.HttpURLConnection;

public class HttpHeaderInterceptor implements ConnectionConfigurer {

  /**
   * Cached after the first configure call and never rebuilt, so a later change to the prefix,
   * version or SKU does not reach it.
   */
  private String userAgent = null;

  @Override
  public void configure(HttpURLConnection connection) {
    // add the authorization header if available
    WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
    if (currentUser != null) {
      String encodedAuth = currentUser.getEncodedAuthentication();
      if (encodedAuth != null) {
        connection.setRequestProperty("Authorization", encodedAuth);
      }
    }

    // Add the x-access-token header if an access token is available
    if (Analytics.getNetwork().hasAccessToken()) {
      connection.setRequestProperty("X-Access-Token", Analytics.getNetwork().getAccessToken());
    }

    // Build the user-agent string once and cache it
    if (userAgent == null) {
      ImageLoader2 sessionService = Analytics.getSessionService();
      String prefix = sessionService.getUserAgentPrefix();
      String version = sessionService.getVersion();
      String appSkuQualifierString = AppContext.licenseSalt( AppContext.getInstance() ).getAppSkuQualifierString();
      // A prefix "Foo-", qualifier "Android" and version "3.1" give "Foo-Android/3.1". The prefix
      // is joined directly, with no separator added.
      userAgent = prefix + appSkuQualifierString + "/" + version;
    }

    connection.setRequestProperty("User-Agent", userAgent);

  }

}
