/*
 * Writes int values into a private SharedPreferences file named by SP_NAME. apply() saves in the
 * background without blocking the caller.
 */
package com.privorix.qx.radiostation.utils;

import android.content.Context;

/**
 * 电台相关的 SharedPreferences
 */
public class SPManager {

    private static final String SP_NAME = "radio_station";

    public static void write(Context context, String key, int value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
