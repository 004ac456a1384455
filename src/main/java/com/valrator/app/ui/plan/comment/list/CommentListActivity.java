/*
 * Shows a plan's comments as a single-fragment screen titled from a string resource, passing the
 * launch intent's plan, optional seen-until time and optional plan token on to the fragment.
 */
package com.valrator.app.ui.plan.comment.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.valrator.app.R;
import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.model.models.Plan;

import org.joda.time.DateTime;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

@IntentBuilder
public class CommentListActivity extends SingleFragmentActivity {

	/**
	 * Required, since CommentListFragmentBuilder takes the plan in its constructor and the
	 * fragment's argument injection fails without it.
	 */
	@Extra Plan plan;
	@Nullable @Extra DateTime seenTilDateTime;
	@Nullable @Extra String planToken;

	@Override protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.tpm_plan_comments_title));
	}

	/**
	 * Reads plan, seenTilDateTime and planToken as copied from the launching intent by injectDependencies.
	 */
	@Override protected Fragment createFragment(Intent intent) {
		CommentListFragmentBuilder commentListFragmentBuilder = new CommentListFragmentBuilder(plan);
		// Optional values go to the builder only when present, so an absent extra leaves the
		// fragment argument unset rather than stored as null.
		if (seenTilDateTime != null) {
			commentListFragmentBuilder.seenTilDateTime(seenTilDateTime);
		}
		if (planToken != null) {
			commentListFragmentBuilder.planToken(planToken);
		}

		return commentListFragmentBuilder.build();
	}

	/**
	 * Copies the intent extras into plan, seenTilDateTime and planToken, which createFragment then reads.
	 */
	@Override protected void injectDependencies() {
		CommentListActivityIntentBuilder.inject(getIntent(), this);
	}
}
