/*
 * Static user agreement screen: it inflates its layout, binds the title bar, makes the back arrow
 * close the screen and sets the clause title, while the agreement text itself comes from the
 * layout.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavan.wifilight.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 用户协议
 */
public class ClauseActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause);
        ButterKnife.bind(this);
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));
        ivBack.setOnClickListener(v -> finish());
        tvTitle.setText(R.string.clause);
    }
}
