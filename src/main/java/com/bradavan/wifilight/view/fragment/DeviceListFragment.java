/*
 * Shows the user's bound devices in a swipeable list, or an empty view when there are none. When
 * the view is created, it builds a DeviceListPresenter, binds the layout views, sets up the list
 * and listeners, and registers for device state pushes. Each onResume asks the presenter for the
 * bound devices, and the presenter answers through showDevices, showEmpty, renameSuccess and
 * deleteSuccess. Swiping a row shows an edit item and a delete item: edit keeps the row in
 * renamePosition and opens the nickname dialog, and delete asks for confirmation first. Tapping an
 * online device copies it into Init.devicesDataBean and opens the web view screen.
 */
package com.bradavan.wifilight.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.push.DTDeviceState;
import com.bradavan.dtcloud.push.DTIDeviceStateCallback;
import com.bradavan.dtcloud.result.UserDevicesResult;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.adapter.DeviceListAdapter;
import com.bradavan.wifilight.adapter.SimpleItemClickListener;
import com.bradavan.wifilight.bean.UserDevicesDataBean;
import com.bradavan.wifilight.presenter.DeviceListPresenter;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.view.activity.DeviceConnectActivity;
import com.bradavan.wifilight.view.activity.DeviceWebViewActivity;
import com.bradavan.wifilight.view.activity.MainActivity;
import com.bradavan.wifilight.view.ifragment.IDeviceListFragment;
import com.bradavan.wifilight.view.view.EditNickNameDialog;
import com.bradavan.wifilight.widget.ItemDecoration;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 主页
 */
