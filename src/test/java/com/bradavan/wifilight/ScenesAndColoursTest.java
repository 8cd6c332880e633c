/*
 * Exercises the scene list, the pick-a-colour-from-a-picture screen and the test colour screen
 * against a paired light, plus the per-user queries behind them. Tests pair a light with
 * pairLight, drive screens with Robolectric touches and clicks, and read the five colour bytes of
 * the light's last message with lastColour. Saved scenes and pictures are SceneTable and
 * PictureTable rows keyed by uid, so tests add rows for another user to show they are left out.
 * Built-in scenes and the default picture come first in their lists and refuse edit and delete,
 * while the user's rows follow in saved order.
 */
package com.bradavan.wifilight;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.wifilight.db.PictureTable;
import com.bradavan.wifilight.db.SceneTable;
import com.bradavan.wifilight.view.activity.DeviceWebViewActivity;
import com.bradavan.wifilight.view.activity.ImageGetColorActivity;
import com.bradavan.wifilight.view.activity.SceneActivity;
import com.bradavan.wifilight.view.activity.TestColorActivity;
import com.bradavan.wifilight.widget.ColorPickerImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.finalteam.galleryfinal.CameraCaptureActivity;
import cn.finalteam.galleryfinal.GalleryPickerActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scenes, colour from a picture and the test colour screen, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScenesAndColoursTest {
    private static final String MAC = "AA:BB:CC:00:00:07";
    /**
     * Colours painted into the test PNGs and expected back from the light.
     */
    private static final int RED = Color.rgb(200, 10, 20);
    private static final int BLUE = Color.rgb(10, 20, 230);


    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    /** Pairs the light to the user (it comes online); it becomes the current light, as the device list does. */
    private static void pairLight(String uid) {
        TestSupport.login(uid);
        TestSupport.pair(uid, MAC);
        TestSupport.selectLight(MAC);
    }

    /** r, g, b, c, w of the last colour command the light got, in hex. */
    private static String lastColour() {
        List<byte[]> m = DeviceManager.getReceivedMessages(MAC);
        // Characters 32 to 41 of the message text: ten hex digits, five bytes.
        return m.isEmpty() ? "" : new String(m.get(m.size() - 1)).substring(32, 42);
    }

    /** As ColorPickerImageView sends a colour: r, g, b, then c 0 and w 1. */
    private static String sent(int colour) {
        // Keeps the low 24 bits as six hex digits; for example, BLUE rgb(10, 20, 230) gives
        // "0a14e60001".
        return String.format("%06x0001", colour & 0xffffff);
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The page calls the bridge; returns the native side's answer to it. */
    private static String jsCall(DeviceWebViewActivity page, String call, String action) {
        WebView web = page.getDtWebPage().getWebView();
        TestSupport.jsCall(web, "method=" + call);
        // String.valueOf turns a missing URL into "null" instead of throwing.
        TestSupport.waitUntil(call, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(action));
        return shadowOf(web).getLastLoadedUrl();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds only rows it has laid out, so the row is scrolled into view and
        // laid out before its holder is looked up.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View sceneRow(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.ll_scene);
    }

    private static String sceneName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_scene_name)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and event time are both now; the event is sent straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap at (x, y), apart in time from the last one (no double tap). */
    private static void tap(View v, float x, float y) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // Runs whatever the tap posted before the caller checks its result.
        shadowOf(getMainLooper()).idle();
    }

    private static void tapItem(RecyclerView list, int position) {
        View item = row(list, position);
        // The list itself is touched at the row's centre, so its own touch handling picks the
        // item.
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    /** Drags the row left to reveal its menu, then taps the delete item. */
    private static void swipeDelete(RecyclerView list, int position) {
        // The first child of the revealed menu is the delete item.
        TestSupport.click(TestSupport.swipe(list, position).getChildAt(0));
    }

    private static SceneTable scene(String uid, String name, String r) {
        SceneTable s = new SceneTable();
        s.setUid(uid);
        s.setName(name);
        s.setR(r);
        // g, b and w are fixed at 2, 3 and 4, so only r tells scenes apart; r "9" is sent as
        // "0902030401".
        s.setG("2");
        s.setB("3");
        s.setW("4");
        s.save();
        return s;
    }

    /** A PNG whose left half is left and right half right. */
    private static File png(File file, int left, int right) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        int[] half = new int[32 * 64];
        Arrays.fill(half, right);
        // Writes 32 columns starting at x = 32, each row 32 pixels wide, so only the right half
        // changes.
        b.setPixels(half, 0, 32, 32, 0, 32, 64);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File pictures(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    private static int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view into a bitmap to read what it displays.
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private static void picture(String uid, String path) {
        PictureTable p = new PictureTable();
        p.setUid(uid);
        p.setPath(path);
        p.save();
    }

    private static void saveScene(DeviceWebViewActivity page, String values) {
        jsCall(page, "save_rgb_scene&action=SAVE_SCENE&" + values, "SAVE_SCENE");
        // Saving a scene closes the scene page.
        TestSupport.waitUntil("the scene page to close", page::isFinishing);
    }

    private static void pickFromGallery(int index) {
        GalleryPickerActivity gallery = TestSupport.next(GalleryPickerActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // The gallery's list is the first child of the content root's first child.
        shadowOf((ListView) root.getChildAt(0)).performItemClick(index);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void scenesFromTheControlPageAreSentAddedEditedAndDeleted() {
        pairLight("7");
        DeviceWebViewActivity page = TestSupport.openControlPage(MAC);
        TestSupport.click(page.findViewById(R.id.iv_right));
        View popup = app().getLatestPopupWindow().getContentView();
        TestSupport.click(popup.findViewById(R.id.tv_popup_scene));
        ActivityController<SceneActivity> scenes = Robolectric.buildActivity(SceneActivity.class, app().getNextStartedActivity()).setup();
        RecyclerView list = scenes.get().findViewById(R.id.smv);
        // Eight built-in scenes and no saved ones for this user.
        assertEquals(8, count(list));

        TestSupport.click(sceneRow(list, 0));
        assertEquals("ffb968ff01", lastColour());
        // The clicked row is highlighted in the theme colour.
        assertEquals(scenes.get().getResources().getColor(R.color.themeColor), ((ColorDrawable) sceneRow(list, 0).getBackground()).getColor());

        TestSupport.click(scenes.get().findViewById(R.id.tv_right));
        // Pausing the list and resuming it later mimics leaving it for the add page and coming
        // back.
        scenes.pause();
        DeviceWebViewActivity add = TestSupport.next(DeviceWebViewActivity.class);
        // A new scene is announced to the page with an empty id.
        assertTrue(jsCall(add, "get_rgb_scene_info&action=GET_SCENE", "GET_SCENE").contains("\"id\":\"\""));
        saveScene(add, "name=Mine&r=10&g=20&b=30&w=40");
        scenes.resume();
        assertEquals("Mine", sceneName(list, 8));
        TestSupport.click(sceneRow(list, 8));
        // 10, 20, 30, 40 become 0a, 14, 1e, 28, followed by 01.
        assertEquals("0a141e2801", lastColour());

        sceneRow(list, 8).performLongClick();
        scenes.pause();
        DeviceWebViewActivity edit = TestSupport.next(DeviceWebViewActivity.class);
        assertTrue(jsCall(edit, "get_rgb_scene_info&action=GET_SCENE", "GET_SCENE").contains("\"name\":\"Mine\""));
        saveScene(edit, "name=Dusk&r=1&g=2&b=3&w=4");
        scenes.resume();
        // Still nine rows: the edit changed Mine in place instead of adding a row.
        assertEquals(9, count(list));
        assertEquals("Dusk", sceneName(list, 8));
        assertEquals("Dusk", SceneTable.getAllScene().get(0).getName());
        SceneTable gone = scene("7", "Gone", "5");
        jsCall(page, "delete_rgb_scene&action=DELETE_SCENE&id=" + gone.getId(), "DELETE_SCENE");
        // The page's delete call removes the row added directly, leaving Dusk alone.
        assertEquals(1, SceneTable.getAllScene().size());

        swipeDelete(list, 8);
        assertEquals(8, count(list));
        assertEquals(0, SceneTable.getAllScene().size());
    }

    @Test
    public void savedScenesFollowTheBuiltInsWhichCannotBeEditedOrDeleted() {
        pairLight("7");
        SceneTable a = scene("7", "A", "1");
        scene("7", "B", "9");
        scene("8", "Other", "5");
        scene("7", "C", "7");
        SceneActivity screen = Robolectric.buildActivity(SceneActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.smv);
        // Eight built-ins plus A, B and C; the scene of user 8 is left out.
        assertEquals(11, count(list));
        // Row 7 is the last built-in; saved scenes start at row 8 in saved order.
        assertEquals("喜庆", sceneName(list, 7));
        TestSupport.click(sceneRow(list, 7));
        assertEquals("ff00151901", lastColour());
        TestSupport.click(sceneRow(list, 8));
        assertEquals("0102030401", lastColour());

        sceneRow(list, 7).performLongClick();
        assertEquals(screen.getString(R.string.default_scene_can_not_editor), ShadowToast.getTextOfLatestToast());
        // A built-in opens no editor.
        assertNull(app().getNextStartedActivity());
        sceneRow(list, 8).performLongClick();
        assertEquals(a.getId(), App.getInstance().getCurrentEditorScene().getId());
        // A saved scene becomes the current one for editing and opens the add/edit page.
        assertTrue(app().getNextStartedActivity().getStringExtra("extra_web_url").endsWith("/rgb_add_sence.html"));

        swipeDelete(list, 7);
        assertEquals(screen.getString(R.string.can_not_delete), ShadowToast.getTextOfLatestToast());
        TestSupport.click(sceneRow(list, 10));
        // Row 10 is C, whose r is 7.
        assertEquals("0702030401", lastColour());
        swipeDelete(list, 8);
        assertEquals(10, count(list));
        assertEquals("B", SceneTable.getAllScene().get(0).getName());
        TestSupport.click(sceneRow(list, 8));
        // With A deleted, B moved up to row 8 and sends r 9.
        assertEquals("0902030401", lastColour());
    }

    @Test
    public void picturesFromGalleryAndCameraAreAddedSelectedTouchedAndDeleted() throws Exception {
        pairLight("7");
        png(pictures("a_red.png"), RED, RED);
        DeviceWebViewActivity page = TestSupport.openControlPage(MAC);
        jsCall(page, "open_pic&action=OPEN_PIC", "OPEN_PIC");
        ImageGetColorActivity screen = TestSupport.next(ImageGetColorActivity.class);
        RecyclerView strip = screen.findViewById(R.id.bottomRecyclerView);
        // The default picture and the add slot.
        assertEquals(2, count(strip));

        tapItem(strip, 1);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sel_pic));
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        assertEquals(read, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        app().grantPermissions(read);
        // The grant is delivered by hand, as the request-code callback, before the gallery opens.
        screen.onRequestPermissionsResult(2, new String[]{read}, new int[]{PackageManager.PERMISSION_GRANTED});
        pickFromGallery(0);
        TestSupport.waitUntil("the picked picture", () -> count(strip) == 3);

        app().grantPermissions(Manifest.permission.CAMERA);
        tapItem(strip, 2);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take));
        CameraCaptureActivity camera = TestSupport.next(CameraCaptureActivity.class);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The test writes the photo to the path the capture intent asked for, then returns
        // success.
        png(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), BLUE, BLUE);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        TestSupport.waitUntil("the photo", () -> count(strip) == 4);
        assertEquals(2, PictureTable.getAllPicture().size());

        tapItem(strip, 1);
        // The selected row's frame gets the photo box background.
        assertEquals(R.drawable.shape_photo_box, shadowOf(row(strip, 1).findViewById(R.id.frame).getBackground()).getCreatedFromResId());
        View iv = screen.findViewById(R.id.iv);
        TestSupport.waitUntil("the picture shown", () -> pixel(iv, 20, 20) == RED);
        tap(iv, 20, 20);
        TestSupport.waitUntil("its colour at the light", () -> lastColour().equals(sent(RED)));

        TestSupport.click(screen.findViewById(R.id.iv_right));
        assertEquals(3, count(strip));
        // Deleting the selected red picture leaves only the camera photo, saved as a JPEG.
        assertTrue(PictureTable.getAllPicture().get(0).getPath().endsWith(".jpg"));
    }

    @Test
    public void stripHoldsTheDefaultTheUsersPicturesAndTheAddSlot() throws Exception {
        TestSupport.login("7");
        app().grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picture("7", png(pictures("one.png"), RED, RED).getPath());
        picture("7", png(pictures("two.png"), BLUE, BLUE).getPath());
        picture("8", png(pictures("other.png"), BLUE, RED).getPath());
        png(pictures("z.gif"), RED, RED);
        ImageGetColorActivity screen = Robolectric.buildActivity(ImageGetColorActivity.class).setup().get();
        RecyclerView strip = screen.findViewById(R.id.bottomRecyclerView);
        // The default, the two pictures of user 7 and the add slot; the picture of user 8 is left
        // out.
        TestSupport.waitUntil("the saved pictures", () -> count(strip) == 4);
        View iv = screen.findViewById(R.id.iv);
        TestSupport.waitUntil("the first saved picture shown", () -> pixel(iv, 20, 20) == RED);

        TestSupport.click(screen.findViewById(R.id.iv_right));
        // Delete with nothing selected asks for a selection first.
        assertEquals(screen.getString(R.string.select_pic_first), ShadowToast.getTextOfLatestToast());
        tapItem(strip, 0);
        TestSupport.click(screen.findViewById(R.id.iv_right));
        assertEquals(screen.getString(R.string.default_can_not_delete), ShadowToast.getTextOfLatestToast());

        tapItem(strip, 3);
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sel_pic));
        pickFromGallery(3);
        // The pick is refused with the no-GIF toast, and the strip keeps four items.
        assertEquals(screen.getString(R.string.no_gif), ShadowToast.getTextOfLatestToast());
        assertEquals(4, count(strip));

        tapItem(strip, 2);
        TestSupport.click(screen.findViewById(R.id.iv_right));
        assertEquals(3, count(strip));
        assertEquals(1, PictureTable.getAllPicture().size());
        // Deleting the selected picture shows the one before it.
        TestSupport.waitUntil("the picture before it shown", () -> pixel(iv, 20, 20) == RED);
    }

    @Test
    public void touchSendsTheColourUnderTheFingerWhereItRests() throws Exception {
        pairLight("7");
        picture("7", png(pictures("halves.png"), RED, BLUE).getPath());
        ImageGetColorActivity screen = Robolectric.buildActivity(ImageGetColorActivity.class).setup().get();
        RecyclerView strip = screen.findViewById(R.id.bottomRecyclerView);
        TestSupport.waitUntil("the saved picture", () -> count(strip) == 3);
        tapItem(strip, 1);
        View iv = screen.findViewById(R.id.iv);
        // One eighth and seven eighths across are well inside the red and blue halves.
        float left = iv.getWidth() / 8f, right = iv.getWidth() * 7 / 8f, y = iv.getHeight() / 2f;
        TestSupport.waitUntil("the picture shown", () -> pixel(iv, (int) right, (int) y) == BLUE);

        touch(iv, MotionEvent.ACTION_DOWN, left, y);
        touch(iv, MotionEvent.ACTION_MOVE, right, y);
        touch(iv, MotionEvent.ACTION_UP, right, y);
        TestSupport.waitUntil("the colour", () -> !lastColour().isEmpty());
        SystemClock.sleep(500);
        // Only one colour is sent for the whole drag, the one where the finger rests, and half a
        // second of extra time adds none.
        assertEquals(1, DeviceManager.getReceivedMessages(MAC).size());
        assertEquals(sent(BLUE), lastColour());
        tap(iv, left, y);
        TestSupport.waitUntil("the other colour", () -> lastColour().equals(sent(RED)));
        touch(new ColorPickerImageView(screen), MotionEvent.ACTION_DOWN, 0, 0); // no size yet: no snapshot, nothing sent
    }

    @Test
    public void testColourBarsSendTheScaledColourAfterTheDebounceAndWhiteAtOnce() {
        pairLight("7");
        TestColorActivity screen = Robolectric.buildActivity(TestColorActivity.class).setup().get();
        SeekBar colour = screen.findViewById(R.id.seekBar);
        // x of a bar's progress p (of 100) between its paddings
        float left = colour.getPaddingLeft(), track = colour.getWidth() - left - colour.getPaddingRight(), y = colour.getHeight() / 2f;
        touch(colour, MotionEvent.ACTION_DOWN, left + track / 4, y);
        touch(colour, MotionEvent.ACTION_MOVE, left + track / 2, y);
        touch(colour, MotionEvent.ACTION_UP, left + track / 2, y);
        // Nothing is sent at once: the colour bar waits out its debounce.
        assertEquals("", lastColour());
        // Progress 50 scales 255 to 127, 7f, for each of the first four bytes.
        TestSupport.waitUntil("the scaled colour", () -> lastColour().equals("7f7f7f7f01"));
        SystemClock.sleep(500);
        assertEquals(1, DeviceManager.getReceivedMessages(MAC).size());

        View white = screen.findViewById(R.id.seekBarLight);
        touch(white, MotionEvent.ACTION_DOWN, left + track / 4, y);
        touch(white, MotionEvent.ACTION_UP, left + track / 4, y);
        // The white bar sends at once, with no debounce.
        assertEquals(2, DeviceManager.getReceivedMessages(MAC).size());
        // Progress 25 scales 255 to 63, 3f.
        assertEquals("ffffff3f01", lastColour());
        touch(white, MotionEvent.ACTION_DOWN, left + track * 0.9f, y);
        // Sent on the down event alone: 90 percent of 255 is 229, e5.
        assertEquals("ffffffe501", lastColour());
    }

    @Test
    public void savedRowsAreReadForTheCurrentUserOnly() {
        // With no one logged in, both queries return null rather than an empty list.
        assertNull(PictureTable.getAllPicture());
        assertNull(SceneTable.getAllScene());
        picture("7", "/p/seven.png");
        picture("8", "/p/eight.png");
        TestSupport.login("8");
        assertEquals("/p/eight.png", PictureTable.getAllPicture().get(0).getPath());
        // A uid containing quotes matches no row, so it is compared as a value, not read as query
        // text.
        TestSupport.login("x' OR '1'='1");
        assertEquals(0, PictureTable.getAllPicture().size());
    }
}
