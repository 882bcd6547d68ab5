package com.altemex.unikar.karlibrary.model;

/**
 * A bound device: its udid and appkey.
 */
public class DeviceUniqueInfo {

    private String udid;
    private String dAppkey;

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setdAppkey(String dAppkey) {
        this.dAppkey = dAppkey;
    }
}
