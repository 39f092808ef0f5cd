/*
 * Singleton keeping the latest ServiceOption; setOption replaces the reference, and volatile makes
 * the new value visible across threads.
 */
package com.tallano.location.toolkit.util;

import com.tallano.location.toolkit.model.ServiceOption;

/**
 * keeps the current options
 */
public final class OptionManager {

    private static final OptionManager INSTANCE = new OptionManager();

    private volatile ServiceOption option;

    private OptionManager() {
    }

    public static OptionManager getInstance() {
        return INSTANCE;
    }

    public void setOption(ServiceOption option) {
        this.option = option;
    }
}
