/*
 * Paged user list: current_page, per_page, total and last_page describe the page, and data holds
 * its entries.
 */
package com.privorix.common.dto;

import java.io.Serializable;
import java.util.List;

public class UserListBean implements Serializable {

    /**
     * Fixed serialVersionUIDs keep serialized forms compatible, so keep them when fields change.
     */
    private static final long serialVersionUID = 20321738723023143L;

    public int current_page;
    public int per_page;
    public int total;
    public int last_page;
    public List<DataBean> data;

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 4951366696887663780L;

        public int userId;
        public String nickname;
        public String avatar;
        public String workName;
        public boolean selectStatus;
    }
}
