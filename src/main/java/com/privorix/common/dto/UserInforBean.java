/*
 * Gson target for a user profile reply wrapped under user_info. The public field names match the
 * snake_case JSON keys, so Gson fills them by name.
 */
package com.privorix.common.dto;

public class UserInforBean {

    public UserInfoBean user_info;

    /**
     * Counters appear twice, as ints and as *_str strings (follow_count and follow_count_str, for
     * example). The like count exists only as like_count_str.
     */
    public static class UserInfoBean {

        public int id;
        public String sn;
        public String mobile;
        public String user_title;
        public String alias;
        public String user_nickname;
        public int is_vip;
        public long vip_expire_date;
        public int sex;
        public String signature;
        public String avatar;
        public String company;
        public int is_insurance;
        public int is_teacher;
        public int is_celebrity;
        public int score;
        public String gift_score;
        public int bind_wechat;
        public int vip_level;
        public String vip_level_name;
        public String vip_logo_name;
        public String vip_logo_path;
        public int follow_count;
        public int fans_count;
        public int post_count;
        public String score_str;
        public String gift_score_str;
        public String follow_count_str;
        public String fans_count_str;
        public String post_count_str;
        public String like_count_str;

    }
}
