/*
 * User-info response with the shared fields, plus a data block holding nickname and image address.
 */
package com.bradavan.wifilight.bean;

/**
 * 用户信息返回：昵称和头像地址
 */
public class UserInfoBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String nickname;
        public String image;
    }
}
