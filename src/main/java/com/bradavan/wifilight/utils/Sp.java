/*
 * Thin wrapper over the private "wifilight" preferences file; each getSpInstance call builds a new
 * wrapper on Init.context.
 */
package com.bradavan.wifilight.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具，未保存的字符串返回 ""
 */
public class Sp {
    private final SharedPreferences sp;

    private Sp(Context context) {
        sp = context.getSharedPreferences("wifilight", Context.MODE_PRIVATE);
    }

    public static Sp getSpInstance() {
        return new Sp(Init.context);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit writes synchronously, so this call blocks until the value is stored.
        sp.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key) {
        // A key that was never stored reads as false.
        return sp.getBoolean(key, false);
    }
}
