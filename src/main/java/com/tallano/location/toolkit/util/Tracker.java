/*
 * Holds the application Context rather than the one passed in, so a Tracker never keeps a Service
 * or Activity alive.
 */
package com.tallano.location.toolkit.util;

import android.content.Context;

/**
 * keeps the application context
 */
public class Tracker {

    private final Context context;

    public Tracker(Context context) {
        this.context = context.getApplicationContext();
    }
}
