/*
 * Asks the server which two accounts a merge would join and returns them as a two-element list of
 * minimal WFUser objects holding only id, login and name. A 401 or 412 reply is reported as
 * ValidationFailed.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFUser;

import java.util.ArrayList;
import java.util.List;

public class PreviewMergeRequest extends ApiRequest<List<WFUser>> {

    final String login;
    final String password;
    final String token;

    public PreviewMergeRequest(Context context, String login, String password, String token, RequestCallback<List<WFUser>> callback) {
        super(context, callback);

        this.login = login;
        this.password = password;
        this.token = token;
    }

    @Override
    protected TaskParameters createParameters() {
        return new PreviewMergeConnection(this);
    }

    /**
     * The array needs at least two objects, each with id, login and name. Only the first two are
     * read, in server order, and extra elements are ignored.
     */
    @Override
    protected ArrayList<WFUser> parseJsonArray(JsonArray array) {

        JsonObject user1Json = array.get(0).getAsJsonObject();
        long user1Id = user1Json.get("id").getAsLong();
        String user1Login = user1Json.get("login").getAsString();
        String user1Name = user1Json.get("name").getAsString();
        // Every other WFUser field is left null, 0 or -1, so callers get nothing beyond id, login
        // and name.
        WFUser user1 = new WFUser(user1Id, user1Login, user1Name,
                null, null, null, null, 0, null, null, null, null, null, null, null, -1, null);

        JsonObject user2Json = array.get(1).getAsJsonObject();
        long user2Id = user2Json.get("id").getAsLong();
        String user2Login = user2Json.get("login").getAsString();
        String user2Name = user2Json.get("name").getAsString();
        WFUser user2 = new WFUser(user2Id, user2Login, user2Name,
                null, null, null, null, 0, null, null, null, null, null, null, null, -1, null);

        ArrayList<WFUser> users = new ArrayList<WFUser>(2);
        users.add(user1);
        users.add(user2);
        return users;
    }

    @Override
    protected ErrorCode toErrorCode(int statusCode) {
        ErrorCode errorCode;

        switch (statusCode) {
            // Here 401 is not turned into UnauthorizedAccess, so onSuccess never broadcasts
            // deauthorization for this request.
            case 401:
            case 412:
                errorCode = ErrorCode.ValidationFailed;
                break;
            default:
                errorCode = super.toErrorCode(statusCode);
                break;
        }

        return errorCode;
    }
}
