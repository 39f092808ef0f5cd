/*
 * An Android Service that keeps one ILocationService and hands every lifecycle callback to it. The
 * binder returned, the restart mode and the cleanup are all decided by that delegate.
 */
package com.tallano.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tallano.location.api.ILocationService;
import com.tallano.location.toolkit.ServiceDefault;

/**
 * the service an app binds; each lifecycle call goes to ServiceDefault
 */
public class WzLocationService extends Service {

    /**
     * Created with the service object, so it exists before onCreate; it is package-private so
     * tests in this package can reach it.
     */
    final ILocationService locationService = new ServiceDefault();

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate runs first, so the Service is fully set up as a Context before it is
        // passed on.
        locationService.onCreate(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return locationService.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return locationService.onUnBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return locationService.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The delegate is torn down before super.onDestroy, while the service is still a live
        // context.
        locationService.onDestroy();
        super.onDestroy();
    }
}
