/*
 * Turns a query cursor into at most one WFUser: the first row through WFUserDao.fromCursor, or
 * null when the cursor is empty.
 */
package com.meldelix.gamelist;

import android.database.Cursor;

import com.meldelix.wfframework.datamodel.WFUser;

class UserCursorCallback implements CursorCallback<WFUser>
{
    final WFUserDao dao;

    UserCursorCallback(WFUserDao dao)
    {
        this.dao = dao;
    }

    @Override
    public WFUser read(Cursor c)
    {
        if (!c.moveToFirst())
            return null;

        return dao.fromCursor(c);
    }
}
