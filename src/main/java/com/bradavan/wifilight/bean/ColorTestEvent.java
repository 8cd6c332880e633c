/*
 * Immutable carrier for the test-page slider position, fixed at construction.
 */
package com.bradavan.wifilight.bean;

/**
 * 测试页拖动条的位置
 */
public class ColorTestEvent {
    public final int progress;

    public ColorTestEvent(int progress) {
        this.progress = progress;
    }
}
