package com.bradavan.wifilight;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.wifilight.utils.Activitystack;
import com.bradavan.wifilight.utils.Init;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the account stand-in server (one per test run, started before the app first
 * talks to it), waiting for work that other threads post to the main thread, and clean-up of the
 * process-wide state that outlives one test (the cloud stand-in and the activity stack).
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

    /** Forgets what one test left in process-wide state. */
    public static void cleanUp() {
        DeviceManager.reset();
        for (Activity activity : Activitystack.getActivityList()) {
            activity.finish();
        }
        Activitystack.getActivityList().clear();
        Init.devicesDataBean = null;
    }
}
