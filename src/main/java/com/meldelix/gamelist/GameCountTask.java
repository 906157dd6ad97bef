/*
 * Counts new Facebook users through the account manager in doInBackground and shows that count on
 * the FacebookMessageHolder's badge in onPostExecute. The badge is only touched after the count
 * has been returned.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.GameListAdapter;

public class GameCountTask extends BaseTask<Void, Integer> {
    final GameListAdapter adapter;
    final AccountManager source;
    final FacebookMessageHolder callback;

    public GameCountTask(GameListAdapter adapter, AccountManager source, FacebookMessageHolder callback) {
        this.adapter = adapter;
        this.source = source;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return source.computeNewFacebookUserCount();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        callback.setBadgeCount(integer);
    }
}
