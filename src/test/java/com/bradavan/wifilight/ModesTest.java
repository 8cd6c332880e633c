/*
 * Drives a paired light's control page through Robolectric and checks each mode from input to
 * result: accelerometer shakes, camera preview frames turned into beats per minute, microphone
 * level, recognised speech and the firmware upgrade dialog. A test opens the page with openPage,
 * asks the page's JavaScript bridge for a mode through bridge, then pumps the main looper until
 * the page log or the light's received messages show the answer. pageLog is shared state: pump
 * appends each new URL the WebView loads, so assertions read the page's latest answer from its
 * last entry. Synthetic frames are fed against the simulated clock, so the heart-rate code sees a
 * known rhythm. tearDown resets the process-wide settings a test may change, so nothing carries
 * into the next test.
 */
package com.bradavan.wifilight;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.wifilight.utils.ImageProcessing;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.PinYinMatchUtils;
import com.bradavan.wifilight.utils.devices.DeviceInfoManager;
import com.bradavan.wifilight.view.activity.DeviceWebViewActivity;
import com.bradavan.wifilight.view.activity.ShakeActivity;
import com.bradavan.wifilight.voice.AudioTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The control page's shake, heart-rate, music and voice modes and the firmware upgrade. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
    /**
     * Address the light is paired under; it is also the key for reading back every message the
     * light received.
     */
    private static final String MAC = "AC:CF:23:00:00:06";
    /**
     * Tail of lastCommand() for a full red colour command, compared with endsWith.
     */
    private static final String RED = "00010000ff00000064"; // DT_RGBW 255 0 0 0 100

    /**
     * Set by openPage; every helper that touches page or web needs openPage to have run first.
     */
    private DeviceWebViewActivity page;
    private WebView web;
    /** What the page got, in order (each native-to-page call loads one javascript: URL). */
    private final List<String> pageLog = new ArrayList<>();

    @After
    public void tearDown() {
        // Each of these is process-wide state a test may set: without the resets, the next test
        // would hear the last utterance, read the old audio source or keep the immediate IO
        // scheduler.
        System.clearProperty("iflytek.utterance");
        ShadowAudioRecord.clearSource();
        RxJavaHooks.reset();
        TestSupport.cleanUp();
    }

    // ---------------- shake ----------------

    @Test
    public void shakeInColourModeSendsTheNextColour() {
        // The mode is saved on ShakeActivity first, then the page is opened and shaken.
        chooseShakeMode(R.id.rb_switch_color);
        openPage();
        // Two opposite accelerometer readings 150 ms apart, then the main looper is drained.
        shake();
        assertTrue(lastCommand().endsWith("00010000ff80000064")); // 橙色, the first name of color.json in key order
    }

    @Test
    public void shakeInLightsModeTogglesTheLightAndThePage() {
        chooseShakeMode(R.id.rb_switch_lights);
        openPage();
        shake();
        assertTrue(lastCommand().endsWith("0003000001")); // DT_TURN_ON
        // The light alone is not enough: the page must also be told the new switch state.
        pump("power UI", log -> last(log).contains("\"switch\":1"));
    }

    // ---------------- heart rate ----------------

    @Test
    public void heartRateFromCameraFramesReachesPageAndLight() throws Exception {
        openPage();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate()); // each frame is counted before the next
        // Turns the torch on and starts the preview, whose private camera field is read next.
        bridge("open_finger");
        Camera camera = ReflectionHelpers.getField(page, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // With period 10, frames 0 to 4 of each ten are bright and 5 to 9 dark, one cycle per
        // simulated second, so 101 frames give 10 beats, 60 per minute.
        feedSignal(frame -> shadowOf(camera).invokePreviewCallback(frame), camera, 101, 10); // 10 beats in 10 s
        pump("beats on the page", log -> last(log).contains("ACTION_FINGER") && last(log).contains("\"finger\":60"));
        // The last byte is 64 (100) or 0a (10), whichever half of the red pulse was sent last.
        pump("light pulse", log -> lastCommand().matches(".*00010000ff000000(64|0a)"));
        // With period 5, period / 2 is 2, so two bright then three dark frames; 100 frames make 20
        // cycles in 10 s, 120 per minute.
        feedSignal(frame -> shadowOf(camera).invokePreviewCallback(frame), camera, 100, 5); // 20 beats in 10 s
        pump("faster beats on the page", log -> last(log).contains("\"finger\":120"));
        // Pulses keep arriving at the new rate, so the test waits for the message count to grow
        // past this snapshot.
        int pulses = DeviceManager.getReceivedMessages(MAC).size();
        pump("light pulse at 120", log -> DeviceManager.getReceivedMessages(MAC).size() > pulses);

        bridge("close_finger");
        assertTrue(shadowOf(camera).isReleased());
        // After close the camera is released; 1.5 s of real time and one more drain must add
        // nothing to the page log.
        int seen = pageLog.size();
        Thread.sleep(1500);
        pump("", log -> true);
        assertEquals("no beats after close_finger", seen, pageLog.size());
    }

    @Test
    public void beatsAreCountedPerTenSecondsWithinRange() {
        openPage();
        // A separate camera lets calFinger be called directly by reflection, without the preview
        // callback or the IO scheduler.
        Camera camera = Camera.open();
        Consumer<byte[]> calFinger = frame -> ReflectionHelpers.callInstanceMethod(page, "calFinger",
                ClassParameter.from(byte[].class, frame), ClassParameter.from(Camera.class, camera));
        feedSignal(calFinger, camera, 101, 0);   // flat red: no beat, 0 per minute is refused
        assertEquals(0, beats());
        feedSignal(calFinger, camera, 100, 5);   // 20 beats in 10 s
        assertEquals(120, beats());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Frames of luma 255 and 0 alternate in fives, a rhythm that would count as beats if these
        // frames were not skipped; 100 frames span 10 s.
        for (int i = 0; i < 100; i++) {           // saturated frames (all dark, all red) are skipped
            calFinger.accept(frame(size, i % 10 < 5 ? 255 : 0));
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        // One flat frame afterwards shows the rate is still the earlier 120, so the saturated
        // frames added no beats.
        feedSignal(calFinger, camera, 1, 0);
        assertEquals(120, beats());
        // Period 2 makes every other frame bright: 50 cycles in 10 s.
        feedSignal(calFinger, camera, 100, 2);   // 300 per minute is refused, the last rate stays
        assertEquals(120, beats());
    }

    @Test
    public void redAverageReadsEachSampledRowWithItsOwnColourPair() {
        // A 6x6 NV21 frame: 36 luma bytes, then 18 bytes of interleaved chroma, one pair per two
        // columns and two rows.
        byte[] frame = new byte[6 * 6 * 3 / 2]; // 6x6: rows 0 and 3 at columns 0 and 3 are sampled
        for (int j = 0; j < 6; j++) {
            // Rows 0 and 3 get luma 200, every other row 16, so only the sampled rows carry the
            // bright value.
            Arrays.fill(frame, j * 6, j * 6 + 6, (byte) (j % 3 == 0 ? 200 : 16));
        }
        Arrays.fill(frame, 36, frame.length, (byte) 128);
        // Image row 0 reads chroma row 0 and image row 3 reads chroma row 1, so both sampled rows
        // see the raised V at offset 2.
        for (int row = 0; row < 3; row++) {
            frame[36 + row * 6 + 2] = (byte) 228; // V of columns 2 and 3: red is full there
        }
        // Luma 200 with neutral chroma counts as red 214 and the raised V columns as red 255, so
        // the four samples average (214+214+255+255)/4 = 234.
        assertEquals((214 + 255) * 2 / 4, ImageProcessing.decodeYUV420SPtoRedAvg(frame, 6, 6));
    }

    // ---------------- music ----------------

    @Test
    public void musicFollowsTheMicrophoneLevel() throws Exception {
        // Counts reads, so the test can see when the recording loop stops.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                // Every sample is -1000: mean square 1,000,000, and 10·log10 of that is 60 dB.
                Arrays.fill(buffer, offset, offset + size, (short) -1000); // 60 dB
                return size;
            }
        });
        openPage();
        bridge("open_microphone");
        pump("level on the page", log -> last(log).contains("ACTION_MICROPHONE") && last(log).contains("\"music\":60"));
        // The last byte, 3c, is 60, the same level the page got.
        assertTrue(lastCommand().endsWith("00010000ffffff003c"));

        bridge("close_microphone");
        // The first wait lets a read already under way finish; any growth over the second wait
        // means the microphone is still being read.
        Thread.sleep(300);
        int n = reads.get();
        Thread.sleep(300);
        assertEquals("microphone still read after close", n, reads.get());
    }

    @Test
    public void levelIsDecibelsOfTheMeanSquare() {
        // All-zero samples must give 0, not negative infinity.
        assertEquals(0, AudioTool.calculateDB(new short[8], 8), 0);
        short[] samples = {100, -100, 100, -100, 32767, 32767};
        // Only the first 4 samples count: each squares to 10,000, and 10·log10(10,000) is 40, so
        // the 32767 values past the given length are ignored.
        assertEquals(40, AudioTool.calculateDB(samples, 4), 1e-9);
        assertEquals(60, AudioTool.calculateDB(new short[]{1000, -1000}, 2), 1e-9);
        // 20·log10(32767) is about 90.3, the loudest a 16-bit sample can read.
        assertEquals(90.3, AudioTool.calculateDB(new short[]{32767, -32767}, 2), 0.01);
    }

    // ---------------- voice ----------------

    @Test
    public void voiceSetsTheColourItHears() {
        // The test supplies the recognised utterance through this property.
        System.setProperty("iflytek.utterance", "洪色。"); // sounds like 红色
        openPage();
        bridge("open_speech");
        pump("recognised text", log -> last(log).contains("ACTION_SPEECH_RECOGNIZE"));
        // Volume changes may come at any point while listening, so the whole log is searched, not
        // only the last entry.
        assertTrue(pageLog.stream().anyMatch(u -> u.contains("ACTION_SPEECH_VOLUME_CHANGE")));
        assertTrue(last(pageLog).contains("\"text\":\"洪色。\""));
        // A near-sounding name is matched to red, so the light gets the red command.
        assertTrue(lastCommand().endsWith(RED));
    }

    @Test
    public void voiceTurnsTheLightOnAndOffAndThePageIsToldTheSwitch() {
        openPage();
        String[][] cases = {{"开灯", "0003000001", "1"}, {"关灯", "0003000000", "0"}}; // DT_TURN_ON, DT_TURN_OFF
        for (String[] c : cases) {
            System.setProperty("iflytek.utterance", c[0]);
            // Each round opens listening with open_voice and ends it with close_speech.
            bridge("open_voice");
            pump("recognised text", log -> last(log).contains("ACTION_SPEECH_RECOGNIZE"));
            assertTrue(lastCommand().endsWith(c[1]));
            bridge("close_speech");
            pump("power UI", log -> last(log).contains("ACTION_STATE_UPDATE") && last(log).contains("\"switch\":" + c[2]));
        }
    }

    @Test
    public void voiceReportsErrorsUnknownWordsAndStops() throws Exception {
        openPage();
        bridge("open_speech");
        // With no utterance set, the page is expected to get an error that carries 10118.
        pump("error", log -> last(log).contains("ACTION_SPEECH_ERROR") && last(log).contains("10118"));

        System.setProperty("iflytek.utterance", "你好");
        bridge("open_speech");
        // Words that match no colour or command give a toast, and the light gets nothing.
        pump("toast", log -> page.getString(R.string.speech_not_understood).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, DeviceManager.getReceivedMessages(MAC).size());

        int seen = pageLog.size();
        // Both calls are queued before the bridge thread runs, so close_speech lands right behind
        // open_speech.
        callBridge("open_speech");
        callBridge("close_speech");
        idleBridge();
        pump("power UI after close", log -> log.subList(seen, log.size()).stream().anyMatch(u -> u.contains("ACTION_STATE_UPDATE")));
        // Real time for late recogniser callbacks; none of them may reach the page after seen.
        Thread.sleep(200);
        pump("", log -> true);
        assertFalse("heard after close_speech", pageLog.subList(seen, pageLog.size()).stream().anyMatch(u -> u.contains("ACTION_SPEECH")));
    }

    @Test
    public void nameMatchesByPinyinIgnoringTones() {
        assertTrue(PinYinMatchUtils.fuzzyMatchCharacter("红色", "红色"));
        // Same syllables in other characters match.
        assertTrue(PinYinMatchUtils.fuzzyMatchCharacter("红色", "洪涩"));
        // Tones are ignored: syllables with different tones still match.
        assertTrue(PinYinMatchUtils.fuzzyMatchCharacter("开灯", "凯等")); // kai1 deng1 / kai3 deng3
        assertFalse(PinYinMatchUtils.fuzzyMatchCharacter("红色", "绿色"));
        // An extra character fails, so the lengths must agree.
        assertFalse(PinYinMatchUtils.fuzzyMatchCharacter("红色", "红色的"));
        // A character with no pinyin fails the match.
        assertFalse(PinYinMatchUtils.fuzzyMatchCharacter("红色", "红s"));
    }

    // ---------------- firmware ----------------

    @Test
    public void firmwareIsOfferedUpgradedAndThenNotOffered() {
        openPage();
        AlertDialog offer = firmwareOffer();
        TestSupport.click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        // Simulated time for the upgrade to finish before the success toast is awaited.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.waitForToast(page.getString(R.string.firm_update_success));

        // A second page load must not bring a new offer: the latest dialog is still the old one,
        // now closed.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        shadowOf(getMainLooper()).idle();
        assertSame(offer, ShadowDialog.getLatestDialog());
        assertFalse(offer.isShowing());
    }

    @Test
    public void firmwareUpgradeOfALightGoneOfflineToastsTheFailure() {
        openPage();
        AlertDialog offer = firmwareOffer();
        // The light goes offline after the offer is shown and before it is accepted.
        DeviceManager.setLightOnline(MAC, false);
        TestSupport.click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        TestSupport.waitForToast("device offline");
    }

    // ---------------- helpers ----------------

    /** Saves the shake mode the way the user does, on ShakeActivity. */
    private void chooseShakeMode(int buttonId) {
        SensorManager sensors = (SensorManager) Init.context.getSystemService(Context.SENSOR_SERVICE);
        // ShakeActivity needs an accelerometer to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the phone has one
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        TestSupport.click(shake.findViewById(buttonId));
        // The choice is saved by the click; finishing only closes the screen.
        shake.finish();
    }

    /** A logged-in user, a light paired through the stand-in, and its control page opened as the device list does. */
    private void openPage() {
        TestSupport.login("6");
        // Otherwise the light left over from an earlier test would be reused.
        DeviceInfoManager.getInstance().removeDeviceInfo(MAC); // the app's registry outlives a test: start the light afresh
        TestSupport.pair("6", MAC);
        page = TestSupport.openControlPage(MAC);
        web = page.getDtWebPage().getWebView();
        // The URL already loaded becomes the log's first entry, so pump logs only what comes after
        // it.
        pageLog.add(shadowOf(web).getLastLoadedUrl());
    }

    private void shake() {
        SensorManager sensors = (SensorManager) page.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Readings of ±78 on two axes are far above gravity, and the signs flip between the two
        // events.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-78, 78, 9.8f}).build());
        try {
            // Real time passes between the two readings.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{78, -78, 9.8f}).build());
        pump("", log -> true);
    }

    private void callBridge(String method) {
        // The action is the method with an ACTION_ prefix, for example ACTION_open_speech; the
        // call is only queued here.
        TestSupport.jsCall(web, "method=" + method + "&action=ACTION_" + method);
    }

    /** Lets the bridge's own thread run what was asked of it. */
    private void idleBridge() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper is left to pump, which runs it task by task so that no page call
            // goes unlogged.
            if (looper != getMainLooper() && looper.getThread().getName().startsWith("DtJsCallNativeExecutor")) {
                shadowOf(looper).idle();
            }
        }
    }

    private void bridge(String method) {
        callBridge(method);
        idleBridge();
        // A condition that always holds drains the main looper once and returns.
        pump("", log -> true);
    }

    /** Runs the main looper task by task, logging each page call, until the condition holds (10 s at most). */
    private void pump(String what, Predicate<List<String>> done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // One task at a time, because the WebView keeps only its last loaded URL; checking
            // after each task catches every page call in between.
            while (!shadowOf(getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).runOneTask();
                String url = shadowOf(web).getLastLoadedUrl();
                // A URL equal to the last entry is not logged again, so two identical calls in a
                // row count once.
                if (!url.equals(last(pageLog))) {
                    pageLog.add(url);
                }
            }
            if (done.test(pageLog)) {
                return;
            }
            // The inner loop also stops at the deadline, so a looper that never idles still fails
            // here.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what + "; page got " + last(pageLog));
            }
            try {
                // Real time lets the camera, microphone and speech threads post their next
                // results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String last(List<String> list) {
        // An empty list gives "", so contains checks fail instead of throwing.
        return list.isEmpty() ? "" : list.get(list.size() - 1);
    }

    /** The last message the light got, without its checksum: ...command code, two zero bytes, parameters. */
    private static String lastCommand() {
        List<byte[]> messages = DeviceManager.getReceivedMessages(MAC);
        // Messages are hex text; with none, two spaces trim to "", which ends with no command.
        String hex = messages.isEmpty() ? "  " : new String(messages.get(messages.size() - 1)).toLowerCase();
        // Drops the last two characters, the checksum byte.
        return hex.substring(0, hex.length() - 2);
    }

    private AlertDialog firmwareOffer() {
        // A finished page load is what brings up the offer.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        TestSupport.waitUntil("firmware offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private int beats() {
        // Reads the page's private rate field by reflection.
        return ReflectionHelpers.getField(page, "beatsPerMinute");
    }

    /** A preview frame whose pixels all have luma y and no colour difference (red rises with y). */
    private static byte[] frame(Camera.Size size, int y) {
        // NV21 layout: width × height luma bytes, then half as many chroma bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) y);
        // A chroma of 128 is neutral, so red follows luma alone.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        return frame;
    }

    /** count frames 100 ms apart; each period of frames is bright for its first half, then dark (period 0: flat). */
    private static void feedSignal(Consumer<byte[]> sink, Camera camera, int count, int period) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Luma 130 and 70 stay clear of both saturated extremes.
        byte[] bright = frame(size, 130);
        byte[] dark = frame(size, 70);
        for (int i = 0; i < count; i++) {
            // Example with period 10: i % 10 < 5 makes frames 0 to 4 bright and 5 to 9 dark.
            sink.accept(period == 0 || i % period < period / 2 ? bright : dark);
            // Each frame moves the simulated clock 100 ms, so count frames span count / 10
            // seconds.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
    }
}
