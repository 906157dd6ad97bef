package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFRemoteServiceSyncResult;

import java.util.HashMap;
import java.util.Map;

/**
 * A full sync of the games of the account linked by the given link type (e.g. after linking
 * Facebook): GET games?account_link_type=, answered like a poll.
 */
public class SyncRemoteServiceRequest extends ApiRequest<WFRemoteServiceSyncResult> {

    final int accountLinkTypeId;

    public SyncRemoteServiceRequest(Context context, int accountLinkTypeId, RequestCallback<WFRemoteServiceSyncResult> callback) {
        super(context, callback);
        this.accountLinkTypeId = accountLinkTypeId;
    }

    @Override
    protected TaskParameters createParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account_link_type", String.valueOf(accountLinkTypeId));
        return new ServerRequestSpec(this, "GET", "games", params, ResponseFormat.JSON);
    }

    @Override
    protected WFRemoteServiceSyncResult parseJsonObject(JsonObject object) {
        return ServiceLocator.getResourceManager().parseSyncResult(object, user != null ? user.getUserId() : -1L);
    }
}
