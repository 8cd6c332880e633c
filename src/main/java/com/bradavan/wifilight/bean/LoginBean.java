/*
 * Login response with the shared errcode and errmsg, plus a data block holding uid, token and
 * time.
 */
package com.bradavan.wifilight.bean;

/**
 * 登录返回
 */
public class LoginBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String uid;
        public String token;
        public String time;
    }
}
