/*
 * Builds and shows a bottom-sheet menu of time and place proposal actions for a plan, with the
 * items chosen by the answer type the caller passes in. init attaches two anonymous views to the
 * date and place presenters and then polls both every 10 s. Each successful load recomputes
 * whether the connected user has proposed and whether someone else proposed after them. The three
 * create*Menu methods combine those flags with the plan's scheduled time, place and counts to pick
 * items, and showAlertMenu shows the result and routes taps to the caller's listener. Call init
 * before showAlertMenu so the flags get filled, and call dismiss to stop polling.
 */
package com.valrator.app.ui.plan.alerts

import android.app.Activity
import android.support.v4.app.FragmentManager

import com.kcode.bottomlib.BottomDialog
import com.valrator.app.R
import com.valrator.app.ui.plan.doodles.place.FetchPlanPlacesPresenter
import com.valrator.app.ui.plan.doodles.place.FetchPlanPlacesView
import com.valrator.app.ui.plan.doodles.time.FetchPlanDatesPresenter
import com.valrator.app.ui.plan.doodles.time.FetchPlanDatesView
import com.valrator.model.managers.SessionManager
import com.valrator.model.models.Plan
import com.valrator.model.models.PlanPlace
import com.valrator.model.presentationmodels.PlanDateListPage
import com.valrator.model.presentationmodels.PlanPlaceListPage

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The flags start false, so until the first load arrives every menu behaves as if the user had
 * proposed nothing.
 */
class DoodleAlertsMenuHelper {
    private val fetchPlanDatesPresenter = FetchPlanDatesPresenter()
    private val fetchPlanPlacesPresenter = FetchPlanPlacesPresenter()
    /**
     * Handle for the polling started in init; dismiss unsubscribes it.
     */
    private var subscription: Subscription? = null
    /**
     * The dialog from the last showAlertMenu call that built a menu, kept so dismiss can close it.
     */
    private var dialog: BottomDialog? = null
    /**
     * True only when the newest time proposal is by someone other than the connected user; this
     * lets a user who already proposed still see the time item.
     */
    private var thereAreTimeProposalsAfterCurrentUser = false
    private var thereArePlaceProposalsAfterCurrentUser = false
    /**
     * True when any loaded date belongs to the connected user; it hides the time item unless the
     * flag above is also true.
     */
    private var currentUserProposedTime = false
    private var currentUserProposedPlace = false
    private val fetchPlanPlacesView = object : FetchPlanPlacesView {
        override fun onPlanPlacesLoadSuccess(planPlaces: PlanPlaceListPage) {
            // A page without a list is ignored: the cached places, the listener call and both
            // place flags keep their previous state.
            val loadedPlanPlaces = planPlaces.placeList ?: return
            this@DoodleAlertsMenuHelper.planPlaces = loadedPlanPlaces
            // Fires on every poll result that has a list, even if the places did not change.
            planPlacesChangeListener?.onPlanPlacesChanged()

            val lastPlace = loadedPlanPlaces.lastOrNull()

            // Example: [mine, other] gives proposed true and after true, so the place item stays;
            // [other, mine] gives true and false, so it is hidden. An empty list gives false for
            // both.
            currentUserProposedPlace =
                loadedPlanPlaces.firstOrNull { it.user.isConnectedUser } != null
            // On an empty list lastOrNull is null, and null == false is false, so no proposals at
            // all means no later proposals.
            thereArePlaceProposalsAfterCurrentUser = lastPlace?.user?.isConnectedUser == false
        }
    }

    private val fetchPlanDatesView = object : FetchPlanDatesView {
        override fun onPlanDatesLoadSuccess(planDates: PlanDateListPage) {
            // Dates are neither cached nor announced; only the two time flags change.
            val loadedPlanDates = planDates.dateList ?: return

            val lastDate = loadedPlanDates.lastOrNull()
            currentUserProposedTime =
                loadedPlanDates.firstOrNull { it.user.isConnectedUser } != null
            thereAreTimeProposalsAfterCurrentUser = lastDate?.user?.isConnectedUser == false
        }
    }

