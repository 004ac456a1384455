/*
 * Hosts the plan details screen as a single fragment. It reads the plan id, plan object, token and
 * flags from the intent extras and passes them on as the fragment's arguments. A token that
 * PlanIntentParser finds in the intent overrides the token extra. A new intent sent to a running
 * instance re-reads everything and swaps in a fresh fragment, unless it carries no plan, token or
 * id. Building the fragment also cancels the notification the screen was opened from, if there is
 * one.
 */
package com.valrator.app.ui.plan.details;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.valrator.app.R;
import com.valrator.app.TpmApplication;
import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.basemodule.exceptions.DeveloperException;
import com.valrator.model.models.Plan;

import se.emilsjolander.intentbuilder.Extra;
import se.emilsjolander.intentbuilder.IntentBuilder;

import timber.log.Timber;

@IntentBuilder
public class PlanDetailsActivity extends SingleFragmentActivity {

    /**
     * The extra fields are filled by the intent builder's inject and are null when their key is
     * absent.
     */
    @Extra
    @Nullable
    String planId;
    @Extra
    @Nullable
    Plan plan;
    @Extra
    @Nullable
    String planToken;
    @Nullable
    @Extra
    Boolean shouldJoinPlanAutomatically;
    @Nullable
    @Extra
    Boolean openedFromNotification;
    @Nullable
    @Extra
    String completionStatus;
    @Nullable
    @Extra
    Integer notificationId;

    @Override
    protected void injectDependencies() {
        // Inject runs first so the parsed token can overwrite the injected one; a null parse keeps
        // the extra's value.
        PlanDetailsActivityIntentBuilder.inject(getIntent(), this);
        String token = new PlanIntentParser().parsePlanToken(getIntent());
        if (token != null) {
            planToken = token;
        }
    }

    private void parsePlanToken(Intent intent) {
        String token = new PlanIntentParser().parsePlanToken(intent);
        if (token != null) {
            planToken = token;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Inject reassigns every field, so values from the previous intent do not carry over into
        // this one.
        PlanDetailsActivityIntentBuilder.inject(intent, this);

        parsePlanToken(intent);

        // With nothing that identifies a plan, the current fragment is left in place.
        if (plan == null && planToken == null && planId == null) return;

        PlanDetailsFragment fragment = createFragment(intent);
        if (fragment != null) {
            // Clears the custom action bar view before the replacement fragment takes over.
            getSupportActionBar().setCustomView(null);
           getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tpm_activity_fragment_container, fragment)
                    .commit();
        } else {
            throw new DeveloperException("Create fragment must not be null");
        }
    }

    @Override
    protected PlanDetailsFragment createFragment(Intent intent) {
       // Only a positive id is cancelled, and the stored notification data under the same id, as a
       // string key, is removed.
       if( notificationId!=null && notificationId>0){
            NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            if (TpmApplication.getNotificationDatas().get(notificationId.toString())!=null){
                TpmApplication.getNotificationDatas().remove(notificationId.toString());
            }
        }
        Timber.d("Creating plan details fragment for plan (id: %s, token: %s)", plan != null ? plan.getPlanId() : null, planToken);
        // Null flags become false here, so the fragment builder always gets a concrete boolean to
        // unbox.
        return new PlanDetailsFragmentBuilder()
                .plan(plan)
                .planId(planId)
                .planToken(planToken)
                .fromNotification(Boolean.TRUE.equals(openedFromNotification))
                .shouldJoinPlanAutomatically(shouldJoinPlanAutomatically != null ? shouldJoinPlanAutomatically : false)
                .completionStatus(completionStatus)
                .build();
    }

}
