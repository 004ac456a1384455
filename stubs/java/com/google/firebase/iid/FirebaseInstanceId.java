// Stand-in for Firebase Instance ID (push service, not served here): gives this install an id,
// made once and kept in the app's preferences, and a push token derived from it, so both stay the
// same until the app's data is cleared.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String id;
        synchronized (this) {
            SharedPreferences prefs = ActivityThread.currentApplication()
                    .getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
            String stored = prefs.getString("id", null);
            if (stored == null) {
                stored = UUID.randomUUID().toString();
                prefs.edit().putString("id", stored).commit();
            }
            id = stored;
        }
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override public String getId() {
                return id;
            }

            @Override public String getToken() {
                return "fcm-" + id;
            }
        });
    }
}
