/*
 * Drives the password-reset screen. getCode requests a verification code for the entered phone,
 * and forgetPassword sends the phone, new password and that code to WifiNetwork.forgetPassword.
 * Both read their input from IForgetActivity and report back through alerts, toasts and loading
 * calls on it. getCode calls setTvGetCodeEnabled(true) on every path except a successful send,
 * where it calls getCodeSuccess instead.
 */
package com.bradavan.wifilight.presenter;

import android.text.TextUtils;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.BaseBean;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.model.WifiNetwork;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.StringUtils;
import com.bradavan.wifilight.view.iactivity.IForgetActivity;

public class ForgetPresenter {
    private IForgetActivity iForgetActivity;

    public ForgetPresenter(IForgetActivity iForgetActivity) {
        this.iForgetActivity = iForgetActivity;
    }

    public void forgetPassword() {
        String userName = iForgetActivity.getPhone();
        String password = iForgetActivity.getPassword();
        String code = iForgetActivity.getCode();

        // The phone is checked first: present, then valid by StringUtils.isMobilePhone. An empty
        // phone is reported by alert and a malformed one by toast. The code and then the password
        // are checked only after the phone passes.
        if (TextUtils.isEmpty(userName))
            iForgetActivity.showAlert(Init.context.getString(R.string.phone_no_null));
        else if (!StringUtils.isMobilePhone(userName))
            Init.showToast(Init.context.getString(R.string.plese_input_correct_phone));
        else {
            if (TextUtils.isEmpty(code))
                iForgetActivity.showAlert(Init.context.getString(R.string.code_no_null));
            else if (TextUtils.isEmpty(password))
                iForgetActivity.showAlert(Init.context.getString(R.string.password_no_null));
            else {
                iForgetActivity.shoLoading();
                WifiNetwork.forgetPassword(userName, password, code, new OnNetWorkListener<BaseBean, Throwable>() {
                    @Override
                    public void success(BaseBean baseBean) {
                        // The server's errmsg is alerted on every reply. success() runs only when
                        // errcode is 0.
                        iForgetActivity.showAlert(baseBean.errmsg);
                        iForgetActivity.hideLoading();
                        if (baseBean.errcode == 0)
                            iForgetActivity.success();
                    }

                    @Override
                    public void error(Throwable throwable) {
                        iForgetActivity.hideLoading();
                        // Throwable.toString() gives the exception class name followed by its
                        // message, so both appear in the alert.
                        iForgetActivity.showAlert(throwable.toString());
                    }
                });
            }
        }
    }

    public void getCode() {
        String phone = iForgetActivity.getPhone();
        if (TextUtils.isEmpty(phone)) {
            iForgetActivity.showAlert(Init.context.getString(R.string.phone_no_null));
            iForgetActivity.setTvGetCodeEnabled(true);
        } else if (!StringUtils.isMobilePhone(phone)) {
            Init.showToast(Init.context.getString(R.string.plese_input_correct_phone));
            iForgetActivity.setTvGetCodeEnabled(true);
        } else {
            iForgetActivity.shoLoading();
            // The second argument "2" is passed unchanged to WifiNetwork.getCode, whereas
            // RegisterPresenter passes "1" for its code request.
            WifiNetwork.getCode(phone, "2", new OnNetWorkListener<BaseBean, Throwable>() {
                @Override
                public void success(BaseBean baseBean) {
                    iForgetActivity.hideLoading();
                    // A non-zero errcode re-enables the get-code control, and zero calls
                    // getCodeSuccess. The server message is toasted in both cases.
                    if (baseBean.errcode != 0)
                        iForgetActivity.setTvGetCodeEnabled(true);
                    else
                        iForgetActivity.getCodeSuccess();
                    Init.showToast(baseBean.errmsg);
                }

                @Override
                public void error(Throwable throwable) {
                    // A request failure re-enables the control but shows no message.
                    iForgetActivity.setTvGetCodeEnabled(true);
                    iForgetActivity.hideLoading();
                }
            });
        }
    }
}
