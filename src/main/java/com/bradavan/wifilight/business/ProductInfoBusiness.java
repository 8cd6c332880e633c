/*
 * Eagerly created singleton that returns one fixed path for the device config file inside a
 * product directory.
 */
package com.bradavan.wifilight.business;

/**
 * 产品包信息：设备配置文件在产品目录下的相对路径
 */
public class ProductInfoBusiness {
    private static final ProductInfoBusiness INSTANCE = new ProductInfoBusiness();

    public static ProductInfoBusiness getInstance() {
        return INSTANCE;
    }

    public String getDeviceConfigFilePath() {
        return "/config/device.json";
    }
}
