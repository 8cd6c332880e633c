/*
 * Loads the user's bound devices, and renames or deletes one, passing each DeviceListModel result
 * to the list fragment. getBindDevice drives the loading, empty and list states. rename and delete
 * each build an IDeviceListModel callback that implements only the success method for its own
 * operation and leaves the other empty. The row position is handed to the model, and the position
 * the success callback receives is what the fragment uses to update its list.
 */
package com.bradavan.wifilight.presenter;

import com.bradavan.dtcloud.result.UserDevicesResult;
import com.bradavan.wifilight.R;
import com.bradavan.wifilight.listener.IDeviceListModel;
import com.bradavan.wifilight.listener.OnNetWorkListener;
import com.bradavan.wifilight.model.DeviceListModel;
import com.bradavan.wifilight.utils.Init;
import com.bradavan.wifilight.view.ifragment.IDeviceListFragment;

public class DeviceListPresenter {
    private IDeviceListFragment iDeviceListFragment;

    public DeviceListPresenter(IDeviceListFragment iDeviceListFragment) {
        this.iDeviceListFragment = iDeviceListFragment;
    }


    public void getBindDevice() {
        iDeviceListFragment.showLoading();
        DeviceListModel.getBindedDevice(new OnNetWorkListener<UserDevicesResult, Object>() {
            @Override
            public void success(UserDevicesResult devicesResult) {
                iDeviceListFragment.hideLoading();
                // An empty data list shows the empty view instead of calling showDevices.
                if (devicesResult.getData().isEmpty())
                    iDeviceListFragment.showEmpty();
                else
                    iDeviceListFragment.showDevices(devicesResult);
            }

            @Override
            public void error(Object o) {
                iDeviceListFragment.hideLoading();
                // The error arrives as a plain Object and is shown through toString(), so whatever
                // type the model reports becomes the alert text.
                iDeviceListFragment.showAlert(o.toString());
            }
        });
    }

    /**
     * Renames the device with the given id. On success the fragment updates the row at the
     * returned position and then shows a confirmation. Model errors arrive as strings and go
     * straight to an alert.
     */
    public void rename(String id, String name, int position) {
        DeviceListModel.rename(id, name, position, new IDeviceListModel() {
            @Override
            public void renameSuccess(String name, int position) {
                iDeviceListFragment.renameSuccess(name,position);
                iDeviceListFragment.showAlert(Init.context.getString(R.string.rename_success));
            }

            @Override
            public void deleteSuccess(int position) {

            }

            @Override
            public void error(String error) {
                iDeviceListFragment.showAlert(error);
            }
        });
    }


    /**
     * Deletes the device identified by both its mac and id. On success the fragment removes the
     * row at the returned position, then a confirmation alert follows. deleteSuccess is the only
     * outcome handled besides errors.
     */
    public void delete(final String mac, String id, final int position) {
        DeviceListModel.delete(mac, id, position, new IDeviceListModel() {
            @Override
            public void renameSuccess(String name, int position) {

            }

            @Override
            public void deleteSuccess(int position) {
                iDeviceListFragment.deleteSuccess(position);
                iDeviceListFragment.showAlert(Init.context.getString(R.string.delete_success));
            }

            @Override
            public void error(String error) {
                iDeviceListFragment.showAlert(error);
            }
        });
    }
}
