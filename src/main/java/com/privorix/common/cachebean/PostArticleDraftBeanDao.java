/*
 * Maps PostArticleDraftBean to and from the POST_ARTICLE_DRAFT_BEAN table for greenDAO.
 * createTable and dropTable manage the schema, the two bindValues methods fill insert and update
 * statements, and the readEntity methods rebuild beans from a cursor. Column positions are shared:
 * the bind index is the Properties ordinal plus one, and the cursor column is offset plus ordinal.
 * The three list fields pass through one static Gson, so a null list becomes a NULL column and
 * reads back as null. After insert, updateKeyAfterInsert copies the row id into the bean.
 */
package com.privorix.common.cachebean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privorix.common.dto.TopicListBean;
import com.privorix.common.dto.UserListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Type;
import java.util.List;

/**
 * DAO for table "POST_ARTICLE_DRAFT_BEAN".
 * The three lists are stored as JSON text columns (Gson).
 */
public class PostArticleDraftBeanDao extends AbstractDao<PostArticleDraftBean, Long> {

    public static final String TABLENAME = "POST_ARTICLE_DRAFT_BEAN";

    private static final Gson GSON = new Gson();
    /**
     * Each TypeToken subclass captures the full generic list type, which Gson needs to rebuild
     * elements as the right bean class rather than as generic maps.
     */
    private static final Type TOPIC_LIST_TYPE = new TypeToken<List<TopicListBean.DataBean>>() {
    }.getType();
    private static final Type USER_LIST_TYPE = new TypeToken<List<UserListBean.DataBean>>() {
    }.getType();
    private static final Type IMAGE_LIST_TYPE = new TypeToken<List<ImageDraftBean>>() {
    }.getType();

    /**
     * Properties of entity PostArticleDraftBean, in the order of the CREATE TABLE columns.
     */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the offsets used in readEntity;
         * the id is the primary key column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreationTime = new Property(1, long.class, "creationTime", false, "CREATION_TIME");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property UserId = new Property(3, int.class, "userId", false, "USER_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Thumbnail = new Property(5, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property IsHtml = new Property(7, boolean.class, "isHtml", false, "IS_HTML");
        /**
         * The list properties are declared as String because the column holds their JSON text, not
         * the lists themselves.
         */
        public final static Property TopicList = new Property(8, String.class, "topicList", false, "TOPIC_LIST");
        public final static Property UserList = new Property(9, String.class, "userList", false, "USER_LIST");
        public final static Property ImageList = new Property(10, String.class, "imageList", false, "IMAGE_LIST");
    }

    public PostArticleDraftBeanDao(DaoConfig config) {
        super(config);
    }

    public PostArticleDraftBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table exists; otherwise it
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id keeps SQLite from reusing the ids of deleted drafts; the NOT NULL
        // columns hold the primitive fields, the nullable TEXT ones hold strings and JSON lists.
        db.execSQL("CREATE TABLE " + constraint + "\"POST_ARTICLE_DRAFT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATION_TIME\" INTEGER NOT NULL ," + // 1: creationTime
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"USER_ID\" INTEGER NOT NULL ," + // 3: userId
                "\"TITLE\" TEXT," + // 4: title
                "\"THUMBNAIL\" TEXT," + // 5: thumbnail
                "\"CONTENT\" TEXT," + // 6: content
                "\"IS_HTML\" INTEGER NOT NULL ," + // 7: isHtml
                "\"TOPIC_LIST\" TEXT," + // 8: topicList
                "\"USER_LIST\" TEXT," + // 9: userList
                "\"IMAGE_LIST\" TEXT);"); // 10: imageList
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POST_ARTICLE_DRAFT_BEAN\"";
        db.execSQL(sql);
    }

    private static String toJson(List<?> list) {
        // Null stays null, so the column is left unbound and saved as NULL; an empty list becomes
        // the text [] and reads back as an empty list.
        return list == null ? null : GSON.toJson(list);
    }

    private static <T> T fromJson(Cursor cursor, int index, Type type) {
        // A NULL column gives null; otherwise Gson parses the text with the given type, and text
        // that is not valid JSON makes Gson throw.
        return cursor.isNull(index) ? null : GSON.<T>fromJson(cursor.getString(index), type);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PostArticleDraftBean entity) {
        // Clearing first matters because the statement is reused and null fields are simply not
        // bound; without it a null field would keep the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With no id bound, _id stays NULL and SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreationTime());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getUserId());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(6, thumbnail);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        // Booleans go into the INTEGER column as 1 or 0.
        stmt.bindLong(8, entity.getIsHtml() ? 1L : 0L);
        String topicList = toJson(entity.getTopicList());
        if (topicList != null) {
            stmt.bindString(9, topicList);
        }
        String userList = toJson(entity.getUserList());
        if (userList != null) {
            stmt.bindString(10, userList);
        }
        String imageList = toJson(entity.getImageList());
        if (imageList != null) {
            stmt.bindString(11, imageList);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PostArticleDraftBean entity) {
        // Same bindings as the DatabaseStatement version above, for the platform SQLiteStatement;
        // the two must be kept in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreationTime());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getUserId());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(6, thumbnail);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
        stmt.bindLong(8, entity.getIsHtml() ? 1L : 0L);
        String topicList = toJson(entity.getTopicList());
        if (topicList != null) {
            stmt.bindString(9, topicList);
        }
        String userList = toJson(entity.getUserList());
        if (userList != null) {
            stmt.bindString(10, userList);
        }
        String imageList = toJson(entity.getImageList());
        if (imageList != null) {
            stmt.bindString(11, imageList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PostArticleDraftBean readEntity(Cursor cursor, int offset) {
        PostArticleDraftBean entity = new PostArticleDraftBean();
        // Creates an empty bean and reuses the in-place reader, so both paths set fields the same
        // way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PostArticleDraftBean entity, int offset) {
        // Columns are read at offset + ordinal, where offset is the cursor column at which this
        // entity's block starts.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreationTime(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any non-zero value reads back as true.
        entity.setIsHtml(cursor.getShort(offset + 7) != 0);
        entity.setTopicList(PostArticleDraftBeanDao.<List<TopicListBean.DataBean>>fromJson(cursor, offset + 8, TOPIC_LIST_TYPE));
        entity.setUserList(PostArticleDraftBeanDao.<List<UserListBean.DataBean>>fromJson(cursor, offset + 9, USER_LIST_TYPE));
        // editStatus is not touched, so a bean passed in keeps its current value while a fresh
        // bean has false.
        entity.setImageList(PostArticleDraftBeanDao.<List<ImageDraftBean>>fromJson(cursor, offset + 10, IMAGE_LIST_TYPE));
    }

    @Override
    protected final Long updateKeyAfterInsert(PostArticleDraftBean entity, long rowId) {
        // Writes the SQLite row id into the bean, so after CacheManager.addPostArticleDraft the
        // caller's bean can be updated or deleted by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PostArticleDraftBean entity) {
        // A null entity has no key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PostArticleDraftBean entity) {
        // A bean whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO this DAO supports the in-place readEntity, so existing entity objects can
        // be refreshed from a row.
        return true;
    }

}
