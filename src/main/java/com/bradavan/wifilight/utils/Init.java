/*
 * Holds app-wide statics. Constructing Init stores the context, creates a Handler on the calling
 * thread's Looper and fetches the vibrator service. The toast, vibrate, post and getUser helpers
 * read those fields, so an Init must be constructed before they are called.
 */
package com.bradavan.wifilight.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.bradavan.wifilight.bean.UserDevicesDataBean;
import com.bradavan.wifilight.db.User;

/** Description：  全局变量，初始化参数 */
public class Init {
    public static Handler handler;
    public static Vibrator vibrator;
    public static UserDevicesDataBean devicesDataBean;

    public static Context context;

    public Init(Context context) {
        Init.context = context;
        handler = new Handler();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    //震动
    public static void vibrate() {
        Sp.getSpInstance().getBoolean("vibrate");
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200);
    }

    //吐司
    public static void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
    //吐司
    public static void showToast(String tag,String content) {
        Toast.makeText(context, tag+"---"+content, Toast.LENGTH_SHORT).show();
    }

    //日志
    public static void showLog(String tag, String content) {
        // Logs at error level under a tag prefixed with "MyLog---".
        Log.e("MyLog---"+tag, content);
    }

    public static void post(Runnable runnable) {
        // The runnable runs on the Looper thread that constructed Init.
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static User getUser() {
        // Reads the key stored under WHO_IS_IT in Sp, then loads the object saved under that key
        // through ObjectSaveUtils and casts it to User.
        return (User) ObjectSaveUtils.getObject(context, Sp.getSpInstance().getString("WHO_IS_IT"));
    }


}
