/*
 * Ties the two DAOs to one database, giving each DAO its own identity scope, as greenDAO's session
 * expects. The constructor clones each DAO's config so this session's cached entities stay
 * separate from other sessions. It then registers each DAO against its entity class so that
 * generic session calls can find it.
 */
package com.norberen.ishuyin.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dataRecordsDaoConfig;
    private final DaoConfig recentsRecordDaoConfig;

    private final DataRecordsDao dataRecordsDao;
    private final RecentsRecordDao recentsRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        dataRecordsDaoConfig = daoConfigMap.get(DataRecordsDao.class).clone();
        dataRecordsDaoConfig.initIdentityScope(type);

        recentsRecordDaoConfig = daoConfigMap.get(RecentsRecordDao.class).clone();
        recentsRecordDaoConfig.initIdentityScope(type);

        dataRecordsDao = new DataRecordsDao(dataRecordsDaoConfig, this);
        recentsRecordDao = new RecentsRecordDao(recentsRecordDaoConfig, this);

        // Registration maps DataRecords and RecentsRecord to their DAOs for session-level insert,
        // update and delete by entity.
        registerDao(DataRecords.class, dataRecordsDao);
        registerDao(RecentsRecord.class, recentsRecordDao);
    }

    /**
     * Empties both identity caches, so later loads read rows from the database again instead of
     * returning cached objects.
     */
    public void clear() {
        dataRecordsDaoConfig.clearIdentityScope();
        recentsRecordDaoConfig.clearIdentityScope();
    }

    public DataRecordsDao getDataRecordsDao() {
        return dataRecordsDao;
    }

    public RecentsRecordDao getRecentsRecordDao() {
        return recentsRecordDao;
    }

}
