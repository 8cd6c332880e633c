/*
 * Registration response with the shared fields, plus a data block holding only uid.
 */
package com.bradavan.wifilight.bean;

/**
 * 注册返回
 */
public class RegsiterBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String uid;
    }
}
