/*
 * User-fetch callback for a full database reset. Whether the fetch succeeds or fails, the reset
 * goes on.
 */
package com.meldelix.gamelist;

class DbResetCallback implements ResultCallback<Void>
{
    final DbResetThread thread;

    DbResetCallback(DbResetThread caller)
    {
        thread = caller;
    }

    @Override
    public void onComplete(Void data)
    {
        thread.resetDb();
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String errorMessage)
    {
        thread.resetDb();
    }
}