    /**
     * The getter turns the unloaded null into an empty list, so readers never get null despite the
     * nullable type. Only the places view writes it.
     */
    var planPlaces: List<PlanPlace>? = null
        get() = field ?: emptyList()
        private set

    var planPlacesChangeListener: PlanPlacesChangeListener? = null

    /**
     * When planHash is non-null, every tick does nothing, so the flags stay false.
     */
    fun init(planId: String, planHash: String?) {
        fetchPlanPlacesPresenter.attachView(fetchPlanPlacesView)
        fetchPlanDatesPresenter.attachView(fetchPlanDatesView)
        // An initial delay of 0 fires at once and then every 10 000 ms; each tick is moved to the
        // main thread before the loads start.
        subscription = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The session is checked on every tick, so loading begins once a session appears,
                // without calling init again.
                if (SessionManager.sharedInstance.hasSession() && planHash == null) {
                    fetchPlanPlacesPresenter.loadPlanPlaces(planId)
                    fetchPlanDatesPresenter.loadPlanDates(planId)
                }
            }
            .subscribe()
    }

    /**
     * Offers only what is still open: a time item when the plan has no scheduled time, and a place
     * item when it has no place. Each item also needs the user not to have proposed yet, or
     * someone to have proposed after them. Returns null when nothing qualifies.
     */
    private fun createImInMenu(
        activity: Activity,
        plan: Plan
    ): BottomDialog? {
        // This is the cancel label when the last item is a proposal prompt; it is replaced below
        // otherwise.
        var cancelText: String = activity.getString(R.string.tpm_alert_menu_dont_propose)
        val dontViewMoreText = activity.getString(R.string.tpm_alert_menu_dont_view)

        val proposeATimeText = activity.getString(R.string.tpm_alert_menu_propose_time)
        val proposeAPlaceText = activity.getString(R.string.tpm_alert_menu_propose_place)

        val viewProposedTimesText = activity.getString(R.string.tpm_alert_menu_view_proposed_times)
        val viewProposedPlacesText = activity.getString(R.string.tpm_alert_menu_view_proposed_places)

        // Titles that mean nothing exists to view yet; the cancel label is chosen by testing the
        // last item's title against them.
        val doNotProposeTexts = arrayOf(proposeAPlaceText, proposeATimeText)

        val hasScheduledTime = plan.planDateTime != null
        val hasTimes = plan.datesCount > 0
        val hasPlace = plan.place != null
        val hasPlaces = plan.placesCount > 0

        val items = mutableListOf<BottomDialog.BottomMenuItem>()

        if (!hasScheduledTime && (!currentUserProposedTime || thereAreTimeProposalsAfterCurrentUser)) {
            // With existing dates the item views them, otherwise it invites a first proposal. Both
            // use the same action id, so the tap is handled the same way.
            if (hasTimes) {
                items.add(BottomDialog.BottomMenuItem(R.id.viewProposedTimesAction, viewProposedTimesText))
            } else {
                items.add(BottomDialog.BottomMenuItem(R.id.viewProposedTimesAction, proposeATimeText))
            }
        }

        if (!hasPlace && (!currentUserProposedPlace || thereArePlaceProposalsAfterCurrentUser)) {
            if (hasPlaces) {
                items.add(BottomDialog.BottomMenuItem(R.id.viewProposedPlacesAction, viewProposedPlacesText))
            } else {
                items.add(BottomDialog.BottomMenuItem(R.id.viewProposedPlacesAction, proposeAPlaceText))
            }
        }

        // Null makes showAlertMenu show nothing and keep the previous dialog reference.
        if (items.isEmpty()) {
            return null
        }

        // Example: no time, no dates, no place, 3 places and all flags false give [propose time,
        // view places]. The last title is a view text, so cancel reads dont_view. Only the last
        // item is checked.
        if (items.last().title !in doNotProposeTexts) {
            cancelText = dontViewMoreText
        }

        return BottomDialog.Builder(activity)
            .addItems(items)
            .setCancelText(cancelText)
            .build()
    }

    /**
     * Like the IM_IN menu, but not limited to open aspects. A scheduled time or a set place
     * switches to the "another"/"other" wording instead of dropping the item, so only the proposal
     * flags can remove an item.
     */
    private fun createNotSureMenu(
        activity: Activity,
        plan: Plan
    ): BottomDialog? {
        var cancelText: String = activity.getString(R.string.tpm_alert_menu_dont_propose)
        val dontViewMoreText = activity.getString(R.string.tpm_alert_menu_dont_view)

        val proposeATimeText = activity.getString(R.string.tpm_alert_menu_propose_time)
        val proposeAPlaceText = activity.getString(R.string.tpm_alert_menu_propose_place)
        val proposeAnotherTimeText = activity.getString(R.string.tpm_alert_menu_propose_another_time)
        val proposeAnotherPlaceText = activity.getString(R.string.tpm_alert_menu_propose_another_place)

        val viewProposedTimesText = activity.getString(R.string.tpm_alert_menu_view_proposed_times)
        val viewMoreProposedTimesText = activity.getString(R.string.tpm_alert_menu_view_other_proposed_times)
        val viewProposedPlacesText = activity.getString(R.string.tpm_alert_menu_view_proposed_places)
        val viewMoreProposedPlacesText = activity.getString(R.string.tpm_alert_menu_view_other_proposed_places)

        val doNotProposeTexts = arrayOf(proposeAPlaceText, proposeATimeText, proposeAnotherPlaceText, proposeAnotherTimeText)

        val hasScheduledTime = plan.planDateTime != null
        val hasTimes = plan.datesCount > 0
        val hasPlace = plan.place != null
        val hasPlaces = plan.placesCount > 0

        val items = mutableListOf<BottomDialog.BottomMenuItem>()

        // Same gate as IM_IN without the scheduled-time test; here that test only picks the
        // wording.
        if (!currentUserProposedTime || thereAreTimeProposalsAfterCurrentUser) {
            if (!hasScheduledTime) {
                if (hasTimes) {
                    items.add(BottomDialog.BottomMenuItem(R.id.viewProposedTimesAction, viewProposedTimesText))
                } else {
                    items.add(BottomDialog.BottomMenuItem(R.id.viewProposedTimesAction, proposeATimeText))
                }
            } else {
                if (hasTimes) {
                    items.add(BottomDialog.BottomMenuItem(R.id.viewProposedTimesAction, viewMoreProposedTimesText))
                } else {
                    items.add(BottomDialog.BottomMenuItem(R.id.viewProposedTimesAction, proposeAnotherTimeText))
                }
            }
        }

        if (!currentUserProposedPlace || thereArePlaceProposalsAfterCurrentUser) {
            if (!hasPlace) {
                if (hasPlaces) {
                    items.add(BottomDialog.BottomMenuItem(R.id.viewProposedPlacesAction, viewProposedPlacesText))
                } else {
                    items.add(BottomDialog.BottomMenuItem(R.id.viewProposedPlacesAction, proposeAPlaceText))
                }
            } else {
                if (hasPlaces) {
                    items.add(BottomDialog.BottomMenuItem(R.id.viewProposedPlacesAction, viewMoreProposedPlacesText))
                } else {
                    items.add(BottomDialog.BottomMenuItem(R.id.viewProposedPlacesAction, proposeAnotherPlaceText))
                }
            }
        }

        if (items.isEmpty()) {
            return null
        }

        // Four proposal texts count here, so a trailing "propose another" item also keeps the
        // dont_propose label.
        if (items.last().title !in doNotProposeTexts) {
            cancelText = dontViewMoreText
        }

        return BottomDialog.Builder(activity)
            .addItems(items)
            .setCancelText(cancelText)
            .build()
    }

    /**
     * The mirror of IM_IN: only aspects already settled get an item, always worded as
     * "another"/"other", and each item is still gated by the proposal flags.
     */
    private fun createIcantMenu(
        activity: Activity,
        plan: Plan
    ): BottomDialog? {
        var cancelText = activity.getString(R.string.tpm_alert_menu_dont_propose)
        val dontViewMoreText = activity.getString(R.string.tpm_alert_menu_dont_view)

        val proposeATimeText = activity.getString(R.string.tpm_alert_menu_propose_time)
        val proposeAPlaceText = activity.getString(R.string.tpm_alert_menu_propose_place)
        val proposeAnotherTimeText =
            activity.getString(R.string.tpm_alert_menu_propose_another_time)
        val proposeAnotherPlaceText =
            activity.getString(R.string.tpm_alert_menu_propose_another_place)

        val viewProposedTimesText = activity.getString(R.string.tpm_alert_menu_view_proposed_times)
        val viewMoreProposedTimesText = activity.getString(R.string.tpm_alert_menu_view_other_proposed_times)
        val viewProposedPlacesText = activity.getString(R.string.tpm_alert_menu_view_proposed_places)
        val viewMoreProposedPlacesText = activity.getString(R.string.tpm_alert_menu_view_other_proposed_places)

        val doNotProposeTexts = arrayOf(proposeAPlaceText, proposeATimeText, proposeAnotherPlaceText, proposeAnotherTimeText)

        val hasScheduledTime = plan.planDateTime != null
        val hasTimes = plan.datesCount > 0
        val hasPlace = plan.place != null
        val hasPlaces = plan.placesCount > 0

        val items = mutableListOf<BottomDialog.BottomMenuItem>()

        if (hasScheduledTime && (!currentUserProposedTime || thereAreTimeProposalsAfterCurrentUser)) {
            if (hasTimes) {
                items.add(BottomDialog.BottomMenuItem(R.id.viewProposedTimesAction, viewMoreProposedTimesText))
            } else {
                items.add(BottomDialog.BottomMenuItem(R.id.viewProposedTimesAction, proposeAnotherTimeText))
            }
        }

        // Example: place set, 0 places and flags false give the single item "propose another
        // place", and cancel stays dont_propose.
        if (hasPlace && (!currentUserProposedPlace || thereArePlaceProposalsAfterCurrentUser)) {
            if (hasPlaces) {
                items.add(BottomDialog.BottomMenuItem(R.id.viewProposedPlacesAction, viewMoreProposedPlacesText))
            } else {
                items.add(BottomDialog.BottomMenuItem(R.id.viewProposedPlacesAction, proposeAnotherPlaceText))
            }
        }

        if (items.isEmpty()) {
            return null
        }

        if (items.last().title !in doNotProposeTexts) {
            cancelText = dontViewMoreText
        }

        return BottomDialog.Builder(activity)
            .addItems(items)
            .setCancelText(cancelText)
            .build()
    }

    /**
     * Builds the menu for the answer type and, if one results, shows it with tag "dialog". When
     * the builder returns null, nothing is shown and the listener is never called.
     */
    fun showAlertMenu(
        activity: Activity,
        fragmentManager: FragmentManager,
        listener: AlertMenuActionListener,
        type: DoodlesAlertMenuType,
        plan: Plan
    ) {
        // The when over the enum is exhaustive, so a new DoodlesAlertMenuType value must get a
        // builder here.
        val optionalDialog = when(type) {
            DoodlesAlertMenuType.IM_IN -> createImInMenu(activity, plan)
            DoodlesAlertMenuType.MAYBE -> createNotSureMenu(activity, plan)
            DoodlesAlertMenuType.I_CANT -> createIcantMenu(activity, plan)
        }

        optionalDialog?.let {
            dialog = it
            dialog?.show(fragmentManager, "dialog")
            // The tap handler is attached right after show; ids other than the two proposal
            // actions are ignored.
            dialog?.listener = { viewId ->
                when (viewId) {
                    R.id.viewProposedTimesAction -> listener.onTimeMoreButtonClicked()
                    R.id.viewProposedPlacesAction -> listener.onPlaceMoreButtonClicked()
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Also stops the 10 s polling and releases both presenters, so flags stop updating. The screen
     * calls it as it goes away, maybe after its state was saved, so the menu allows state loss.
     */
    fun dismiss() {
        dialog?.dismissAllowingStateLoss()
        fetchPlanDatesPresenter.destroy()
        fetchPlanPlacesPresenter.destroy()
        // Ends the interval, so no later tick calls the destroyed presenters.
        subscription?.unsubscribe()
    }
}
