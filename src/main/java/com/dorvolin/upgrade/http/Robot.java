/*
 * Asks the server whether a newer app version exists and, when it does, starts an in-app upgrade.
 * upgrade builds a query URL with url, POSTs it through a new Volley queue, and parses the reply
 * with the report Response wrapper. compare then checks the returned version with Utils.compare
 * and passes version, download URL, message and the current Wi-Fi state (from wifi) to
 * Upgrade.Builder.
 */
package com.dorvolin.upgrade.http;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorvolin.upgrade.Upgrade;
import com.dorvolin.upgrade.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONObject;

public class Robot {

    public static final String HOST = "https://api.service.example";

    /**
     * Appends each key in the order ContentValues iterates them and URL-encodes only the values,
     * so keys must already be URL-safe; for example service=App.Serverinfo.Appver and type=android
     * give HOST?service=App.Serverinfo.Appver&type=android (the pair order may vary), and empty
     * params give HOST followed by a bare "?".
     */
    public static String url(ContentValues params) {
        StringBuilder sb = new StringBuilder();
        sb.append(HOST).append("?");

        boolean notFirst = false;
        Set<String> keys = params.keySet();
        for(String key : keys) {
            // Every pair after the first is preceded by "&", so there is no leading or trailing
            // separator.
            sb.append(notFirst ? "&" : "");
            // A null value becomes the text "null" here rather than being skipped.
            String value = String.valueOf(params.get(key));
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(key).append("=").append(value);
            notFirst = true;
        }

        return sb.toString();
    }

    public static void upgrade(final Context context) {
        ContentValues params = new ContentValues();
        params.put("service", "App.Serverinfo.Appver");
        params.put("type", "android");
        String uri = url(params);

        Https.trust();
        RequestQueue queue = Volley.newRequestQueue(context);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("Response", s);
                com.dorvolin.upgrade.report.Response response = com.dorvolin.upgrade.report.Response.of(s);
                if(response.successful()) {
                    JSONObject data = response.data();
                    if(data != null) {
                        compare(context, data);
                    }
                }
            }
        };
        // The parameters travel in the query string, not the POST body, and no error listener is
        // passed, so a failed request never reaches any code in this class.
        queue.add(new StringRequest(Request.Method.POST, uri, listener, null));
    }

    /**
     * Chooses one of three outcomes: no newer version only logs, a newer version with an empty
     * downurl shows a toast, and otherwise the builder is run with force set and a FileProvider
     * authority of package name plus ".FileProvider".
     */
    private static void compare(Context context, JSONObject data) {
        String version = data.optString("version");
        String url = data.optString("downurl");
        if(!Utils.compare(context, version)) {
            Log.e("upgrade", "无版本更新");
        } else {
            if(TextUtils.isEmpty(url)) {
                Toast.makeText(context, "APK下载地址错误", Toast.LENGTH_SHORT).show();
            } else {
                boolean wifi = wifi(context);
                String message = data.optString("msg");
                new Upgrade.Builder(context)
                        .version(version)
                        .url(url)
                        .message(message)
                        .provider(context.getPackageName() + ".FileProvider")
                        .force(true)
                        .wifi(wifi)
                        .build();
            }
        }
    }

    /**
     * Checks only the Wi-Fi network type, and getNetworkInfo can return null when the device has
     * no Wi-Fi, which counts as false.
     */
    public static boolean wifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isAvailable() && info.isConnected();
    }
}
