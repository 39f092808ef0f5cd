/*
 * Process-wide route from controllers to the service. The owner of the handler calls
 * initMessageHandler. Controllers call sendMessage from any thread, and destroy cuts the route.
 */
package com.tallano.location.toolkit.util;

import android.os.Handler;

/**
 * hands the controllers' messages to the service handler
 */
public final class MessageHub {

    private static final MessageHub INSTANCE = new MessageHub();

    /**
     * volatile, so a handler set or cleared on one thread is seen by controllers on another.
     */
    private volatile Handler handler;

    private MessageHub() {
    }

    public static MessageHub getInstance() {
        return INSTANCE;
    }

    public void initMessageHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Dropped when there is no service handler.
     */
    public void sendMessage(int what, Object obj) {
        // Read once into a local, so a destroy on another thread between the check and the send
        // cannot cause a NullPointerException.
        Handler target = handler;
        if (target != null) {
            // Queued to the handler's looper, so sendMessage returns before the service handles
            // the message.
            target.obtainMessage(what, obj).sendToTarget();
        }
    }

    public void destroy() {
        handler = null;
    }
}
