package com.valrator.app.ui.plan.comment.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrator.model.models.Plan;

import org.joda.time.DateTime;

/**
 * build and the static readers must use the same keys, "plan", "seenTilDateTime" and "planToken";
 * renaming one side makes the reader return null.
 */
public final class CommentListActivityIntentBuilder {

	private final Plan plan;
	private DateTime seenTilDateTime;
	private String planToken;
	public CommentListActivityIntentBuilder(final Plan plan) {
		this.plan = plan;
	}
	public CommentListActivityIntentBuilder seenTilDateTime(final DateTime seenTilDateTime) {
		this.seenTilDateTime = seenTilDateTime;
		return this;
	}
	public CommentListActivityIntentBuilder planToken(final String planToken) {
		this.planToken = planToken;
		return this;
	}

	public Intent build(final Context context) {
		final Intent intent = new Intent(context, CommentListActivity.class);
		intent.putExtra("plan", plan);
		// This is put even when null, so the key is still present and inject reads it back as
		// null.
		intent.putExtra("seenTilDateTime", seenTilDateTime);
		intent.putExtra("planToken", planToken);
		return intent;
	}

	/**
	 * A missing key sets the field to null rather than keeping its old value, so injecting again
	 * from another intent replaces every field.
	 */
	public static void inject(final Intent intent, final CommentListActivity activity) {
		final Bundle extras = intent.getExtras();
		if (extras.containsKey("plan")) {
			activity.plan = (Plan) extras.get("plan");
		} else {
			activity.plan = null;
		}
		if (extras.containsKey("seenTilDateTime")) {
			activity.seenTilDateTime = (DateTime) extras.get("seenTilDateTime");
		} else {
			activity.seenTilDateTime = null;
		}
		if (extras.containsKey("planToken")) {
			activity.planToken = (String) extras.get("planToken");
		} else {
			activity.planToken = null;
		}
	}

	public static Plan getPlan(final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras.containsKey("plan")) {
			return (Plan) extras.get("plan");
		} else {
			return null;
		}
	}

	public static DateTime getSeenTilDateTime(final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras.containsKey("seenTilDateTime")) {
			return (DateTime) extras.get("seenTilDateTime");
		} else {
			return null;
		}
	}
}
