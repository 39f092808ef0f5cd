/*
 * Polls rather than listens. Each run of doWork reads the last known fix of every enabled
 * provider, appends the newest to the batch, and posts itself again interval ms later. It keeps
 * running until stop clears the handler. Full batches leave through MessageHub, and a new list
 * takes the place of the one sent.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.tallano.location.toolkit.util.MessageHub;

import java.util.ArrayList;

/**
 * every interval adds the newest last-known fix to a batch, and sends each batch of frequency
 * fixes as message 12
 */
public class PeriodicController extends Controller {

    private final int frequency;
    private ArrayList<Location> batch = new ArrayList<>();

    /**
     * Runs on the looper of the thread that makes it.
     */
    public PeriodicController(Context context, int frequency) {
        // Looper.myLooper() is the calling thread's looper, so the constructor must run on a
        // thread that has one.
        super(context, Looper.myLooper());
        this.frequency = frequency;
    }

    @Override
    protected void doWork() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Fixes are compared by getTime, their wall-clock time; on a tie the provider listed
            // first is kept.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest != null) {
            // The newest fix is added on every run, even when it is the same one as last time.
            // With frequency 2 and no new fix between two runs, the batch holds that fix twice.
            batch.add(newest);
            // With frequency 1 or less, every fix goes out in a batch of its own.
            if (batch.size() >= frequency) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("LOCATIONS", batch);
                MessageHub.getInstance().sendMessage(12, bundle);
                // A new list replaces the one just sent rather than clearing it, so the list
                // handed to MessageHub is never touched again here.
                batch = new ArrayList<>();
            }
        }
        // Reposted on every run, including runs where no provider had a fix.
        handler.postDelayed(work, interval);
    }
}
