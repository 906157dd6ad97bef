package com.meldelix.gamelist;

import com.facebook.Session;

import java.util.List;

/**
 * Asks the session for more permissions: as publish permissions when any of them is one (such as
 * publish_actions), else as read permissions.
 */
class PermissionRequestRunnable implements Runnable
{
    final AdManager manager;
    final Session session;
    final Session.NewPermissionsRequest request;
    final boolean publish;

    PermissionRequestRunnable(AdManager adManager, Session session, Session.NewPermissionsRequest request,
                              List<String> permissions)
    {
        this.manager = adManager;
        this.session = session;
        this.request = request;
        boolean anyPublish = false;
        for (String permission : permissions)
        {
            anyPublish |= Session.isPublishPermission(permission);
        }
        this.publish = anyPublish;
    }

    @Override
    public void run()
    {
        if (publish)
        {
            session.requestNewPublishPermissions(request);
        }
        else
        {
            session.requestNewReadPermissions(request);
        }
    }
}
