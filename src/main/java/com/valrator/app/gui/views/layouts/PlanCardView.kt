/*
 * Renders one plan as a list card. setPlan fills the counts, the update badge, the invitee strip,
 * the attendee summary and the button visibility, and hands name, description, creator image,
 * place and time to a PlanHeaderView bound to this card's own child views. While the card is
 * attached to the window it is registered on the shared bus, its mute presenter is attached, and
 * it asks the location presenter for coordinates if fine location permission is already granted.
 * showCoordinates then rewrites the place text with a distance, and plan status events re-render
 * the card when they carry an equal plan. The more button opens a bottom sheet whose items depend
 * on creator, cancelled and muted state, and each choice posts a bus event or calls the mute
 * presenter.
 */
package com.valrator.app.gui.views.layouts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import com.amplitude.api.Amplitude
import com.devspark.robototextview.widget.RobotoButton
import com.devspark.robototextview.widget.RobotoTextView
import com.hannesdorfmann.mosby3.mvp.layout.MvpRelativeLayout
import com.kcode.bottomlib.BottomDialog
import com.sellevex.toolkit.utils.ListUtils
import com.squareup.otto.Subscribe
import com.valrator.app.R
import com.valrator.app.bus.events.EventOnActionCancelPlan
import com.valrator.app.bus.events.EventOnActionHidePlan
import com.valrator.app.gui.presenters.LocationPresenter
import com.valrator.app.gui.views.mvpviews.LocationView
import com.valrator.app.gui.views.widgets.TextViewUtils
import com.valrator.app.gui.views.widgets.UserImageView
import com.valrator.app.presentationmodels.LocationPresentation
import com.valrator.app.ui.plan.details.PlanMutePresenter
import com.valrator.app.ui.plan.details.PlanMuteView
import com.valrator.basemodule.bus.BusProvider
import com.valrator.model.bus.EventPlanStatusUpdated
import com.valrator.model.models.Location
import com.valrator.model.models.Plan
import com.valrator.model.models.UserInvitee
import com.valrator.model.net.requests.RequestMutePlan

import java8.util.Objects

import kotlin.jvm.JvmOverloads
import kotlin.properties.Delegates

class PlanCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : MvpRelativeLayout<LocationView, LocationPresenter>(context, attrs, defStyleAttr), LocationView, PlanMuteView {
    /**
     * Last plan passed to setPlan, null until then. Click handlers, the bus handler and coordinate
     * updates read it at the moment they run.
     */
    private var plan: Plan? = null
    /**
     * Created at the end of init, so it stays null in edit mode, where init returns early; the
     * safe calls then skip it.
     */
    private var mutePlanPresenter: PlanMutePresenter? = null

    /**
     * Resolved once in init and passed to the header on every setPlan; they stay 0 in edit mode.
     */
    private var primaryColor: Int = 0
    private var textPrimaryColor: Int = 0
    private var textSecondaryColor: Int = 0

    /**
     * Late-bound through Delegates.notNull, so reading any of these before init assigns it throws
     * IllegalStateException. In edit mode init returns before the lookups, so setPlan cannot run
     * there.
     */
    private var commentsCountTextView: RobotoTextView by Delegates.notNull()
    private var moreButton: ImageButton by Delegates.notNull()
    private var hideButton: RobotoButton by Delegates.notNull()
    private var muteView: ImageView by Delegates.notNull()
    private var nameTextView: RobotoTextView by Delegates.notNull()
    private var descriptionTextView: RobotoTextView by Delegates.notNull()
    private var userImageView: UserImageView by Delegates.notNull()
    private var placeTextView: RobotoTextView by Delegates.notNull()
    private var timeTextView: RobotoTextView by Delegates.notNull()
    private var numberOfUpdatesView: RobotoTextView by Delegates.notNull() // updated event count
    private var attendeeCountTextView: RobotoTextView by Delegates.notNull()
    private var inviteeLayout: InviteeLayout by Delegates.notNull()
    /**
     * Not looked up from the layout but constructed in init; setPlan points it at this card's
     * child views.
     */
    private var headerView: PlanHeaderView by Delegates.notNull()

