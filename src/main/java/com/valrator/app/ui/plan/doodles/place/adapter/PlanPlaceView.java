/*
 * Renders one proposed place of a plan as a list row: picture or lettered placeholder, name,
 * street, distance, proposer, like count and who liked it. setPlace stores the plan and place and
 * redraws everything through updateView. Like clicks go to ProposedPlacePresenter, and updateVoted
 * adjusts the local vote state and redraws. The distance comes from LocationPresenter:
 * fetchLocation runs on attach and on each redraw of a place with coordinates, and the result
 * arrives in showCoordinates or showCoordinatesError. Row and select-button clicks hand the place
 * to PlaceSelectedListener.
 */
package com.valrator.app.ui.plan.doodles.place.adapter;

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
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devspark.robototextview.widget.RobotoTextView;
import com.hannesdorfmann.mosby3.mvp.layout.MvpLinearLayout;
import com.valrator.app.R;
import com.valrator.app.gui.presenters.LocationPresenter;
import com.valrator.app.gui.views.drawables.TextDrawable;
import com.valrator.app.gui.views.mvpviews.LocationView;
import com.valrator.app.gui.views.widgets.RoundedUrlImageView;
import com.valrator.app.presentationmodels.PlacePresentation;
import com.valrator.app.ui.plan.doodles.VotesPresentation;
import com.valrator.model.managers.SessionManager;
import com.valrator.app.utils.ColorGenerator;
import com.valrator.model.models.Location;
import com.valrator.model.models.Plan;
import com.valrator.model.models.PlanPlace;

import org.apache.commons.lang3.StringUtils;

public class PlanPlaceView extends MvpLinearLayout<LocationView, LocationPresenter> implements LocationView, PlanPlaceMvpView {

    @Bind(R.id.placeImageView) RoundedUrlImageView pictureImageView;
    @Bind(R.id.placeNameView) RobotoTextView nameTextView;
    @Bind(R.id.distanceTextView) RobotoTextView distanceTextView;
    @Bind(R.id.addressTextView) RobotoTextView addressTextView;
    @Bind(R.id.proposedByView) RobotoTextView proposedByView;
    @Bind(R.id.likeStatusView) ImageButton likeStatusView;
    @Bind(R.id.numberOfLikesView) RobotoTextView numberOfLikesView;
    @Bind(R.id.likeMode) View likeModeView;
    @Bind(R.id.selectMode) View selectModeView;
    @Bind(R.id.likedByView) RobotoTextView likedByView;

    /**
     * Optional. The row click and the select button both check it for null, so a row without a
     * listener ignores those taps.
     */
    private PlaceSelectedListener placeSelectedListener;

    /**
     * Created once in init and reused for every place bound to this row; updateView rewrites its
     * text and colour each time.
     */
    private TextDrawable placeholder;
    private PlacePresentation placePresentation;

    /**
     * Mosby's layout base obtains the LocationPresenter through createPresenter. This presenter is
     * instead made here and attached or detached by hand in onAttachedToWindow,
     * onDetachedFromWindow and setPlace.
     */
    private ProposedPlacePresenter proposedPlacePresenter = new ProposedPlacePresenter();

    /**
     * Decides whether updateView shows the like controls or the select controls.
     */
    private boolean selectModeEnabled = false;

    /**
     * Null until setPlace runs; onLikeButtonClicked returns early in that case.
     */
    private PlanPlace planPlace;
    private Plan plan;

    public PlanPlaceView(Context context) {
        this(context, null);
    }

    public PlanPlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, and the Lollipop constructor also calls init, so
     * the row is inflated however it is created.
     */
    public PlanPlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlanPlaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    @Override public LocationPresenter createPresenter() {
        return new LocationPresenter();
    }

    /**
     * Inflates the row layout into this view, then stops in the layout editor so the preview never
     * binds views, builds presentation objects or sets a listener.
     */
    private void init(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.tpm_list_item_proposed_place, this, true);
        if (isInEditMode()) {
            return;
        }
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Must follow the inflate above, because the required views are looked up among this
        // view's children; any missing view makes binding throw.
        ButterKnife.bind(this, this);
        placeholder = new TextDrawable("");
        placePresentation = new PlacePresentation();
        distanceTextView.setTypeface(null, Typeface.BOLD);
        // A tap anywhere on the row reports the place as clicked, separately from the select
        // button, which reports it as selected.
        setOnClickListener(v -> {
            if (placeSelectedListener != null) {
                placeSelectedListener.onPlaceClicked(planPlace.getPlace());
            }
        });
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // Starts a location fetch when the row is attached and reattaches the proposed-place
        // presenter after every attach.
        getPresenter().fetchLocation();
        proposedPlacePresenter.attachView(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        // TODO: we don't do "proposedPlacePresenter.destroy();" <= inconsistent approach
        proposedPlacePresenter.detachView();
    }

    public void setPlaceSelectedListener(PlaceSelectedListener placeSelectedListener) {
        this.placeSelectedListener = placeSelectedListener;
    }

