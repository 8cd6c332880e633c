// Stand-in for the maker's cloud SDK: the list of lights bound to a user.
package com.bradavan.dtcloud.result;

import java.util.ArrayList;
import java.util.List;

public class UserDevicesResult {
    private List<DataBean> data = new ArrayList<DataBean>();

    public UserDevicesResult() {
    }

    public UserDevicesResult(List<DataBean> data) {
        this.data = data;
    }

    /** Mutable list of the bound lights. */
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private String device_id;
        private String id;
        private String image;
        private String mac;
        private String status;
        private String switchX;
        private String type;

        public DataBean() {
        }

        /** Copy of another record. */
        public DataBean(DataBean o) {
            name = o.name;
            device_id = o.device_id;
            id = o.id;
            image = o.image;
            mac = o.mac;
            status = o.status;
            switchX = o.switchX;
            type = o.type;
        }

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getDevice_id() { return device_id; }

        public void setDevice_id(String device_id) { this.device_id = device_id; }

        public String getId() { return id; }

        public void setId(String id) { this.id = id; }

        public String getImage() { return image; }

        public void setImage(String image) { this.image = image; }

        public String getMac() { return mac; }

        public void setMac(String mac) { this.mac = mac; }

        public String getStatus() { return status; }

        public void setStatus(String status) { this.status = status; }

        public String getSwitchX() { return switchX; }

        public void setSwitchX(String switchX) { this.switchX = switchX; }

        public String getType() { return type; }

        public void setType(String type) { this.type = type; }

        @Override
        public String toString() {
            return "DataBean{id=" + id + ", name=" + name + ", mac=" + mac + "}";
        }
    }
}
