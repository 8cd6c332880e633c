/*
 * Generic result callback: success receives a T, error receives an E.
 */
package com.bradavan.wifilight.listener;

/**
 * 网络请求结果回调
 */
public interface OnNetWorkListener<T, E> {
    void success(T t);

    void error(E e);
}
