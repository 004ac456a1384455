/*
 * Screen for editing an existing plan, using the shared plan editor in edit mode plus a second
 * presenter that cancels the plan. The plan argument fills the editor. When the editor is ready to
 * send, PlanEditPresenter edits the plan by its id, and on success the updated plan is returned
 * with RESULT_CODE_PLAN_UPDATED and the activity finishes. The delete menu item asks for
 * confirmation, then PlanCancelPresenter cancels the plan. Cancel success returns
 * RESULT_CODE_PLAN_DELETED and finishes, and cancel failure shows a snackbar. Both presenters show
 * and dismiss their progress dialogs through showDialog and cancelDialog.
 */
package com.valrator.app.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.valrator.app.R;
import com.valrator.app.gui.presenters.PlanCancelPresenter;
import com.valrator.app.gui.presenters.PlanEditPresenter;
import com.valrator.app.gui.views.layouts.PlanEditorView;
import com.valrator.app.gui.views.mvpviews.PlanCancelMvpView;
import com.valrator.app.gui.views.mvpviews.PlanEditView;
import com.valrator.app.helpers.DialogHelper;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.model.models.Plan;
import com.valrator.model.models.UserInvitee;
import com.valrator.model.net.requests.RequestNewPlan;

import java.util.ArrayList;

@FragmentWithArgs
public class PlanEditFragment extends BasePlanEditorFragment<PlanEditView, PlanEditPresenter> implements
        PlanEditView, PlanCancelMvpView {

    /**
     * Custom result codes are used in place of RESULT_OK, so the caller tells an update (1000)
     * from a deletion (1001) by the code alone.
     */
    public static final int RESULT_CODE_PLAN_UPDATED = 1000;
    public static final int RESULT_CODE_PLAN_DELETED = 1001;

    public static final String RESULT_PLAN = "result_plan_updated";

    /**
     * Required argument; PlanEditFragmentBuilder.injectArguments throws if it is absent.
     */
    @Arg Plan mPlan;

    /**
     * Created on the first onAttachPresenter call and reused, then attached to this view on every
     * call.
     */
    private PlanCancelPresenter mPlanCancelPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the delete item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tpm_menu_plan_edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the dialog's positive button cancels the plan; the dialog is dismissed right after
        // the cancel request is started.
        if (item.getItemId() == R.id.tpm_menu_plan_edit_delete) {
            showDeletePlanDialog((materialDialog, dialogAction) -> {
                mPlanCancelPresenter.cancelPlan(mPlan);
                materialDialog.dismiss();
            });
        }
        // The base class result is returned for every item, including delete.
        return super.onOptionsItemSelected(item);
    }

    private void showDeletePlanDialog(MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.tpm_plan_cancel)
                .titleColorRes(R.color.tpm_accent_200)
                .negativeColorRes(R.color.tpm_text_white_secondary)
                .negativeText(android.R.string.cancel)
                .positiveColorRes(R.color.tpm_red)
                .positiveText(R.string.tpm_plan_cancel)
                .onPositive(callback)
                .show();
    }

    @Override
    public PlanEditPresenter createPresenter() {
        return new PlanEditPresenter();
    }

    @Override
    protected void onAttachPresenter() {
        super.onAttachPresenter();
        if (mPlanCancelPresenter == null) {
            mPlanCancelPresenter = new PlanCancelPresenter();
        }
        attach(mPlanCancelPresenter, this);
    }

    @Override
    protected boolean getIsEditMode() {
        return true;
    }

    @Override protected int getFragmentLayout() {
        return R.layout.tpm_fragment_plan_edit;
    }

    @Override protected int getPlanEditorViewId() {
        return R.id.tpm_fragment_plan_edit_plan_edit_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PlanEditorView planEditorView = getPlanEditorView();
        // The editor gets the edit presenter directly, in addition to the plan taken from the
        // argument.
        planEditorView.setPlanPresenter(getPresenter());
        planEditorView.setPlan(mPlan);
    }

    @Override
    protected ArrayList<UserInvitee> getPlanParticipants() {
        // Participants who refused are left out; the list is wrapped in a new ArrayList because
        // the override must return that type.
        return new ArrayList<>(mPlan.getAttendeeListWithoutRefused());
    }

    @Override
    public void onPlanReadyToSend(RequestNewPlan.Builder requestNewPlanBuilder) {
        // The edit always targets the id of the plan passed as the argument, not an id from the
        // builder.
        getPresenter().editPlan(mPlan.getPlanId(), requestNewPlanBuilder);
    }

    @Override
    public void showPlanEditionLoading(boolean enabled) {
        if (enabled) {
            showDialog(DialogHelper.getProgressDialog(getActivity()).build());
        } else {
            cancelDialog();
        }
    }

    @Override
    public void showPlanEditionFailed(Throwable e) {
        showDialog(DialogHelper.getGenericErrorDialog(getActivity()).build());
    }

    @Override
    public void showPlanSuccessfullyEdited(Plan createdPlan) {
        // The result is set before finish() so the caller receives the updated plan.
        updateActivityResult(createdPlan);
        getActivity().finish();
    }

    private void updateActivityResult(Plan updatedPlan) {
        Intent data = new Intent();
        data.putExtra(RESULT_PLAN, updatedPlan);
        getActivity().setResult(RESULT_CODE_PLAN_UPDATED, data);
    }

    @Override
    public void onCancelPlanLoading(boolean enabled) {
        if (enabled) {
            showDialog(DialogHelper.getProgressDialog(getActivity()).build());
        } else {
            cancelDialog();
        }
    }

    @Override
    public void onCancelPlanSuccess(Plan cancelledPlan) {
        Intent data = new Intent();
        // The Intent carries no extras; the caller learns of the deletion only from the result
        // code.
        getActivity().setResult(RESULT_CODE_PLAN_DELETED, data);
        getActivity().finish();
    }

    @Override
    public void onCancelPlanFail(Throwable e) {
        // The screen stays open on failure, so the user can try deleting again.
        SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
    }
}
