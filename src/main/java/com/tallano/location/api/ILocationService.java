/*
 * The lifecycle contract WzLocationService forwards to, plus two version getters; onCreate
 * receives the Service itself as its Context, and onUnBind's result becomes the service's own
 * onUnbind result.
 */
package com.tallano.location.api;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * what WzLocationService hands each lifecycle call to
 */
public interface ILocationService {

    IBinder onBind(Intent intent);

    boolean onUnBind(Intent intent);

    void onCreate(Context ctx);

    int onStartCommand(Intent intent, int flags, int startId);

    int getVersionCode();

    void onDestroy();

    String getVersion();
}
