/*
 * Shows the splash layout, then waits 600 ms on a background thread and opens either the login
 * screen or the main screen. It then finishes itself so Back does not return to it.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bradavan.wifilight.App;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.utils.Sp;

public class SplashActivity extends BaseActivity {
    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeping on a new thread keeps the UI thread free to draw the splash while
                // waiting.
                SystemClock.sleep(600);
                String who = Sp.getSpInstance().getString("WHO_IS_IT");
                // An empty or missing WHO_IS_IT value leads to the login screen, and so does a
                // stored value with no current user on App. MainActivity opens only when both are
                // present.
                if (TextUtils.isEmpty(who)) {
                    SplashActivity.this.start(LoginAcitvity.class);
                } else {
                    User user = App.getInstance().getCurrentUser();
                    if (user == null)
                        SplashActivity.this.start(LoginAcitvity.class);
                    else
                        SplashActivity.this.start(MainActivity.class);
                }

                finish();
            }
        }).start();


    }
}
