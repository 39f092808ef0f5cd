/*
 * A ServiceController fixed to the network provider; starting, stopping and message 4 all come
 * from the parent.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

/**
 * serviceMode 1: fixes of the network provider
 */
public class NetworkController extends ServiceController {

    public NetworkController(Context context, Looper looper) {
        super(context, looper, LocationManager.NETWORK_PROVIDER);
    }
}
