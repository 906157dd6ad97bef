/*
 * Wraps a caller's request callback for a public data fetch. onSuccess walks the result map, which
 * is keyed by user id strings, and writes each value map into the matching cached user's extended
 * data before forwarding the result. onComplete and onError only forward.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFUser;

import java.util.List;
import java.util.Map;

/**
 * Answer of a public data fetch: each cached user gets its public data (level, avatar, locale...)
 * as extended data, then the caller's callback, if any, gets the answer.
 */
class PublicDataCallback extends RequestCallback<Map<String, Map<String, String>>> {
  final AccountManager owner;
  final RequestCallback<Map<String, Map<String, String>>> callback;
  final List<String> userIds;

  PublicDataCallback(final AccountManager owner, final RequestCallback<Map<String, Map<String, String>>> callback, final List<String> userIds) {
    this.owner = owner;
    this.callback = callback;
    this.userIds = userIds;
  }

  @Override
  public void onSuccess(final int requestId, final Map<String, Map<String, String>> result) {
    // A null result updates no user but is still forwarded below.
    if (result != null) {
      for (Map.Entry<String, Map<String, String>> entry : result.entrySet()) {
        try {
          // Keys are parsed as longs, so key 42 updates cached user 42. A non-numeric key is
          // caught below and skipped, and the rest of the map is still applied.
          WFUser user = owner.getCachedUser(Long.parseLong(entry.getKey()));
          // Users missing from the cache are skipped, not fetched, and so are entries with a null
          // value map.
          if (user != null && entry.getValue() != null) {
            owner.updateExtendedData(user, entry.getValue());
          }
        } catch (NumberFormatException e) {
          // not a user id
        }
      }
    }
    if (callback != null) {
      // The caller gets the whole original map, including entries that matched no cached user.
      callback.onSuccess(requestId, result);
    }
  }

  @Override
  public void onComplete(final int requestedPage, final int returnPage, final int pageCount, final boolean hasMore,
      final boolean hasBeenModified, final Map<String, Map<String, String>> result) {
    if (callback != null) {
      callback.onComplete(requestedPage, returnPage, pageCount, hasMore, hasBeenModified, result);
    }
  }

  @Override
  public void onError(final int requestId, final ErrorCode errorCode, final String errorMsg) {
    if (callback != null) {
      callback.onError(requestId, errorCode, errorMsg);
    }
  }
}
