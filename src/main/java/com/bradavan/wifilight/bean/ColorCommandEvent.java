/*
 * Immutable carrier for one touched palette pixel's packed RGB int.
 */
package com.bradavan.wifilight.bean;

/**
 * 取色板触摸到的像素颜色
 */
public class ColorCommandEvent {
    public final int rgbPixel;

    public ColorCommandEvent(int rgbPixel) {
        this.rgbPixel = rgbPixel;
    }
}
