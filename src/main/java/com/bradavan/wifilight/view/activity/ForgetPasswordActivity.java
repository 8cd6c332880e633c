/*
 * Runs the password-reset screen, routing clicks to a ForgetPresenter and exposing the typed
 * phone, code and password plus display hooks through IForgetActivity so the presenter can read
 * input and report back. Tapping the get-code label disables it and requests a code; on
 * getCodeSuccess a background thread posts a once-per-second countdown to a main-thread handler
 * that restores the label at zero. A successful reset closes the screen.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.presenter.ForgetPresenter;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.view.iactivity.IForgetActivity;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, IForgetActivity {
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.et_forget_code)
    EditText etForgetCode;
    @BindView(R.id.et_forget_password)
    EditText etForgetPassword;
    @BindView(R.id.et_forget_phone)
    EditText etForgetPhone;
    private ForgetPresenter forgetPresenter;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_delete_phone)
    ImageView ivDeletePhone;
    @BindView(R.id.iv_hide_password)
    ImageView ivHidePassword;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Binding must come before init and setListener, which use the injected views and would
        // find them null otherwise.
        ButterKnife.bind(this);
        init();
        setListener();
        // The presenter receives this screen as its IForgetActivity, so it reads the input and
        // calls the show, hide, alert and success hooks below.
        this.forgetPresenter = new ForgetPresenter(this);
    }

    private void setListener() {
        this.ivBack.setOnClickListener(this);
        this.ivDeletePhone.setOnClickListener(this);
        this.ivHidePassword.setOnClickListener(this);
        this.tvGetCode.setOnClickListener(this);
        this.btnCommit.setOnClickListener(this);
    }

    private void init() {
        this.ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
        this.tvTitle.setText(R.string.get_password);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                return;
            case R.id.iv_hide_password:
                displayOrHide(this.ivHidePassword, this.etForgetPassword);
                return;
            case R.id.iv_delete_phone:
                this.etForgetPhone.getText().clear();
                return;
            case R.id.tv_get_code:
                // Disabled before the request so repeated taps cannot fire several requests; it
                // stays off until the countdown ends or the presenter calls setTvGetCodeEnabled.
                this.tvGetCode.setEnabled(false);
                this.forgetPresenter.getCode();
                return;
            case R.id.btn_commit:
                this.forgetPresenter.forgetPassword();
                return;
            default:
                return;
        }
    }

    @Override
    public String getPhone() {
        return this.etForgetPhone.getText().toString();
    }

    @Override
    public String getCode() {
        return this.etForgetCode.getText().toString();
    }

    @Override
    public String getPassword() {
        return this.etForgetPassword.getText().toString();
    }

    @Override
    public void shoLoading() {
        // Uses the loadingDialog inherited from BaseActivity; hideLoading dismisses the same
        // instance.
        this.loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        this.loadingDialog.dismiss();
    }

    @Override
    public void showAlert(String data) {
        Init.showToast(data);
    }

    @Override
    public void success() {
        finish();
    }

    @Override
    public void setTvGetCodeEnabled(boolean b) {
        this.tvGetCode.setEnabled(b);
    }

    @Override
    public void getCodeSuccess() {
        // Only starts the countdown; the label is already disabled from the tap, and the handler
        // re-enables it at zero.
        countDown();
    }

    // Shows the remaining seconds and re-enables the button when the countdown ends
    Handler handler = new Handler() {
        // The handler is built with the no-argument constructor while the activity is created on
        // the main thread, so this runs there and may update views for messages sent from the
        // countdown thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj holds the seconds left, boxed by countDown.
            int i = (Integer) msg.obj;
            ForgetPasswordActivity.this.tvGetCode.setText("(" + i + ")");
            // At 0 the "(0)" just set is replaced at once by the original label, so messages 60 to
            // 1 show "(60)" to "(1)".
            if (i <= 0) {
                ForgetPasswordActivity.this.tvGetCode.setText(R.string.get_code);
                ForgetPasswordActivity.this.tvGetCode.setEnabled(true);
            }
        }
    };

    /**
     * Sends 61 messages, 60 down to 0, one second apart, so the button stays disabled for about 60
     * s, and stops once the screen is destroyed. A second call before it ends starts another
     * thread, and both feed the same handler.
     */
    public void countDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isDestroyed is checked before each send, so the loop stops sending within about
                // a second of the screen being destroyed.
                for (int i = 60; i >= 0 && !isDestroyed(); i--) {
                    // Message.obtain takes a message from the shared pool instead of allocating
                    // one each second.
                    Message message = Message.obtain();
                    message.obj = i;
                    ForgetPasswordActivity.this.handler.sendMessage(message);
                    SystemClock.sleep(1000);
                }
            }
        }).start();
    }
}
