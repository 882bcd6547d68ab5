/*
 * Wraps a server reply as a JSONObject and reads its status (ret equal to 200 means success) plus
 * its msg, data and data.token fields; text that cannot be parsed becomes an empty object, so
 * every reader sees defaults.
 */
package com.dorvolin.upgrade.report;

import org.json.JSONException;
import org.json.JSONObject;

public class Response extends JSONObject {

    /**
     * Malformed text returns an empty Response, so successful is false and data and token are
     * null, and callers never need to handle JSONException.
     */
    public static Response of(String json) {
        try {
            return new Response(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Response();
    }

    public Response() {}

    public Response(String json) throws JSONException {
        super(json);
    }

    public boolean successful() {
        // A missing or non-numeric ret becomes -1, which counts as failure.
        int ret = optInt("ret", -1);
        return ret == 200;
    }

    public String msg() {
        return optString("msg", null);
    }

    public JSONObject data() {
        return optJSONObject("data");
    }

    public String token() {
        JSONObject data = data();
        // With data present but no token key, optString returns an empty string rather than null.
        if(data == null) return null;
        else return data.optString("token");
    }
}
