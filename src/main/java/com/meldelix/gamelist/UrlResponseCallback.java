package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.ui.gamelist.GameListFragment;

/**
 * Answer of a call of a URL whose body is ignored: the caller hears that it ended.
 */
public class UrlResponseCallback extends BaseResponseHandler<Void, Void> {

  final GameListFragment fragment;

  public UrlResponseCallback(GameListFragment fragment, Context context, ResultCallback<Void> callback) {
    super(context, callback);
    this.fragment = fragment;
  }
}
