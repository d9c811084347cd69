/*
 * Entity for one saved post draft. Plain fields map to columns of the draft table, and
 * PostArticleDraftBeanDao turns the topic, mentioned-user and image lists into JSON text. The id
 * stays null until insert, when the DAO fills in the new row id, and update and delete match rows
 * by that id. editStatus lives only in memory for the draft list screen and is never written to
 * the table.
 */
package com.privorix.common.cachebean;

import com.privorix.common.dto.TopicListBean;
import com.privorix.common.dto.UserListBean;

import java.io.Serializable;
import java.util.List;

/**
 * 发帖草稿，存于本地数据库表 POST_ARTICLE_DRAFT_BEAN（PostArticleDraftBeanDao）
 */
public class PostArticleDraftBean implements Serializable {
    /**
     * Boxed Long so null can mean not yet saved; hasKey tests exactly this.
     */
    private Long id;
    /**
     * queryPostArticleDraft sorts on this value, largest first.
     */
    private long creationTime;//保存时间
    private int type;//普通1   问答2
    private int userId;
    private String title;
    private String thumbnail;//封面
    private String content;//富文本内容
    /**
     * Stored as 1 or 0 in the IS_HTML column.
     */
    private boolean isHtml;//简单图文false   专业图文true
    private List<TopicListBean.DataBean> topicList;//话题，库里存为json
    private List<UserListBean.DataBean> userList;//@用户，库里存为json
    private List<ImageDraftBean> imageList;//图片，库里存为json
    /**
     * 草稿列表是否处于编辑状态，只在界面上用，不存库
     */
    private boolean editStatus;

    public PostArticleDraftBean() {
    }

    /**
     * Takes every persisted field but not editStatus, which stays false.
     */
    public PostArticleDraftBean(Long id, long creationTime, int type, int userId, String title, String thumbnail,
                                String content, boolean isHtml, List<TopicListBean.DataBean> topicList,
                                List<UserListBean.DataBean> userList, List<ImageDraftBean> imageList) {
        this.id = id;
        this.creationTime = creationTime;
        this.type = type;
        this.userId = userId;
        this.title = title;
        this.thumbnail = thumbnail;
        this.content = content;
        this.isHtml = isHtml;
        this.topicList = topicList;
        this.userList = userList;
        this.imageList = imageList;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The DAO reads and writes this flag through getIsHtml and setIsHtml.
     */
    public boolean getIsHtml() {
        return isHtml;
    }

    public void setIsHtml(boolean isHtml) {
        this.isHtml = isHtml;
    }

    public List<TopicListBean.DataBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicListBean.DataBean> topicList) {
        this.topicList = topicList;
    }

    public List<UserListBean.DataBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean.DataBean> userList) {
        this.userList = userList;
    }

    public List<ImageDraftBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageDraftBean> imageList) {
        this.imageList = imageList;
    }

    public boolean getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
    }
}
