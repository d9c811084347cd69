/*
 * Holds one playlist entry as a serializable bean. MusicControllerImp compares entries by id,
 * hands fileUrl to MediaPlayer and checks lock to decide whether to play. The setters for type and
 * subject_sn are the only writers of those two fields, and toString is the only reader.
 */
package com.privorix.qx.radiostation.audio;

import java.io.Serializable;

/**
 * 音频（播放列表中的一条）
 */
public class Audio implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized entries readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sameness is decided by this id, not by object identity, so two Audio objects with equal ids
     * count as the same track when finding the playlist position.
     */
    private long id;
    private int type;
    private String name;
    private String fileUrl;//音频地址
    private String faceUrl;//封面
    /**
     * When true, MusicControllerImp.start skips playback and calls the need-paid listener instead.
     */
    private boolean lock;//未购买不能播放
    private String action_uri;//购买页面
    private String message;//未购买提示
    private String subject_sn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public String getAction_uri() {
        return action_uri;
    }

    public void setAction_uri(String action_uri) {
        this.action_uri = action_uri;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject_sn(String subject_sn) {
        this.subject_sn = subject_sn;
    }

    @Override
    public String toString() {
        return "Audio{id=" + id + ", type=" + type + ", name='" + name + "', fileUrl='" + fileUrl
                + "', lock=" + lock + ", subject_sn='" + subject_sn + "'}";
    }
}
