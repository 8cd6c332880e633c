/*
 * Bridges calls from a hybrid web page to native Android code: each public handler takes a task
 * id, the method name and a list of string parameters, acts, and usually answers through
 * DtJsCallNativeExecutor.onTaskFinished with a DtWebViewState code and an optional JSON payload.
 * Most UI work is posted to the DtWebView's handler, while the task is reported finished straight
 * away, so the page hears success before the posted change has run. send_command is the exception:
 * its events go through an RxJava debounce stream built in the constructor, and only the last
 * event in a 400 ms quiet window reaches debounceSendCommand, which builds command data from the
 * product config file and hands it to a DtWebCommandTask. Scene handlers read and write SceneTable
 * rows through ActiveAndroid, and several error paths also close the current web view through
 * DtWebViewManager.
 */
package com.bradavan.wifilight.widget.webview;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.App;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.SendCommandEvent;
import com.bradavan.wifilight.business.ProductInfoBusiness;
import com.bradavan.wifilight.db.SceneTable;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.StringUtils;
import com.bradavan.wifilight.utils.devices.DeviceJsonHelper;
import com.bradavan.wifilight.utils.devices.EasySendData;
import com.bradavan.wifilight.view.activity.DeviceWebViewActivity;
import com.bradavan.wifilight.view.activity.ImageGetColorActivity;
import com.bradavan.wifilight.widget.webview.net.DtWebCommandTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Handlers reject short or missing parameter lists with METHOD_ILLEGAL_ARGUMENT before reading any
 * element, so the checks on each handler define how many positional arguments the page must send.
 */
public class DtJsCallNativeImpl {

    private final static String TAG = DtJsCallNativeImpl.class.getSimpleName();
    private static final boolean DEBUG = true;
    public static byte[] tmp = null;
    /**
     * Every task result in this class goes through this executor; it is set once in the
     * constructor.
     */
    private DtJsCallNativeExecutor mDtJsCallNativeExecutor = null;
    /**
     * Supplies the handler used for main-thread posts, the page callback and the Context used to
     * start activities and send broadcasts.
     */
    private DtWebView mDtWebView;

    /**
     * Both fields must be set before the stream is built, because the debounced consumer uses
     * mDtJsCallNativeExecutor when a command fails.
     */
    public DtJsCallNativeImpl(DtWebView dtWebView, DtJsCallNativeExecutor dtJsCallNativeExecutor) {
        this.mDtWebView = dtWebView;
        this.mDtJsCallNativeExecutor = dtJsCallNativeExecutor;

        // send_command calls are debounced so only the last one within 400 ms is sent
        Observable.create(new Observable.OnSubscribe<SendCommandEvent>() {
            @Override
            public void call(Subscriber<? super SendCommandEvent> subscriber) {
                // OnSubscribe runs synchronously when subscribe is called below, so this field is
                // set before the constructor returns. With RxJava 1, debounce(long, TimeUnit)
                // emits on the computation scheduler, so debounceSendCommand runs off the main
                // thread. Example: events at 0, 100 and 300 ms give a single emission of the third
                // event at about 700 ms; the first two tasks never receive onTaskFinished.
                sendCommandSubscriber = subscriber;
            }
        }).debounce(400L, TimeUnit.MILLISECONDS).subscribe(sendCommandEvent -> {
            // A failed send is reported on its own task, so the stream stays open for later commands.
            try {
                debounceSendCommand(sendCommandEvent);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                mDtJsCallNativeExecutor.onTaskFinished(sendCommandEvent.taskId, DtWebViewState.NativeRequestError.METHOD_INVOCATION_TARGET, null);
            }
        }, throwable -> System.out.println(throwable.toString()));
    }

    /**
     * Emitter side of the debounce stream; send_command checks it for null and for unsubscription
     * before emitting.
     */
    private Subscriber sendCommandSubscriber;

