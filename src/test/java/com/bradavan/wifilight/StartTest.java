package com.bradavan.wifilight;

import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.ObjectSaveUtils;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.view.activity.LoginAcitvity;
import com.bradavan.wifilight.view.activity.MainActivity;
import com.bradavan.wifilight.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen opens login without a saved session and the main screen with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    @Test
    public void splashOpensLoginWithoutSession() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitUntil("splash to open a screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNotNull(TestSupport.next(LoginAcitvity.class));
    }

    @Test
    public void splashOpensMainWithSavedSession() {
        TestSupport.server();
        User user = new User();
        user.uid = "1";
        user.token = "t";
        Sp.getSpInstance().putString("WHO_IS_IT", "USER13800000000");
        ObjectSaveUtils.saveObject(Init.context, "USER13800000000", user);
        App.getInstance().setCurrentUser(user);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitUntil("splash to open a screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNotNull(TestSupport.next(MainActivity.class));
    }
}
