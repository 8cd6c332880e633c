/*
 * Sends fixed lamp commands (colour, query, power on, power off) to the one device held in
 * Init.devicesDataBean. Each method builds a command string with DeviceJsonHelper from the same
 * device config path and an action constant. It sends the string's bytes only when a device bean
 * is set and DeviceManager reports that MAC as having a state and being online. In every other
 * case the command is dropped without notice. The send callbacks only print, so callers never
 * learn whether delivery worked.
 */
package com.bradavan.wifilight.utils.devices;

import com.bradavan.dtcloud.DeviceManager;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.wifilight.utils.Init;

import java.util.ArrayList;

import static com.bradavan.wifilight.utils.devices.HelperContants.DEVICE_PATH;
import static com.bradavan.wifilight.utils.devices.HelperContants.DT_QUERY_ACTION;
import static com.bradavan.wifilight.utils.devices.HelperContants.DT_TURN_OFF_ACTION;
import static com.bradavan.wifilight.utils.devices.HelperContants.DT_TURN_ON_ACTION;
import static com.bradavan.wifilight.utils.devices.HelperContants.RGB_COLOR_ACTION;

public class EasySendData {

    /**
     * Puts the five channel strings in a fixed order, r, g, b, c, w, and sends them as a DT_RGBW
     * command. The list order is the only link between a value and its channel.
     */
    public static void sendColorData(String r,String g,String b,String c,String w) {
        ArrayList<String> data=new ArrayList<>();
        data.add(r);
        data.add(g);
        data.add(b);
        data.add(c);
        data.add(w);
        String sendStr= DeviceJsonHelper.getCmdDataForGeneralDevice(DEVICE_PATH,RGB_COLOR_ACTION,data);

        // Both checks must pass or nothing is sent. If no device bean is set, or the state lookup
        // returns null or offline, the method returns without sending and without reporting.
        if (Init.devicesDataBean!=null){
            String mMac = Init.devicesDataBean.getMac();
            // The state is looked up twice, so the null test guards the first result and the
            // isOnline call uses the second.
            if (null!= DeviceManager.getDevicesState(mMac) && DeviceManager.getDevicesState(mMac).isOnline()){
                DeviceManager.sendMessage(mMac, sendStr.getBytes(), new DTIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int code) {
                        System.out.println("EasySendData.onSuccess");

                    }

                    @Override
                    public void onFail(Object data, int code, String errorData) {
                        System.out.println("EasySendData.onFail");
                    }
                });
            }
        }

    }

    /**
     * Same send path as the five-argument form, but the caller supplies the list, so its order and
     * length go into the command unchanged.
     */
    public static void sendColorData(ArrayList<String> data) {
        String sendStr= DeviceJsonHelper.getCmdDataForGeneralDevice(DEVICE_PATH,RGB_COLOR_ACTION,data);

        if (Init.devicesDataBean!=null){
            String mMac = Init.devicesDataBean.getMac();
            if (null!= DeviceManager.getDevicesState(mMac) && DeviceManager.getDevicesState(mMac).isOnline()){
                DeviceManager.sendMessage(mMac, sendStr.getBytes(), new DTIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int code) {
                        System.out.println("EasySendData.onSuccess");

                    }

                    @Override
                    public void onFail(Object data, int code, String errorData) {
                        System.out.println("EasySendData.onFail");
                    }
                });
            }
        }

    }

    /**
     * Sends DT_QUERY with an empty argument list. Any state reply is not handled here, because the
     * success callback only prints.
     */
    public static void sendQueryData() {
        ArrayList<String> data=new ArrayList<>();
        String sendStr= DeviceJsonHelper.getCmdDataForGeneralDevice(DEVICE_PATH,DT_QUERY_ACTION,data);
        if (Init.devicesDataBean!=null){
            String mMac = Init.devicesDataBean.getMac();
            if (null!= DeviceManager.getDevicesState(mMac) && DeviceManager.getDevicesState(mMac).isOnline()){
                DeviceManager.sendMessage(mMac, sendStr.getBytes(), new DTIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int code) {
                        System.out.println("EasySendData.onSuccess");

                    }

                    @Override
                    public void onFail(Object data, int code, String errorData) {
                        System.out.println("EasySendData.onFail");
                    }
                });
            }
        }
    }

    /**
     * Sends DT_TURN_ON with no arguments, under the same bean and online checks as the other
     * sends.
     */
    public static void turnOn() {
        ArrayList<String> data=new ArrayList<>();
        String sendStr= DeviceJsonHelper.getCmdDataForGeneralDevice(DEVICE_PATH,DT_TURN_ON_ACTION,data);
        if (Init.devicesDataBean!=null){
            String mMac = Init.devicesDataBean.getMac();
            if (null!= DeviceManager.getDevicesState(mMac) && DeviceManager.getDevicesState(mMac).isOnline()){
                DeviceManager.sendMessage(mMac, sendStr.getBytes(), new DTIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int code) {
                        System.out.println("EasySendData.onSuccess");

                    }

                    @Override
                    public void onFail(Object data, int code, String errorData) {
                        System.out.println("EasySendData.onFail");
                    }
                });
            }
        }
    }

    /**
     * Sends DT_TURN_OFF with no arguments. Like the other sends, it is skipped when the device is
     * offline.
     */
    public static void turnOff() {
        ArrayList<String> data=new ArrayList<>();
        String sendStr= DeviceJsonHelper.getCmdDataForGeneralDevice(DEVICE_PATH,DT_TURN_OFF_ACTION,data);
        if (Init.devicesDataBean!=null){
            String mMac = Init.devicesDataBean.getMac();
            if (null!= DeviceManager.getDevicesState(mMac) && DeviceManager.getDevicesState(mMac).isOnline()){
                DeviceManager.sendMessage(mMac, sendStr.getBytes(), new DTIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int code) {
                        System.out.println("EasySendData.onSuccess");

                    }

                    @Override
                    public void onFail(Object data, int code, String errorData) {
                        System.out.println("EasySendData.onFail");
                    }
                });
            }
        }
    }
}
