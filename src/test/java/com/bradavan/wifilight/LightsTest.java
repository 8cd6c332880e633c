/*
 * Exercises pairing, the device list with its swipe menu, and opening a light through the real
 * screens. logIn registers a fresh phone account and drives the login screen to MainActivity,
 * pair() walks DeviceConnectActivity using an SSID set on Robolectric's WifiManager shadow, and
 * rename() and delete() act on a row through its swipe menu. The lights waiting to be paired and
 * the pairing timeout are set as system properties. frame() builds the binary light reports that
 * LightRulesTest also uses.
 */
package com.bradavan.wifilight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.devices.DeviceInfo;
import com.bradavan.wifilight.utils.devices.DeviceInfoManager;
import com.bradavan.wifilight.view.activity.DeviceConnectActivity;
import com.bradavan.wifilight.view.activity.DeviceWebViewActivity;
import com.bradavan.wifilight.view.activity.LoginAcitvity;
import com.bradavan.wifilight.view.activity.MainActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pairing lights, the device list with its swipe menu, and opening a light. */
@RunWith(RobolectricTestRunner.class)
public class LightsTest {
    /**
     * Static, so it keeps counting across tests and every logIn gets an unused phone number.
     */
    private static int phones;

    @After
    public void tearDown() {
        // Clears the short timeout set by the pairing-failure test.
        System.clearProperty("dtcloud.pairTimeoutMs");
        TestSupport.cleanUp();
    }

