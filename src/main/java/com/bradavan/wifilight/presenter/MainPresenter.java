/*
 * Fills the main screen's name and avatar and handles logout. getUserInfo shows the cached User at
 * once, then refreshes it from WifiNetwork.getUserInfo and saves the updated object under the key
 * stored in Sp as WHO_IS_IT. logOut asks for confirmation. Confirming clears WHO_IS_IT, calls
 * Activitystack.finishAll and opens the login screen.
 */
package com.bradavan.wifilight.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.UserInfoBean;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.model.WifiNetwork;
import com.bradavan.wifilight.utils.Activitystack;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.ObjectSaveUtils;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.view.activity.LoginAcitvity;
import com.bradavan.wifilight.view.iactivity.IMainActivity;

public class MainPresenter {
    private IMainActivity iMainActivity;

    public MainPresenter(IMainActivity iMainActivity) {
        this.iMainActivity = iMainActivity;
    }

    public void getUserInfo() {
        User user = Init.getUser();
        if (user != null) {
            // Cached values are shown before the request goes out. A null name is shown as an
            // empty string.
            iMainActivity.setTvName(user.name == null ? "" : user.name);
            iMainActivity.setHead(user.pic);
        }
        WifiNetwork.getUserInfo(new OnNetWorkListener<UserInfoBean, Throwable>() {
            @Override
            public void success(UserInfoBean userInfoBean) {
                // Only errcode 0 updates anything. Any other code leaves the cached display as it
                // is and shows no message.
                if (userInfoBean.errcode == 0) {
                    User user = Init.getUser();
                    // If no cached user exists, a new User is created so that the save below still
                    // writes the nickname and image under the current key.
                    if (user == null) {
                        user = new User();
                    }
                    user.name = userInfoBean.data.nickname;
                    user.pic = userInfoBean.data.image;
                    iMainActivity.setTvName(user.name);
                    iMainActivity.setHead(user.pic);
                    String who = Sp.getSpInstance().getString("WHO_IS_IT");
                    ObjectSaveUtils.saveObject(Init.context, who, user);
                }
            }

            @Override
            public void error(Throwable throwable) {
                // A request failure only toasts a network error, and the cached values stay on
                // screen.
                Init.showToast(Init.context.getString(R.string.net_error));
            }
        });
    }

    public void logOut(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The negative button has a null listener, so it just closes the dialog.
        builder.setTitle("提示!")
                .setMessage("确定要退出登录吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the WHO_IS_IT pointer is cleared. The User object saved under the
                        // phone-based key stays stored, so LoginPresenter reloads it on the next
                        // login with that phone.
                        Sp.getSpInstance().putString("WHO_IS_IT", "");
                        Activitystack.finishAll();
                        Intent intent = new Intent(context, LoginAcitvity.class);
                        context.startActivity(intent);
                        context.finish();
                    }
                });
        AlertDialog mDialog = builder.create();
        mDialog.show();
        // The button colors are set after show(), because getButton returns the dialog's buttons
        // only once it has been shown.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.positiveBtnCoror));
        mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.negativeBtnCoror));
    }
}
