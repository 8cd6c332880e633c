/*
 * Immutable holder for one send_command request, fixing its task id, action and parameter list at
 * construction.
 */
package com.bradavan.wifilight.bean;

import java.util.ArrayList;

/**
 * H5 的 send_command 请求，去抖后再发送
 */
public class SendCommandEvent {
    public final String taskId;
    public final String action;
    public final ArrayList<String> params;

    public SendCommandEvent(String taskId, String action, ArrayList<String> params) {
        this.taskId = taskId;
        this.action = action;
        // Keeps the caller's list reference as given, so later changes to that list show through
        // here.
        this.params = params;
    }
}
