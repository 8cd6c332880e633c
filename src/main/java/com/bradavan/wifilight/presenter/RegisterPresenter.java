/*
 * Drives the sign-up screen. getCode requests a verification code for the entered phone, and
 * register sends the phone, password and that code to WifiNetwork.register. Both read their input
 * from IRegisterActivity and report back through alerts, toasts and loading calls on it. Neither
 * keeps any state beyond the screen reference.
 */
package com.bradavan.wifilight.presenter;

import android.text.TextUtils;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.BaseBean;
import com.bradavan.wifilight.bean.RegsiterBean;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.model.WifiNetwork;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.StringUtils;
import com.bradavan.wifilight.view.iactivity.IRegisterActivity;

public class RegisterPresenter {
    private IRegisterActivity iRegisterActivity;

    public RegisterPresenter(IRegisterActivity iRegisterActivity) {
        this.iRegisterActivity = iRegisterActivity;
    }

    public void register() {
        String userName = iRegisterActivity.getPhone();
        String password = iRegisterActivity.getPassword();
        String code = iRegisterActivity.getCode();

        // The phone is checked first: present, then valid by StringUtils.isMobilePhone. An empty
        // phone is alerted and a malformed one toasted. The code and then the password are checked
        // only after that.
        if (TextUtils.isEmpty(userName))
            iRegisterActivity.showAlert(Init.context.getString(R.string.phone_no_null));
        else if (!StringUtils.isMobilePhone(userName))
            Init.showToast(Init.context.getString(R.string.plese_input_correct_phone));
        else {
            if (TextUtils.isEmpty(code))
                iRegisterActivity.showAlert(Init.context.getString(R.string.code_no_null));
            else if (TextUtils.isEmpty(password))
                iRegisterActivity.showAlert(Init.context.getString(R.string.password_no_null));
            else {
                iRegisterActivity.shoLoading();
                WifiNetwork.register(userName, password, code, new OnNetWorkListener<RegsiterBean, Throwable>() {
                    @Override
                    public void success(RegsiterBean regsiterBean) {
                        // The server's errmsg is alerted on every reply. registerSuccess runs only
                        // when errcode is 0, so a rejected sign-up leaves the screen open.
                        iRegisterActivity.showAlert(regsiterBean.errmsg);
                        iRegisterActivity.hideLoading();
                        if (regsiterBean.errcode == 0)
                            iRegisterActivity.registerSuccess();
                    }

                    @Override
                    public void error(Throwable throwable) {
                        iRegisterActivity.hideLoading();
                        // Throwable.toString() puts the exception class name before its message,
                        // so both appear in the alert.
                        iRegisterActivity.showAlert(throwable.toString());
                    }
                });
            }
        }
    }


    /**
     * Each path that does not end in getCodeSuccess calls setTvGetCodeEnabled(true). That includes
     * both validation failures, a non-zero errcode and a request failure.
     */
    public void getCode() {
        String phone = iRegisterActivity.getPhone();
        if (TextUtils.isEmpty(phone)) {
            iRegisterActivity.showAlert(Init.context.getString(R.string.phone_no_null));
            iRegisterActivity.setTvGetCodeEnabled(true);
        } else if (!StringUtils.isMobilePhone(phone)) {
            Init.showToast(Init.context.getString(R.string.plese_input_correct_phone));
            iRegisterActivity.setTvGetCodeEnabled(true);
        } else {
            iRegisterActivity.shoLoading();
            // The second argument "1" is passed unchanged to WifiNetwork.getCode, whereas
            // ForgetPresenter passes "2" for its code request.
            WifiNetwork.getCode(phone, "1", new OnNetWorkListener<BaseBean, Throwable>() {
                @Override
                public void success(BaseBean baseBean) {
                    iRegisterActivity.hideLoading();
                    // A non-zero errcode re-enables the control, and zero calls getCodeSuccess.
                    // The server message is toasted in both cases.
                    if (baseBean.errcode != 0)
                        iRegisterActivity.setTvGetCodeEnabled(true);
                    else
                        iRegisterActivity.getCodeSuccess();
                    Init.showToast(baseBean.errmsg);
                }

                @Override
                public void error(Throwable throwable) {
                    // A request failure re-enables the control and hides loading, but shows no
                    // message.
                    iRegisterActivity.setTvGetCodeEnabled(true);
                    iRegisterActivity.hideLoading();
                }
            });
        }
    }
}
