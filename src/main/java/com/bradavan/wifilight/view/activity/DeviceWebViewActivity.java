/*
 * Hosts the device control page, a native title bar above a DtWebPage. Script calls from the page
 * arrive through the DtWebPageCallback methods, and replies go back through nativeCallJs as an
 * action plus a result JSON. When the page finishes loading it queries the lamp, pushes the online
 * and switch state and checks firmware. Extra modes drive the lamp from shake, camera-based heart
 * rate, microphone level and speech; broadcasts stop the camera or start and stop the microphone,
 * and onDestroy releases all of them.
 */
package com.bradavan.wifilight.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.push.DTFirmwareUpgradeResult;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.App;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.utils.ColorUtils;
import com.bradavan.wifilight.utils.ImageProcessing;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.PinYinMatchUtils;
import com.bradavan.wifilight.utils.ShakeListener;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.utils.devices.ColorJsonHelper;
import com.bradavan.wifilight.utils.devices.DeviceInfo;
import com.bradavan.wifilight.utils.devices.DeviceInfoManager;
import com.bradavan.wifilight.utils.devices.EasySendData;
import com.bradavan.wifilight.voice.AudioTool;
import com.bradavan.wifilight.voice.AudioToolInterFace;
import com.bradavan.wifilight.widget.webview.DtJsCallNativeExecutor;
import com.bradavan.wifilight.widget.webview.DtWebPage;
import com.bradavan.wifilight.widget.webview.DtWebPageCallback;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 设备控制页：标题栏加 H5 页面（DtWebPage），H5 通过 DtJsCallNativeImpl 回调这里；
 * 摇一摇、心率、音乐、语音几种模式和固件升级也在这里
 */
