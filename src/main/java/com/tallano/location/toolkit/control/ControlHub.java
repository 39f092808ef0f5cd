/*
 * Process-wide singleton holding the latest ServiceOption; applyOption only replaces the
 * reference, so the last call wins.
 */
package com.tallano.location.toolkit.control;

import com.tallano.location.toolkit.model.ServiceOption;

/**
 * keeps the options the controllers run with
 */
public final class ControlHub {

    private static final ControlHub INSTANCE = new ControlHub();

    /**
     * volatile, so an option set on one thread is visible to any other thread that reads it.
     */
    private volatile ServiceOption option;

    private ControlHub() {
    }

    public static ControlHub getInstance() {
        return INSTANCE;
    }

    public void applyOption(ServiceOption option) {
        this.option = option;
    }
}
