/*
 * Password-reset screen contract: supplies phone, code and new password, and receives alert,
 * loading, code-sent and success callbacks.
 */
package com.bradavan.wifilight.view.iactivity;

public interface IForgetActivity {
    String getPassword();

    String getPhone();

    String getCode();

    void shoLoading();

    void hideLoading();

    void showAlert(String msg);

    void getCodeSuccess();

    void success();

    void setTvGetCodeEnabled(boolean enabled);
}
