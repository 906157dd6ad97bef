/*
 * Background task that connects and downloads one content request, then reports its result through
 * the request's onFinished.
 */
package com.meldelix.gamelist;

class ContentFetchTask extends BaseTask<ContentRequestBase, ContentRequestBase>
{
    final AppSyncManager syncManager;

    ContentFetchTask(AppSyncManager parent)
    {
        super();
        syncManager = parent;
    }

    @Override
    protected ContentRequestBase doInBackground(ContentRequestBase... values)
    {
        ContentRequestBase request = null;
        // Only the first request is used. With no usable request the task returns null and nothing
        // is reported.
        if (values != null)
        {
            if (values.length > 0 && values[0] != null)
            {
                request = values[0];
                request.connect();
                // The request connects before it downloads.
                request.download();
            }
        }
        return (request);
    }

    @Override
    protected void onPostExecute(ContentRequestBase request)
    {
        if (request != null)
        {
            // onFinished runs from onPostExecute, after the background work has ended.
            request.onFinished();
        }
    }
}
