/*
 * Constant key strings for stored preferences: user id, session token, crash-report switch and
 * selected server.
 */
package com.valrator.model.managers;

public interface PrefKeys {

    String USER_ID = "user_id";
    String SESSION_TOKEN = "session_token";
    String GCM_TOKEN = "is_gcm_token_sent_to_server";
    String ACTIVATE_CRASH_REPORT = "activate_crash_report";
    String SERVER_SELECTED = "selected_server";
}
