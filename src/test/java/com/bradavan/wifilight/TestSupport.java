package com.bradavan.wifilight;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.push.DTConnectedDevice;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.bean.UserDevicesDataBean;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.utils.Activitystack;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.ObjectSaveUtils;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.view.activity.DeviceWebViewActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the account stand-in server (one per test run, started before the app first
 * talks to it) and accounts on it, waiting for work that other threads post to the main thread, a
 * logged-in user, a paired light and its control page, the page's bridge, swipe menus, and clean-up of
 * the process-wide state that outlives one test (the cloud stand-in, its waiting lights, the activity stack).
 */
public final class TestSupport {
    private static AccountServer server;

    private TestSupport() {
    }

    public static synchronized AccountServer server() {
        if (server == null) {
            try {
                server = AccountServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("wifilight.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** POSTs the form to the account server's new/user/path, which must answer 200. */
    public static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "new/user/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** Registers an account straight at the account server (send_vcode, then register with the sent code). */
    public static void account(String phone, String password) throws Exception {
        post("send_vcode", "phone=" + phone + "&type=1");
        post("register", "phone=" + phone + "&password=" + password + "&code=" + server().lastCode(phone, "1"));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Like waitUntil, also moving the main looper's clock on (100 ms a round) for answers posted with a delay. */
    public static void waitLater(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    public static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The activity the given one started next, created and resumed; fails when it started none. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started, expected " + expected.getSimpleName());
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs uid in as LoginPresenter does on success: WHO_IS_IT, the saved User and the current one. */
    public static void login(String uid) {
        User user = new User();
        user.uid = uid;
        Sp.getSpInstance().putString("WHO_IS_IT", "USER1380000000" + uid);
        ObjectSaveUtils.saveObject(Init.context, "USER1380000000" + uid, user);
        App.getInstance().setCurrentUser(user);
    }

    /** Pairs the light mac to uid through the cloud stand-in (dtcloud.waitingLights); returns once it answered. */
    public static void pair(String uid, String mac) {
        System.setProperty("dtcloud.waitingLights", mac);
        boolean[] paired = {false};
        DeviceManager.startConnect(uid, "home", "pw", new DTIOperateCallback<DTConnectedDevice>() {
            @Override
            public void onSuccess(DTConnectedDevice device, int code) {
                paired[0] = true;
            }

            @Override
            public void onFail(Object error, int code, String message) {
                fail(message);
            }
        });
        waitLater("pairing", () -> paired[0]);
    }

    /** Makes mac the current light (Init.devicesDataBean), as DeviceListFragment does before opening its page. */
    public static void selectLight(String mac) {
        UserDevicesDataBean bean = new UserDevicesDataBean();
        bean.setMac(mac);
        bean.setType("1");
        Init.devicesDataBean = bean;
    }

    /** Selects mac and opens its control page with the extras DeviceListFragment gives it. */
    public static DeviceWebViewActivity openControlPage(String mac) {
        selectLight(mac);
        String dir = "file:///android_asset/packages/kre_5";
        Intent intent = new Intent(Init.context, DeviceWebViewActivity.class)
                .putExtra("extra_web_url", dir + "/view_zh-cn/index.html")
                .putExtra("extra_page_path", "index")
                .putExtra("extra_product_files_dir", dir)
                .putExtra("extra_key_show_binding", false);
        return Robolectric.buildActivity(DeviceWebViewActivity.class, intent).setup().get();
    }

    /** What a page does to call native code: it loads a dt_jscall URL. True when the bridge took it. */
    public static boolean jsCall(WebView web, String query) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://dt_jscall/" + query);
    }

    /** Drags the row of a SwipeMenuRecyclerView left by MotionEvents until its menu shows; returns the menu. */
    public static ViewGroup swipe(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        SwipeMenuLayout row = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
        shadowOf(getMainLooper()).idle();
        assertTrue(row.isMenuOpen());
        return (ViewGroup) row.getChildAt(1);
    }

    /** Forgets what one test left in process-wide state. */
    public static void cleanUp() {
        DeviceManager.reset();
        System.clearProperty("dtcloud.waitingLights");
        for (Activity activity : Activitystack.getActivityList()) {
            activity.finish();
        }
        Activitystack.getActivityList().clear();
        Init.devicesDataBean = null;
    }
}
