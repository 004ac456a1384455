/*
 * Screen for creating a plan, built on the shared plan editor. A plan passed as an argument
 * pre-fills the editor as a quick plan. When the editor is ready to send, the presenter creates
 * the plan, and its callbacks drive progress and error dialogs. On success the fragment stores the
 * plan, sets it as the activity result, and then either enters the share flow or opens plan
 * details and finishes the activity. Storing the created plan lets a later send replay that
 * success instead of creating the plan again.
 */
package com.valrator.app.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.valrator.app.R;
import com.valrator.app.gui.presenters.PlanCreationPresenter;
import com.valrator.app.gui.views.mvpviews.PlanCreationView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.ui.plan.details.PlanDetailsActivityIntentBuilder;
import com.valrator.model.models.Plan;
import com.valrator.model.net.requests.RequestNewPlan;

@FragmentWithArgs
public class NowCreationFragment extends BasePlanEditorFragment<PlanCreationView, PlanCreationPresenter>
        implements PlanCreationView {

    /**
     * Extra key under which updateActivityResult puts the created plan in the result Intent.
     */
    public static final String RESULT_PLAN_CREATED = "extra_plan_created";

    /**
     * Optional argument that NowCreationFragmentBuilder.injectArguments fills from the key "plan";
     * null leaves the editor empty.
     */
    @Arg(required = false)
    Plan mPlan;

    /**
     * Set once the presenter reports success; while it is non-null, onPlanReadyToSend reuses it
     * instead of calling the presenter.
     */
    @Nullable
    private Plan createdPlan;

    @NonNull
    @Override
    public PlanCreationPresenter createPresenter() {
        return new PlanCreationPresenter();
    }

    @Override protected int getFragmentLayout() {
        return R.layout.tpm_fragment_now_creation;
    }

    @Override protected int getPlanEditorViewId() {
        return R.id.tpm_fragment_now_creation_plan_editor_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPlan != null) {
            mPlanEditorView.setPlan(mPlan);
            mPlanEditorView.setQuickPlan(true);
        }
    }

    @Override
    public void showPlanPreparedFailed() {
        showDialog(DialogHelper.getErrorDialog(getActivity(), R.string.tpm_error_default_title, R.string.tpm_plan_creation_error_default_message).build());
    }

    @Override
    public void showPlanSuccessfullyPrepared(Plan createdPlan) {
        this.createdPlan = createdPlan;
        // The result is set before any finish() call, so the caller receives RESULT_OK with the
        // plan in either branch.
        updateActivityResult(createdPlan);
        // In the share branch the activity stays open; in the other branch it opens the details
        // screen and then finishes.
        if (shouldSharePlan()) {
            onPlanCanBeShared(createdPlan);
        } else {
            startActivity(new PlanDetailsActivityIntentBuilder().planId(createdPlan.getPlanId()).plan(createdPlan).build(getActivity()));
            getActivity().finish();
        }
    }

    @Override
    public void showPlanPreparationLoading(boolean enabled) {
        if (enabled) {
            // Not cancelable, so the user cannot dismiss the progress dialog while the request
            // runs; it closes only when the presenter calls back with false.
            showDialog(DialogHelper.getProgressDialog(getActivity()).content(R.string.tpm_plan_creation_progress).cancelable(false).build());
        } else {
            cancelDialog();
        }
    }

    @Override
    public void onPlanReadyToSend(RequestNewPlan.Builder requestNewPlanBuilder) {
        // Example: the first send creates the plan, and a second send with the plan already stored
        // goes straight to the success path with no new request.
        if (createdPlan != null) {
            showPlanSuccessfullyPrepared(createdPlan);
        } else {
            getPresenter().createPlan(requestNewPlanBuilder, false);
        }
    }

    private void updateActivityResult(Plan createdPlan) {
        Intent data = new Intent();
        data.putExtra(RESULT_PLAN_CREATED, createdPlan);
        getActivity().setResult(Activity.RESULT_OK, data);
    }
}
