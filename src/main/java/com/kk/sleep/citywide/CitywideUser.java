/*
 * Holds the parsed same-city list response: data carries city_list and rec_list of UserBean, and a
 * UserBean whose nickname is null marks the adapter's empty row.
 */
package com.kk.sleep.citywide;

import java.util.List;

public class CitywideUser {

    public int code;
    public DataBean data;

    public static class DataBean {
        public List<UserBean> city_list;
        public List<UserBean> rec_list;

        public static class UserBean {
            public int account_id;
            public String age;
            public String zodiac;
            public String logo_thumb_image_addr;
            public String nickname;
            public String gender;
            public int type;
        }
    }
}
