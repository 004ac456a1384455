/*
 * Builds the intent that opens PlanDetailsActivity and reads it back, using the field names as
 * extra keys. The fluent setters store values, and build copies all seven into a new intent, null
 * values included. Inject writes the extras back into the activity's fields, and each static
 * getter reads one extra. The same key strings appear in build, inject and the getters, so
 * renaming a key means changing all three together, or values will silently come back as null.
 */
package com.valrator.app.ui.plan.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.Plan;

public final class PlanDetailsActivityIntentBuilder {
  /**
   * Each field holds one pending extra; fields that are never set stay null and are still written
   * by build.
   */
  private String planId;

  private Plan plan;

  private String planToken;

  private Boolean shouldJoinPlanAutomatically;

  private Boolean openedFromNotification;

  private String completionStatus;

  private Integer notificationId;

  public PlanDetailsActivityIntentBuilder planId(String planId) {
    this.planId = planId;
    return this;
  }

  public PlanDetailsActivityIntentBuilder plan(Plan plan) {
    this.plan = plan;
    return this;
  }

  public PlanDetailsActivityIntentBuilder planToken(String planToken) {
    this.planToken = planToken;
    return this;
  }

  public PlanDetailsActivityIntentBuilder shouldJoinPlanAutomatically(
      Boolean shouldJoinPlanAutomatically) {
    this.shouldJoinPlanAutomatically = shouldJoinPlanAutomatically;
    return this;
  }

  public PlanDetailsActivityIntentBuilder openedFromNotification(Boolean openedFromNotification) {
    this.openedFromNotification = openedFromNotification;
    return this;
  }

  public PlanDetailsActivityIntentBuilder completionStatus(String completionStatus) {
    this.completionStatus = completionStatus;
    return this;
  }

  public PlanDetailsActivityIntentBuilder notificationId(Integer notificationId) {
    this.notificationId = notificationId;
    return this;
  }

  /**
   * Every key is put even when its value is null, so the key is present and inject reads null for
   * it.
   */
  public Intent build(Context ctx) {
    Intent intent = new Intent(ctx, PlanDetailsActivity.class);
    intent.putExtra("planId", planId);
    intent.putExtra("plan", plan);
    intent.putExtra("planToken", planToken);
    // A boxed Boolean or Integer matches the Serializable overload of putExtra without unboxing,
    // so a null flag or id is stored as null rather than throwing.
    intent.putExtra("shouldJoinPlanAutomatically", shouldJoinPlanAutomatically);
    intent.putExtra("openedFromNotification", openedFromNotification);
    intent.putExtra("completionStatus", completionStatus);
    intent.putExtra("notificationId", notificationId);
    return intent;
  }

  /**
   * An intent without extras counts as empty. Every field is assigned, and a missing key gives
   * null, so reinjecting clears any value left from an earlier intent.
   */
  public static void inject(Intent intent, PlanDetailsActivity target) {
    // Falling back to an empty bundle means every containsKey check fails, and each field ends up
    // null.
    Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();

    if (extras.containsKey("planId")) {
      // Each cast throws ClassCastException if the key holds a value of another type.
      target.planId = (java.lang.String) extras.get("planId");
    } else {
      target.planId = null;
    }

    if (extras.containsKey("plan")) {
      target.plan = (com.valrator.model.models.Plan) extras.get("plan");
    } else {
      target.plan = null;
    }

    if (extras.containsKey("planToken")) {
      target.planToken = (java.lang.String) extras.get("planToken");
    } else {
      target.planToken = null;
    }

    if (extras.containsKey("shouldJoinPlanAutomatically")) {
      target.shouldJoinPlanAutomatically = (java.lang.Boolean) extras.get("shouldJoinPlanAutomatically");
    } else {
      target.shouldJoinPlanAutomatically = null;
    }

    if (extras.containsKey("openedFromNotification")) {
      target.openedFromNotification = (java.lang.Boolean) extras.get("openedFromNotification");
    } else {
      target.openedFromNotification = null;
    }

    if (extras.containsKey("completionStatus")) {
      target.completionStatus = (java.lang.String) extras.get("completionStatus");
    } else {
      target.completionStatus = null;
    }

    if (extras.containsKey("notificationId")) {
      target.notificationId = (java.lang.Integer) extras.get("notificationId");
    } else {
      target.notificationId = null;
    }
  }

  /**
   * Each getter reads one key without touching any activity; unlike inject, it calls getExtras
   * directly with no fallback bundle, so the intent must carry extras.
   */
  public static String getPlanId(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("planId")) {
      return (java.lang.String) extras.get("planId");
    }
    return null;
  }

  public static Plan getPlan(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("plan")) {
      return (com.valrator.model.models.Plan) extras.get("plan");
    }
    return null;
  }

  public static String getPlanToken(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("planToken")) {
      return (java.lang.String) extras.get("planToken");
    }
    return null;
  }

  public static Boolean getShouldJoinPlanAutomatically(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("shouldJoinPlanAutomatically")) {
      return (java.lang.Boolean) extras.get("shouldJoinPlanAutomatically");
    }
    return null;
  }

  public static Boolean getOpenedFromNotification(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("openedFromNotification")) {
      return (java.lang.Boolean) extras.get("openedFromNotification");
    }
    return null;
  }

  public static String getCompletionStatus(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("completionStatus")) {
      return (java.lang.String) extras.get("completionStatus");
    }
    return null;
  }

  public static Integer getNotificationId(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("notificationId")) {
      return (java.lang.Integer) extras.get("notificationId");
    }
    return null;
  }
}
