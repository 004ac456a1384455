/*
 * Shows one proposed date of a plan as a list row: the formatted date and time, who proposed it,
 * and a like count with a heart toggle, plus either a like panel or a select panel. setDate stores
 * the plan, the date and the mode flag, and updateView renders everything from that state, while
 * updateLikes can redraw the likes alone. Taps on the row or the select button go to a
 * DateSelectedListener. The heart goes to a ProposedDatePresenter, which is attached while the
 * view is in a window. updateVoted, the view callback, changes the stored vote and count locally
 * and then redraws the likes.
 */
package com.valrator.app.ui.plan.doodles.time.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devspark.robototextview.widget.RobotoTextView;
import com.valrator.app.R;
import com.valrator.app.gui.views.widgets.TextViewUtils;
import com.valrator.app.presentationmodels.PlanPresentation;
import com.valrator.app.ui.plan.doodles.VotesPresentation;
import com.valrator.model.managers.SessionManager;
import com.valrator.model.models.BasePlan;
import com.valrator.model.models.Plan;
import com.valrator.model.models.PlanDate;

public class PlanDateView extends LinearLayout implements PlanDateMvpView {

  @Bind(R.id.placeNameView) RobotoTextView nameTextView;
  @Bind(R.id.distanceTextView) RobotoTextView distanceTextView;
  @Bind(R.id.proposedByView) RobotoTextView proposedByView;
  @Bind(R.id.likeStatusView) ImageButton likeStatusView;
  @Bind(R.id.numberOfLikesView) RobotoTextView numberOfLikesView;
  @Bind(R.id.likeMode) View likeModeView;
  @Bind(R.id.selectMode) View selectModeView;
  @Bind(R.id.likedByView) RobotoTextView likedByView;

  /**
   * Read once from resources at bind time. updateView sets colorDarkSecondary as the label's base
   * color and passes colorDark to TextViewUtils.applyTextColorSpannable.
   */
  @BindColor(R.color.tpm_text_dark) int colorDark;
  @BindColor(R.color.tpm_text_dark_secondary) int colorDarkSecondary;

  private DateSelectedListener dateSelectedListener;
  private ProposedDatePresenter proposedDatePresenter = new ProposedDatePresenter();
  /**
   * Used only as a formatter here: its relative date and time helpers turn the PlanDate's date
   * into the row label.
   */
  private PlanPresentation placeholder;

  /**
   * True shows the select panel and hides the like panel; it comes from setDate's third argument.
   */
  private boolean selectModeEnabled = false;
  private Plan plan;
  private PlanDate planDate;

  public PlanDateView(Context context) {
    this(context, null);
  }

