/*
 * Change-password screen with three fields (old password, new password, new password again), a
 * back arrow that closes the screen and a confirm button that hands the work to
 * EditPasswordPresenter. The presenter is built with this activity as its IEditPasswordActivity.
 * Through that interface it can read the three fields with the getters, drive the inherited
 * loadingDialog through shoLoading and hideLoading, and close the screen through success. The
 * tests expect a refused change to leave the screen open.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.presenter.EditPasswordPresenter;
import com.bradavan.wifilight.view.iactivity.IEditPasswordActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 修改密码：原密码、新密码、确认密码
 */
public class EditPasswordActivity extends BaseActivity implements View.OnClickListener, IEditPasswordActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    private EditPasswordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        // Bind after setContentView, since ButterKnife finds the annotated views in the inflated
        // layout; before this call every view field is null.
        ButterKnife.bind(this);
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
        tvTitle.setText(R.string.edit_password);
        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        presenter = new EditPasswordPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                presenter.editPassword();
                break;
        }
    }

    @Override
    public String getOldPassword() {
        // Read fresh on each call and not trimmed, so the presenter gets exactly what is typed at
        // the moment it asks.
        return etOldPassword.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return etNewPassword.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return etConfirmPassword.getText().toString();
    }

    @Override
    public void success() {
        finish();
    }

    @Override
    public void shoLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }
}
