/*
 * Builds one DAO per registered entity from the master's config map, each with an identity scope
 * of the requested type, and registers it so generic session calls can find the DAO by entity
 * class. Only the draft DAO is kept in a field with a getter.
 */
package com.privorix.common.cachebean;

import com.privorix.common.dto.TestReq;
import com.privorix.common.dto.TestReqDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity, sharing the database and identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final PostArticleDraftBeanDao postArticleDraftBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so this session's identity scope stays separate from other
        // sessions created by the same master.
        DaoConfig testReqDaoConfig = daoConfigMap.get(TestReqDao.class).clone();
        testReqDaoConfig.initIdentityScope(type);
        registerDao(TestReq.class, new TestReqDao(testReqDaoConfig, this));

        DaoConfig postArticleDraftBeanDaoConfig = daoConfigMap.get(PostArticleDraftBeanDao.class).clone();
        postArticleDraftBeanDaoConfig.initIdentityScope(type);
        postArticleDraftBeanDao = new PostArticleDraftBeanDao(postArticleDraftBeanDaoConfig, this);
        registerDao(PostArticleDraftBean.class, postArticleDraftBeanDao);
    }

    public PostArticleDraftBeanDao getPostArticleDraftBeanDao() {
        return postArticleDraftBeanDao;
    }
}
