/*
 * Reads details of the host app from its own package entry. checkAppKey never returns null, so
 * callers only need to test for an empty string.
 */
package com.tallano.location.toolkit.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * what the app declares about itself
 */
public final class AppInfo {

    public static final String API_KEY = "com.tallano.location.API_KEY";

    /**
     * The API key of the app's manifest meta-data, or "" when it declares none.
     */
    public static String checkAppKey(Context ctx) {
        try {
            // GET_META_DATA is required; without it the metaData of the returned ApplicationInfo
            // stays null.
            Bundle metaData = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String key = metaData == null ? null : metaData.getString(API_KEY);
            // isEmpty treats a missing key and an empty value alike, so both fall through to the
            // "" below.
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only logged; the method then falls through to the same "" as a missing key.
            Logger.e("AppInfo", e.toString());
        }
        Logger.e("AppInfo", "no " + API_KEY + " meta-data in the app's manifest");
        return "";
    }

    public static String getAppId(Context ctx) {
        return ctx.getPackageName();
    }
}
