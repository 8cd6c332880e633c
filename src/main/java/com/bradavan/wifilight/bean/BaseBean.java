package com.bradavan.wifilight.bean;

/**
 * 服务器通用返回：errcode 为 0 表示成功，errmsg 为提示语
 */
public class BaseBean {
    public int errcode;
    public String errmsg;
}
