package com.altemex.karrobot.model;

import java.util.List;

/**
 * The devices bound to the user, as the server answers them.
 */
public class MyDeviceBean {

    private List<Udid> set;

    public List<Udid> getSet() {
        return set;
    }

    public static class Udid {

        private String udid;
        private String dAppkey;

        public String getUdid() {
            return udid;
        }

        public String getdAppkey() {
            return dAppkey;
        }
    }
}
