/*
 * Builds the session that owns the one RequestDao. The constructor takes the REQUEST config from
 * the passed map, applies the identity scope type to it, creates the DAO bound to this session,
 * and registers it for the Request entity.
 */
package com.meldelix.core.net.dao;

import android.database.sqlite.SQLiteDatabase;

import com.meldelix.rwf.axw;
import com.meldelix.rwf.axy;
import com.meldelix.rwf.aya;
import com.meldelix.rwf.ayh;

import java.util.Map;

public class DaoSession extends axy {

    private final aya requestDaoConfig;

    private final RequestDao requestDao;

    public DaoSession(SQLiteDatabase db, ayh identityScopeType, Map<Class<? extends axw<?, ?>>, 
            aya> daoConfigMap) {
        super(db);

        // Throws NullPointerException if the map has no entry for RequestDao.class.
        requestDaoConfig = daoConfigMap.get(RequestDao.class).a();
        requestDaoConfig.a(identityScopeType);

        requestDao = new RequestDao(requestDaoConfig, this);

        registerDao(Request.class, requestDao);
    }
    
    public void clear() {
        requestDaoConfig.a_2().a();
    }

    public RequestDao getRequestDao() {
        return requestDao;
    }

}
