/*
 * Serializable holder of one int id and seven string fields describing an audio item, with no
 * behaviour.
 */
package com.privorix.qx.bean;

import java.io.Serializable;

/**
 * Description：音频播放实体类
 */
public class MusicPlayBean implements Serializable {
    public int id;
    public String sn;
    public String title;
    public String poster;
    public String thumbnail;
    public String audio_url;
    public String subject_sn;
    public String nickname;
}
