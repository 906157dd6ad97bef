package com.meldelix.gamelist;

import java.util.Map;

/**
 * What a GWFWebView loads: the page address and the headers sent with it.
 */
public interface WebDataSource {
    String getUrl();

    Map<String, String> getHeaders();
}
