/*
 * A user-edit request whose one change to its parent is the error mapping. An HTTP 418 answer
 * becomes AccountMergeInProgress, and every other status goes to UserEditTask's mapping.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFUser;

public class AccountMergeStatusRequest extends UserEditTask {

    public AccountMergeStatusRequest(Context context, long value, RequestCallback<WFUser> callback) {
        super(context, value, callback);
    }

    @Override
    protected ErrorCode toErrorCode(int statusCode) {
        ErrorCode errorCode;

        switch (statusCode) {
        case 418:
            errorCode = ErrorCode.AccountMergeInProgress;
            break;
        default:
            errorCode = super.toErrorCode(statusCode);
            break;
        }

        return errorCode;
    }
}
