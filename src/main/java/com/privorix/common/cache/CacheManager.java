/*
 * Static access to the post-article draft table. init opens the database through DevOpenHelper and
 * keeps one DaoSession, and each draft method fetches PostArticleDraftBeanDao from that session.
 * Any draft call made before init fails with a NullPointerException because mDaoSession is still
 * null.
 */
package com.privorix.common.cache;

import android.content.Context;

import com.privorix.common.cachebean.DaoMaster;
import com.privorix.common.cachebean.DaoSession;
import com.privorix.common.cachebean.PostArticleDraftBean;
import com.privorix.common.cachebean.PostArticleDraftBeanDao;

import java.util.List;

/**
 * 本地缓存（greenDAO 数据库 qx.db）：发帖草稿的增删改查
 * 使用前需在 Application 里调用 {@link #init(Context)}
 */
public class CacheManager {
    private static final String DB_NAME = "qx.db";
    private static DaoSession mDaoSession;

    public static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        // getWritableDb creates the tables on first open and, through DevOpenHelper, drops and
        // recreates them when the schema version rises.
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    private static PostArticleDraftBeanDao getPostArticleDraftDao() {
        return mDaoSession.getPostArticleDraftBeanDao();
    }

    /**
     * 新增草稿，插入后 bean 带上自增 id
     */
    public static void addPostArticleDraft(PostArticleDraftBean bean) {
        getPostArticleDraftDao().insert(bean);
    }

    /**
     * 按 id 更新草稿
     */
    public static void updatePostArticleDraft(PostArticleDraftBean bean) {
        getPostArticleDraftDao().update(bean);
    }

    /**
     * 按 id 删除草稿
     */
    public static void deletePostArticleDraft(PostArticleDraftBean bean) {
        getPostArticleDraftDao().delete(bean);
    }

    /**
     * 查询某用户的草稿，最新的在前
     */
    public static List<PostArticleDraftBean> queryPostArticleDraft(int userId) {
        // Filters on USER_ID and sorts by CREATION_TIME descending; when no row matches, the
        // result is an empty list.
        return getPostArticleDraftDao().queryBuilder()
                .where(PostArticleDraftBeanDao.Properties.UserId.eq(userId))
                .orderDesc(PostArticleDraftBeanDao.Properties.CreationTime)
                .list();
    }
}
