package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFGameInventoryItem;

import java.util.List;

/**
 * Answer to loading a user's game inventory; the items, or the failure, go to the caller as they
 * come.
 */
class LoadInventoryCallback extends BaseResponseHandler<List<WFGameInventoryItem>, Void> {

    final GameManager2 owner;
    final long userId;

    LoadInventoryCallback(GameManager2 owner, Context context, ResultCallback<List<WFGameInventoryItem>> callback, long userId) {
        super(context, callback);
        this.owner = owner;
        this.userId = userId;
    }
}
