/*
 * Plain Serializable holder of caller details; every field is public, starts null and is filled by
 * code outside this class.
 */
package com.tallano.location.toolkit.model;

import java.io.Serializable;

/**
 * who uses the service
 */
public class ClientInfo implements Serializable {

    public String product;
    public String userAgent;
    public String deviceId;
    public String tenant;
    public String apiKey;
    public String applicationId;
}
