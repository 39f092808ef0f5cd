/*
 * A ServiceController fixed to the passive provider; starting, stopping and message 4 all come
 * from the parent.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

/**
 * serviceMode 2: fixes of the passive provider
 */
public class PassiveController extends ServiceController {

    public PassiveController(Context context, Looper looper) {
        super(context, looper, LocationManager.PASSIVE_PROVIDER);
    }
}
