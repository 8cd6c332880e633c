/*
 * Binds seven login views from a source view into the fields of a LoginAcitvity target and later
 * clears them. The constructor fills every field at once, and unbind can then be called once to
 * release the views.
 */
package com.bradavan.wifilight.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradavan.wifilight.R;

public class LoginAcitvity_ViewBinding<T extends LoginAcitvity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginAcitvity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name appears in that error message.
    target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
    target.ivDeletePhone = Utils.findRequiredViewAsType(source, R.id.iv_delete_phone, "field 'ivDeletePhone'", ImageView.class);
    target.etLoginPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'etLoginPassword'", EditText.class);
    target.ivHidePassword = Utils.findRequiredViewAsType(source, R.id.iv_hide_password, "field 'ivHidePassword'", ImageView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.tvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    target.tvNowRegister = Utils.findRequiredViewAsType(source, R.id.tv_now_register, "field 'tvNowRegister'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etLoginPhone = null;
    target.ivDeletePhone = null;
    target.etLoginPassword = null;
    target.ivHidePassword = null;
    target.btnLogin = null;
    target.tvForgetPassword = null;
    target.tvNowRegister = null;

    // Dropping the target last marks the binding as cleared, which is what the check above tests.
    this.target = null;
  }
}
