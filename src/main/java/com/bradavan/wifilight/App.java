/*
 * Application subclass that sets up shared services when the process starts and holds app-wide
 * state behind a static instance. onCreate stores the instance and initializes ActiveAndroid. It
 * constructs Init and restores the current user from saved storage. It then configures and
 * initializes DtCloudManager, registers the DeviceInfoManager singleton for device state and
 * message callbacks, and creates the iFlytek SpeechUtility from a manifest key. The current user
 * and the scene being edited are plain fields that other code reads and replaces through getters
 * and setters, and the setters here do not save them.
 */
package com.bradavan.wifilight;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.DtCloudManager;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.db.SceneTable;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.ObjectSaveUtils;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.utils.devices.DeviceInfoManager;
import com.iflytek.cloud.SpeechUtility;

public class App extends Application {
    /**
     * Set on the first line of onCreate; getInstance returns null until then.
     */
    private static App app;
    private User user;
    private SceneTable currentEditorScene;

    @Override
    public void onCreate() {
        // Assigned before any other setup so anything below that calls getInstance already gets
        // this instance.
        app = this;
        super.onCreate();
        ActiveAndroid.initialize(this);
        new Init(this);//初始化工具类
        initCurrentUser();
        DtCloudManager.setDebug(true);
        DtCloudManager.setAppInfo("YOUR_APP_ID",
                "YOUR_APP_KEY",
                "YOUR_APP_KEY");
        DtCloudManager.setTestEnvironment(false);
        // The callbacks only print the outcome, so a failed init does not stop the registrations
        // that follow.
        DtCloudManager.init(this, new DTIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                System.out.println("初始化成功");
            }

            @Override
            public void onFail(Object o, int i, String s) {
                System.out.println("初始化错误：" + o + ",errcode =" + i);
            }
        });

        //注册设备状态管理器
        DeviceManager.registerDeviceStateCallback(DeviceInfoManager.getInstance());
        //注册设备消息管理器：对应联网之后的消息
        DeviceManager.registerDeviceMessageCallback(DeviceInfoManager.getInstance());
        initSpeechUtility(this);
    }

    private void initCurrentUser() {
        // The string stored under WHO_IS_IT is the key of the saved object that is loaded as the
        // current user.
        String who_is_it = Sp.getSpInstance().getString("WHO_IS_IT");
        user = (User) ObjectSaveUtils.getObject(Init.context, who_is_it);
    }

    public static App getInstance() {
        return app;
    }

    public User getCurrentUser() {
        return user;
    }

    private void initSpeechUtility(Context context) {
        //识别
        String msg = "";
        try {
            // 以下语句用于设置权限认证--获取appkey
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the package lookup throws, msg keeps its empty default and the steps below still
            // run.
            msg = appInfo.metaData.getString("IFLYTEK_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A value stored as 'abc' becomes abc; a value without surrounding quotes passes through
        // unchanged.
        if (msg.startsWith("'") && msg.endsWith("'")) {
            //manifest解析会解析成单引号包含的key
            msg = msg.substring(1, msg.length() - 1);
        }

        Log.d("initSpeechUtility", " msg == " + msg);

        // SpeechUtility takes its settings as a key=value string, and only appid is given here.
        SpeechUtility.createUtility(context, "appid=" + msg);
    }

    public void setCurrentUser(User currentUser) {
        this.user = currentUser;
    }

    public SceneTable getCurrentEditorScene() {
        return currentEditorScene;
    }

    public void setCurrentEditorScene(SceneTable currentEditorScene) {
        this.currentEditorScene = currentEditorScene;
    }
}