    init {
        init(attrs)
    }

    /**
     * Pairs with onDetachedFromWindow, so bus registration and presenter attachment last only
     * while the card is on screen. Edit mode skips both, so layout previews never touch the bus or
     * permissions.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) {
            return
        }

        mutePlanPresenter?.attachView(this)
        BusProvider.getBus().register(this)
        // No permission request is made here. Without the permission no coordinates arrive, and
        // the place text keeps whatever the header set.
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            presenter.fetchLocation()
        }
    }

    private fun hasPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isInEditMode) {
            return
        }

        mutePlanPresenter?.detachView()
        BusProvider.getBus().unregister(this)
    }

    private fun init(attrs: AttributeSet?) {
        // attachToRoot is true, so the layout's views become children of this layout before the
        // findViewById calls. In edit mode only this inflation happens.
        LayoutInflater.from(context).inflate(R.layout.tpm_list_item_plan, this, true)

        if (isInEditMode) {
            return
        }

        commentsCountTextView = findViewById(R.id.tpm_layout_plan_comments_count_text_view)
        moreButton = findViewById(R.id.tpm_item_plan_more)
        muteView = findViewById(R.id.tpm_layout_plan_muted)
        hideButton = findViewById(R.id.tpm_item_plan_hide_button)
        nameTextView = findViewById(R.id.tpm_layout_plan_name_text_view)
        descriptionTextView = findViewById(R.id.tpm_layout_plan_description_text_view)
        userImageView = findViewById(R.id.tpm_layout_plan_user_image_view)
        placeTextView = findViewById(R.id.tpm_layout_plan_editor_place_text_view)
        timeTextView = findViewById(R.id.tpm_layout_plan_editor_time_text_view)
        numberOfUpdatesView = findViewById(R.id.numberOfUpdatesView)
        attendeeCountTextView = findViewById(R.id.tpm_layout_plan_attendee_count_text_view)
        inviteeLayout = findViewById(R.id.tpm_layout_plan_invitee_layout)

        primaryColor = ContextCompat.getColor(context, R.color.tpm_primary)
        textPrimaryColor = ContextCompat.getColor(context, R.color.tpm_text_dark)
        textSecondaryColor = ContextCompat.getColor(context, R.color.tpm_text_dark_secondary)

        headerView = PlanHeaderView(context)
        moreButton.setOnClickListener { onMoreClick() }
        // Reads plan when the button is clicked, not when the listener is set; the !! throws if a
        // click comes before setPlan.
        hideButton.setOnClickListener { BusProvider.getBus().post(EventOnActionHidePlan(this.plan!!)) }
        setBackgroundResource(R.color.tpm_white)

        mutePlanPresenter = PlanMutePresenter()
    }

    /**
     * Can run many times on one card, since onEventStatusEvent calls it again. For that reason
     * every visibility below is set in both directions rather than only when shown.
     */
    fun setPlan(plan: Plan) {
        this.plan = plan

        commentsCountTextView.text = plan.commentCount.toString()

        // The header gets the view references and colors on every call, before its own setPlan, so
        // it never renders with an unbound view set.
        with(headerView) {
            setView(nameTextView, descriptionTextView, userImageView, placeTextView, timeTextView)
            setColor(primaryColor, textSecondaryColor, textPrimaryColor)
            setPlan(this@PlanCardView.plan!!)
        }

        if (plan.isCancelled) {
            numberOfUpdatesView.visibility = View.GONE
        } else {
            // The badge caps at two digits: 5 shows "5", 99 shows "99", 150 shows "99+".
            if (plan.numberOfUpdatesSinceViewed > 0) {
                numberOfUpdatesView.visibility = View.VISIBLE
                if (plan.numberOfUpdatesSinceViewed > 99) {
                    numberOfUpdatesView.text = "99+"
                } else {
                    numberOfUpdatesView.text = plan.numberOfUpdatesSinceViewed.toString()
                }
            } else {
                // Plan has not been viewed yet
                if(plan.connectedUser?.lastAccess == null && !plan.isCreatorConnectedUser) {
                    // With no update count, a non-creator whose connected-user entry has no
                    // lastAccess sees the badge shown with blank text instead of a number.
                    numberOfUpdatesView.text = "  "
                    numberOfUpdatesView.visibility = View.VISIBLE
                } else {
                    numberOfUpdatesView.visibility = View.GONE
                }
            }
        }

        with(inviteeLayout){
            // Each attendee is cast to UserInvitee, so an element of another type throws
            // ClassCastException here.
            setUserList(plan, plan.attendeeListWithoutRefused.map { it as UserInvitee }, false, true)
            visibility = if (ListUtils.isEmpty(plan.attendeeListWithoutRefused)) View.GONE else View.VISIBLE
        }
        updateAttendeeText(this.plan!!)

        headerView.setIsCancelled(plan.isCancelled)
        attendeeCountTextView.visibility = if (plan.isCancelled) View.GONE else View.VISIBLE
        isClickable = !plan.isCancelled
        commentsCountTextView.visibility = if (plan.isCancelled) View.GONE else View.VISIBLE
        hideButton.visibility = if (plan.isCancelled) View.VISIBLE else View.GONE
        // Cancelled plans swap the counts for the hide button. The more button is hidden for every
        // cancelled plan, because its menu would hold at most the hide action.
        moreButton.visibility = if (plan.isCancelled) View.GONE else View.VISIBLE
        muteView.visibility = if (plan.isCurrentlyMuted) View.VISIBLE else View.GONE
    }

