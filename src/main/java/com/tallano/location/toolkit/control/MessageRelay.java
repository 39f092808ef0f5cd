package com.tallano.location.toolkit.control;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

/**
 * serviceMode 1: fixes of the network provider
 */
public class MessageRelay extends ServiceController {

    public MessageRelay(Context context, Looper looper) {
        super(context, looper, LocationManager.NETWORK_PROVIDER);
    }
}
