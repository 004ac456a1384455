/*
 * Stores the selected server Environment in Hawk under one key; init writes the default only when
 * nothing is stored yet, so a choice saved through update survives restarts.
 */
package com.valrator.app.managers;

import android.support.annotation.NonNull;

import com.orhanobut.hawk.Hawk;
import com.valrator.app.Environment;

public class EnvironmentPrefManager {

    public static final String ID_PREF_SERVER_ENV = "selected_server";

    private EnvironmentPrefManager() {
    }

    public static void init(@NonNull Environment defaultEnvironment) {

        if (Hawk.get(ID_PREF_SERVER_ENV, null) == null) {
            update(defaultEnvironment);
        }
    }

    public static void update(Environment env) {

        Hawk.put(ID_PREF_SERVER_ENV, env);
    }

    @NonNull
    public static Environment get() {
        // Returns Hawk's null default if neither init nor update has stored a value yet.
        return Hawk.get(ID_PREF_SERVER_ENV, null);
    }
}
