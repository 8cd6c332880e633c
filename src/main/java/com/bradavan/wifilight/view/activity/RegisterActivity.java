/*
 * Registration screen that collects a phone number, a verification code and a password.
 * RegisterPresenter reads them through getPhone, getCode and getPassword and answers through
 * showAlert, registerSuccess, setTvGetCodeEnabled and getCodeSuccess. The get-code button turns
 * off when tapped. After a successful send, a background thread counts down from 60 to 0 through a
 * Handler on the main thread and turns the button back on at zero.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.presenter.RegisterPresenter;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.view.iactivity.IRegisterActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_delete_phone)
    ImageView ivDeletePhone;
    @BindView(R.id.et_register_phone)
    EditText etRegisterPhone;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.iv_hide_password)
    ImageView ivHidePassword;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_register_code)
    EditText etRegisterCode;
    @BindView(R.id.et_register_password)
    EditText etRegisterPassword;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    private RegisterPresenter registerPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        init();
        setListener();

        registerPresenter = new RegisterPresenter(this);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        ivHidePassword.setOnClickListener(this);
        ivDeletePhone.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    private void init() {
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
        tvTitle.setText(getString(R.string.register));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_phone:
                etRegisterPhone.getText().clear();
                break;
            case R.id.tv_get_code:
                // The button turns off before the request so repeated taps cannot send several
                // codes; it stays off until the presenter calls setTvGetCodeEnabled or the
                // countdown reaches zero.
                tvGetCode.setEnabled(false);
                registerPresenter.getCode();
                break;
            case R.id.iv_hide_password:
                displayOrHide(ivHidePassword, etRegisterPassword);
                break;
            case R.id.btn_register:
                registerPresenter.register();
                break;
            case R.id.tv_agreement:
                start(ClauseActivity.class);
                break;
        }
    }

    /**
     * 获取手机号
     *
     * @return 用户输入的手机号
     */
    @Override
    public String getPhone() {
        // Returns the raw text without trimming, so validation is left to the presenter.
        return etRegisterPhone.getText().toString();
    }

    /**
     * 获取验证码
     *
     * @return 用户输入的验证码
     */
    @Override
    public String getCode() {
        return etRegisterCode.getText().toString();
    }

    /**
     * 获取密码
     *
     * @return 用户输入的密码
     */
    @Override
    public String getPassword() {
        return etRegisterPassword.getText().toString();
    }

    /**
     * 显示loading
     */
    @Override
    public void shoLoading() {
        loadingDialog.show();
    }

    /**
     * 隐藏loading
     */
    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * 信息提示
     *
     * @param data 提示语
     */
    @Override
    public void showAlert(String data) {
        Init.showToast(data);
    }

    /**
     * 注册成功
     */
    @Override
    public void registerSuccess() {
        // Registration succeeded, so the screen closes and returns to the activity that started
        // it.
        finish();
    }

    /**
     * 设置获取验证码button是否可用
     *
     * @param b 是否可用
     */
    @Override
    public void setTvGetCodeEnabled(boolean b) {
        tvGetCode.setEnabled(b);
    }

    /**
     * 获取验证码成功
     */
    @Override
    public void getCodeSuccess() {
        // Starts the 60-second countdown only after the presenter confirms the code was sent.
        countDown();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may change
     * tvGetCode even though the messages come from the countdown thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the boxed Integer set by countDown, and the cast unboxes it.
            int i = (int) msg.obj;
            // Shows the remaining seconds, for example "(42)"; at 0 the label is replaced by the
            // get-code text and the button is turned back on.
            tvGetCode.setText("(" + i + ")");
            if (i <= 0) {
                tvGetCode.setText(R.string.get_code);
                tvGetCode.setEnabled(true);
            }
        }
    };

    public void countDown() {
        // A separate thread is used because SystemClock.sleep would block the UI thread; the
        // disabled button keeps a second tap from starting another one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 61 messages, 60 down to 0, one per second, and stops early once the
                // activity is destroyed; each value is sent before the sleep, so "(60)" appears at
                // once.
                for (int i = 60; i >= 0 && !isDestroyed(); i--) {
                    Message message = Message.obtain();
                    message.obj = i;
                    handler.sendMessage(message);
                    SystemClock.sleep(1000);
                }
            }
        }).start();
    }
}
