/*
 * Single-method callback through which a computed sound level is pushed to a listener.
 */
package com.bradavan.wifilight.voice;

public interface AudioToolInterFace {
    // 返回db
    void notifyVoiceDB(double db);

}
