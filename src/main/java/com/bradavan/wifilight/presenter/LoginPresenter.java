/*
 * Validates the phone and password from the login screen and calls WifiNetwork.login. On a zero
 * errcode it records who is logged in and stores the session data. The key "USER" plus the phone
 * is written to Sp under WHO_IS_IT, then used with ObjectSaveUtils to load and save the User
 * object. MainPresenter and PersonageInfoPresenter read the same WHO_IS_IT key when saving profile
 * changes.
 */
package com.bradavan.wifilight.presenter;

import android.text.TextUtils;

import com.bradavan.dtcloud.result.LoginResult;
import com.bradavan.wifilight.App;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.db.User;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.model.WifiNetwork;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.ObjectSaveUtils;
import com.bradavan.wifilight.utils.Sp;
import com.bradavan.wifilight.utils.StringUtils;
import com.bradavan.wifilight.view.iactivity.ILoginActivity;

public class LoginPresenter {
    private ILoginActivity iLoginActivity;

    public LoginPresenter(ILoginActivity iLoginActivity) {
        this.iLoginActivity = iLoginActivity;
    }

    public void login() {
        // userName is final because the callback uses it to build the storage key.
        final String userName = iLoginActivity.getPhone();
        String password = iLoginActivity.getPassword();

        if (TextUtils.isEmpty(userName))
            iLoginActivity.showAlert(Init.context.getString(R.string.phone_no_null));
        else if (!StringUtils.isMobilePhone(userName))
            Init.showToast(Init.context.getString(R.string.plese_input_correct_phone));
        else if (TextUtils.isEmpty(password))
            iLoginActivity.showAlert(Init.context.getString(R.string.password_no_null));
        else {
            iLoginActivity.showLoading();
            WifiNetwork.login(userName, password, new OnNetWorkListener<LoginResult, Object>() {
                @Override
                public void success(LoginResult loginBean) {
                    iLoginActivity.hideLoading();
                    // The server's errmsg is alerted on every reply, including a successful login.
                    iLoginActivity.showAlert(loginBean.getErrmsg());
                    if (loginBean.getErrcode() == 0) {
                        // For phone "13800000000" the key becomes "USER13800000000". It is written
                        // to Sp, read back, and used to fetch any User already saved for that
                        // phone. Fields stored earlier, such as name and pic, are kept, and only
                        // time, token and uid are overwritten.
                        Sp.getSpInstance().putString("WHO_IS_IT", "USER" + userName);
                        String who = Sp.getSpInstance().getString("WHO_IS_IT");
                        User user = (User) ObjectSaveUtils.getObject(Init.context, who);
                        if (user == null)
                            user = new User();
                        user.time = loginBean.getData().getTime();
                        user.token = loginBean.getData().getToken();
                        user.uid = loginBean.getData().getUid();
                        // The User is set as current on App before toMainActivity runs. It is
                        // persisted with saveObject only after navigating.
                        App.getInstance().setCurrentUser(user);
                        iLoginActivity.toMainActivity();
                        ObjectSaveUtils.saveObject(Init.context, who, user);
                    }
                }

                @Override
                public void error(Object throwable) {
                    iLoginActivity.hideLoading();
                    iLoginActivity.showAlert(throwable.toString());
                }
            });
        }
    }
}
