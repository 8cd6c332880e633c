/*
 * Runs calls from a DtWebView's JavaScript on a background thread and sends their results back to
 * the page as JSON. execute wraps a method name, action and parameters in a task, records it in a
 * concurrent map under a unique id, and posts it to a handler on its own HandlerThread. The task
 * finds a public method on DtJsCallNativeImpl by reflection and invokes it with its task id,
 * action and params; a reflection failure ends the task at once with an error code. onTaskFinished
 * removes the task by id and, unless the page callback reports finished, has it post {action,
 * state, result} to JavaScript.
 */
package com.bradavan.wifilight.widget.webview;

import android.os.Handler;
import android.os.HandlerThread;

import com.bradavan.wifilight.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class DtJsCallNativeExecutor {
    private static final String TAG = DtJsCallNativeExecutor.class.getSimpleName();
    private static final boolean DEBUG = true;

    private DtWebView mDtWebView;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    /**
     * Tasks awaiting a result, keyed by taskId; an entry leaves only through onTaskFinished, so a
     * task whose method never finishes stays here.
     */
    private ConcurrentHashMap<String, DtJsCallNativeTask> mTaskMap;
    private final AtomicLong mTaskCount = new AtomicLong();

    private DtJsCallNativeImpl mDtJsCallNativeImpl;

    /**
     * onFinished sends a task's action back to JavaScript unchanged under JS_CALL_ACTION.
     */
    public static final String ACTION_STATE_UPDATE = "ACTION_STATE_UPDATE";
    public static final String ACTION_RIGHT_TOP_BUTTON_CLICK = "ACTION_RIGHT_TOP_BUTTON_CLICK";

    public static final String ACTION_WEBVIEW_RESUME = "ACTION_WEBVIEW_RESUME";

    public static final String ACTION_VOICE = "ACTION_VOICE";
    public static final String ACTION_TEXT = "ACTION_TEXT";
    public static final String ACTION_MICROPHONE = "ACTION_MICROPHONE";
    public static final String ACTION_FIRMWARE_UPGRADE = "ACTION_FIRMWARE_UPGRADE";
    public static final String ACTION_MCU_UPGRADE = "ACTION_MCU_UPGRADE";
    public static final String ACTION_FINGER = "ACTION_FINGER";
    public static final String ACTION_SHAKE = "ACTION_SHAKE";
    public static final String ACTION_OPEN_MICROPHONE = "ACTION_OPEN_MICROPHONE";
    public static final String ACTION_OPEN_FINGER = "ACTION_OPEN_FINGER";
    public static final String ACTION_DEVICE_ONLINE = "ACTION_DEVICE_ONLINE";
    public static final String ACTION_SPEECH_ERROR = "ACTION_SPEECH_ERROR";
    public static final String ACTION_SPEECH_RECOGNIZE = "ACTION_SPEECH_RECOGNIZE";
    public static final String ACTION_SPEECH_VOLUME_CHANGE = "ACTION_SPEECH_VOLUME_CHANGE";
    public static final String ACTION_UPDATE_W_SCENE = "ACTION_UPDATE_W_SCENE";
    public static final String ACTION_UPDATE_WC_SCENE = "ACTION_UPDATE_WC_SCENE";
    public static final String ACTION_UPDATE_RGB_SCENE = "ACTION_UPDATE_RGB_SCENE";
    public static final String ACTION_UPDATE_RGBW_SCENE = "ACTION_UPDATE_RGBW_SCENE";

    public static final String UPDATE_DEVICE = "UPDATE_DEVICE";

    /**
     * js交互
     */
    public static final String JS_CALL_MARK = "http://dt_jscall/";
    public static final String JS_CALL_METHOD = "method";
    public static final String JS_CALL_ACTION = "action";
    public static final String JS_CALL_STATE = "state";
    public static final String JS_CALL_RESULT = "result";

    /**
     * js交互结果
     */
    public static final String JS_RESULT_ACCOUNTS = "accounts";
    public static final String JS_RESULT_ONLINE = "online";
    public static final String JS_RESULT_FIRMWARE = "firmware";
    public static final String JS_RESULT_TEXT = "text";
    public static final String JS_RESULT_BIND = "bind";
    public static final String JS_RESULT_USERNAME = "username";
    public static final String JS_RESULT_DOWNLOAD = "download";
    public static final String JS_RESULT_SIZE = "size";
    public static final String JS_RESULT_FINGER = "finger";
    public static final String JS_RESULT_MIC = "music";

    /**
     * The thread is started before getLooper is read, because getLooper waits for a started
     * thread's looper; the Handler is then bound to that background thread.
     */
    public DtJsCallNativeExecutor(DtWebView dtWebView) {
        this.mDtWebView = dtWebView;
        mHandlerThread = new HandlerThread("DtJsCallNativeExecutor-" + System.currentTimeMillis());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // The impl is given this executor as well as the web view; every task's reflective call
        // runs against this single instance.
        this.mDtJsCallNativeImpl = new DtJsCallNativeImpl(dtWebView, this);
        mTaskMap = new ConcurrentHashMap<>();
    }

    /**
     * 获取DtWebView对象
     *
     * @return DtWebView对象
     */
    public DtWebView getDtWebView() {
        return mDtWebView;
    }

    /**
     * 执行js交互任务线程
     *
     * @param method 要调用的DtJsCallNativeImpl方法名
     * @param action 回传给js的动作
     * @param params 方法参数
     */
    public void execute(String method, String action, ArrayList<String> params) {
        DtJsCallNativeTask dtJsCallNativeTask = new DtJsCallNativeTask(method, action, params);
        // The task is stored before it is posted: a reflection failure calls onTaskFinished on the
        // handler thread right away, and posting first could let that removal run before the put,
        // losing the result and leaving the entry behind.
        mTaskMap.put(dtJsCallNativeTask.taskId, dtJsCallNativeTask);
        mHandler.post(dtJsCallNativeTask);
    }

    /**
     * js交互任务线程结束
     *
     * @param taskId       任务ID
     * @param resultCode   交互结果
     * @param resultObject 回传给js的结果
     */
    public void onTaskFinished(final String taskId, final int resultCode, final Object resultObject) {
        try {
            // Removing by id makes finishing one-shot: a second call with the same id gets null
            // and sends nothing.
            DtJsCallNativeTask dtJsCallNativeTask = mTaskMap.remove(taskId);
            // A result that arrives after the page callback reports finished is dropped; any
            // exception here is only printed.
            if (dtJsCallNativeTask != null && !mDtWebView.getDtWebPageCallback().isFinished()) {
                dtJsCallNativeTask.onFinished(resultCode, resultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放资源
     */
    public void destroy() {
        if (mHandlerThread != null) {
            // quit stops the looper and drops queued tasks without finishing them, and their map
            // entries remain.
            mHandlerThread.quit();
        }
    }

    /**
     * 交互任务
     */
    class DtJsCallNativeTask implements Runnable {
        /**
         * The id is the creation time in milliseconds and a running count, so two tasks created in
         * the same millisecond still get their own ids.
         */
        String taskId = System.currentTimeMillis() + "-" + mTaskCount.incrementAndGet();
        String methodName = "";
        String action = "";
        ArrayList<String> params;

        /**
         * The id is assigned by the field initializer before this body runs.
         */
        public DtJsCallNativeTask(String methodName, String action, ArrayList<String> params) {
            this.methodName = methodName;
            this.action = action;
            this.params = params;
        }

        /**
         * Runs on the handler thread.
         */
        @Override
        public void run() {
            try {
                // The target must be public and take exactly (String, String, ArrayList); for
                // methodName "foo" this calls mDtJsCallNativeImpl.foo(taskId, action, params).
                Method method = DtJsCallNativeImpl.class.getMethod(methodName, new Class[]{String.class, String.class, ArrayList.class});
                method.invoke(mDtJsCallNativeImpl, taskId, action, params);
            } catch (NoSuchMethodException methodE) {
                methodE.printStackTrace();
                onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_NOT_FOUND, null);
            } catch (IllegalArgumentException argE) {
                argE.printStackTrace();
                onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            } catch (IllegalAccessException accessE) {
                accessE.printStackTrace();
                onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ACCESS, null);
            } catch (InvocationTargetException targetE) {
                targetE.printStackTrace();
                onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_INVOCATION_TARGET, null);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_OTHER, null);
            }
        }

        /**
         * 交互方法执行结束的回调
         *
         * @param resultCode   回传结果
         * @param resultObject 回传数据
         */
        public void onFinished(int resultCode, Object resultObject) {
            // With an empty action nothing is sent back, whatever the result code.
            if (!StringUtils.isEmpty(action)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(JS_CALL_ACTION, action);
                    jsonObject.put(JS_CALL_STATE, resultCode);
                    // The result key is left out when there is no result: action "ACTION_TEXT",
                    // code 0 and null give {"action":"ACTION_TEXT","state":0}.
                    if (resultObject != null) {
                        jsonObject.put(JS_CALL_RESULT, resultObject);
                    }

                    // Runs on whichever thread called onTaskFinished; for reflection failures that
                    // is the handler thread.
                    mDtWebView.dtCallBackJs(jsonObject.toString());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }
}
