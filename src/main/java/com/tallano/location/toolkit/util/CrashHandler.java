/*
 * Whoever sets this handler on a thread gets that thread's name and full stack trace logged at
 * error level; the handler does nothing beyond logging.
 */
package com.tallano.location.toolkit.util;

import android.util.Log;

/**
 * logs what crashes a thread of the service
 */
public final class CrashHandler {

    public static final Thread.UncaughtExceptionHandler EXCEPTION_HANDLER = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Logger.e("CrashHandler", thread.getName() + ": " + Log.getStackTraceString(throwable));
        }
    };
}
