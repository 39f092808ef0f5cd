/*
 * Listens instead of polling. doWork runs once after the start delay and registers this object for
 * updates of its provider at the set interval, with a minimum distance of 0. Callbacks arrive on
 * the controller's looper. Each fix goes unchanged to MessageHub as message 4 until onStop
 * unregisters the listener.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.tallano.location.toolkit.util.MessageHub;

/**
 * sends each fix of its provider as message 4; this one takes the gps provider
 */
public class ServiceController extends Controller implements LocationListener {

    private final String provider;

    public ServiceController(Context context, Looper looper) {
        this(context, looper, LocationManager.GPS_PROVIDER);
    }

    /**
     * Package-private, so only subclasses in this package can choose another provider.
     */
    ServiceController(Context context, Looper looper, String provider) {
        super(context, looper);
        this.provider = provider;
    }

    @Override
    protected void doWork() {
        // doWork does not post itself again, so registration happens once per start; passing the
        // handler's looper makes onLocationChanged run on the controller's thread.
        locationManager.requestLocationUpdates(provider, interval, 0, this, handler.getLooper());
    }

    @Override
    protected void onStop() {
        // removeUpdates drops this listener for every provider it was registered with.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        MessageHub.getInstance().sendMessage(4, location);
    }
}