    /**
     * The summary is joined with " • ". For example, 3 attending, 2 maybe and 4 invited gives all
     * three parts, while 0 maybe and 0 invited gives only the attending part. An empty attendee
     * list gives the placeholder string. The counts are read from this.plan, which setPlan has
     * just set to the same object as the argument.
     */
    private fun updateAttendeeText(plan: Plan) {
        var attendingText = ""
        if (ListUtils.isEmpty(plan.attendeeListWithoutRefused)) {
            attendingText = getContext().getString(R.string.tpm_plan_attendee_placeholder)
        } else {
            attendingText = getContext().getString(R.string.tpm_plan_attendee_count_format, this.plan!!.attendeeCount)
            if (this.plan!!.attendeeMaybeCount > 0) {
                attendingText += " • " + getContext().getString(R.string.tpm_plan_attendee_might_join_count_format, this.plan!!.attendeeMaybeCount)
            }
            if (this.plan!!.attendeeInvitedList.size > 0) {
                attendingText += " • " + getContext().getString(R.string.tpm_plan_attendee_invited_count_format, this.plan!!.attendeeInvitedList.size)
            }
        }
        TextViewUtils.applyTextColorSpannable(attendeeCountTextView, attendingText)
    }

    /**
     * Mosby calls this to build the presenter used by fetchLocation in onAttachedToWindow.
     */
    override fun createPresenter(): LocationPresenter {
        return LocationPresenter()
    }

    /**
     * Delivered only while the card is registered, that is, between attach and detach. The match
     * relies on Plan.equals. A matching event replaces the held plan with the event's copy and
     * redraws everything.
     */
    @Subscribe
    fun onEventStatusEvent(event: EventPlanStatusUpdated) {
        if (Objects.equals(plan, event.plan)) {
            setPlan(event.plan)
        }
    }


    override fun showCoordinates(coordinates: Location.Coordinates?) {
        updateCoordinates(coordinates)
    }

    /**
     * Results that arrive before setPlan are dropped. A plan without a place gets a null distance.
     * Otherwise LocationPresentation builds the text from the place's coordinates and the device
     * coordinates, which may themselves be null.
     */
    private fun updateCoordinates(coordinates: Location.Coordinates?) {
        if (plan == null) {
            return
        }
        if (plan!!.place == null) {
            headerView.updatePlaceTextView(this.plan, null)
        } else {
            headerView.updatePlaceTextView(this.plan, LocationPresentation(plan!!.place!!.coordinates).getLocationDistanceFromText(coordinates))
        }
    }

    /**
     * Falls back to the same null distance that is used for a plan without a place.
     */
    override fun showCoordinatesError() {
        headerView.updatePlaceTextView(this.plan, null)

    }

