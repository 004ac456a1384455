package com.valrator.app.gui.views.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hannesdorfmann.mosby3.mvp.layout.MvpLinearLayout;
import com.valrator.app.R;
import com.valrator.app.bus.EventNewComment;
import com.valrator.app.gui.presenters.PlanReactionsPresenter;
import com.valrator.app.gui.views.mvpviews.PlanReactionsMvpView;
import com.valrator.basemodule.bus.BusProvider;
import com.valrator.model.models.Comment;
import com.valrator.model.models.CompletionStatus;
import com.valrator.model.models.Plan;

public class PlanReactionsView extends MvpLinearLayout<PlanReactionsMvpView, PlanReactionsPresenter> implements PlanReactionsMvpView {

    @Bind(R.id.tmp_layout_plan_reactions)
    View mContainer;
    @Bind(R.id.tmp_layout_plan_reactions_on_my_way)
    Button mOnMyWayButton;
    @Bind(R.id.tmp_layout_plan_reactions_divider1)
    View mDivider1;
    @Bind(R.id.tmp_layout_plan_reactions_i_will_be_late)
    Button mIllBeLateButton;
    @Bind(R.id.tmp_layout_plan_reactions_divider2)
    View mDivider2;
    @Bind(R.id.tmp_layout_plan_reactions_im_there)
    Button mImThereButton;


    /**
     * Set only by setPlan. The click handlers and onPostCommentSuccess read its id without a null
     * check, so it must be set before they run.
     */
    private Plan mPlan;


    public PlanReactionsView(Context context) {
        this(context, null);
    }

    public PlanReactionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanReactionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(21)
    public PlanReactionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(@Nullable final AttributeSet attrs) {
        // attachToRoot is true, so the layout's children are added directly under this view before
        // binding looks them up by id.
        LayoutInflater.from(getContext()).inflate(R.layout.tpm_layout_plan_reactions, this, true);
        // In the layout editor preview the layout is inflated but not bound.
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this, this);
    }

    public void setPlan(final Plan plan, final CompletionStatus completionStatus) {
        mPlan = plan;
        // Without a presenter the plan is still stored, but the presenter is not told and the
        // completion status is not replayed.
        if (getPresenter() == null) {
            return;
        }
        getPresenter().setPlan(mPlan);
        // Replays the current status by calling the same handler a tap would. For example,
        // I_WILL_BE_LATE calls onIllBeLateClicked, which sends the plan id to the presenter. Any
        // other status does nothing. completionStatus must not be null, because switching on null
        // throws.
        switch (completionStatus) {
            case ON_MY_WAY:
                onOnMyWayClicked();
                break;
            case I_WILL_BE_LATE:
                onIllBeLateClicked();
                break;
            case I_AM_THERE:
                onImThereClicked();
                break;
            default:
        }
    }

    @OnClick(R.id.tmp_layout_plan_reactions_on_my_way)
    public void onOnMyWayClicked() {
        getPresenter().onOnMyWayClicked(mPlan.getPlanId());
    }

    @OnClick(R.id.tmp_layout_plan_reactions_i_will_be_late)
    public void onIllBeLateClicked() {
        getPresenter().onIllBeLateClicked(mPlan.getPlanId());
    }

    @OnClick(R.id.tmp_layout_plan_reactions_im_there)
    public void onImThereClicked() {
        getPresenter().onImThereClicked(mPlan.getPlanId());
    }

    @NonNull
    @Override
    public PlanReactionsPresenter createPresenter() {
        return new PlanReactionsPresenter();
    }

    @Override
    public void toggleOnMyWay(final boolean enabled) {
        // The first divider is hidden together with this button, so no separator is left on its
        // own. GONE also frees the button's space in the row.
        mOnMyWayButton.setVisibility(enabled ? VISIBLE : GONE);
        mDivider1.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void toggleIllBeLate(final boolean enabled) {
        mIllBeLateButton.setVisibility(enabled ? VISIBLE : GONE);
        mDivider2.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void toggleAllButtons(final boolean enabled) {
        // Hides or shows the whole row at once, whatever the visibility of each single button.
        mContainer.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void onPostCommentSuccess(final Comment comment) {
        // The event carries the plan id so that bus subscribers can tell which plan the new
        // comment belongs to.
        BusProvider.getBus().post(new EventNewComment(comment, mPlan.getPlanId()));
    }

    @Override
    public void onPostCommentFailed(final Throwable e) {
    }

}
