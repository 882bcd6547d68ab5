/*
 * Stand-in for the Baidu location SDK (not to be had here): locates once per start with Android's
 * LocationManager (the last known fix of the providers that the option allows: GPS unless Battery_Saving
 * or GPS not opened, network unless Device_Sensors) and hands it to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        final Location location = locate();
        if(location == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for(BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(new BDLocation(location));
                }
            }
        });
    }

    public void restart() {
        start();
    }

    private Location locate() {
        List<String> providers = new ArrayList<>();
        if(option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if(option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        for(String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if(location != null) return location;
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
