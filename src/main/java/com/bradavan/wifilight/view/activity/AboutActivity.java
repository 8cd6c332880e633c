/*
 * About screen that binds the shared title bar, makes its back arrow finish the screen and shows
 * the app's version name read from the package manager.
 */
package com.bradavan.wifilight.view.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavan.wifilight.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
        ivBack.setOnClickListener(v -> finish());
        tvTitle.setText(R.string.about_us);
        // Starts empty, so a failed lookup still shows the version label, with an empty name.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version string is formatted into the version_name resource as its single argument.
        tvVersion.setText(getString(R.string.version_name, version));
    }
}
