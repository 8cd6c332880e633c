/*
 * Login screen contract that supplies phone and password and receives alerts, loading changes and
 * navigation.
 */
package com.bradavan.wifilight.view.iactivity;

public interface ILoginActivity {

    String getPhone();

    String getPassword();

    void showAlert(String text);

    void toMainActivity();

    void hideLoading();

    void showLoading();


}
