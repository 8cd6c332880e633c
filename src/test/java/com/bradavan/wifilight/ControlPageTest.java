/*
 * Drives the light's control page end to end under Robolectric. Most tests log in, pair the light
 * and open DeviceWebViewActivity, then feed bridge calls through js() and wait for the page's
 * replies with pageGets(). The fields page and web are set by show() and point at whichever page
 * was shown last, so show() must be called again whenever a page opens another one. Replies are
 * found in the WebView's last loaded URL while the main looper runs one task at a time. Commands
 * reaching the light are read back from DeviceManager.getReceivedMessages as hex text and matched
 * by regex.
 */
package com.bradavan.wifilight;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.wifilight.utils.devices.DeviceJsonHelper;
import com.bradavan.wifilight.utils.devices.HelperContants;
import com.bradavan.wifilight.view.activity.DeviceWebViewActivity;
import com.bradavan.wifilight.view.activity.ImageGetColorActivity;
import com.bradavan.wifilight.view.activity.LoginAcitvity;
import com.bradavan.wifilight.view.activity.MainActivity;
import com.bradavan.wifilight.view.activity.SceneActivity;
import com.bradavan.wifilight.view.activity.ShakeActivity;
import com.bradavan.wifilight.widget.webview.DtWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The control page, its JS bridge, the light behind it and the "more" popup. */
@RunWith(RobolectricTestRunner.class)
public class ControlPageTest {
    /**
     * Address of the light these tests pair and command; it is also the key for DeviceManager's
     * reports and received messages.
     */
    private static final String MAC = "AC:CF:23:00:00:05";
    /**
     * Asset folder the page loads from; the URLs asserted below are this folder plus a page path
     * such as view_zh-cn/index.html.
     */
    private static final String DIR = "file:///android_asset/packages/kre_5";
    /**
     * Set by show(); the page that the next js() and pageGets() calls work against.
     */
    private DeviceWebViewActivity page;
    /**
     * WebView of page; pageGets polls its last loaded URL for replies.
     */
    private WebView web;

    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    @Test
    public void fromDeviceListSendCommandReachesLight() throws Exception {
        String phone = "13912345678";
        TestSupport.account(phone, "secret1");
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        TestSupport.type(login, R.id.et_login_phone, phone);
        TestSupport.type(login, R.id.et_login_password, "secret1");
        TestSupport.click(login.findViewById(R.id.btn_login));
        // Waits for login to start the next activity, because pair() below needs the logged-in
        // user's uid.
        TestSupport.waitUntil("login", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TestSupport.pair(App.getInstance().getCurrentUser().uid, MAC);
        MainActivity main = TestSupport.next(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.smr);
        TestSupport.waitUntil("the light in the list", () -> list.getChildCount() == 1);
        // Tapping the row's item_root is expected to start DeviceWebViewActivity, which show()
        // then takes as the current page.
        TestSupport.click(list.getChildAt(0).findViewById(R.id.item_root));
        show(TestSupport.next(DeviceWebViewActivity.class));
        assertEquals(DIR + "/view_zh-cn/index.html", shadowOf(web).getLastLoadedUrl());

        // The values r=255, g=0, b=0, w=0 and l=100 become the bytes ff 00 00 00 64 in the frame
        // asserted below, since 100 is 0x64.
        js("method=send_command&action=DT_RGBW&r=255&g=0&b=0&w=0&l=100");
        answered("DT_RGBW");
        List<byte[]> got = DeviceManager.getReceivedMessages(MAC);
        assertEquals(1, got.size());
        // Frame layout as in commandsCarrySequenceAndChecksum: A55A11, a sequence byte, 16 zeros,
        // type 0001, 0000, the five colour bytes and a checksum byte.
        assertTrue(new String(got.get(0)).matches("A55A11\\p{XDigit}{2}0{16}00010000ff00000064\\p{XDigit}{2}"));
    }

    @Test
    public void titleBarCalls() {
        openPage();
        // %23 is the URL-encoded '#', so the colour arrives as #ff0000, which equals Color.RED.
        js("method=set_title&action=A1&title=Hello&color=%23ff0000");
        answered("A1");
        TextView title = page.findViewById(R.id.tv_title);
        assertEquals("Hello", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        // The icon file is not found, and the test expects the right button to stay visible and
        // show the icon's name as text.
        js("method=show_right_top_button&action=A2&type=1&icon=no_such.png");
        answered("A2");
        TextView right = page.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("no_such.png", right.getText().toString());
        js("method=hide_right_top_button&action=A3");
        answered("A3");
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_right).getVisibility());
        // Setting back text also hides iv_back, and the next call, set_back_icon, hides the text
        // again.
        js("method=set_back_text&action=A4&text=Close&color=%2300ff00");
        answered("A4");
        TextView backText = page.findViewById(R.id.tv_back);
        assertEquals("Close", backText.getText().toString());
        assertEquals(Color.GREEN, backText.getCurrentTextColor());
        assertEquals(View.GONE, page.findViewById(R.id.iv_back).getVisibility());
        js("method=set_back_icon&action=A5&icon=back.png");
        answered("A5");
        assertEquals(View.GONE, backText.getVisibility());
        // With type=0 the value is taken as a colour; the background must be a ColorDrawable with
        // full alpha, 0xff123456.
        js("method=set_title_bar_background&action=A6&type=0&value=%23123456");
        answered("A6");
        assertEquals(0xff123456, ((ColorDrawable) page.findViewById(R.id.rl_title_bar).getBackground()).getColor());
        // anim=2 maps to ui_enter_fade_in when the back button finishes the page;
        // openWebviewAndReturnPage sees the same mapping.
        js("method=set_back_anim&action=A7&anim=2");
        answered("A7");
        TestSupport.click(page.findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());
        assertEquals(R.anim.ui_enter_fade_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void offlineLightIsReportedToPage() {
        openPage();
        // The light goes offline before the command, so the page gets online -1 and nothing is
        // delivered to the light.
        DeviceManager.setLightOnline(MAC, false);
        js("method=send_command&action=DT_TURN_ON");
        pageGets("{\"action\":\"ACTION_STATE_UPDATE\",\"result\":{\"online\":-1}}");
        assertTrue(DeviceManager.getReceivedMessages(MAC).isEmpty());
    }

    @Test
    public void lightMessagesAndPageFinishedPushState() {
        openPage();
        // A k-text report whose k2 is 1 reaches the page as switch 1.
        DeviceManager.lightReport(MAC, ("k0$1&k1$" + MAC + "&k2$1").getBytes());
        pageGets("{\"online\":1,\"switch\":1}");
        // Binary report: bytes 12 and 13 give type 8001, then two zero bytes, then the body 00 00
        // 00 FF 20 50, which decodes to online 0, r 0, g 0, b 255, w 32 and l 80.
        DeviceManager.lightReport(MAC, new byte[]{(byte) 0xA5, 0x5A, 0x11, 0x01, 0, 0, 0, 0, 0, 0, 0, 0,
                (byte) 0x80, 0x01, 0, 0, 0, 0, 0, (byte) 0xFF, 0x20, 0x50, 0});
        pageGets("{\"online\":0,\"r\":0,\"g\":0,\"b\":255,\"w\":32,\"l\":80}");
        // Simulating the end of page loading pushes state to the page and sends the light a
        // command whose type field is 0002.
        shadowOf(web).getWebViewClient().onPageFinished(web, DIR + "/view_zh-cn/index.html");
        pageGets("{\"online\":1,\"switch\":0}");
        assertTrue(new String(DeviceManager.getReceivedMessages(MAC).get(0)).matches("A55A11\\p{XDigit}{2}0{16}0002000000\\p{XDigit}{2}"));
    }

    @Test
    public void popupOpensShakeAndScenes() {
        openPage();
        // type=0 with a text shows a text button on the right; tapping it opens the popup.
        js("method=show_right_top_button&action=B1&type=0&text=More");
        answered("B1");
        TestSupport.click(page.findViewById(R.id.tv_right));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TestSupport.click(popup.getContentView().findViewById(R.id.tv_popup_shake));
        // Choosing an item dismisses the popup before the next activity is expected.
        assertFalse(popup.isShowing());
        TestSupport.next(ShakeActivity.class);
        TestSupport.click(page.findViewById(R.id.tv_right));
        // Each tap on the right button shows a new popup, so the latest one has to be fetched
        // again.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.click(popup.getContentView().findViewById(R.id.tv_popup_scene));
        assertFalse(popup.isShowing());
        TestSupport.next(SceneActivity.class);
    }

    @Test
    public void savedSceneIsListed() {
        TestSupport.login("42");
        // The scene list stays alive across the test; its right button opens the add-scene page.
        ActivityController<SceneActivity> scenes = Robolectric.buildActivity(SceneActivity.class).setup();
        TestSupport.click(scenes.get().findViewById(R.id.tv_right));
        show(TestSupport.next(DeviceWebViewActivity.class));
        // The scene list is paused while the page is on top and resumed after the page closes, so
        // it reloads and shows the saved scene.
        scenes.pause();
        assertEquals(DIR + "/view_zh-cn/rgb_add_sence.html", shadowOf(web).getLastLoadedUrl());
        js("method=get_rgb_scene_info&action=GET_SCENE");
        // A new scene's info carries an empty id; pageGets returns the whole reply URL so its body
        // can be checked.
        assertTrue(pageGets("{\"action\":\"GET_SCENE\",\"state\":200,").contains("\"id\":\"\""));
        // The name is percent-encoded UTF-8 and must show up decoded in the scene row.
        js("method=save_rgb_scene&action=SAVE_SCENE&name=%E5%A4%9C%E8%AF%BB&r=10&g=20&b=30&w=40");
        answered("SAVE_SCENE");
        TestSupport.waitUntil("the page to close", page::isFinishing);
        scenes.resume();
        RecyclerView list = scenes.get().findViewById(R.id.smv);
        // The saved scene is expected as the ninth item, at position 8.
        assertEquals(9, list.getAdapter().getItemCount());
        list.scrollToPosition(8);
        // The row must be scrolled into view and laid out, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        shadowOf(getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(8).itemView;
        assertEquals("夜读", ((TextView) row.findViewById(R.id.tv_scene_name)).getText().toString());
    }

    @Test
    public void openPicOpensImageColour() {
        openPage();
        js("method=open_pic&action=C1");
        answered("C1");
        TestSupport.next(ImageGetColorActivity.class);
    }

    @Test
    public void openLightTurnsLightOn() {
        openPage();
        js("method=open_light&action=D1");
        answered("D1");
        // The command arrives later than the reply, so the test waits for it; its frame has type
        // 0003 and body 01, while DT_TURN_OFF gives body 00.
        TestSupport.waitUntil("the light to get a command", () -> !DeviceManager.getReceivedMessages(MAC).isEmpty());
        assertTrue(new String(DeviceManager.getReceivedMessages(MAC).get(0)).matches("A55A11\\p{XDigit}{2}0{16}0003000001\\p{XDigit}{2}"));
    }

    @Test
    public void openWebviewAndReturnPage() {
        openPage();
        // Keeps the first page, because show() below replaces page with the one that opens next.
        DeviceWebViewActivity index = page;
        js("method=open_webview&action=E1&path=view_zh-cn/rgb_add_sence.html&type=1&anim=2");
        answered("E1");
        // The opening page, not the new one, gets the enter animation chosen by anim=2.
        assertEquals(R.anim.ui_enter_fade_in, shadowOf(index).getPendingTransitionEnterAnimationResourceId());
        show(TestSupport.next(DeviceWebViewActivity.class));
        assertEquals(DIR + "/view_zh-cn/rgb_add_sence.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("view_zh-cn/rgb_add_sence.html", page.getPagePath());
        // With new=0 no activity is started; the current WebView loads the path, so the reply URL
        // is the full asset URL.
        js("method=open_webview&action=E2&path=view_zh-cn/index.html&type=1&anim=1&new=0");
        assertEquals(DIR + "/view_zh-cn/index.html", pageGets("view_zh-cn/index.html"));
        // return_page with path index finishes the second page and leaves the first one running.
        js("method=return_page&action=E3&path=index");
        TestSupport.waitUntil("the opened page to close", page::isFinishing);
        assertFalse(index.isFinishing());
    }

    @Test
    public void bridgeUrlParsing() {
        openPage();
        DtWebView dt = (DtWebView) web;
        // Only URLs with the dt_jscall host count as bridge calls, even when method is missing or
        // empty.
        assertFalse(dt.isJsCallNative("http://example.com/method=set_title&action=F0&t=x&c=y"));
        assertTrue(dt.isJsCallNative("http://dt_jscall/action=F0&t=x&c=y"));
        assertTrue(dt.isJsCallNative("http://dt_jscall/method=&action=F0"));
        TextView title = page.findViewById(R.id.tv_title);
        // Without an action no reply is loaded, so the test waits on the title instead, and the
        // last URL is still the page itself.
        js("method=set_title&title=Silent&color=%23ffffff");
        TestSupport.waitUntil("the title", () -> "Silent".equals(title.getText().toString()));
        assertEquals(DIR + "/view_zh-cn/index.html", shadowOf(web).getLastLoadedUrl());
        // %20 decodes to a space, and the colour is still read when the query ends with a slash.
        js("method=set_title&action=F1&title=A%20B&color=%230000ff/");
        answered("F1");
        assertEquals("A B", title.getText().toString());
        assertEquals(Color.BLUE, title.getCurrentTextColor());
    }

    @Test
    public void executorResultCodes() {
        openPage();
        // An unknown method answers state 101; a call missing a parameter, here color, answers
        // 102.
        js("method=no_such_method&action=G1");
        pageGets("{\"action\":\"G1\",\"state\":101}");
        js("method=set_title&action=G2&title=only");
        pageGets("{\"action\":\"G2\",\"state\":102}");
        // delete_rgb_scene with id x answers state 104.
        js("method=delete_rgb_scene&action=G3&id=x");
        pageGets("{\"action\":\"G3\",\"state\":104}");
        // Two set_title calls in a row each get their own reply; compare
        // debounceSendsOnlyTheLastCommand, where only the last send_command survives.
        js("method=set_title&action=G4&title=a&color=%23ffffff");
        js("method=set_title&action=G5&title=b&color=%23ffffff");
        answered("G4");
        answered("G5");
    }

    @Test
    public void setColorAndSetModelReachTheLight() {
        openPage();
        js("method=set_color&action=H1&r=255&g=0&b=0&w=0");
        answered("H1");
        TestSupport.waitUntil("the colour at the light", () -> DeviceManager.getReceivedMessages(MAC).size() == 1);
        // set_color uses the DT_RGBW layout with the last colour byte set to 01.
        assertTrue(new String(DeviceManager.getReceivedMessages(MAC).get(0)).matches("A55A11\\p{XDigit}{2}0{16}00010000ff00000001\\p{XDigit}{2}"));
        js("method=set_model&action=H2&mode=3&speed=5");
        answered("H2");
        // An 18-byte message whose first four bytes are c1 01 03 05, with mode 3 and speed 5 in
        // bytes 2 and 3.
        byte[] model = DeviceManager.getReceivedMessages(MAC).get(1);
        assertEquals(18, model.length);
        assertEquals("c1010305", String.format("%02x%02x%02x%02x", model[0], model[1], model[2], model[3]));
        // set_model without speed answers state 102, the missing-parameter code.
        js("method=set_model&action=H3&mode=3");
        pageGets("{\"action\":\"H3\",\"state\":102}");
    }

    @Test
    public void commandsCarrySequenceAndChecksum() {
        // Builds the frame text straight from the helper; no page or light is involved.
        String first = command("DT_RGBW", "1", "2", "3", "4", "5");
        // The sequence byte is the fourth byte, hex characters 6 and 7.
        String seq = first.substring(6, 8);
        // The first 42 hex characters are 21 bytes; the parameters 1 to 5 become the bytes 01 to
        // 05.
        assertEquals("A55A11" + seq + "0000000000000000" + "0001" + "0000" + "0102030405", first.substring(0, 42));
        assertEquals(checksum(first.substring(0, 42)), first.substring(42));
        String next = command("DT_RGBW", "255", "255", "255", "255", "100");
        // Sequence numbers run from 1 to 100: 5 is followed by 6, and 100 (0x64) by 1.
        assertEquals(Integer.parseInt(seq, 16) % 100 + 1, Integer.parseInt(next.substring(6, 8), 16));
        // 255 becomes ff and 100 becomes 64, followed by the checksum of the first 21 bytes.
        assertEquals("ffffffff64" + checksum(next.substring(0, 42)), next.substring(32));
        String last = next;
        // Sends queries until the sequence reaches 0x64, which takes at most 100 calls, to check
        // that the next one wraps to 01.
        while (!last.startsWith("A55A1164")) {
            last = command("DT_QUERY");
        }
        assertTrue(command("DT_QUERY").startsWith("A55A1101"));
    }

    @Test
    public void debounceSendsOnlyTheLastCommand() {
        openPage();
        js("method=send_command&action=DT_TURN_ON");
        js("method=send_command&action=DT_RGBW&r=1&g=2&b=3&w=4&l=5");
        js("method=send_command&action=DT_TURN_OFF");
        answered("DT_TURN_OFF");
        List<byte[]> got = DeviceManager.getReceivedMessages(MAC);
        assertEquals(1, got.size());
        assertTrue(new String(got.get(0)).matches("A55A11\\p{XDigit}{2}0{16}0003000000\\p{XDigit}{2}"));
    }

    private static String command(String name, String... params) {
        // Copies the varargs into the ArrayList the helper takes and uses the device definition at
        // HelperContants.DEVICE_PATH; the result is the frame as hex text.
        return DeviceJsonHelper.getCmdDataForGeneralDevice(HelperContants.DEVICE_PATH, name, new ArrayList<>(Arrays.asList(params)));
    }

    /** Low byte of the sum of the frame's bytes, two hex digits. */
    private static String checksum(String hex) {
        // Sums the bytes two hex digits at a time; for example "A55A" gives 0xA5 + 0x5A = 0xFF, so
        // the result is "ff".
        int sum = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%02x", sum & 0xff);
    }

    /** Opens the light's page the way DeviceListFragment does, for a light paired through the cloud stand-in. */
    private void openPage() {
        // A fixed uid skips the login screen, and pairing that uid makes the light show up for the
        // control page.
        TestSupport.login("42");
        TestSupport.pair("42", MAC);
        show(TestSupport.openControlPage(MAC));
    }

    private void show(DeviceWebViewActivity activity) {
        page = activity;
        web = activity.getDtWebPage().getWebView();
    }

    private void js(String query) {
        // Fails the test at once if TestSupport.jsCall returns false, rather than waiting for a
        // reply that will not come.
        assertTrue(TestSupport.jsCall(web, query));
    }

    private void answered(String action) {
        // A reply with state 200 is how every successful call is recognised.
        pageGets("{\"action\":\"" + action + "\",\"state\":200}");
    }

    /** Runs main-thread work one task at a time until the page has been handed a call holding part. */
    private String pageGets(String part) {
        // Tasks run one at a time so a reply can be seen before a later callback replaces the last
        // loaded URL; idle() would run them all at once.
        ShadowLooper looper = shadowOf(getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.contains(part)) {
                return url;
            }
            // While the looper is idle, work may still be posted from other threads, so it sleeps
            // 10 ms and checks again until the 10-second deadline.
            if (looper.isIdle()) {
                sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        throw new AssertionError("page never got " + part + ", last: " + shadowOf(web).getLastLoadedUrl());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns the interrupt into an unchecked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
