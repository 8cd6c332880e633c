/*
 * Hosts the main screen: a toolbar with a drawer menu, a device list fragment in the content area,
 * and the user's avatar and name in the drawer. MainPresenter is created in onCreate and fetches
 * user info then and on every resume, sending results back through setHead and setTvName. Drawer
 * items close the drawer and then open other activities or log out through the presenter.
 */
package com.bradavan.wifilight.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.presenter.MainPresenter;
import com.bradavan.wifilight.view.fragment.DeviceListFragment;
import com.bradavan.wifilight.view.iactivity.IMainActivity;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MainActivity extends BaseActivity implements View.OnClickListener,IMainActivity{

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_device_list)
    LinearLayout llDeviceList;
    @BindView(R.id.ll_about_us)
    LinearLayout llAboutUs;
    @BindView(R.id.ll_log_out)
    LinearLayout llLogOut;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.dl_menu)
    DrawerLayout dlMenu;
    @BindView(R.id.ll_main_content)
    LinearLayout llMainContent;
    @BindView(R.id.iv_right)
    public ImageView ivRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tbHeadBar)
    Toolbar tbHeadBar;
    @BindView(R.id.ll_upgrade)
    LinearLayout llUpgrade;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;

    private ActionBarDrawerToggle mToggle;
    private MainPresenter mainPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Views must be bound before init and setListener use them, and mainPresenter must exist
        // before onResume, which runs after onCreate and calls it.
        init();
        setListener();
        initToolBarAndDrawableLayout();
        mainPresenter = new MainPresenter(this);
        // On first launch user info is requested twice, here and again in onResume.
        mainPresenter.getUserInfo();
        initFragment();
    }

    private void setListener() {
        ivRight.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llDeviceList.setOnClickListener(this);
        llLogOut.setOnClickListener(this);
        llUpgrade.setOnClickListener(this);
        llInfo.setOnClickListener(this);
    }

    private void init() {
        tvTitle.setText(R.string.devicei_list);
        // Hidden here, so its click to DeviceConnectActivity fires only if ivRight is made visible
        // again; the field is public, so other classes can change it.
        ivRight.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainPresenter.getUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_right :
                start(DeviceConnectActivity.class);
                break;
            case R.id.ll_info :
                // Each drawer item closes the drawer before acting; the device list item only
                // closes it, since that list is already the content.
                dlMenu.closeDrawers();
                start(PersonageInfoActivity.class);
                break;
            case R.id.ll_device_list :
                dlMenu.closeDrawers();
                break;
            case R.id.ll_about_us :
                dlMenu.closeDrawers();
                start(AboutActivity.class);
                break;
            case R.id.ll_log_out :
                dlMenu.closeDrawers();
                mainPresenter.logOut(this);
                break;
        }
    }

    /**
     * 侧滑Menu
     */
    private void initToolBarAndDrawableLayout(){
        /**
         * 设置toolbar并执行'三道杠icon'和侧滑效果
         */
        setSupportActionBar(tbHeadBar);
        // Home-as-up gives the toolbar a navigation button, which the ActionBarDrawerToggle below
        // turns into the drawer icon.
        getSupportActionBar().setHomeButtonEnabled(true);
        //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToggle = new ActionBarDrawerToggle(this , dlMenu ,tbHeadBar,R.string.open,R.string.close){
            /**
             * 菜单打开.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
            /**
             * 菜单关闭.
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        //给一个监听
        dlMenu.addDrawerListener(mToggle);
        // syncState sets the toggle icon to match the drawer's current open or closed state;
        // without it the icon can show the wrong state.
        mToggle.syncState();
    }

    @Override
    public void setHead(String pic) {
        // Loads the avatar from whatever string the presenter supplies, cropped to a circle.
        Glide.with(this).load(pic).bitmapTransform(new CropCircleTransformation(this)).into(ivHead);
    }

    @Override
    public void setTvName(String name) {
        tvName.setText(name);
    }

    private void initFragment(){
        // After the activity is recreated the fragment manager restores the fragment, so a new one
        // is added only when none is found, which avoids two stacked lists.
        DeviceListFragment deviceListFragment = (DeviceListFragment) getSupportFragmentManager().findFragmentById(R.id.ll_main_content);
        if(deviceListFragment == null) {
            deviceListFragment = DeviceListFragment.newInstance();
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.ll_main_content,deviceListFragment);
            trans.commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a dialog that is still showing avoids a leaked window when the activity is
        // destroyed; loadingDialog is inherited from the base class.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
    }
}
