/*
 * Supplies the old, new and confirmation passwords and receives a success callback.
 */
package com.bradavan.wifilight.view.iactivity;

public interface IEditPasswordActivity extends IBaseAcivity {
    String getOldPassword();

    String getNewPassword();

    String getConfirmPassword();

    void success();
}
