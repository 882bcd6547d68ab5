/*
 * Stand-in for the Baidu location SDK (not to be had here): the options of a LocationClient. The mode and
 * setOpenGps choose the Android providers asked; the other settings are accepted and have no effect here.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {}

    public void setScanSpan(int scanSpan) {}

    public void setLocationNotify(boolean notify) {}

    public void setIgnoreKillProcess(boolean ignore) {}

    public void SetIgnoreCacheException(boolean ignore) {}

    public void setWifiCacheTimeOut(int timeout) {}

    public void setEnableSimulateGps(boolean enable) {}
}
