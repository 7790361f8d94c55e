package com.elvinex.attendance.ucheckplusstud_police.Model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the stored models: each model is one SharedPreferences file of the application. A value
 * never stored reads as "" (Volley refuses null parameters), and storing null removes the value.
 */
abstract class PreferenceModel {
    private final Context mContext;
    private final SharedPreferences mPreferences;

    PreferenceModel(Context context, String name) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * True while the instance belongs to the running application, so a singleton is made anew
     * only when the application itself was made anew.
     */
    boolean isFor(Context context) {
        return mContext == context.getApplicationContext();
    }

    Context getContext() {
        return mContext;
    }

    String getString(String key) {
        return mPreferences.getString(key, "");
    }

    void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void clearData() {
        mPreferences.edit().clear().apply();
    }
}
