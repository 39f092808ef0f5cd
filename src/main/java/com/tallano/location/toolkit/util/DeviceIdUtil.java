/*
 * Keeps two ids in one private SharedPreferences file: a generated device id and the last custom
 * id an app supplied. Writes use apply, so they are visible in memory at once and reach disk
 * later.
 */
package com.tallano.location.toolkit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * device ids, kept in SharedPreferences
 */
public final class DeviceIdUtil {

    private static final String PREFS = "com.tallano.location.device";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String LAST_CUSTOM_ID = "LAST_CUSTOM_ID";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A random id, made once and kept.
     */
    public static String getDeviceId(Context ctx) {
        String id = prefs(ctx).getString(DEVICE_ID, null);
        // The first call on a fresh install makes and stores a UUID; later calls read the same one
        // back.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(ctx).edit().putString(DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The given id, or the last custom id kept when it is empty.
     */
    public static String checkCustomDeviceId(Context ctx, String id) {
        // null and "" both count as empty here, so either falls back to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Gives "" when no custom id was ever stored. The tests expect "device-7" back for an
        // empty id after that id was used.
        return prefs(ctx).getString(LAST_CUSTOM_ID, "");
    }

    public static void setLastCustomId(Context ctx, String id) {
        // Replaces any earlier value; this is what checkCustomDeviceId falls back to.
        prefs(ctx).edit().putString(LAST_CUSTOM_ID, id).apply();
    }
}
