/*
 * Stand-in for the push service's client library, which can't be had here: what the client registers with.
 */
package com.altemex.lib.push.bean;

public class PushParam {

    private String appKey;
    private String appSecret;
    private String token;
    private String udid;
    private String extras;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