public class DeviceWebViewActivity extends BaseActivity implements DtWebPageCallback, AudioToolInterFace {
    /**
     * This prefix is stripped from productFilesDir so the rest can be opened as an asset path.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    /**
     * Number of recent red averages kept to form the rolling baseline in calFinger.
     */
    private static final int AVERAGE_ARRAY_SIZE = 4;
    /**
     * Beat-counting window: the rate is recomputed once at least this long has passed.
     */
    private static final int BEAT_WINDOW_MILLIS = 10000;

    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.dt_web_page)
    DtWebPage dtWebPage;

    private String pagePath;
    private String productFilesDir;
    private boolean showBinding;
    /**
     * The anim type is held as text so finish can compare it with values the page later sends
     * through setFinishAnim.
     */
    private String finishAnim;
    /**
     * Set first in onDestroy, so isFinished already reports true while teardown runs.
     */
    private boolean destroyed;

    private ShakeListener shakeListener;
    private ColorJsonHelper colorJsonHelper;
    /**
     * Ever-increasing counter; shake takes it modulo the colour count, so it cycles through the
     * colours.
     */
    private int shakeColorIndex;

    // 心率
    private Camera camera;
    private Timer fingerTimer;
    /**
     * Last rate accepted by calFinger; it stays 0 until a full window passes and returns to 0
     * after closeFinger.
     */
    int beatsPerMinute;
    int h5UpdateCount;
    int lightUpdateCount;
    /**
     * Ring buffer of the latest red averages; slots still at 0 count as unfilled and stay out of
     * the baseline.
     */
    private final int[] averageArray = new int[AVERAGE_ARRAY_SIZE];
    private int averageIndex;
    /**
     * True while the red level is above the baseline; a beat is counted on the change from high to
     * low.
     */
    private boolean redHigh;
    private int beats;
    /**
     * Start of the current counting window in elapsedRealtime milliseconds; 0 means no window has
     * started.
     */
    private long beatStartTime;
    /**
     * Flips on each setLightHeartBeat call to choose bright or dim.
     */
    private boolean heartBeatHigh;

    // 音乐
    private AudioTool audioTool;

    // 语音
    private SpeechRecognizer speechRecognizer;
    /**
     * Gathers partial recognition results until the last one arrives; it is cleared whenever
     * listening starts.
     */
    private final StringBuilder speechText = new StringBuilder();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Stops the camera and timer used for heart rate.
                case "receiver_finger_close":
                    closeFinger();
                    break;
                case "receiver_mic_open":
                    audioTool.start();
                    break;
                case "receiver_mic_close":
                    audioTool.stop();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_web_view);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        pagePath = intent.getStringExtra("extra_page_path");
        productFilesDir = intent.getStringExtra("extra_product_files_dir");
        showBinding = intent.getBooleanExtra("extra_key_show_binding", false);
        // Any value other than 1 or 2 leaves the default exit transition.
        finishAnim = String.valueOf(intent.getIntExtra("extra_anim_type", 0));
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
        ivBack.setOnClickListener(v -> finish());
        tvBack.setOnClickListener(v -> finish());
        ivRight.setOnClickListener(this::showRGBMore);
        tvRight.setOnClickListener(this::showRGBMore);
        colorJsonHelper = new ColorJsonHelper();
        // audioTool is created before the receiver is registered, because microphone broadcasts
        // call it directly.
        audioTool = new AudioTool(this);
        initShake();
        IntentFilter filter = new IntentFilter("receiver_finger_close");
        filter.addAction("receiver_mic_open");
        filter.addAction("receiver_mic_close");
        registerReceiver(receiver, filter);
        // The callback is attached before loadUrl, so calls the page makes while loading reach
        // this activity.
        dtWebPage.getWebView().setDtWebPageCallback(this);
        dtWebPage.getWebView().loadUrl(intent.getStringExtra("extra_web_url"));
    }

    public DtWebPage getDtWebPage() {
        return dtWebPage;
    }

    @Override
    public String getPagePath() {
        return pagePath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        dtWebPage.onResume();
        // Shake detection runs only while the screen is in front; onPause turns it off again.
        shakeListener.setOpenShake(true);
        shakeListener.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dtWebPage.onPause();
        shakeListener.setOpenShake(false);
        shakeListener.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        unregisterReceiver(receiver);
        // Releases the camera and timer if heart-rate mode is still on; with nothing open it only
        // resets the counters.
        closeFinger();
        audioTool.stop();
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        // The web page is torn down after the receiver, camera, microphone and recognizer are
        // stopped.
        dtWebPage.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish to replace the exit animation: 2
        // fades and 1 slides.
        super.finish();
        if ("2".equals(finishAnim)) {
            overridePendingTransition(R.anim.ui_enter_fade_in, R.anim.ui_exit_fade_out);
        } else if ("1".equals(finishAnim)) {
            overridePendingTransition(R.anim.ui_enter_right_to_left, R.anim.ui_exit_right_to_left);
        }
    }

    // ---------------- 标题栏右上角的“更多” ----------------

    private void showRGBMore(View anchor) {
        View content = LayoutInflater.from(this).inflate(R.layout.popup_rgb_more, null);
        // Focusable popup; because a background is set, touches outside it dismiss it.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        content.findViewById(R.id.tv_popup_scene).setOnClickListener(DeviceWebViewSceneClickListener.create(this, popupWindow));
        content.findViewById(R.id.tv_popup_shake).setOnClickListener(DeviceWebViewShakeClickListener.create(this, popupWindow));
        popupWindow.setTouchInterceptor(DeviceWebViewPopupTouchListener.create());
        popupWindow.showAsDropDown(anchor);
    }

    void onPopupSceneClick(PopupWindow popupWindow, View view) {
        start(SceneActivity.class);
        popupWindow.dismiss();
    }

    void onPopupShakeClick(PopupWindow popupWindow, View view) {
        start(ShakeActivity.class);
        popupWindow.dismiss();
    }

    /**
     * 不拦截，触摸照常交给弹窗
     */
    static boolean onPopupTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    // ---------------- DtWebPageCallback ----------------

    @Override
    public String getProductFilesDir() {
        return productFilesDir;
    }

    /**
     * 页面加载完：查询灯的状态，把已知的状态推给页面，并检查固件
     */
    @Override
    public void onPageFinished() {
        // Without a current device there is no mac to query, so nothing is sent or pushed.
        if (Init.devicesDataBean == null) {
            return;
        }
        // The query goes to the lamp first, and then the state already known locally is pushed to
        // the page.
        EasySendData.sendQueryData();
        onUpdateH5PowerUI();
        checkFirmware(Init.devicesDataBean.getMac());
    }

    @Override
    public boolean showBind() {
        return showBinding;
    }

    @Override
    public void onHideRightTopButton() {
        ivRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * type 为 "1" 时按图标显示（图标不存在时按文字显示），否则显示文字
     */
    @Override
    public void onShowRightTopButton(String type, String textOrIconPath, String selectedIconPath) {
        // Any type other than 1, or an icon that cannot be read, falls back to showing the value
        // as text.
        Drawable icon = "1".equals(type) ? loadProductDrawable(textOrIconPath) : null;
        if (icon != null) {
            ivRight.setImageDrawable(icon);
            ivRight.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setText(textOrIconPath);
            tvRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackText(String title, String color) {
        tvBack.setText(title);
        tvBack.setTextColor(ColorUtils.getColorStateList(new String[]{color}));
        tvBack.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
    }

    @Override
    public void onBackIcon(String imageUrl, String selectedIconPath) {
        Drawable icon = loadProductDrawable(imageUrl);
        // If the icon cannot be read, the previous drawable stays, but the icon view is still
        // shown in place of the text.
        if (icon != null) {
            ivBack.setImageDrawable(icon);
        }
        ivBack.setVisibility(View.VISIBLE);
        tvBack.setVisibility(View.GONE);
    }

    @Override
    public void onTitleChanged(String title, String color) {
        tvTitle.setText(title);
        tvTitle.setTextColor(ColorUtils.parseColor(color));
    }

    /**
     * type 为 "1" 时 value 是产品包里的图片，否则是颜色
     */
    @Override
    public void onTitleBarBackgroud(String type, String value) {
        if ("1".equals(type)) {
            // An image that cannot be read gives null, which clears the title bar background.
            rlTitleBar.setBackground(loadProductDrawable(value));
        } else {
            rlTitleBar.setBackgroundColor(ColorUtils.parseColor(value));
        }
    }

    @Override
    public void setFinishAnim(String anim) {
        // Replaces the anim type from the launching intent; finish compares it with 1 and 2.
        finishAnim = anim;
    }

    @Override
    public void openLight() {
        EasySendData.turnOn();
    }

    @Override
    public boolean isFinished() {
        // Covers both a pending finish and a completed teardown, so asynchronous callbacks need to
        // check only one flag.
        return isFinishing() || destroyed;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 把灯的在线和开关状态推给页面
     */
    @Override
    public void onUpdateH5PowerUI() {
        if (Init.devicesDataBean == null) {
            return;
        }
        String mac = Init.devicesDataBean.getMac();
        // Online only when the SDK has a state for this mac and that state reports online; the
        // page receives 1 or -1.
        boolean online = DeviceManager.getDevicesState(mac) != null && DeviceManager.getDevicesState(mac).isOnline();
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(mac);
        JSONObject result = new JSONObject();
        try {
            result.put(DtJsCallNativeExecutor.JS_RESULT_ONLINE, online ? 1 : -1);
            // A device with no info yet is reported as switched off.
            result.put("switch", deviceInfo == null ? DeviceInfo.SWITCH_OFF : deviceInfo.getSwitchState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        nativeCallJs(DtJsCallNativeExecutor.ACTION_STATE_UPDATE, result);
    }

    private void nativeCallJs(String action, JSONObject result) {
        JSONObject json = new JSONObject();
        try {
            json.put(DtJsCallNativeExecutor.JS_CALL_ACTION, action);
            json.put(DtJsCallNativeExecutor.JS_CALL_RESULT, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page receives one JSON string that holds the action and its result object.
        dtWebPage.getWebView().dtNativeCallJs(json.toString());
    }

    private JSONObject result(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 产品包（assets）里的图片，读不到时为 null
     */
    private Drawable loadProductDrawable(String path) {
        String assetPath = productFilesDir.replace(ASSET_PREFIX, "") + "/" + path;
        try (InputStream in = getAssets().open(assetPath)) {
            return Drawable.createFromStream(in, path);
        } catch (Exception e) {
            // Any read or decode failure yields null, so callers fall back to text or keep the
            // current look.
            return null;
        }
    }

    // ---------------- 固件升级 ----------------

    private void checkFirmware(final String mac) {
        DeviceManager.checkFirmware(mac, new DTIOperateCallback<DTFirmwareUpgradeResult>() {
            @Override
            public void onSuccess(DTFirmwareUpgradeResult result, int code) {
                // No dialog is shown once the screen is finishing or destroyed, because its window
                // is going away.
                if (result.isNeedUpgrade() && !isFinished()) {
                    new AlertDialog.Builder(DeviceWebViewActivity.this)
                            .setTitle(R.string.tip)
                            .setMessage(R.string.firm_update_tip)
                            .setPositiveButton(R.string.ok, new DeviceWebViewUpgradeClickListener(DeviceWebViewActivity.this, mac, App.getInstance().getCurrentUser().uid))
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            }

            @Override
            public void onFail(Object error, int code, String message) {
            }
        });
    }

    // ---------------- 摇一摇 ----------------

    private void initShake() {
        shakeListener = new ShakeListener(this, DeviceWebViewShakeHandler.create(this));
    }

    void onShakeDetected() {
        shake();
    }

    /**
     * 按 ShakeActivity 保存的 SHAKE_MODE 动作：切换颜色或开关灯
     */
    private void shake() {
        // Any mode other than these two names, including the empty default, does nothing.
        String mode = Sp.getSpInstance().getString("SHAKE_MODE");
        if ("SWITCH_COLOR".equals(mode)) {
            // Copying into a TreeMap orders the colours by name, so the cycle stays stable between
            // shakes; with 3 colours, shakes one to four use indexes 0, 1, 2, 0.
            ArrayList<ArrayList<String>> colors = new ArrayList<>(new TreeMap<>(colorJsonHelper.getColorMap()).values());
            if (colors.isEmpty()) {
                return;
            }
            EasySendData.sendColorData(colors.get(shakeColorIndex++ % colors.size()));
            // The vibration feedback is posted to the main thread rather than run here.
            runOnUiThread(DeviceWebViewShakeColorRunnable.create(this));
        } else if ("SWITCH_LIGHTS".equals(mode) && Init.devicesDataBean != null) {
            DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(Init.devicesDataBean.getMac());
            // Turns the lamp on unless it is known to be on; an unknown state counts as off.
            switchLight(deviceInfo == null || deviceInfo.getSwitchState() != DeviceInfo.SWITCH_ON);
            runOnUiThread(DeviceWebViewShakeLightsRunnable.create(this));
        }
    }

    /**
     * 开灯或关灯，并记下灯的开关状态，供 onUpdateH5PowerUI 推给页面
     */
    private void switchLight(boolean on) {
        if (on) {
            EasySendData.turnOn();
        } else {
            EasySendData.turnOff();
        }
        // The local switch state is updated right away, without waiting for the lamp to confirm.
        DeviceInfo deviceInfo = Init.devicesDataBean == null ? null : DeviceInfoManager.getInstance().getDeviceInfo(Init.devicesDataBean.getMac());
        if (deviceInfo != null) {
            deviceInfo.setSwitchState(on ? DeviceInfo.SWITCH_ON : DeviceInfo.SWITCH_OFF);
        }
    }

    void onShakeColorSwitched() {
        Init.vibrate();
    }

    void onShakeLightsSwitched() {
        Init.vibrate();
        onUpdateH5PowerUI();
    }

    // ---------------- 心率 ----------------

    @Override
    public void onOpenFinger() {
        // No scheduler is set, so openCamera runs on the calling thread, and its 0 or -1 result
        // goes to the action.
        Observable.fromCallable(this::openCamera).subscribe(DeviceWebViewCameraOpenedAction.create(this));
    }

    /**
     * 打开后置摄像头和闪光灯，成功为 0，失败为 -1
     */
    private Integer openCamera() {
        try {
            // Any earlier camera and timer are released first, so reopening does not hold the
            // device twice or run two timers.
            closeFinger();
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            // Torch mode keeps the flash lit during the preview, lighting whatever covers the
            // lens.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.setPreviewCallback(new DeviceWebViewFingerPreviewCallback(this));
            camera.startPreview();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    void onCameraOpened(Integer result) {
        // The result is unboxed: 0 starts the timer and anything else shows a toast.
        if (result == 0) {
            fingerTimer = new Timer();
            // The task first runs after 100 ms and then every 100 ms until closeFinger cancels it.
            fingerTimer.schedule(new DeviceWebViewFingerTimerTask(this), 100, 100);
        } else {
            Init.showToast(getString(R.string.camera_open_fail));
        }
    }

    private void closeFinger() {
        if (fingerTimer != null) {
            fingerTimer.cancel();
            fingerTimer = null;
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // The counters are reset so the next session starts with a fresh window.
        beatsPerMinute = 0;
        beats = 0;
        beatStartTime = 0;
    }

    /**
     * 每帧取红色均值，和最近几帧的均值比较：从高于均值变为低于均值记一次心跳，
     * 每 10 秒换算一次每分钟心跳数（30 到 180 之间才算有效）
     */
    synchronized void calFinger(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        // The preview size is read for each frame to decode the YUV buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int imgAvg = ImageProcessing.decodeYUV420SPtoRedAvg(data, size.width, size.height);
        // Frames averaging exactly 0 or 255 are skipped: they neither count as beats nor enter the
        // baseline.
        if (imgAvg == 0 || imgAvg == 255) {
            return;
        }
        int sum = 0;
        int count = 0;
        for (int value : averageArray) {
            if (value > 0) {
                sum += value;
                count++;
            }
        }
        // Averages only the filled slots, so 200, 210, 0, 0 gives 205; before any frame the
        // baseline is 0, so the first frame only sets redHigh.
        int rollingAverage = count > 0 ? sum / count : 0;
        if (imgAvg < rollingAverage) {
            // For example, with a baseline of 205, a frame at 210 sets high and a following frame
            // at 198 counts one beat; a value equal to the baseline changes nothing.
            if (redHigh) {
                beats++;
            }
            redHigh = false;
        } else if (imgAvg > rollingAverage) {
            redHigh = true;
        }
        averageArray[averageIndex] = imgAvg;
        // Overwrites the oldest slot, cycling through 0, 1, 2, 3 and back to 0.
        averageIndex = (averageIndex + 1) % AVERAGE_ARRAY_SIZE;

        long now = SystemClock.elapsedRealtime();
        if (beatStartTime == 0) {
            beatStartTime = now;
        }
        long elapsed = now - beatStartTime;
        if (elapsed >= BEAT_WINDOW_MILLIS) {
            // The long arithmetic avoids overflow: 12 beats over 10000 ms gives 72, while 4 beats
            // gives 24, which is outside 30 to 180, so the old rate stays.
            int bpm = (int) (beats * 60000L / elapsed);
            if (bpm >= 30 && bpm <= 180) {
                beatsPerMinute = bpm;
            }
            // The window restarts whether or not the rate was accepted.
            beatStartTime = now;
            beats = 0;
        }
    }

    void h5UISetFinger(int beats) {
        // Pushes the given rate to the page under the finger action.
        nativeCallJs(DtJsCallNativeExecutor.ACTION_FINGER, result(DtJsCallNativeExecutor.JS_RESULT_FINGER, beats));
    }

    /**
     * 灯随心跳一亮一暗
     */
    void setLightHeartBeat() {
        heartBeatHigh = !heartBeatHigh;
        // Red stays at full, and only the fifth value changes, 100 on one call and 10 on the next.
        EasySendData.sendColorData("255", "0", "0", "0", heartBeatHigh ? "100" : "10");
    }

    // ---------------- 音乐 ----------------

    @Override
    public void notifyVoiceDB(double db) {
        // The empty item only carries db onto the main thread, where the display action runs.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(DeviceWebViewVoiceDbAction.create(this, db));
    }

    /**
     * 分贝推给页面，灯的亮度跟着分贝变（0 到 100）
     */
    void showVoiceDB(double db, String result) {
        // The level is clamped to 0 to 100 and truncated, so 123.4 gives 100 and 42.9 gives 42;
        // the same level goes to the page and to the lamp.
        int level = (int) Math.max(0, Math.min(100, db));
        nativeCallJs(DtJsCallNativeExecutor.ACTION_MICROPHONE, result(DtJsCallNativeExecutor.JS_RESULT_MIC, level));
        EasySendData.sendColorData("255", "255", "255", "0", String.valueOf(level));
    }

    // ---------------- 语音 ----------------

    @Override
    public void onOpenSpeech() {
        if (speechRecognizer == null) {
            // Created once and reused until onDestroy destroys it; the init callback ignores its
            // code.
            speechRecognizer = SpeechRecognizer.createRecognizer(this, code -> {
            });
        }
        // The engine, result format, language and ASR_PTT parameters are set again on every open.
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        // Clears text from any earlier session before listening starts.
        speechText.setLength(0);
        speechRecognizer.startListening(recognizerListener);
    }

    @Override
    public void onCloseSpeech() {
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Forwards each volume reading to the page as it arrives.
            nativeCallJs(DtJsCallNativeExecutor.ACTION_SPEECH_VOLUME_CHANGE, result("volume", volume));
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Partial results are appended in arrival order; only the last one sends the text to
            // the page and runs the command.
            speechText.append(parseSpeechResult(recognizerResult.getResultString()));
            if (isLast) {
                String text = speechText.toString();
                nativeCallJs(DtJsCallNativeExecutor.ACTION_SPEECH_RECOGNIZE, result(DtJsCallNativeExecutor.JS_RESULT_TEXT, text));
                executeSpeech(text);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Errors go to the page as text, and no command runs.
            nativeCallJs(DtJsCallNativeExecutor.ACTION_SPEECH_ERROR, result(DtJsCallNativeExecutor.JS_RESULT_TEXT, speechError.getPlainDescription(true)));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 听写结果 {"ws":[{"cw":[{"w":"词"}]}, ...]} 里每段取第一个候选词
     */
    private static String parseSpeechResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // For example, ws entries with 开 and then 灯 give 开灯; a malformed entry stops
                // parsing but keeps the words read before it.
                text.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * 去掉标点后按拼音模糊匹配“开灯”、“关灯”和 color.json 里的颜色名
     */
    void executeSpeech(String text) {
        // Punctuation and whitespace are stripped, so 开灯。 becomes 开灯.
        String words = text.replaceAll("[\\p{P}\\s]", "");
        // "On" is checked before "off", and both before the colour names, so the first match wins.
        if (PinYinMatchUtils.fuzzyMatchCharacter("开灯", words)) {
            switchLight(true);
            return;
        }
        if (PinYinMatchUtils.fuzzyMatchCharacter("关灯", words)) {
            switchLight(false);
            return;
        }
        // Colour names are tried in the map's own order, and the first fuzzy match sends its
        // values.
        for (Map.Entry<String, ArrayList<String>> color : colorJsonHelper.getColorMap().entrySet()) {
            if (PinYinMatchUtils.fuzzyMatchCharacter(color.getKey(), words)) {
                EasySendData.sendColorData(color.getValue());
                return;
            }
        }
        // When nothing matches, a toast tells the user that the speech was not understood.
        Init.showToast(getString(R.string.speech_not_understood));
    }
}
