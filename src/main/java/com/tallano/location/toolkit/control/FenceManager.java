/*
 * Process-wide, synchronized store of fences kept under random UUID ids, with at most MAX_FENCES
 * entries.
 */
package com.tallano.location.toolkit.control;

import com.tallano.location.toolkit.model.GeoFence;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * keeps the fences made without a server
 */
public final class FenceManager {

    public static final int MAX_FENCES = 10;

    private static final FenceManager INSTANCE = new FenceManager();

    private final Map<String, GeoFence> fences = new HashMap<>();

    private FenceManager() {
    }

    public static FenceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the fence under a new id and returns it, or "" once MAX_FENCES are kept.
     */
    public synchronized String tryOfflineCreateFence(GeoFence geoFence) {
        // With MAX_FENCES at 10, calls 1 to 10 each get a fresh id and every later call gets "".
        // Nothing in this class ever removes a fence.
        if (fences.size() >= MAX_FENCES) {
            return "";
        }
        // A random UUID, so ids practically never repeat; a repeated id would make put overwrite
        // the earlier fence.
        String id = UUID.randomUUID().toString();
        fences.put(id, geoFence);
        return id;
    }
}
