/*
 * Base for the app's screens. onCreate registers the activity with Activitystack and onDestroy
 * unregisters it. It also sets portrait orientation and translucent bars, and gives each screen a
 * loading dialog and a TAG. Rx subscriptions gathered with addSubscription are all cancelled in
 * onDestroy. displayOrHide toggles password visibility using per-activity state.
 */
package com.bradavan.wifilight.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.utils.Activitystack;
import com.bradavan.wifilight.view.view.LoadingDialog;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends AppCompatActivity {
    private CompositeSubscription compositeSubscription;
    /**
     * Reset to false in onCreate, so the first displayOrHide call reveals the password.
     */
    private boolean isHide;
    public String TAG;
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activitystack.addActivity(this);
        loadingDialog = new LoadingDialog(this);
        isHide = false;
        // Holds the class name relative to the package, which gives subclasses a log tag without
        // setting their own.
        TAG = getLocalClassName();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        // On API 19 and up, both the status bar and the navigation bar are made translucent for
        // every subclass.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // A subclass can override isTranslucentStatus, but the status flag is already added above
        // on API 19 and up.
        if (isTranslucentStatus() && Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the stack before super.onDestroy, and its subscriptions are
        // cancelled afterwards.
        Activitystack.removeActivity(this);
        super.onDestroy();
        unSubscription();
    }

    public boolean isTranslucentStatus() {
        return true;
    }

    public void start(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * Flips isHide and then updates both the eye icon and the text. The icon and the
     * transformation method always change together. When isHide is true, the plain text and the
     * "see" icon are shown.
     */
    public void displayOrHide(ImageView eye, EditText et) {
        isHide = !isHide;
        eye.setImageDrawable(isHide ? getResources().getDrawable(R.mipmap.login_password_see) : getResources().getDrawable(R.mipmap.login_password_nosee));
        if (isHide) {
            //设置EditText文本为可见的
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //设置EditText文本为隐藏的
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Null subscriptions are ignored. The composite is created on the first real add, so an
     * activity with no subscriptions never allocates one.
     */
    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            if (compositeSubscription == null) {
                compositeSubscription = new CompositeSubscription();
            }
            compositeSubscription.add(subscription);
        }
    }

    /**
     * With RxJava's CompositeSubscription, anything added after this call is unsubscribed at once.
     */
    public void unSubscription() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }

}
