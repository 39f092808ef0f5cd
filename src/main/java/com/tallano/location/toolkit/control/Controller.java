/*
 * Base of the location controllers. start records the interval and posts the work Runnable after a
 * delay on a Handler bound to the given looper. The subclass's doWork decides whether to post
 * itself again. stop clears everything pending on that Handler, then calls onStop, where
 * subclasses undo their registrations.
 */
package com.tallano.location.toolkit.control;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tallano.location.toolkit.model.ClientInfo;
import com.tallano.location.toolkit.model.ServiceOption;

/**
 * runs its work on a Handler of the given looper
 */
public abstract class Controller {

    /**
     * Looked up once in the constructor from the given Context.
     */
    protected final LocationManager locationManager;
    protected final Handler handler;
    protected ClientInfo clientInfo;
    protected long interval;
    private boolean running;

    /**
     * Always run through handler, so doWork executes on the looper given to the constructor, never
     * on the caller's thread.
     */
    protected final Runnable work = new Runnable() {
        @Override
        public void run() {
            doWork();
        }
    };

    public Controller(Context context, Looper looper) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.handler = new Handler(looper);
    }

    public void init(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    /**
     * The work begins after delay.
     */
    public void start(long interval, long delay, ServiceOption option) {
        this.interval = interval;
        running = true;
        handler.postDelayed(work, delay);
    }

    /**
     * Ends the work and drops the pending posts.
     */
    public void stop() {
        // A null token removes every callback and message on this Handler, including a work post
        // that has not run yet. The Handler belongs to this controller alone, so nothing else is
        // lost.
        handler.removeCallbacksAndMessages(null);
        running = false;
        // onStop runs only after the pending posts have been cleared.
        onStop();
    }

    public void onDestroy() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    protected abstract void doWork();

    protected void onStop() {
    }
}
