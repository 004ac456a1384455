/*
 * Carries one notification's plan id, title and body; they are set in the constructor and only
 * read afterwards through getters.
 */
package com.valrator.app.utils;

public class NotificationData {
    private String mPlanId;
    private String mTitle;
    private String mBody;

    public NotificationData(String planId, String title, String body) {
        this.mPlanId = planId;
        this.mTitle = title;
        this.mBody = body;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }
}