public class DeviceListFragment extends Fragment implements View.OnClickListener,
        IDeviceListFragment, DTIDeviceStateCallback, EditNickNameDialog.OnNcikNameResult {

    /**
     * ButterKnife.bind in onCreateView fills these in, so they are null before the view exists.
     */
    LinearLayout llAddDevice;
    SwipeMenuRecyclerView smr;
    View emptyView;

    /**
     * Set in onAttach; it supplies the loading dialog, start() navigation and the UI thread used
     * by the state push callbacks.
     */
    private MainActivity mainActivity;
    private DeviceListPresenter presenter;
    private EditNickNameDialog editNickNameDialog;

    private DeviceListAdapter adapter;
    /**
     * The host's right-hand header icon, cached in onAttach.
     */
    private ImageView ivRight;
    /**
     * The row chosen through the swipe edit item, read later by onResult when the nickname dialog
     * returns; it stays -1 until an edit item is tapped.
     */
    private int renamePosition = -1;

    public DeviceListFragment() {
    }

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainActivity = (MainActivity) context;
            ivRight = mainActivity.ivRight;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        // The presenter receives this fragment as its view and must exist before the menu and
        // dialog handlers can call rename or delete.
        presenter = new DeviceListPresenter(this);
        // Binding must come before initRecyclerView and initListener, which dereference smr and
        // llAddDevice.
        ButterKnife.bind(DeviceListFragment.this, rootView);
        initView();
        initRecyclerView();
        initListener();
        // Paired with the unregister in onDestroyView, so state pushes stop reaching this fragment
        // once its views are gone.
        DeviceManager.registerDeviceStateCallback(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the pairing or device
        // screens.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceManager.unregisterDeviceStateCallback(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_device:
                mainActivity.start(DeviceConnectActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    public void showLoading() {
        if (!mainActivity.isFinishing()) {
            mainActivity.loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        mainActivity.loadingDialog.hide();
    }

    @Override
    public void showAlert(String data) {
        Init.showToast(data);
    }

    @Override
    public void showEmpty() {
        ((MainActivity) getActivity()).ivRight.setVisibility(View.GONE);
        // The empty state hides the list and the header icon together; showDevices reverses all
        // three.
        emptyView.setVisibility(View.VISIBLE);
        smr.setVisibility(View.GONE);
    }

    @Override
    public void showDevices(UserDevicesResult devicesResult) {
        ((MainActivity) getActivity()).ivRight.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        smr.setVisibility(View.VISIBLE);
        // The adapter's whole list is replaced by the result's data.
        adapter.setList(devicesResult.getData());

    }

    @Override
    public void renameSuccess(String nickName, int position) {
        // position is the renamePosition that onResult passed with the rename request, so only
        // that row is updated.
        adapter.rename(nickName, position);
    }

    @Override
    public void deleteSuccess(int position) {
        // position is the adapterPosition captured by the delete confirmation in
        // menuItemClickListener.
        adapter.removeItem(position);
    }

    @Override
    public void onDeviceOnlineNotice(DTDeviceState dtDeviceState) {
        System.out.println("DeviceListFragment.onDeviceOnlineNotice:" + dtDeviceState.isOnline());
        // Views may only be touched on the UI thread, so the redraw is posted there; the notice is
        // not matched to a row, so every row is redrawn.
        mainActivity.runOnUiThread(()-> adapter.notifyDataSetChanged());
    }

    @Override
    public void onDeviceOfflineNotice(DTDeviceState dtDeviceState) {
        System.out.println("DeviceListFragment.onDeviceOfflineNotice:" + dtDeviceState.isOnline());
        mainActivity.runOnUiThread(()-> adapter.notifyDataSetChanged());
    }

    private void initView() {
        // Built once per view and reused for every rename.
        editNickNameDialog = new EditNickNameDialog(getActivity());
    }

    private void initRecyclerView() {
        smr.setLayoutManager(new LinearLayoutManager(mainActivity));// 布局管理器。
        smr.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        smr.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        smr.addItemDecoration(new ItemDecoration(mainActivity, 0));// 添加分割线。
        // 设置菜单创建器。
        smr.setSwipeMenuCreator((SwipeMenu leftMenu, SwipeMenu rightMenu, int position) ->
                swipeMenuCreator(leftMenu, rightMenu, position));
        // 菜单点击监听。
        smr.setSwipeMenuItemClickListener((Closeable menuBridge,
                                           int position,
                                           int menuPosition,
                                           int direction) ->
                menuItemClickListener(menuBridge, position, menuPosition, direction));

        // The adapter gets its rows later, from showDevices after onResume.
        adapter = new DeviceListAdapter(mainActivity);
        adapter.setOnItemClickListener(itemClick);
        smr.setAdapter(adapter);
    }

    private void initListener() {
        llAddDevice.setOnClickListener(this);
        editNickNameDialog.setOnNcikNameResult(this);
    }

    private void initData() {
        presenter.getBindDevice();
    }

    /**
     * 设置单机 事件
     */
    private SimpleItemClickListener itemClick = new SimpleItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only online devices open. A null state from getDevicesState is treated like
            // isOnline() being false.
            final UserDevicesResult.DataBean item = adapter.getItemByPosition(position);
            if(DeviceManager.getDevicesState(item.getMac())!=null&& DeviceManager.getDevicesState(item.getMac()).isOnline()){
                // Every online device opens the same bundled asset page, whatever its type.
                String url = "file:///android_asset/packages/kre_5/view_zh-cn/index.html";
                String path = "index";
                Intent intent = new Intent(Init.context, DeviceWebViewActivity.class);
                intent.putExtra("extra_web_url", url);
                intent.putExtra("extra_page_path", path);
                intent.putExtra("extra_product_files_dir", "file:///android_asset/packages/kre_5");
                intent.putExtra("extra_key_show_binding", false);

                // The chosen row is copied into a UserDevicesDataBean and left in the static
                // Init.devicesDataBean, so the device travels outside the intent, which carries
                // only page settings.
                UserDevicesDataBean bean = new UserDevicesDataBean();
                bean.setName(item.getName());
                bean.setDevice_id(item.getDevice_id());
                bean.setId(item.getId());
                bean.setImage(item.getImage());
                bean.setMac(item.getMac());
                bean.setStatus(item.getStatus());
                bean.setSwitchX(item.getSwitchX());
                bean.setType(item.getType());
                Init.devicesDataBean = bean;

                startActivity(intent);

            }else {
                showAlert(getString(R.string.device_offline));
            }
        }
    };

    /**
     * 删除菜单的创建器。
     */
    final void swipeMenuCreator(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Both items share one width. Their add order gives edit menuPosition 0 and delete
        // menuPosition 1, which menuItemClickListener switches on. Every row gets the same two
        // items.
        int width = getResources().getDimensionPixelSize(R.dimen.recycleview_item_delete_width);

        // 1. EditDevice.
        SwipeMenuItem editItem = new SwipeMenuItem(mainActivity)
                .setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.color_item_device_list_bg))
                .setImage(R.mipmap.ic_edit)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(editItem);

        // 2. Delete item.
        SwipeMenuItem deleteItem = new SwipeMenuItem(mainActivity)
                .setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.color_item_device_list_bg))
                .setImage(R.mipmap.ic_itmedelete)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * Menu item's click.
     */
    final void menuItemClickListener(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // Closing first leaves the row unswiped, whichever action follows.
        closeable.smoothCloseMenu();
        // Read before the switch so the delete confirmation lambda captures this row's mac and id
        // together with adapterPosition.
        UserDevicesResult.DataBean data = adapter.getItemByPosition(adapterPosition);
        switch (menuPosition) {
            case 0:
                // Rename takes two steps: the position is kept here and used when the dialog calls
                // onResult.
                renamePosition = adapterPosition;
                editNickNameDialog.show();
                break;
            case 1: {
                //弹出对话框进行再次确认
                AlertDialog.Builder deleteAlertDialog = new AlertDialog.Builder(mainActivity);
                deleteAlertDialog.setTitle(R.string.tip);
                deleteAlertDialog.setMessage(R.string.delete_confirm);
                deleteAlertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                    presenter.delete(data.getMac(), data.getId(), adapterPosition);
                });
                // A null listener makes Cancel simply dismiss the dialog, so deletion happens only
                // on OK.
                deleteAlertDialog.setNegativeButton(R.string.cancel, null);
                deleteAlertDialog.show();
            }
            break;
        }
    }

    @Override
    public void onResult(String nickName) {
        // Checks run in order: empty text first, then a limit of 7 chars. For example, "Kitchen"
        // (7) passes, while "Bedroom1" (8) shows input_too_long. Only a valid name reaches
        // presenter.rename, together with the stored renamePosition.
        UserDevicesResult.DataBean data = adapter.getItemByPosition(renamePosition);
        if (TextUtils.isEmpty(nickName)) {
            showAlert(getString(R.string.empty_tip));
        } else if (nickName.length() > 7) {
            showAlert(getString(R.string.input_too_long));
        } else {
            presenter.rename(data.getId(), nickName, renamePosition);
        }
    }
}
