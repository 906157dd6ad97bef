package com.meldelix.gamelist;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an invite from one device to another: POST invites with the two device tokens, the title
 * and the attachment in the query. A successful answer carries no body, so the callback gets
 * true on success.
 */
public class SendInviteRequest extends ApiRequest<Boolean> {

    final Map<String, String> invite = new HashMap<String, String>();

    public SendInviteRequest(Context context, String toUserDeviceToken, String attachment, String fromUserDeviceToken, String title, RequestCallback<Boolean> callback) {
        super(context, callback);
        putParam(invite, "to_device_token", toUserDeviceToken);
        putParam(invite, "from_device_token", fromUserDeviceToken);
        putParam(invite, "attachment", attachment);
        putParam(invite, "title", title);
    }

    @Override
    protected TaskParameters createParameters() {
        return new ServerRequestSpec(this, "POST", "invites", new HashMap<String, String>(invite), ResponseFormat.None);
    }

    @Override
    public Boolean execute() {
        super.execute();
        result = statusCode == 0;
        return result;
    }
}