    /**
     * Turns one debounced event into command data and a network task. The action name and params
     * select the command from the device config file; the DtWebCommandTask then reports the result
     * itself, so this method only calls onTaskFinished when no command data could be built.
     */
    final void debounceSendCommand(SendCommandEvent event) {
        String functionName = event.action;
        ArrayList<String> params = event.params;
        String taskId = event.taskId;
        // Plain string concatenation with no separator added, unlike open_webview, which inserts
        // "/" between the files directory and the page path.
        String deviceStandardConfigPath = mDtWebView.getDtWebPageCallback().getProductFilesDir() + ProductInfoBusiness.getInstance().getDeviceConfigFilePath();
        String cmdData = DeviceJsonHelper.getCmdDataForGeneralDevice(deviceStandardConfigPath, functionName, params);
        // For devices of type "501" the general result is replaced by the other helper's output;
        // the general helper has already run, and when Init.devicesDataBean is null the general
        // result is kept.
        if (Init.devicesDataBean != null && "501".equals(Init.devicesDataBean.getType())) {
            cmdData = DeviceJsonHelper.getDesaiCmdDataForGeneralDevice(deviceStandardConfigPath, functionName, params);
        }
        // An empty command means the action or its params did not match the config, so the task
        // fails with COMMAND_INVALID and no network task is created.
        if (StringUtils.isEmpty(cmdData)) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.COMMAND_INVALID, null);
        } else {
            // The same fixed protocol type is passed to every web command task built here.
            short protocolType = 15;
            // The comparison is case-insensitive through upper-casing: "dt_query" and "DT_QUERY"
            // both turn retry on, while any other action runs without retry.
            boolean retry = functionName.toUpperCase().equals("DT_QUERY");
            DtWebCommandTask webCommandTask = new DtWebCommandTask(mDtJsCallNativeExecutor, taskId, protocolType, cmdData, retry);
            webCommandTask.execute();
        }
    }

    /**
     * 指令
     * method set_title
     * param1 标题
     * param2 颜色
     */
    public void set_title(String taskId, String funsName, final ArrayList<String> params) {
        if (params == null || params.size() < 2) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            return;
        }
        final String title = params.get(0);
        final String color = params.get(1);
        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().onTitleChanged(title, color);
            }
        });
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * 在顶部显示按钮
     * method show_right_top_button
     * param1 显示类型, 0: 文字, 1: 图标
     * param2 文字内容或者图标的相对路径图标不存在按文字显示
     * param3 点击变化的图标相对路径（图标颜色变化时使用）如果没有则为“”
     */
    public void show_right_top_button(String taskId, String methodName,
                                      final ArrayList<String> params) {
        if (params == null || params.size() < 2) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            return;
        }

        // (0: 文字, 1: 图标)
        final String type = params.get(0);
        final String textOrIconPath = params.get(1);
        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String selectedIconPath = "";
                // This element is read inside the posted runnable, so it sees the list as it is
                // when the runnable runs on the handler thread.
                if (params.size() > 2) {
                    selectedIconPath = params.get(2);
                }
                mDtWebView.getDtWebPageCallback().onShowRightTopButton(type, textOrIconPath, selectedIconPath);
            }
        });
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * 发送指令
     * method send_command
     * param1 对应的指令
     */
    public void send_command(String taskId, String methodName, ArrayList<String> params) {
        if (null != sendCommandSubscriber && !sendCommandSubscriber.isUnsubscribed()) {
            sendCommandSubscriber.onNext(new SendCommandEvent(taskId, methodName, params));
        }
    }

    /**
     * 获取设备信息
     * mehrod get_device_data
     */
    public void get_device_data(String taskId, String methodName, final ArrayList<String> params) {
        JSONObject mac = new JSONObject();
        try {
            mac.put(PARAM_KEY_TEXT, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, mac);
    }

    /**
     * 获取当前RGB灯的场景信息
     * mehrod get_rgb_scene_info
     */
    public void get_rgb_scene_info(String taskId, String methodName, final ArrayList<String> params) {


        SceneTable st = App.getInstance().getCurrentEditorScene();
        if (st == null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", "");
            map.put("name", "");
            map.put("r", "");
            map.put("g", "");
            map.put("b", "");
            map.put("w", "");

            JSONObject propertyJson = new JSONObject(map);
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, propertyJson);
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", st.getId() + "");
            map.put("name", st.getName());
            map.put("r", st.getR());
            map.put("g", st.getG());
            map.put("b", st.getB());
            map.put("w", st.getW());

            JSONObject propertyJson = new JSONObject(map);
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, propertyJson);
        }

    }

    /**
     * 打开灯
     * method open_light
     */
    public void open_light(String taskId, String methodName, final ArrayList<String> params) {

        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().openLight();

            }
        });

        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);


    }

    /**
     * Takes no params and does no argument check; the button is hidden on the UI thread after
     * success is reported.
     */
    public void hide_right_top_button(String taskId, String methodName,
                                      final ArrayList<String> params) {

        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().onHideRightTopButton();
            }
        });
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * 打开新的web页面
     * method open_webview
     */
    public void open_webview(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.size() < 3) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            return;
        }

        final String pagePath = params.get(0);
        final String urlType = params.get(1); //type:1-产品包 2-外链
        final int animType = Integer.valueOf(params.get(2));
        boolean newWebview = true;
        // Example: ["a.html", "1", "1", "0"] loads a.html into the current view through
        // dtLoadLocalUrl; a missing fourth element, or any value other than "0", opens a new
        // DeviceWebViewActivity.
        if (params.size() > 3 && params.get(3).equals("0")) {
            newWebview = false;
        }

        Runnable runnable;
        if (!newWebview) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Only "1" goes through dtLoadLocalUrl; any other type, including "2", is
                    // passed to loadUrl unchanged.
                    if (urlType.equals("1")) {
                        mDtWebView.dtLoadLocalUrl(pagePath);
                    } else {
                        mDtWebView.loadUrl(pagePath);
                    }
                }
            };

        } else {
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // For any type except "2", the URL is the files directory plus "/" plus
                        // the path: directory "/files" and path "index.html" give
                        // "/files/index.html". Type "2" uses the path as the full URL.
                        String webUrl = mDtWebView.getDtWebPageCallback().getProductFilesDir() + "/" + pagePath;
                        if (urlType.equals("2")) {
                            webUrl = pagePath;
                        }
                        int enter = R.anim.ui_enter_right_to_left;
                        int exit = R.anim.ui_exit_right_to_left;
                        // Only animation type 2 selects the fade pair; every other value keeps the
                        // right-to-left slide. The raw number is also passed to the new activity
                        // as an extra.
                        if (animType == 2) {
                            enter = R.anim.ui_enter_fade_in;
                            exit = R.anim.ui_exit_fade_out;
                        }
                        Intent ve = new Intent(mDtWebView.getContext(), DeviceWebViewActivity.class);
                        ve.putExtra("extra_web_url", webUrl);
                        ve.putExtra("extra_page_path", pagePath);
                        ve.putExtra("extra_product_files_dir", mDtWebView.getDtWebPageCallback().getProductFilesDir());
                        ve.putExtra("extra_key_show_binding", false);
                        ve.putExtra("extra_anim_type", animType);
                        // overridePendingTransition is called right after startActivity, which is
                        // when Android applies it to that transition. A Throwable from either call
                        // is swallowed by the empty catch, so the page never hears about it.
                        mDtWebView.getContext().startActivity(ve);
                        (mDtWebView.getDtWebPageCallback().getActivity()).overridePendingTransition(enter, exit);
                    } catch (Throwable th) {

                    }
                }
            };

        }
        // The task is reported as SUCCESS_OK before the runnable runs, whichever branch was
        // chosen.
        mDtWebView.getHandler().post(runnable);
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * 打开摇一摇
     * method open_shake
     */
    public void open_shake(String taskId, String methodName, final ArrayList<String> params) {
        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 关闭摇一摇
     * method close_shake
     */
    public void close_shake(String taskId, String methodName, final ArrayList<String> params) {
        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 打开语音
     * method open_speech
     */
    public void open_speech(String taskId, String methodName, final ArrayList<String> params) {
        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().onOpenSpeech();
            }
        });
    }

    /**
     * 关闭语音
     * method close_speech
     */
    public void close_speech(String taskId, String methodName, final ArrayList<String> params) {
        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().onCloseSpeech();
                mDtWebView.getDtWebPageCallback().onUpdateH5PowerUI();
            }
        });
    }


    /**
     * The key is shared by get_device_data and get_device_name for their result objects.
     */
    private static final String PARAM_KEY_TEXT = "text";


    /**
     * method set_title_bar_background
     * param1 背景类型(0:颜色, 1:图片)
     * param2 颜色（#191919）或者图片的路径（当param1==1 时）
     */
    public void set_title_bar_background(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.size() < 2) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            return;
        }

        final String type = params.get(0);
        final String value = params.get(1);
        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().onTitleBarBackgroud(type, value);
            }
        });

        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * set the title bar back button text.
     * <p/>
     * method set_back_text
     * param1 back button text
     * param2 textColor(#191919)
     */
    public void set_back_text(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.size() < 2) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            return;
        }

        final String backText = params.get(0);
        final String colors = params.get(1);

        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().onBackText(backText, colors);
            }
        });

        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * set back button icon
     * <p/>
     * method set_back_icon
     * param title button icon path
     * param2 touch icon path
     */
    public void set_back_icon(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            return;
        }

        final String normalIconPath = params.get(0);

        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String selectedIconPath = "";
                if (params.size() > 1) {
                    selectedIconPath = params.get(1);
                }
                mDtWebView.getDtWebPageCallback().onBackIcon(normalIconPath, selectedIconPath);
            }
        });

        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);

    }

    /**
     * get the device name
     * <p/>
     * method get_device_name
     */
    public void get_device_name(String taskId, String methodName, final ArrayList<String> params) {
        JSONObject name = new JSONObject();
        try {
            name.put(PARAM_KEY_TEXT, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, name);
    }


    /**
     * set back animation
     * method set_back_anim
     */
    public void set_back_anim(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            return;
        }

        final String finishAnim = params.get(0);

        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().setFinishAnim(finishAnim);
            }
        });

        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * 关闭这个页面，返回到之前的页面
     * method return_page
     */
    public void return_page(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {
            final String pagePath = params.get(0);
            if (StringUtils.isEmpty(pagePath)) {
                DtWebViewManager.getInstance().finishCurrentWebView();
            } else {
                DtWebViewManager.getInstance().returnPage(pagePath);
            }
        }
    }


    /**
     * Needs r, g, b and w as the first four elements; with fewer, the task fails and the current
     * web view is closed. The strings go to EasySendData unparsed with a fixed fifth argument "1",
     * and success is reported as soon as sendColorData returns.
     */
    public void set_color(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.size() < 4) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {
            final String r = params.get(0);
            final String g = params.get(1);
            final String b = params.get(2);
            final String w = params.get(3);

            EasySendData.sendColorData(r, g, b, w, "1");
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);

        }

    }

    /**
     * A null or empty list both reports METHOD_ILLEGAL_ARGUMENT and closes the current web view;
     * any non-empty list gets SUCCESS_OK.
     */
    public void set_wc(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {

            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);

        }
    }


    /**
     * As in set_wc, the error branch also closes the current web view, and a non-empty list is
     * answered with SUCCESS_OK.
     */
    public void set_w(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {
            String w = params.get(0);

            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);

        }
    }

    /**
     * As in set_wc, the error branch also closes the current web view, and a non-empty list is
     * answered with SUCCESS_OK.
     */
    public void set_brightness(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {
            String brightness = params.get(0);

            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);


        }
    }

    public void open_music(String taskId, String methodName, final ArrayList<String> params) {

    }


    /**
     * Starts the activity directly on the calling thread with the web view's Context, without
     * posting to the handler, then reports success.
     */
    public void open_pic(String taskId, String methodName, final ArrayList<String> params) {

        Intent mIntent = new Intent(mDtWebView.getContext(), ImageGetColorActivity.class);
        mDtWebView.getContext().startActivity(mIntent);
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }


    /**
     * Sends a plain broadcast with action "receiver_finger_close" and then reports success; any
     * receiver registered for that action does the actual work.
     */
    public void close_finger(String taskId, String methodName, final ArrayList<String> params) {
        Intent mIntent = new Intent("receiver_finger_close");
        mDtWebView.getContext().sendBroadcast(mIntent);
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);

    }

    /**
     * Broadcasts "receiver_mic_close"; success only means that the broadcast was sent.
     */
    public void close_microphone(String taskId, String methodName, final ArrayList<String> params) {
        Intent mIntent = new Intent("receiver_mic_close");
        mDtWebView.getContext().sendBroadcast(mIntent);
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * Broadcasts "receiver_mic_open"; success only means that the broadcast was sent.
     */
    public void open_microphone(String taskId, String methodName, final ArrayList<String> params) {
        mDtWebView.getContext().sendBroadcast(new Intent("receiver_mic_open"));
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * 打开语音（这是首页跳出的语音）
     */

    public void open_voice(String taskId, String methodName, final ArrayList<String> params) {
        // Unlike open_speech, this reaches the callback through the executor's web view and calls
        // it on the current thread, without posting, and it does report success.
        mDtJsCallNativeExecutor.getDtWebView().getDtWebPageCallback().onOpenSpeech();
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    /**
     * 关闭语音（这是首页跳出的语音）
     */

    public void close_voice(String taskId, String methodName, final ArrayList<String> params) {
        // Unlike close_speech, this runs on the current thread, does not refresh the power UI, and
        // reports success.
        mDtJsCallNativeExecutor.getDtWebView().getDtWebPageCallback().onCloseSpeech();
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
    }

    public void get_rgb_scene(String taskId, String methodName, final ArrayList<String> params) {

        long curTimeMills = System.currentTimeMillis();

    }


    public void get_scent_info(String taskId, String methodName, final ArrayList<String> params) {
    }


    /**
     * Requires exactly five params: name, r, g, b and w. A null or empty list fails and closes the
     * web view; any other count fails but leaves the page open. On success, the row is saved,
     * SUCCESS_OK is sent and then the current web view is closed.
     */
    public void save_rgb_scene(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {
            if (params.size() != 5) {
                mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
                return;
            } else {
                String name = params.get(0);
                String r = params.get(1);
                String g = params.get(2);
                String b = params.get(3);
                String w = params.get(4);

                // If a scene is being edited, its row is changed in place; otherwise a new
                // SceneTable is created.
                SceneTable st = App.getInstance().getCurrentEditorScene();

                if (st == null) {
                    st = new SceneTable();
                }
                User currUser = App.getInstance().getCurrentUser();

                // Expects a current user in App: if getCurrentUser returns null, reading uid
                // throws a NullPointerException before anything is saved.
                st.setUid(currUser.uid);
                st.setName(name);
                st.setR(r);
                st.setG(g);
                st.setB(b);
                st.setW(w);


                // ActiveAndroid's save inserts a new row or updates the row this model was loaded
                // from.
                st.save();

            }
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        }
    }


    /**
     * The first element must be a decimal integer id, otherwise Integer.valueOf throws before any
     * result is sent. Every row whose Id matches is deleted, and success is reported even when no
     * row matched.
     */
    public void delete_rgb_scene(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {
            String id = params.get(0);
            int i = Integer.valueOf(id);
            List<SceneTable> scenes = new Select().from(SceneTable.class).where("Id = ?", i).execute();
            for (SceneTable st : scenes) {
                st.delete();
            }
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
        }

    }

    /**
     * Needs mode and speed as integer strings, and Init.devicesDataBean must be set, since its MAC
     * addresses the message. Unlike most handlers, the result is sent from the DeviceManager
     * callback: SUCCESS_OK on success, and NETWOR_OTHER on failure.
     */
    public void set_model(final String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.size() < 2) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {
            final String mode = params.get(0);
            final String speed = params.get(1);

            int status = Integer.valueOf(mode);
            int sp = Integer.valueOf(speed);


            // An 18-byte frame with two fixed leading bytes, then mode and speed; bytes 4 to 17
            // stay zero.
            byte[] oo = new byte[18];

            oo[0] = (byte) 0xC1;

            oo[1] = (byte) 0x01;

            //status
            oo[2] = (byte) status;
            //              speed
            oo[3] = (byte) sp;

            DeviceManager.sendMessage(Init.devicesDataBean.getMac(), oo, new DTIOperateCallback() {
                @Override
                public void onSuccess(Object result, int what) {
                    mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
                }

                @Override
                public void onFail(Object what, int who, String error) {
                    mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NetworError.NETWOR_OTHER, null);
                }
            });
        }
    }


    public void get_wc_scene(String taskId, String methodName, final ArrayList<String> params) {

    }

    public void get_wc_scene_info(String taskId, String methodName, final ArrayList<String> params) {

    }

    /**
     * Only a null or empty list has an effect: it fails the task and closes the current web view.
     * A non-empty list sends no result.
     */
    public void save_wc_scene(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();


        } else {

        }

    }


    /**
     * The id is parsed as an integer, so a non-numeric id throws before any result is sent;
     * otherwise SUCCESS_OK is sent.
     */
    public void delete_wc_scene(String taskId, String methodName, final ArrayList<String> params) {
        if (params == null || params.isEmpty()) {
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.NativeRequestError.METHOD_ILLEGAL_ARGUMENT, null);
            DtWebViewManager.getInstance().finishCurrentWebView();
        } else {
            String id = params.get(0);
            int i = Integer.valueOf(id);
            mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);
        }

    }

    /**
     * The finger view is opened on the handler thread after success has already been reported.
     */
    public void open_finger(String taskId, String methodName, final ArrayList<String> params) {
        mDtWebView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mDtWebView.getDtWebPageCallback().onOpenFinger();
            }
        });
        mDtJsCallNativeExecutor.onTaskFinished(taskId, DtWebViewState.SUCCESS.SUCCESS_OK, null);

    }

    public void open_timer(String taskId, String methodName, final ArrayList<String> params) {

    }

    public void get_w_scene(String taskId, String methodName, final ArrayList<String> params) {

    }

    public void get_w_scene_info(String taskId, String methodName, final ArrayList<String> params) {
    }

    public void save_w_scene(String taskId, String methodName, final ArrayList<String> params) {


    }

    public void delete_w_scene(String taskId, String methodName, final ArrayList<String> params) {

    }


    public void open_w_timer(String taskId, String methodName, final ArrayList<String> params) {

    }

    public void rgb_power(String taskId, String methodName, final ArrayList<String> params) {

    }

    public void w_power(String taskId, String methodName, final ArrayList<String> params) {

    }

    public void wc_power(String taskId, String methodName, final ArrayList<String> params) {

    }

    /**
     * Each call returns a new 18-byte array whose first nine bytes are fixed and whose remaining
     * nine bytes are zero.
     */
    private byte[] getScenceEiditInitData() {
        byte[] newCmdData = new byte[18];
        newCmdData[0] = (byte) 0xC0;
        newCmdData[1] = (byte) 0x01;

        newCmdData[2] = (byte) 0xFF;
        newCmdData[3] = (byte) 0x00;
        newCmdData[4] = (byte) 0x00;

        newCmdData[5] = (byte) 0xBF;
        newCmdData[6] = (byte) 0x40;
        newCmdData[7] = (byte) 0xFF;

        newCmdData[8] = (byte) 0xFF;

        return newCmdData;
    }

}
