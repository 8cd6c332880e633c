/*
 * Checks the old, new and confirmation passwords from the edit screen. If every check passes, it
 * sends the change through WifiNetwork.editPassword and reports the server's message as a toast.
 * Only the first failed check produces a message, and the request goes out only when all checks
 * pass.
 */
package com.bradavan.wifilight.presenter;

import android.text.TextUtils;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.bean.BaseBean;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.model.WifiNetwork;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.view.iactivity.IEditPasswordActivity;

public class EditPasswordPresenter {
    private IEditPasswordActivity iEditPasswordActivity;

    public EditPasswordPresenter(IEditPasswordActivity iEditPasswordActivity) {
        this.iEditPasswordActivity = iEditPasswordActivity;
    }

    public void editPassword() {
        String oldpassword = iEditPasswordActivity.getOldPassword();
        String newpassword = iEditPasswordActivity.getNewPassword();
        String confirmPassord = iEditPasswordActivity.getConfirmPassword();

        // Checks run in this order: all three fields non-empty, then new and confirmation at least
        // six characters, then the two equal. For example, a new password "abc12" stops at the
        // length check, and its message is shown even if the confirmation also differs.
        if (TextUtils.isEmpty(oldpassword))
            Init.showToast(Init.context.getString(R.string.password_no_null));
        else if (TextUtils.isEmpty(newpassword))
            Init.showToast(Init.context.getString(R.string.password_no_null));
        else if (TextUtils.isEmpty(confirmPassord))
            Init.showToast(Init.context.getString(R.string.password_no_null));
        else if (newpassword.length() < 6)
            Init.showToast(Init.context.getString(R.string.password_must_six));
        else if (confirmPassord.length() < 6)
            Init.showToast(Init.context.getString(R.string.password_must_six));
        else if (!newpassword.equals(confirmPassord))
            Init.showToast(Init.context.getString(R.string.password_no_equals));
        else {
            // The server's errmsg is toasted on every reply. The screen's success() is called only
            // when errcode is 0, so a non-zero code leaves the screen open with just the message.
            iEditPasswordActivity.shoLoading();
            WifiNetwork.editPassword(oldpassword, newpassword, new OnNetWorkListener<BaseBean, Throwable>() {
                @Override
                public void success(BaseBean baseBean) {
                    iEditPasswordActivity.hideLoading();
                    Init.showToast(baseBean.errmsg);
                    if (baseBean.errcode == 0)
                        iEditPasswordActivity.success();
                }

                @Override
                public void error(Throwable throwable) {
                    iEditPasswordActivity.hideLoading();
                    // A request failure shows a generic network-error toast, not the throwable's
                    // text.
                    Init.showToast(Init.context.getString(R.string.net_error));
                }
            });
        }

    }

}
