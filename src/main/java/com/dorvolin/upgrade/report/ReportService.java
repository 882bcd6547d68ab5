/*
 * Sends login, device bind and unbind reports to the server as a started service, and stores the
 * login token and last known position in preferences. Static helpers build a ContentValues
 * parameter set and pass it to report, which puts it in an intent extra and starts the service.
 * onStartCommand posts those fields as form data to Robot.HOST through one Volley queue that is
 * created lazily and reused. Only replies to a login call are inspected: a successful one saves
 * its token through ESPUtils, and token and bind/unbind read it back. The service keeps running
 * until destroy stops it, and onDestroy stops the queue.
 */
package com.dorvolin.upgrade.report;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvolin.upgrade.Utils;
import com.dorvolin.upgrade.http.Https;
import com.dorvolin.upgrade.http.Robot;
import com.dorvolin.upgrade.utils.ESPUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportService extends Service {

    public static void destroy(Context context) {
        try {
            Intent intent = new Intent(context, ReportService.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a separate command carrying its own parcelled parameters, and the service
     * processes them independently.
     */
    public static void report(Context context, ContentValues params) {
        Intent intent = new Intent(context, ReportService.class);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startService(intent);
    }

    public static void login(Context context, String tel, String pwd, String from) {
        // Reads the position saved by the location listener; it is added only when non-empty, so a
        // login before any fix sends no position.
        String position = position(context);
        ContentValues params = of(SERVICE_LOGIN, from);
        params.put("tel", tel);
        params.put("password", pwd);
        // If any device call throws, the device fields put before it stay and the ones after it
        // are left out.
        try {
            params.put("deviceid", Utils.uuid(context));
            params.put("devicebrand", Build.BRAND);
            params.put("devicemodel", Build.MODEL);
            params.put("deviceversion", Build.VERSION.RELEASE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(position)) {
            params.put("position", position);
        }
        report(context, params);
    }

    public static void logout(Context context) {
        // Overwrites the stored token with null; no request is sent to the server.
        setToken(context, null);
    }

    public static void bind(Context context, String udid, Object from) {
        String token = token(context);
        // from is sent as the json field via toString, so a null from throws before anything is
        // sent.
        ContentValues params = of(SERVICE_BIND, from.toString());
        params.put("udid", udid);
        params.put("token", token);
        report(context, params);
    }

    public static void unbind(Context context, String udid, Object from) {
        String token = token(context);
        ContentValues params = of(SERVICE_UNBIND, from.toString());
        params.put("udid", udid);
        params.put("token", token);
        report(context, params);
    }

    public static ContentValues of(String service) {
        ContentValues params = new ContentValues();
        params.put("service", service);
        return params;
    }

    /**
     * Adds a json field beside service; login, bind and unbind use it to send their from argument.
     */
    public static ContentValues of(String service, String json) {
        ContentValues params = of(service);
        params.put("json", json);
        return params;
    }

    private static final String EXTRA_PARAMS = "params";

    public static final String SERVICE_LOGIN = "App.User.Login";
    public static final String SERVICE_BIND = "App.Device.Bind";
    public static final String SERVICE_UNBIND = "App.Device.Unbind";

    private RequestQueue queue;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        report(intent);
        // The default return is START_STICKY, so a restarted service can receive a null intent,
        // which report rejects at its first check.
        return super.onStartCommand(intent, flags, startId);
    }

    private void report(Intent intent) {
        if(intent == null || !intent.hasExtra(EXTRA_PARAMS)) {
            return;
        }

        final ContentValues params = intent.getParcelableExtra(EXTRA_PARAMS);
        // Posts to the bare host and puts all parameters in the form body, unlike Robot.url, which
        // puts them in the query string.
        String uri = Robot.HOST;

        Https.trust();
        // Created once per service instance and shared by every later command until onDestroy.
        if(queue == null) {
            queue = Volley.newRequestQueue(ReportService.this);
        }
        com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("Response", s);
                // The response is matched to its request through the captured params, and only
                // login replies are acted on.
                String service = params.getAsString("service");
                if(TextUtils.equals(SERVICE_LOGIN, service)) {
                    Response response = Response.of(s);
                    if(response.successful()) {
                        String token = response.token();
                        // A login reply whose data has no token field saves an empty string here.
                        setToken(getApplicationContext(), token);
                    }
                }
            }
        };
        queue.add(new StringRequest(Request.Method.POST, uri, listener, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> body = new HashMap<>();
                for(String key : params.keySet()) {
                    body.put(key, String.valueOf(params.get(key)));
                }
                return body;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends its dispatcher threads when the service goes away.
        if(queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    private static final String EXTRA_TOKEN = "token";

    public static String token(Context context) {
        return ESPUtils.getString(context, EXTRA_TOKEN, "");
    }

    private static void setToken(Context context, String token) {
        ESPUtils.setString(context, EXTRA_TOKEN, token);
    }

    public static void setPosition(Context context, String position) {
        ESPUtils.setString(context, "position", position);
    }

    public static String position(Context context) {
        // The null default lets login tell that no position was ever saved.
        return ESPUtils.getString(context, "position", null);
    }
}
