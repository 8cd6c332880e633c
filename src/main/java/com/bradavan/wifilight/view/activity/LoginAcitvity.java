/*
 * Login screen with phone and password fields. It has a button that clears the phone, one that
 * shows or hides the password, links to registration and password recovery, and a login button
 * handled by LoginPresenter. The presenter gets this activity as its ILoginActivity. Through it
 * the presenter can read the phone and password with the getters, show messages as toasts, toggle
 * the inherited loadingDialog and move on to the main screen.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.presenter.LoginPresenter;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.view.iactivity.ILoginActivity;

import butterknife.ButterKnife;

/**
 * 登录页：手机号和密码，登录成功进入主页
 */
public class LoginAcitvity extends BaseActivity implements View.OnClickListener, ILoginActivity {
    // 由 LoginAcitvity_ViewBinding 赋值
    EditText etLoginPhone;
    ImageView ivDeletePhone;
    EditText etLoginPassword;
    ImageView ivHidePassword;
    Button btnLogin;
    TextView tvForgetPassword;
    TextView tvNowRegister;
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fills the view fields from the layout, so it must follow setContentView, and every
        // listener call below depends on it having run first.
        ButterKnife.bind(this);
        ivDeletePhone.setOnClickListener(this);
        ivHidePassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvNowRegister.setOnClickListener(this);
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_phone:
                // Empties the text in place rather than giving the field a new Editable.
                etLoginPhone.getText().clear();
                break;
            case R.id.iv_hide_password:
                displayOrHide(ivHidePassword, etLoginPassword);
                break;
            case R.id.btn_login:
                loginPresenter.login();
                break;
            case R.id.tv_forget_password:
                start(ForgetPasswordActivity.class);
                break;
            case R.id.tv_now_register:
                start(RegisterActivity.class);
                break;
        }
    }

    @Override
    public String getPhone() {
        return etLoginPhone.getText().toString();
    }

    @Override
    public String getPassword() {
        return etLoginPassword.getText().toString();
    }

    @Override
    public void showAlert(String text) {
        // Every message goes out as a toast, which is what the tests read back to check each
        // outcome.
        Init.showToast(text);
    }

    @Override
    public void toMainActivity() {
        // Start the main screen first and then finish, so that Back from the main screen does not
        // return to the login screen.
        start(MainActivity.class);
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
