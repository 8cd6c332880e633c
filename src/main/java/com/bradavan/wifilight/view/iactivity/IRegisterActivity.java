/*
 * Registration screen contract: supplies phone, code and password, and receives alert, loading,
 * code-sent, success and code-button enable callbacks.
 */
package com.bradavan.wifilight.view.iactivity;

public interface IRegisterActivity {
    String getPassword();

    String getPhone();

    String getCode();

    void shoLoading();

    void hideLoading();

    void showAlert(String msg);

    void getCodeSuccess();

    void registerSuccess();

    void setTvGetCodeEnabled(boolean update);
}
