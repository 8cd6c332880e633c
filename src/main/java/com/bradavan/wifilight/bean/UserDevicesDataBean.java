/*
 * Plain mutable holder for the device whose control page is open. It keeps name, ids, image, mac,
 * status, switch and type as strings, each with one getter and one setter and no checks, so any
 * field stays null until it is set.
 */
package com.bradavan.wifilight.bean;

/**
 * 当前打开控制页的设备
 */
public class UserDevicesDataBean {
    private String name;
    private String device_id;
    private String id;
    private String image;
    private String mac;
    private String status;
    private String switchX;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The control page looks up online state, switch state and firmware by this mac.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSwitchX() {
        return switchX;
    }

    public void setSwitchX(String switchX) {
        this.switchX = switchX;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