    override fun showLoadingCoordinates(shouldShow: Boolean) {
        //ignore
    }

    //onclick
    private fun onMoreClick() {
        // Inside with(plan), this means the Plan, so the bus events and planId in the listener
        // below use the plan held when the sheet opened. context and getContext still resolve to
        // the view.
        with(plan) {
            if (this == null) {
                return
            }

            val dialogBuilder = BottomDialog.Builder(context)
                    .setItems(R.menu.tpm_menu_plan_list_item)
                    .setCancelText(context.getString(R.string.tpm_message_cancel))

            // Trimming by case: a creator of an active plan keeps cancel and mute. A non-creator
            // keeps hide plus mute, or only hide if the plan is cancelled. A creator of a
            // cancelled plan loses all three items, so hasItems is false and nothing opens.
            if (isCreatorConnectedUser) {
                dialogBuilder.removeItem(R.id.tpm_menu_hide_plan)
            }

            if (isCancelled || !isCreatorConnectedUser) {
                dialogBuilder.removeItem(R.id.tpm_menu_cancel_plan)
            }

            if (isCancelled) {
                dialogBuilder.removeItem(R.id.tpm_menu_mute_plan)
            } else {
                if (isCurrentlyMuted) {
                    dialogBuilder.updateItem(R.id.tpm_menu_mute_plan, context.getString(R.string.action_unmute_plan))
                } else {
                    dialogBuilder.updateItem(R.id.tpm_menu_mute_plan, context.getString(R.string.action_mute_plan))
                }
            }

            if (!dialogBuilder.hasItems()) {
                return
            }

            val dialog = dialogBuilder.build()

            // The view's context must be an AppCompatActivity for this cast to succeed.
            dialog.show((getContext() as AppCompatActivity).getSupportFragmentManager(), "dialog")
            dialog.setListener { item ->
                when (item) {
                    R.id.tpm_menu_hide_plan -> BusProvider.getBus().post(EventOnActionHidePlan(this))
                    R.id.tpm_menu_cancel_plan -> BusProvider.getBus().post(EventOnActionCancelPlan(this))
                    R.id.tpm_menu_mute_plan -> {
                        // Uses the muted state from when the sheet opened. Unmuting goes straight
                        // to the presenter, while muting opens a second sheet to pick a duration.
                        if (this.isCurrentlyMuted) {
                            Amplitude.getInstance().logEvent("PlanMute – User unmuted the plan")
                            mutePlanPresenter?.unmutePlan(this.planId)
                        } else {
                            showMuteOptions()
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers two durations. The tapped one's RequestMutePlan constant goes to the presenter with
     * the planId of the plan held at tap time.
     */
    private fun showMuteOptions() {
        val dialog = BottomDialog.Builder(context)
                .setTitleText(getContext().getString(R.string.plan_mute_options_title))
                .setCancelText(getContext().getString(R.string.tpm_action_cancel))
                .setItems(R.menu.tpm_sheet_plan_mute)
                .build()

        dialog.show((getContext() as AppCompatActivity).getSupportFragmentManager(), "dialog")
        dialog.setListener { item ->
            when (item) {
                R.id.tpm_plan_mute_1_hour_from_now -> {
                    Amplitude.getInstance().logEvent("PlanMute – User muted the plan for 1 hour")
                    mutePlanPresenter?.mutePlan(plan!!.planId, RequestMutePlan.DURATION_1_HOUR_FROM_NOW)
                }
                R.id.tpm_plan_mute_1_hour_before_plan -> {
                    Amplitude.getInstance().logEvent("PlanMute – User muted the plan til 1 hour before start")
                    mutePlanPresenter?.mutePlan(plan!!.planId, RequestMutePlan.DURATION_1_HOUR_BEFORE_START)
                }
            }
        }
    }

    /**
     * None of these callbacks touch the views. The mute icon changes only when setPlan runs again,
     * for example after a plan status event.
     */
    override fun onPlanMuteStatusChanged(muted: Boolean) {

    }

    override fun onChangingMuteStatus(shouldShow: Boolean) {

    }

    override fun onChangeMuteStatusFailed(e: Throwable) {
    }
}
