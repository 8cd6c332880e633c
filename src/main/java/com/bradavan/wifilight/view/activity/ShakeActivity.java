/*
 * Lets the user choose what a shake does from six radio buttons and stores the choice as a string
 * under SHAKE_MODE through Sp. On creation the stored string is mapped to an index and the
 * matching button is checked; each later check change writes the new name back. The checked button
 * shows a shared icon at its right, refreshed for all six buttons after restoring and on every
 * change. init must run before setListener so that restoring the saved check does not fire the
 * listener and rewrite the stored value.
 */
package com.bradavan.wifilight.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bradavan.wifilight.R;
import com.bradavan.wifilight.utils.Sp;

public class ShakeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;
    @BindView(R.id.shake_tip)
    TextView shakeTipTv;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rb_no_action)
    RadioButton rbNoAction;
    @BindView(R.id.rb_switch_color)
    RadioButton rbSwitchColor;
    @BindView(R.id.rb_switch_mode)
    RadioButton rbSwitchMode;
    @BindView(R.id.rb_switch_music)
    RadioButton rbSwitchMusic;
    @BindView(R.id.rb_play_stop_music)
    RadioButton rbPlayStopMusic;
    @BindView(R.id.rb_switch_lights)
    RadioButton rbSwitchLights;
    /**
     * Shared right-side check icon. setCompoundDrawables uses the drawable's bounds as they stand,
     * so init sets them to its minimum size once, before any button uses it.
     */
    private Drawable drawable;


    //    0：无操作
//    1：切换颜色
//    2：切换模式
//    3：切换音乐
//    4：播放/停止音乐
//    5：开/关灯
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        ButterKnife.bind(this);

        init();
        setListener();

    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);

    }

    private void init() {

        drawable = getResources().getDrawable(R.mipmap.ic_language_sel);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tvTitle.setText(R.string.shake);
        ivBack.setImageDrawable(getResources().getDrawable(R.mipmap.nav_ic_back));

        // The names here must match, letter for letter, those written in onCheckedChanged. Any
        // other stored value gives -1 and leaves no button checked.
        String mode = Sp.getSpInstance().getString("SHAKE_MODE");
        int index;
        switch (mode){
            case "SWITCH_COLOR":
                index = 1;
                break;
            case "SWITCH_MODE":
                index = 2;
                break;
            case "SWITCH_MUSIC":
                index = 3;
                break;
            case "PLAY_SOTP_MUSIC":
                index = 4;
                break;
            case "SWITCH_LIGHTS":
                index = 5;
                break;
            case "NO_ACTITON":
                index = 0;
                break;
                default:
                    index = -1;
        }

        // Checking a button here goes through the radio group, which unchecks the others, but no
        // listener is attached yet, so nothing is written back.
        switch (index) {
            case 0:
                rbNoAction.setChecked(true);
                break;
            case 1:
                rbSwitchColor.setChecked(true);
                break;
            case 2:
                rbSwitchMode.setChecked(true);
                break;
            case 3:
                rbSwitchMusic.setChecked(true);
                break;
            case 4:
                rbPlayStopMusic.setChecked(true);
                break;
            case 5:
                rbSwitchLights.setChecked(true);
                break;

        }

        // The listener isn't attached yet, so the icons are refreshed by hand to match the
        // restored check.
        setRbNoAction(rbNoAction.isChecked());
        setRbSwitchColor(rbSwitchColor.isChecked());
        setRbSwitchMode(rbSwitchMode.isChecked());
        setRbSwitchMusic(rbSwitchMusic.isChecked());
        setRbPlayStopMusic(rbPlayStopMusic.isChecked());
        setrbSwitchLights(rbSwitchLights.isChecked());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        setRbNoAction(rbNoAction.isChecked());
        setRbSwitchColor(rbSwitchColor.isChecked());
        setRbSwitchMode(rbSwitchMode.isChecked());
        setRbSwitchMusic(rbSwitchMusic.isChecked());
        setRbPlayStopMusic(rbPlayStopMusic.isChecked());
        setrbSwitchLights(rbSwitchLights.isChecked());
        switch (i) {
            case R.id.rb_no_action:
                Sp.getSpInstance().putString("SHAKE_MODE", "NO_ACTITON");
                break;

            case R.id.rb_switch_color:
                Sp.getSpInstance().putString("SHAKE_MODE", "SWITCH_COLOR");
                break;
            case R.id.rb_switch_mode:
                Sp.getSpInstance().putString("SHAKE_MODE", "SWITCH_MODE");
                break;
            case R.id.rb_switch_music:
                Sp.getSpInstance().putString("SHAKE_MODE", "SWITCH_MUSIC");
                break;
            case R.id.rb_play_stop_music:
                Sp.getSpInstance().putString("SHAKE_MODE", "PLAY_SOTP_MUSIC");
                break;
            case R.id.rb_switch_lights:
                Sp.getSpInstance().putString("SHAKE_MODE", "SWITCH_LIGHTS");
                break;
        }
    }


    /**
     * Shows the check icon at the right of this button when checked and removes all compound
     * drawables otherwise. The five methods below follow the same pattern for their own buttons.
     */
    public void setRbNoAction(boolean isCheked) {
        if (isCheked)
            rbNoAction.setCompoundDrawables(null, null, drawable, null);
        else
            rbNoAction.setCompoundDrawables(null, null, null, null);
    }

    public void setRbSwitchColor(boolean isCheked) {
        if (isCheked)
            rbSwitchColor.setCompoundDrawables(null, null, drawable, null);
        else
            rbSwitchColor.setCompoundDrawables(null, null, null, null);
    }

    public void setRbSwitchMode(boolean isCheked) {
        if (isCheked)
            rbSwitchMode.setCompoundDrawables(null, null, drawable, null);
        else
            rbSwitchMode.setCompoundDrawables(null, null, null, null);
    }

    public void setRbSwitchMusic(boolean isCheked) {
        if (isCheked)
            rbSwitchMusic.setCompoundDrawables(null, null, drawable, null);
        else
            rbSwitchMusic.setCompoundDrawables(null, null, null, null);
    }

    public void setRbPlayStopMusic(boolean isCheked) {
        if (isCheked)
            rbPlayStopMusic.setCompoundDrawables(null, null, drawable, null);
        else
            rbPlayStopMusic.setCompoundDrawables(null, null, null, null);
    }

    public void setrbSwitchLights(boolean isCheked) {
        if (isCheked)
            rbSwitchLights.setCompoundDrawables(null, null, drawable, null);
        else
            rbSwitchLights.setCompoundDrawables(null, null, null, null);
    }


}
