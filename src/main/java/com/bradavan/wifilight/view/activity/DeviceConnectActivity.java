/*
 * Screen for connecting a device to Wi-Fi. It shows the current SSID, collects the password, and
 * hands the Next tap to DeviceConnectPresenter. The presenter reads the SSID and password back
 * through getSsid and getPwd. It reports progress through the IDeviceConnectActivity methods, each
 * of which hops to the UI thread, so it may call them from any thread. Two panels, prepare and
 * fail, swap to show a failed attempt, and Retry swaps them back.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.presenter.DeviceConnectPresenter;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.utils.WifiUtils;
import com.bradavan.wifilight.view.iactivity.IDeviceConnectActivity;

public class DeviceConnectActivity extends BaseActivity implements View.OnClickListener, IDeviceConnectActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.tv_ssid)
    TextView tvSsid;
    @BindView(R.id.tv_pwd)
    EditText tvPwd;
    @BindView(R.id.failRoot)
    View failRoot;
    @BindView(R.id.prepareRoot)
    View prepareRoot;
    @BindView(R.id.iv_hide_password)
    ImageView ivHidePassword;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private DeviceConnectPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect);

        ButterKnife.bind(this);
        init();
        setListener();
        presenter = new DeviceConnectPresenter(this);
        initData();
    }

    /**
     * The password eye is not in this annotation list. Its clicks arrive only through the listener
     * set in setListener.
     */
    @OnClick({R.id.iv_back, R.id.btn_next, R.id.btn_retry})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_next:
                //进入下一步
                presenter.next();
                break;
            case R.id.btn_retry:
                //点击重试
                showPrepare();
                break;
            case R.id.iv_hide_password:
                displayOrHide(ivHidePassword, tvPwd);
                break;
            default:
                break;
        }
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        ivHidePassword.setOnClickListener(this);
    }

    private void init() {
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
        tvTitle.setText(R.string.connect_device);
    }

    /**
     * The SSID shown is the one reported by WifiUtils when the screen opens. It is not refreshed
     * if the network changes later.
     */
    private void initData() {
        String ssid = WifiUtils.getWifiSSID(this);
        tvSsid.setText(ssid);
    }

    @Override
    public String getSsid() {
        return tvSsid.getText().toString();
    }

    @Override
    public String getPwd() {
        return tvPwd.getText().toString();
    }

    @Override
    public void showPrepare() {
        runOnUiThread(() -> {
            prepareRoot.setVisibility(View.VISIBLE);
            failRoot.setVisibility(View.GONE);
        });
    }

    @Override
    public void shoLoading() {
        runOnUiThread(() -> loadingDialog.show());
    }

    @Override
    public void hideLoading() {
        runOnUiThread(() -> loadingDialog.dismiss());
    }

    @Override
    public void showAlert(String content) {
        runOnUiThread(() -> Init.showToast(content));
    }

    @Override
    public void connectSuccess() {
        runOnUiThread(() -> {
            Init.showToast(getString(R.string.connect_success));
            finish();
        });
    }

    @Override
    public void connectFail() {
        runOnUiThread(() -> {
            prepareRoot.setVisibility(View.GONE);
            failRoot.setVisibility(View.VISIBLE);
        });
    }
}
