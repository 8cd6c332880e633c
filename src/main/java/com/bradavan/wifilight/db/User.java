/*
 * Serializable record of the logged-in user's name, picture, time, token and uid.
 */
package com.bradavan.wifilight.db;

import java.io.Serializable;

/**
 * 登录用户，序列化保存在本地
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String pic;
    public String time;
    public String token;
    public String uid;
}