  public PlanDateView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlanDateView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PlanDateView(final Context context, final AttributeSet attrs, final int defStyleAttr,
      final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs);
  }

  /**
   * Inflation happens before the edit-mode check, so layout previews still show the row. The
   * binding, the formatter and the click handler that follow are set up only at runtime.
   */
  private void init(@Nullable AttributeSet attributeSet) {

    LayoutInflater.from(getContext()).inflate(R.layout.tpm_list_item_proposed_date, this, true);
    if (isInEditMode()) return;

    setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT));

    // Must follow the inflate above, because the bound ids live in the inflated children.
    ButterKnife.bind(this, this);
    placeholder = new PlanPresentation();

    distanceTextView.setTypeface(null, Typeface.BOLD);

    // A tap anywhere on the row reports the date through onDateClicked, and does nothing when no
    // listener is set. It reads planDate, so it expects setDate to have run first.
    setOnClickListener(v -> {
      if (dateSelectedListener != null) {
        dateSelectedListener.onDateClicked(planDate.getPlanDate());
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (isInEditMode()) return;
    proposedDatePresenter.attachView(this);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (isInEditMode()) return;
    proposedDatePresenter.detachView();
  }

  public void setDateSelectedListener(DateSelectedListener dateSelectedListener) {
    this.dateSelectedListener = dateSelectedListener;
  }

  /**
   * Calls destroy and then attachView on the presenter before storing the new plan, date and mode
   * flag, then redraws the whole row.
   */
  public void setDate(Plan plan, final PlanDate planDate, Boolean creatorId) {
    proposedDatePresenter.destroy();
    proposedDatePresenter.attachView(this);
    this.selectModeEnabled = creatorId;
    this.plan = plan;
    this.planDate = planDate;
    updateView();
  }

  private void updateView() {
    BasePlan.PlanType prefix = null;

    String datePart = placeholder.getRelativeOnlyDate(prefix, planDate.getPlanDate(), true);

    String timePart = placeholder.getRelativeTimes(planDate.getPlanDate());

    // When the date part equals one of five vague labels (to be defined, now, ASAP, after work,
    // tonight), no time is appended. For example, the tonight label yields just that label, while
    // any other date part gets a space and the time part after it.
    boolean isNotSpecificDate =
        (datePart.equals(getContext().getString(R.string.tpm_plan_time_to_be_defined))) ||
            (datePart.equals(getContext().getString(R.string.tpm_now))) ||
            (datePart.equals(getContext().getString(R.string.tpm_plan_creation_date_asap))) ||
            (datePart.equals(getContext().getString(
                R.string.tpm_plan_creation_date_after_work))) || (datePart.equals(
            getContext().getString(R.string.tpm_plan_creation_date_tonight)));

    String dateString = !isNotSpecificDate ? datePart + " " + timePart : datePart;

    nameTextView.setTextColor(colorDarkSecondary);
    nameTextView.setTypeface(Typeface.DEFAULT_BOLD);
    TextViewUtils.applyTextColorSpannable(nameTextView, dateString, colorDark);

    // Needs the date to have a user, whose short display name fills the format string.
    proposedByView.setText(
        getContext().getString(R.string.tpm_proposed_by_format, planDate.getUser().getShortDisplayName()));

    updateLikes();
    likeModeView.setVisibility(selectModeEnabled ? GONE : VISIBLE);
    selectModeView.setVisibility(selectModeEnabled ? VISIBLE : GONE);
  }

  /**
   * The heart icon and the count color follow isVoted. The liked-by line is hidden whenever
   * VotesPresentation.formatVotes returns null.
   */
  private void updateLikes() {
    if (planDate.isVoted()) {
      likeStatusView.setImageResource(R.drawable.ic_like_on_27dp);
      numberOfLikesView.setTextColor(ContextCompat.getColor(getContext(), R.color.tpm_red_heart));
    } else {
      likeStatusView.setImageResource(R.drawable.ic_like_off_27dp);
      numberOfLikesView.setTextColor(
          ContextCompat.getColor(getContext(), R.color.tpm_text_dark_secondary));
    }

    numberOfLikesView.setText(String.valueOf(planDate.getNumberOfVotes()));

    String votes = new VotesPresentation(getContext(), SessionManager.getSharedInstance()).formatVotes(planDate.isVoted(), planDate.getVotes());
    if (votes != null) {
      likedByView.setText(votes);
      likedByView.setVisibility(VISIBLE);
    } else {
      likedByView.setVisibility(GONE);
    }
  }

  /**
   * Ignored until a date is set. Otherwise it toggles: a voted date asks the presenter to dislike
   * it and an unvoted one to like it, both by plan id and date id.
   */
  @OnClick(R.id.likeStatusView) void onLikeButtonClicked() {
    if (planDate == null) return;
    if (planDate.isVoted()) {
      proposedDatePresenter.dislikeDate(plan.getPlanId(), planDate.getPlanDateId());
    } else {
      proposedDatePresenter.likeDate(plan.getPlanId(), planDate.getPlanDateId());
    }
  }

  @OnClick(R.id.selectButton) void onSelectButtonClicked() {
    if (dateSelectedListener != null) {
      dateSelectedListener.onDateSelected(planDate.getPlanDate());
    }
  }

  /**
   * Updates the local PlanDate without a reload. Voting adds one and unvoting subtracts one but
   * never goes below zero, so a count of 0 stays 0 on unvote and 3 becomes 4 on vote.
   */
  @Override public void updateVoted(final boolean isVoted) {
    planDate.setVoted(isVoted);
    if (isVoted) {
      planDate.setNumberOfVotes(planDate.getNumberOfVotes() + 1);
    } else {
      planDate.setNumberOfVotes(Math.max(0, planDate.getNumberOfVotes() - 1));
    }
    updateLikes();
  }
}
