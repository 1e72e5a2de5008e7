/*
 * Gson-shaped reply of member/info, with the member's fields held under data.
 */
package com.evmeria.android.ilisten.tv.bean;

/**
 * The signed-in member; callers read both the fields and the getters.
 */
public class MemberInfoBean {
    /**
     * Null when the reply carries no data.
     */
    public DataBean data;

    public static class DataBean {
        public int member_id;
        public String nickname;
        public String avatar;
        public boolean is_vip;
        /**
         * yyyy-MM-dd
         */
        public String vip_valid_date;

        public int getMember_id() {
            return member_id;
        }

        public boolean is_vip() {
            return is_vip;
        }
    }
}