    @Test
    public void pairTwoRenameOneDeleteOtherOpenFirst() throws Exception {
        ActivityController<MainActivity> main = logIn();
        MainActivity activity = main.get();
        RecyclerView list = activity.findViewById(R.id.smr);
        // With no light paired the empty view shows and ivRight is hidden; after the first pairing
        // ivRight is shown and used to add the second light.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_empty).getVisibility());
        assertEquals(View.GONE, activity.ivRight.getVisibility());
        setSsid("home");
        // Two lights wait to be paired; each pair() call takes the next one in this order.
        System.setProperty("dtcloud.waitingLights", "AA:BB:CC:00:00:01,AA:BB:CC:00:00:02");

        pair(main, activity.findViewById(R.id.ll_add_device));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(DeviceInfoManager.getInstance().getDeviceInfo("AA:BB:CC:00:00:01").isOnline());
        assertEquals(View.VISIBLE, activity.ivRight.getVisibility());
        pair(main, activity.ivRight);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("RGBW灯0001", text(row(list, 0), R.id.tv_name));
        assertEquals("在线", text(row(list, 1), R.id.tv_device_state));
        assertEquals(R.mipmap.device_ic_lamp_online, iconOf(row(list, 1)));

        // Renaming finishes asynchronously, so the test waits for the success toast before it
        // reads the row.
        rename(list, 0, "台灯");
        TestSupport.waitForToast("修改成功");
        assertEquals("台灯", text(row(list, 0), R.id.tv_name));

        delete(list, 1);
        TestSupport.waitForToast("删除成功");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("台灯", text(row(list, 0), R.id.tv_name));
        // The deleted light is gone from DeviceManager too, not only from the list.
        assertNull(DeviceManager.getDevicesState("AA:BB:CC:00:00:02"));

        // Pausing and resuming reloads the list, and the new name must survive the reload.
        main.pause().resume();
        TestSupport.waitUntil("list reload", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("台灯", text(row(list, 0), R.id.tv_name));
        // Child 0 of the SwipeMenuLayout is the row's content; tapping it records the light in
        // Init.devicesDataBean and opens its page.
        TestSupport.click(row(list, 0).getChildAt(0));
        assertEquals("AA:BB:CC:00:00:01", Init.devicesDataBean.getMac());
        DeviceWebViewActivity page = TestSupport.next(DeviceWebViewActivity.class);
        assertEquals("file:///android_asset/packages/kre_5/view_zh-cn/index.html",
                shadowOf(page.getDtWebPage().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pairingRefusesEmptyFieldsAndRetriesAfterFailure() {
        TestSupport.login("7");
        // Built before any SSID is set, so pressing next is refused with the no-Wi-Fi toast.
        DeviceConnectActivity noWifi = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        TestSupport.type(noWifi, R.id.tv_pwd, "wifipass");
        TestSupport.click(noWifi.findViewById(R.id.btn_next));
        assertEquals("请先连接Wi-Fi", ShadowToast.getTextOfLatestToast());

        setSsid("home");
        // A 200 ms pairing timeout makes the failure view appear quickly.
        System.setProperty("dtcloud.pairTimeoutMs", "200");
        DeviceConnectActivity connect = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
        TestSupport.click(connect.findViewById(R.id.btn_next));
        // An empty password is refused with a toast, and the loading dialog is never shown.
        assertEquals("请输入Wi-Fi密码", ShadowToast.getTextOfLatestToast());
        assertFalse(connect.loadingDialog.isShowing());
        TestSupport.type(connect, R.id.tv_pwd, "wifipass");
        TestSupport.click(connect.findViewById(R.id.btn_next));
        assertTrue(connect.loadingDialog.isShowing());
        TestSupport.waitLater("pairing to fail", () -> connect.findViewById(R.id.failRoot).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, connect.findViewById(R.id.prepareRoot).getVisibility());
        assertFalse(connect.loadingDialog.isShowing());
        assertFalse(connect.isFinishing());
        // Retry brings back the prepare view and hides the failure view.
        TestSupport.click(connect.findViewById(R.id.btn_retry));
        assertEquals(View.VISIBLE, connect.findViewById(R.id.prepareRoot).getVisibility());
        assertEquals(View.GONE, connect.findViewById(R.id.failRoot).getVisibility());
    }

    @Test
    public void listRefusesBadNamesTellsOfflineRedrawsAndFollowsDeletedRows() throws Exception {
        ActivityController<MainActivity> main = logIn();
        RecyclerView list = main.get().findViewById(R.id.smr);
        String uid = App.getInstance().getCurrentUser().uid;
        TestSupport.pair(uid, "AA:BB:CC:00:00:01");
        TestSupport.pair(uid, "AA:BB:CC:00:00:02");
        main.pause().resume();
        TestSupport.waitUntil("two rows", () -> list.getAdapter().getItemCount() == 2);

        // An empty name and an 8-character name are both refused with toasts and leave the name
        // unchanged; 7 characters are accepted.
        rename(list, 0, "");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        rename(list, 0, "12345678");
        assertEquals("名称不能超过7个字", ShadowToast.getTextOfLatestToast());
        assertEquals("RGBW灯0001", text(row(list, 0), R.id.tv_name));
        rename(list, 0, "1234567");
        TestSupport.waitForToast("修改成功");

        // The offline state is pushed to the row; tapping an offline row shows a toast and starts
        // no activity.
        DeviceManager.setLightOnline("AA:BB:CC:00:00:02", false);
        TestSupport.waitUntil("offline row", () -> "离线".equals(text(row(list, 1), R.id.tv_device_state)));
        assertEquals(R.mipmap.device_ic_lamp_unline, iconOf(row(list, 1)));
        TestSupport.click(row(list, 1).getChildAt(0));
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        DeviceManager.setLightOnline("AA:BB:CC:00:00:02", true);
        TestSupport.waitUntil("online row", () -> "在线".equals(text(row(list, 1), R.id.tv_device_state)));

        // After row 0 is deleted, the second light moves up to position 0, and tapping that row
        // opens it.
        delete(list, 0);
        TestSupport.waitForToast("删除成功");
        TestSupport.click(row(list, 0).getChildAt(0));
        assertEquals("AA:BB:CC:00:00:02", Init.devicesDataBean.getMac());
    }

    @Test
    public void lightMessagesReachTheOpenControlPage() throws Exception {
        ActivityController<MainActivity> main = logIn();
        RecyclerView list = main.get().findViewById(R.id.smr);
        String mac = "AA:BB:CC:00:00:03";
        TestSupport.pair(App.getInstance().getCurrentUser().uid, mac);
        main.pause().resume();
        TestSupport.waitUntil("the row", () -> list.getAdapter().getItemCount() == 1);
        TestSupport.click(row(list, 0).getChildAt(0));
        WebView web = TestSupport.next(DeviceWebViewActivity.class).getDtWebPage().getWebView();

        // Both the k-text report and the binary frame reach the open page as ACTION_STATE_UPDATE;
        // the body 01FF00801064 gives online 1 and the colours checked below.
        DeviceManager.lightReport(mac, ("k0$1&k1$" + mac + "&k2$1").getBytes());
        waitForPage(web, "{\"action\":\"ACTION_STATE_UPDATE\",\"result\":{\"online\":1,\"switch\":1}}");
        DeviceManager.lightReport(mac, frame("8001", "01FF00801064"));
        waitForPage(web, "{\"action\":\"ACTION_STATE_UPDATE\",\"result\":{\"online\":1,\"r\":255,\"g\":0,\"b\":128,\"w\":16,\"l\":100}}");
        DeviceInfo info = DeviceInfoManager.getInstance().getDeviceInfo(mac);
        assertEquals(DeviceInfo.SWITCH_ON, info.getSwitchState());
        assertEquals(255, info.getGeneralDeviceDataMap().get("DT_STATE").getInt("r"));
    }

    // ---- helpers ----

    /** Registers a new account on the account stand-in and logs in through the login screen. */
    private ActivityController<MainActivity> logIn() throws Exception {
        // A four-digit counter keeps numbers apart, for example counter 3 gives 13777000003.
        String phone = "1377700" + String.format("%04d", ++phones);
        TestSupport.account(phone, "secret");
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        TestSupport.type(login, R.id.et_login_phone, phone);
        TestSupport.type(login, R.id.et_login_password, "secret");
        TestSupport.click(login.findViewById(R.id.btn_login));
        TestSupport.waitUntil("main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Login starts MainActivity through an intent, and the test builds the activity itself
        // from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs pending main-thread work so the list's first load has finished before the
        // controller is returned.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static void setSsid(String ssid) {
        // DeviceConnectActivity reads the SSID from the WifiManager's connection info, so a shadow
        // WifiInfo with this SSID is installed there.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Opens the pairing screen with the given view, pairs the next waiting light and comes back to the list. */
    private static void pair(ActivityController<MainActivity> main, View add) {
        TestSupport.click(add);
        DeviceConnectActivity connect = TestSupport.next(DeviceConnectActivity.class);
        // The main screen is paused while pairing is in front and resumed after it finishes, which
        // reloads the list with the new light.
        main.pause();
        assertEquals("home", text(connect.getWindow().getDecorView(), R.id.tv_ssid));
        TestSupport.type(connect, R.id.tv_pwd, "wifipass");
        TestSupport.click(connect.findViewById(R.id.btn_next));
        // The loading dialog must be up while pairing runs; the test then waits for the pairing
        // screen to finish with the success toast.
        assertTrue(connect.loadingDialog.isShowing());
        TestSupport.waitLater("pairing", connect::isFinishing);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        main.resume();
        shadowOf(getMainLooper()).idle();
    }

    /** Swipes the row open; returns its menu, which holds edit and delete. */
    private static ViewGroup swipe(RecyclerView list, int position) {
        ViewGroup menu = TestSupport.swipe(list, position);
        // The menu is expected to hold exactly two items: edit at index 0 and delete at index 1.
        assertEquals(2, menu.getChildCount());
        return menu;
    }

    /** Swipes the row open, taps its edit item and enters the name in EditNickNameDialog. */
    private static void rename(RecyclerView list, int position, String name) {
        TestSupport.click(swipe(list, position).getChildAt(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修改名称", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        ((TextView) dialog.findViewById(R.id.et_nick_name)).setText(name);
        TestSupport.click(dialog.findViewById(R.id.btn_ok));
    }

    /** Swipes the row open, taps its delete item and confirms. */
    private static void delete(RecyclerView list, int position) {
        TestSupport.click(swipe(list, position).getChildAt(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A light's UART frame: header, packet byte pair, 8 bytes, message type, 2 bytes, body, checksum. */
    static byte[] frame(String typeHex, String bodyHex) {
        // The checksum byte is left at 00; for example frame("8001", "01FF00801064") is 4 + 8 + 2
        // + 2 + 6 + 1 = 23 bytes.
        String hex = "A55A1101" + "0000000000000000" + typeHex + "0000" + bodyHex + "00";
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Two hex digits per byte; values above 0x7F wrap in the cast, so "A5" (165) is stored
            // as -91.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static void waitForPage(WebView web, String json) {
        // The page must have loaded exactly this callback URL, not just one that contains the
        // JSON.
        String url = "javascript:DTInitiativeCallback(" + json + ")";
        TestSupport.waitUntil(url, () -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    private static SwipeMenuLayout row(RecyclerView list, int position) {
        // Returns the row's SwipeMenuLayout; the row must already be laid out, or the view holder
        // lookup gives null.
        return (SwipeMenuLayout) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int iconOf(View row) {
        // The drawable's source resource id tells the online icon from the offline one.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
