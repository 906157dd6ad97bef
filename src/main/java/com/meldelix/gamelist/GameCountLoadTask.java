/*
 * Counts new Facebook users through the account manager in doInBackground and shows that count on
 * the FacebookSmsHolder's badge in onPostExecute. The badge is only touched after the count has
 * been returned.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.GameListAdapter;

public class GameCountLoadTask extends BaseTask<Void, Integer> {
    final GameListAdapter adapter;
    final AccountManager source;
    final FacebookSmsHolder callback;

    public GameCountLoadTask(GameListAdapter adapter, AccountManager source, FacebookSmsHolder callback) {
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
