/*
 * Serializable options sent to the service as bytes. The tests use serviceMode 0, 1 and 2 for the
 * gps, network and passive providers, and frequency as the batch size.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;

/**
 * options an app sets with message 7
 */
public class ServiceOption implements Serializable {

    public long interval;
    public int serviceMode;
    public int frequency;
    public String deviceId;
    public String userId;
}
