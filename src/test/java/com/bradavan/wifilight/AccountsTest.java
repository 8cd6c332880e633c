/*
 * Robolectric tests that drive the account screens by typing into fields and clicking, against the
 * account server that TestSupport provides. The screens are splash, login, registration, forgotten
 * password, the main drawer, personal info, password change and avatar. The later tests check
 * single rules such as input checks and server refusals. Replies arrive after the click, so each
 * test waits for the toast, the closing screen or the started activity that a step should cause.
 * State carries across screens through the saved session key, the saved User object and
 * App.getInstance(). The helpers at the end log in, answer permission requests, write images and
 * sample rendered pixels.
 */
package com.bradavan.wifilight;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.ObjectSaveUtils;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.view.activity.AboutActivity;
import com.bradavan.wifilight.view.activity.ClauseActivity;
import com.bradavan.wifilight.view.activity.EditPasswordActivity;
import com.bradavan.wifilight.view.activity.ForgetPasswordActivity;
import com.bradavan.wifilight.view.activity.LoginAcitvity;
import com.bradavan.wifilight.view.activity.MainActivity;
import com.bradavan.wifilight.view.activity.PersonageInfoActivity;
import com.bradavan.wifilight.view.activity.RegisterActivity;
import com.bradavan.wifilight.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.CameraCaptureActivity;
import cn.finalteam.galleryfinal.GalleryPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts (log in, register, forgotten password, main screen, personal info) through the screens, against the account stand-in server, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        // Gets the account server before each test; code() calls the same method later to read
        // back the verification codes the server recorded.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    @Test
    public void logInSavesSessionAndNextStartGoesToMain() throws Exception {
        TestSupport.account("13800000001", "secret1");
        // With no saved session, the splash screen must open the login screen.
        LoginAcitvity login = splash(LoginAcitvity.class);
        TestSupport.type(login, R.id.et_login_phone, "13800000001");
        TestSupport.type(login, R.id.et_login_password, "wrong1");
        // Clicked directly so the loading dialog can be checked at once, while the request is
        // still waiting for its reply.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(login.loadingDialog.isShowing());
        TestSupport.waitForToast("密码错误");
        // A refused login must hide the loading dialog again.
        assertFalse(login.loadingDialog.isShowing());
        TestSupport.type(login, R.id.et_login_password, "secret1");
        TestSupport.click(login.findViewById(R.id.btn_login));
        TestSupport.waitForToast("登录成功");
        // The session key names the stored user: "USER" followed by the phone number.
        assertEquals("USER13800000001", Sp.getSpInstance().getString("WHO_IS_IT"));
        // The User saved under that key must carry the same token as the user App holds in memory.
        assertEquals(App.getInstance().getCurrentUser().token, ((User) ObjectSaveUtils.getObject(Init.context, "USER13800000001")).token);
        assertTrue(login.isFinishing());
        TestSupport.next(MainActivity.class);
        // A new start from the splash screen now goes straight to the main screen, because the
        // session was saved.
        splash(MainActivity.class);
    }

    @Test
    public void loginScreenClearsPhoneTogglesPasswordAndLinks() {
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_login_phone);
        EditText password = login.findViewById(R.id.et_login_password);
        phone.setText("138");
        TestSupport.click(login.findViewById(R.id.iv_delete_phone));
        assertEquals("", phone.getText().toString());
        TestSupport.click(login.findViewById(R.id.iv_hide_password));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        TestSupport.click(login.findViewById(R.id.iv_hide_password));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        TestSupport.click(login.findViewById(R.id.tv_now_register));
        TestSupport.next(RegisterActivity.class);
        TestSupport.click(login.findViewById(R.id.tv_forget_password));
        TestSupport.next(ForgetPasswordActivity.class);
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView getCode = reg.findViewById(R.id.tv_get_code);
        List<String> shown = new ArrayList<>();
        // Records every label change of the code button, with " off" appended while the button is
        // disabled, so the whole countdown can be checked afterwards.
        getCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { shown.add(s + (getCode.isEnabled() ? "" : " off")); }
        });
        TestSupport.type(reg, R.id.et_register_phone, "13800000002");
        getCode.performClick();
        // Disabled at once, before the server has answered.
        assertFalse(getCode.isEnabled());
        assertTrue(reg.loadingDialog.isShowing());
        TestSupport.waitForToast("验证码已发送");
        TestSupport.waitUntil("countdown to end", getCode::isEnabled);
        // 62 changes in all: sixty countdown labels from (60) down to (1) at indices 0 to 59, then
        // two more before the original label returns.
        assertEquals(62, shown.size());
        assertEquals("(60) off", shown.get(0));
        assertEquals("(1) off", shown.get(59));
        assertEquals("获取验证码", getCode.getText().toString());
        TestSupport.click(reg.findViewById(R.id.tv_agreement));
        // The agreement link opens a separate ClauseActivity that shows the terms text.
        TextView clause = TestSupport.next(ClauseActivity.class).findViewById(R.id.tv_clause);
        assertTrue(clause.getText().toString().startsWith("欢迎使用WiFi灯"));
        TestSupport.type(reg, R.id.et_register_password, "secret2");
        TestSupport.type(reg, R.id.et_register_code, "12345");
        TestSupport.click(reg.findViewById(R.id.btn_register));
        // A made-up code is refused and the registration screen stays open.
        TestSupport.waitForToast("验证码错误");
        assertFalse(reg.isFinishing());
        // The real code, read back from the server for this phone with the type string this flow
        // uses.
        TestSupport.type(reg, R.id.et_register_code, code("13800000002", "1"));
        TestSupport.click(reg.findViewById(R.id.btn_register));
        TestSupport.waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        // The new account must accept its password.
        logIn("13800000002", "secret2");
    }

    @Test
    public void forgotPasswordSetsTheNewOne() throws Exception {
        TestSupport.account("13800000003", "secret3");
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        TestSupport.type(forget, R.id.et_forget_phone, "13800000003");
        TestSupport.click(forget.findViewById(R.id.tv_get_code));
        TestSupport.waitForToast("验证码已发送");
        // The code the server recorded for this phone, with the type string used by the recovery
        // flow.
        TestSupport.type(forget, R.id.et_forget_code, code("13800000003", "2"));
        TestSupport.type(forget, R.id.et_forget_password, "newpass3");
        TestSupport.click(forget.findViewById(R.id.btn_commit));
        TestSupport.waitForToast("修改成功");
        assertTrue(forget.isFinishing());
        // Logging in with the new password shows the change reached the server.
        logIn("13800000003", "newpass3");
    }

    @Test
    public void mainDrawerShowsUserOpensAboutAndLogsOut() throws Exception {
        TestSupport.account("13800000005", "secret5");
        MainActivity main = logIn("13800000005", "secret5");
        TextView name = main.findViewById(R.id.tv_name);
        // The drawer shows the nickname from the server, which for this new account equals its
        // phone number.
        TestSupport.waitUntil("nickname", () -> "13800000005".equals(name.getText().toString()));
        TestSupport.post("login", "phone=13800000005&password=secret5"); // the app's token is stale now: the server refuses it
        // A freshly built main screen still shows the nickname even though the server now refuses
        // the app's token, so the name must come from saved data.
        TextView cached = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.tv_name);
        assertEquals("13800000005", cached.getText().toString());
        TestSupport.click(main.findViewById(R.id.ll_about_us));
        // The about screen shows the version label.
        assertEquals("版本 1.0", ((TextView) TestSupport.next(AboutActivity.class).findViewById(R.id.tv_version)).getText().toString());
        TestSupport.click(main.findViewById(R.id.ll_log_out));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming logout must empty the session key, finish the main screen and open the login
        // screen.
        TestSupport.click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", Sp.getSpInstance().getString("WHO_IS_IT"));
        assertTrue(main.isFinishing());
        TestSupport.next(LoginAcitvity.class);
    }

    @Test
    public void personalInfoEditsNicknameAndPassword() throws Exception {
        TestSupport.account("13800000004", "secret4");
        TestSupport.click(logIn("13800000004", "secret4").findViewById(R.id.ll_info));
        PersonageInfoActivity info = TestSupport.next(PersonageInfoActivity.class);
        nickname(info, "Lamp Fan");
        TextView nick = info.findViewById(R.id.tv_nick_name);
        // The label must show the new name once the server has accepted it.
        TestSupport.waitUntil("nickname from the server", () -> "Lamp Fan".equals(nick.getText().toString()));
        TestSupport.click(info.findViewById(R.id.ll_edit_password));
        EditPasswordActivity edit = TestSupport.next(EditPasswordActivity.class);
        TestSupport.type(edit, R.id.et_old_password, "secret4");
        TestSupport.type(edit, R.id.et_new_password, "newpass4");
        TestSupport.type(edit, R.id.et_confirm_password, "newpass4");
        TestSupport.click(edit.findViewById(R.id.btn_confirm));
        // Waits for the screen to close rather than for the toast; the toast is then checked as
        // the latest one shown.
        TestSupport.waitUntil("the screen to close", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        logIn("13800000004", "newpass4");
    }

    @Test
    public void avatarFromGalleryAndCameraIsUploadedAndShown() throws Exception {
        TestSupport.account("13800000006", "secret6");
        TestSupport.click(logIn("13800000006", "secret6").findViewById(R.id.ll_info));
        PersonageInfoActivity info = TestSupport.next(PersonageInfoActivity.class);
        // Writes a 64 by 64 red PNG into the public Pictures folder, so the gallery picker has one
        // image to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        png(new File(pictures, "red.png"), Color.RED);
        TestSupport.click(info.findViewById(R.id.iv_sel_pic));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sel_pic));
        // Answers the storage permission request as if the user allowed it; after that the picker
        // opens.
        grant(info, Manifest.permission.READ_EXTERNAL_STORAGE);
        GalleryPickerActivity picker = TestSupport.next(GalleryPickerActivity.class);
        // The picker's list is the first child of the first child of its content view.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Picking the first and only image starts the upload.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.waitForToast("头像上传成功");
        // A newly built info screen must show the red avatar too, not only the screen that did the
        // upload.
        assertAvatar(Robolectric.buildActivity(PersonageInfoActivity.class).setup().get(), Color.RED);
        View head = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.iv_head);
        // The drawer avatar in a newly built main screen must turn red as well; its centre pixel
        // is sampled.
        TestSupport.waitUntil("drawer avatar", () -> pixel(head, 0.5f) == Color.RED);

        // Clears the first upload's toast, so the second wait has to see a new one.
        ShadowToast.reset();
        TestSupport.click(info.findViewById(R.id.iv_sel_pic));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_take));
        grant(info, Manifest.permission.CAMERA);
        CameraCaptureActivity camera = TestSupport.next(CameraCaptureActivity.class);
        // The camera screen must have asked for ACTION_IMAGE_CAPTURE with an output file. The test
        // writes a blue PNG to that path, as a camera app would, and then returns RESULT_OK.
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        png(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        TestSupport.waitForToast("头像上传成功");
        assertAvatar(Robolectric.buildActivity(PersonageInfoActivity.class).setup().get(), Color.BLUE);
    }

    // ---- rules ----

    @Test
    public void loginChecksStopBeforeTheServer() {
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        // Each case is phone, password and expected toast: an empty phone, a five-digit phone and
        // an empty password.
        String[][] cases = {{"", "secret", "手机号不能为空"}, {"12345", "secret", "请输入正确的手机号"}, {"13800000009", "", "密码不能为空"}};
        for (String[] c : cases) {
            TestSupport.type(login, R.id.et_login_phone, c[0]);
            TestSupport.type(login, R.id.et_login_password, c[1]);
            TestSupport.click(login.findViewById(R.id.btn_login));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // The loading dialog never shows, so no request went out.
            assertFalse(login.loadingDialog.isShowing());
        }
    }

    @Test
    public void editPasswordChecksAndWrongOldPassword() throws Exception {
        TestSupport.account("13800000007", "secret7");
        logIn("13800000007", "secret7");
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        // Each case is old password, new password, repeat and expected toast. The second case
        // fails on length because "new" has only three characters, under the six required.
        String[][] cases = {{"", "newpass", "newpass", "密码不能为空"}, {"secret7", "new", "new", "密码不能少于6位"},
                {"secret7", "newpass", "newpasz", "两次输入的新密码不一致"}};
        for (String[] c : cases) {
            TestSupport.type(edit, R.id.et_old_password, c[0]);
            TestSupport.type(edit, R.id.et_new_password, c[1]);
            TestSupport.type(edit, R.id.et_confirm_password, c[2]);
            TestSupport.click(edit.findViewById(R.id.btn_confirm));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.loadingDialog.isShowing());
        }
        TestSupport.type(edit, R.id.et_old_password, "wrong7");
        TestSupport.type(edit, R.id.et_new_password, "newpass");
        TestSupport.type(edit, R.id.et_confirm_password, "newpass");
        TestSupport.click(edit.findViewById(R.id.btn_confirm));
        // This input passes the local checks but is refused by the server, and the screen stays
        // open.
        TestSupport.waitForToast("原密码错误");
        assertFalse(edit.isFinishing());
    }

    @Test
    public void refusedCodeRequestsShowTheReasonAndReenableTheButton() throws Exception {
        TestSupport.account("13800000008", "secret8");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TestSupport.type(reg, R.id.et_register_phone, "13800000008");
        TestSupport.click(reg.findViewById(R.id.tv_get_code));
        // A phone that already has an account is refused a registration code.
        TestSupport.waitForToast("手机号已注册");
        // After the refusal arrives, the button is enabled again.
        assertTrue(reg.findViewById(R.id.tv_get_code).isEnabled());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        TestSupport.type(forget, R.id.et_forget_phone, "13900000008");
        TestSupport.click(forget.findViewById(R.id.tv_get_code));
        // A number with no account is refused a recovery code.
        TestSupport.waitForToast("用户不存在");
        assertTrue(forget.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void refusedNicknameShowsTheServerReason() throws Exception {
        TestSupport.account("13800000010", "secret10");
        logIn("13800000010", "secret10");
        PersonageInfoActivity info = Robolectric.buildActivity(PersonageInfoActivity.class).setup().get();
        // A single space is trimmed by the dialog to an empty name and comes back refused, with
        // the server's reason.
        nickname(info, " ");
        TestSupport.waitForToast("昵称不能为空");
        TestSupport.post("login", "phone=13800000010&password=secret10"); // the app's token is stale now
        nickname(info, "Fan");
        TestSupport.waitForToast("token无效");
        // With a stale token the rename is refused, and the label keeps the old nickname, which
        // here is the phone number.
        assertEquals("13800000010", ((TextView) info.findViewById(R.id.tv_nick_name)).getText().toString());
    }

    // ---- helpers ----

    private static void nickname(PersonageInfoActivity info, String name) {
        // Opens the nickname dialog, types the name into it and presses OK.
        TestSupport.click(info.findViewById(R.id.ll_nick_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_nick_name)).setText(name);
        TestSupport.click(dialog.findViewById(R.id.btn_ok));
    }

    /** Starts the app from its splash screen; returns the screen it opened, which must be the expected one. */
    private static <T extends Activity> T splash(Class<T> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // peekNextStartedActivity leaves the intent in place, so next() can still take it
        // afterwards.
        TestSupport.waitUntil("splash", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return TestSupport.next(expected);
    }

    /**
     * Logs in through a new login screen and returns the main screen it opens; the account must
     * already exist.
     */
    private static MainActivity logIn(String phone, String password) {
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        TestSupport.type(login, R.id.et_login_phone, phone);
        TestSupport.type(login, R.id.et_login_password, password);
        TestSupport.click(login.findViewById(R.id.btn_login));
        TestSupport.waitUntil("login to finish", login::isFinishing);
        return TestSupport.next(MainActivity.class);
    }

    private static void grant(Activity activity, String permission) {
        // The screen must first have asked for exactly this permission.
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Delivers a granted result under the screen's own request code, as the system does after
        // the user agrees.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** The personal info screen shows the avatar in a circle over a blurred copy of it. */
    private static void assertAvatar(PersonageInfoActivity info, int colour) {
        View head = info.findViewById(R.id.iv_head);
        View background = info.findViewById(R.id.iv_head_bg);
        TestSupport.waitUntil("avatar", () -> pixel(head, 0.5f) == colour && pixel(background, 0.5f) == colour);
        // Near the top-left corner the head must be transparent, because the avatar is cut to a
        // circle. At 2% of a 100-pixel view the point (2, 2) lies about 68 px from the centre,
        // outside a radius of 50.
        assertEquals(0, Color.alpha(pixel(head, 0.02f)));
    }

    /** The colour drawn at (f * width, f * height) of the view. */
    private static int pixel(View view, float f) {
        // For f = 0.5 on a 120 by 80 view, the sample is taken at (60, 40).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (f * view.getWidth()), (int) (f * view.getHeight()));
    }

    private static void png(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the colour; PNG ignores the quality value and is lossless, so
        // decoding gives back exactly this colour for the pixel checks.
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String code(String phone, String type) {
        // The last code the server recorded for this phone and type, so the tests can use it
        // without receiving any message.
        return TestSupport.server().lastCode(phone, type);
    }
}
