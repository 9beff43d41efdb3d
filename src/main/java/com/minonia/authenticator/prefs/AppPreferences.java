/*
 * Lazily created, process-wide singleton over a private SharedPreferences file named after the app
 * package with a "_preferences" suffix. put writes String, Long, Integer, Boolean or Float values
 * by their runtime type. Reads are offered for booleans and strings.
 */
package com.minonia.authenticator.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.minonia.authenticator.app.Id3App;

import app.config.ServiceConfig;

public final class AppPreferences implements ServiceConfig {
    
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppPreferences instance;
    private SharedPreferences preferences;
    
    private AppPreferences() {
        // Requires the Id3App instance to exist already, because the context comes from it.
        preferences = Id3App.getInstance().getSharedPreferences(
                Id3App.getInstance().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
    
    public static AppPreferences getInstance() {
        if(instance == null) {
            synchronized (AppPreferences.class){
                if (instance == null)
                    instance = new AppPreferences();
            }
        }
        return instance;
    }
    
    @Override
    public <T> void put(String key, T value) {
        // A null value is ignored. Any stored value for the key is kept, not removed.
        if (null == value) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Values of any other type, such as Double, fall through every branch and nothing is
        // stored for them.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        // apply updates memory immediately and writes to disk in the background, with no result
        // returned.
        editor.apply();
    }
    
    public void remove(String key){
        preferences.edit().remove(key).apply();
    }
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
    
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