    /**
     * Destroys and reattaches the presenter each time a place is bound, then stores the plan,
     * place and mode and redraws. updateView reads planPlace and its place and user without
     * checks, so they must be non-null.
     */
    public void setPlace(Plan plan, PlanPlace planPlace, Boolean selectMode) {
        proposedPlacePresenter.destroy();
        proposedPlacePresenter.attachView(this);
        this.selectModeEnabled = selectMode;
        this.plan = plan;
        this.planPlace = planPlace;
        updateView();
    }

    private void updateView() {
        nameTextView.setText(planPlace.getPlace().getName());
        nameTextView.setTypeface(null, Typeface.BOLD);

        placePresentation.setPlace(planPlace.getPlace());
        // The letters id supplies both the placeholder's text and the key for its background
        // colour from ColorGenerator.MATERIAL.
        placeholder.setText(placePresentation.getNameLettersId());
        placeholder.setBackgroundColor(ColorGenerator.MATERIAL.getColor(placePresentation.getNameLettersId()));
        pictureImageView.setUrl(planPlace.getPlace().getPictureUrl(), placeholder);

        String street = planPlace.getPlace().getStreet();
        // StringUtils.isEmpty treats null and "" alike, so a missing street hides the address line
        // instead of leaving a blank gap.
        boolean isAddressEmpty = StringUtils.isEmpty(street);
        addressTextView.setVisibility(isAddressEmpty ? GONE : VISIBLE);
        addressTextView.setText(street);

        // Cleared first so a distance shown for a previously bound place is not kept.
        distanceTextView.setText("");
        // A location is requested only when the place has coordinates and a presenter is
        // available.
        if (planPlace.getPlace().getCoordinates() != null && getPresenter() != null) {
            getPresenter().fetchLocation();
        }

        proposedByView.setText(getContext().getString(R.string.tpm_proposed_by_format, planPlace.getUser().getShortDisplayName()));

        // The count and heart reflect the local vote state. Voted gives the filled heart and red
        // count; otherwise the outline heart and secondary text colour.
        numberOfLikesView.setText(String.valueOf(planPlace.getNumberOfVotes()));
        if (planPlace.isVoted()) {
            likeStatusView.setImageResource(R.drawable.ic_like_on_27dp);
            numberOfLikesView.setTextColor(ContextCompat.getColor(getContext(), R.color.tpm_red_heart));
        } else {
            likeStatusView.setImageResource(R.drawable.ic_like_off_27dp);
            numberOfLikesView.setTextColor(ContextCompat.getColor(getContext(), R.color.tpm_text_dark_secondary));
        }
        // Exactly one of the two control groups is visible: likes in normal mode, select in select
        // mode.
        likeModeView.setVisibility(selectModeEnabled ? GONE : VISIBLE);
        selectModeView.setVisibility(selectModeEnabled ? VISIBLE : GONE);

        // A null result from formatVotes hides the liked-by line.
        String liked = new VotesPresentation(getContext(), SessionManager.getSharedInstance()).formatVotes(planPlace.isVoted(), planPlace.getVotes());
        if (liked != null) {
            likedByView.setText(liked);
            likedByView.setVisibility(VISIBLE);
        } else {
            likedByView.setVisibility(GONE);
        }
    }

    /**
     * Acts as a toggle: an already voted place is disliked, otherwise liked, both addressed by
     * plan id and plan-place id.
     */
    @OnClick(R.id.likeStatusView) void onLikeButtonClicked() {
        if (planPlace == null) {
            return;
        }
        if (planPlace.isVoted()) {
            proposedPlacePresenter.dislikePlace(plan.getPlanId(), planPlace.getPlanPlaceId());
        } else {
            proposedPlacePresenter.likePlace(plan.getPlanId(), planPlace.getPlanPlaceId());
        }
    }

    /**
     * Reads planPlace without a null check, so a place must have been set before this button is
     * used.
     */
    @OnClick(R.id.selectButton) void onSelectButtonClicked() {
        if (placeSelectedListener != null) {
            placeSelectedListener.onPlaceSelected(planPlace.getPlace());
        }
    }

    /**
     * Changes the local copy instead of reloading, then redraws. voted adds one to the count, and
     * unvoted subtracts one but never goes below zero. For example, 3 with voted true becomes 4,
     * and 0 with voted false stays 0.
     */
    @Override public void updateVoted(boolean voted) {
        this.planPlace.setVoted(voted);
        if (voted) {
            this.planPlace.setNumberOfVotes(this.planPlace.getNumberOfVotes() + 1);
        } else {
            this.planPlace.setNumberOfVotes(Math.max(0, this.planPlace.getNumberOfVotes() - 1));
        }
        updateView();
    }

    /**
     * A null distance text clears the field instead of keeping the previous value.
     */
    @Override public void showCoordinates(Location.Coordinates coordinates) {
        String distance = placePresentation.getLocationDistanceFromText(coordinates);
        distanceTextView.setText(distance != null ? distance : "");
    }

    @Override public void showCoordinatesError() {
        distanceTextView.setText("");
    }

    @Override public void showLoadingCoordinates(boolean isLoading) {
        // NoOp
    }

}
