package com.privorix.common.dto;

import java.io.Serializable;

/**
 * 手机登录bean
 */
public class LoginPhoneBean implements Serializable {

    /**
     * token : YOUR_TOKEN
     * user : {"id":0,"user_nickname":"编码","mobile":"手机","alias":"","agent_id":0,"is_vip":1,"is_new_register":false,"vip_expire_date":1658282600,"vip_level":1,"avatar":"头像","register_score":100,"sex":1,"sn":"编码","signature":"签名","company":"公司"}
     */

    public String token;
    public UserBean user;

    /**
     * Serializable like the outer bean, so the login result can be serialized as a whole.
     */
    public static class UserBean implements Serializable{
        /**
         * id : 0
         * user_nickname : 编码
         * mobile : 手机
         * alias :
         * agent_id : 0
         * is_vip : 1
         * is_new_register : false
         * vip_expire_date : 1658282600
         * vip_level : 1
         * avatar : 头像
         * register_score : 100
         * sex : 1
         * sn : 编码
         * signature : 签名
         * company : 公司
         */

        public int id;
        public String user_nickname;
        public String mobile;
        public String alias;
        public int agent_id;
        public int is_vip;
        /**
         * is_new_register is a real boolean, while is_vip is a 1/0 int.
         */
        public boolean is_new_register;
        /**
         * Expiry time in seconds, held in a long (e.g. 1658282600).
         */
        public long vip_expire_date;
        public int vip_level;
        public String avatar;
        public int register_score;
        /**
         * sex is an int code. The sample value is 1.
         */
        public int sex;
        public String sn;
        public String signature;
        public String company;
    }
}
