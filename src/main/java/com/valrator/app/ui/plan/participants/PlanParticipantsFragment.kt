/*
 * Shows a plan's participants in a list and lets the plan's creator add more, either by picking
 * contacts or by sharing the plan through another app. Two presenters back it: PlanSharePresenter,
 * from createPresenter, runs the sharing, and PlanDetailsPresenter, attached in onAttachPresenter,
 * reloads the plan. From onStart to onStop a timer reloads the plan, and pull-to-refresh does the
 * same. Each load lands in onPlanLoaded, which replaces the stored plan, the adapter's
 * participants and the action bar. The contact picker reports back through onActivityResult, which
 * may start a share and then refreshes the list from the returned plan.
 */
package com.valrator.app.ui.plan.participants

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.hannesdorfmann.fragmentargs.annotation.Arg
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs
import com.kcode.bottomlib.BottomDialog
import com.sellevex.toolkit.utils.ConverterUtils
import com.valrator.app.R
import com.valrator.app.gui.activities.SingleFragmentActivity
import com.valrator.app.gui.fragments.MvpFragment
import com.valrator.app.gui.presenters.PlanSharePresenter
import com.valrator.app.gui.views.mvpviews.PlanShareView
import com.valrator.app.helpers.DialogHelper
import com.valrator.app.presentationmodels.PlanPresentation
import com.valrator.app.ui.friends.invites.InviteContactListActivity
import com.valrator.app.ui.friends.invites.InviteContactListActivityIntentBuilder
import com.valrator.app.ui.plan.details.PlanDetailsPresenter
import com.valrator.app.ui.plan.details.PlanDetailsView
import com.valrator.app.ui.plan.participants.adapter.AddPlanParticipantListener
import com.valrator.app.ui.plan.participants.adapter.PlanParticipantsAdapter
import com.valrator.app.utils.ShareIntentHelper
import com.valrator.app.utils.SnackbarUtils
import com.valrator.model.models.Contact
import com.valrator.model.models.Plan
import com.valrator.model.models.PlanShare
import com.valrator.model.net.requests.RequestNewPlan
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlin.properties.Delegates

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

@FragmentWithArgs
class PlanParticipantsFragment : MvpFragment<PlanShareView, PlanSharePresenter>(), AddPlanParticipantListener, PlanShareView, PlanDetailsView {

    /**
     * Required argument that is later replaced by each loaded plan. onViewCreated, loadPlan and
     * inviteOtherApp read it with !!, so it must not be null when they run.
     */
    @Arg var plan: Plan? = null
    /**
     * Optional argument. When it is set, loadPlan loads the plan by this token instead of by the
     * plan id.
     */
    @Arg(required = false) var planToken: String? = null

    /**
     * Holds the polling subscription made in onStart so that onStop can end it.
     */
    private var updateSubscription: Subscription? = null

    /**
     * Kept as a field so the same instance is reused each time the presenter is attached.
     */
    private var planDetailsPresenter: PlanDetailsPresenter? = null
    /**
     * Reading this before onViewCreated assigns it throws IllegalStateException.
     */
    private var adapter: PlanParticipantsAdapter by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun createPresenter(): PlanSharePresenter {
       return PlanSharePresenter()
    }

    override fun onAttachPresenter() {
        super.onAttachPresenter()

        // The Elvis operator creates the presenter only on the first attach. Later attaches
        // reattach the existing instance, with this fragment as its PlanDetailsView.
        planDetailsPresenter = planDetailsPresenter ?: PlanDetailsPresenter()
        attach(planDetailsPresenter!!, this)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.tpm_fragment_plan_participants
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts from the argument plan. onPlanLoaded and onActivityResult later swap
        // in new participant lists.
        adapter = PlanParticipantsAdapter(plan!!)
        this.view!!.findViewById<RecyclerView>(R.id.participantsRecyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.participantsRecyclerView).adapter = adapter
        adapter.addPlanParticipantListener = this

        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setColorSchemeColors(ContextCompat.getColor(context!!, R.color.tpm_accent_200), ContextCompat.getColor(context!!, R.color.tpm_primary))
        // A pull triggers the same load as the timer. The spinner is cleared in onPlanLoading.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { loadPlan() }

        this.view!!.findViewById<RecyclerView>(R.id.participantsRecyclerView).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context!!)
                        .size(ConverterUtils.dp2px(context!!, 1))
                        .colorResId(R.color.tpm_divider_white)
                        .build())

        updateActionBar()
    }

    private fun updateActionBar() {
        plan?.let {
            // The relative day count is computed from the plan's creation time and passed to the
            // header together with the raw time.
            val relativeTime = PlanPresentation().getRelativeTimeCountDays(it.createdDateTime)
            (activity as SingleFragmentActivity).setExpandableActionBar(
                    it.creator.displayName, it.creator.initials,
                    it.what, it.creator.pictureUrl,
                    it.createdDateTime, relativeTime)
        }
    }

    private fun loadPlan() {
        // The token takes precedence. The plan id is used only when no token was given.
        if (planToken != null) {
            planDetailsPresenter?.loadPlanDetailsByToken(planToken!!)
        } else {
            planDetailsPresenter?.loadPlanDetails(plan!!.planId)
        }
    }

    override fun onAddPlanParticipantClicked() {
        val dialog = BottomDialog.Builder(activity!!)
                .setCancelText(getString(R.string.tpm_message_cancel))
                .setItems(R.menu.tpm_sheet_plan_participants_add)
                .build()

        dialog.show(childFragmentManager, "dialog")
        // The listener receives the id of the tapped sheet item. Any id other than these two is
        // ignored.
        dialog.setListener {
            when (it) {
                R.id.actionInviteContacts -> inviteMoreContacts()
                R.id.actionShareOther -> inviteOtherApp()
            }
        }
    }

    companion object {
        /**
         * Used to match the contact picker's result in onActivityResult.
         */
        private const val REQUEST_CODE_ADD_PARTICIPANT = 1
    }

    /**
     * The interval starts at 0 ms, so a load happens as soon as the fragment starts and then every
     * 10000 ms after that. Ticks are moved to the main thread before loadPlan runs.
     */
    override fun onStart() {
        super.onStart()

        // Reload the plan every 10 seconds while the fragment is started
        updateSubscription = Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { loadPlan() }
                .subscribe()
    }

    override fun onStop() {
        super.onStop()

        // Each onStart makes a new subscription, so ending it here stops polling while the
        // fragment is stopped.
        updateSubscription?.unsubscribe()
    }

    private fun inviteMoreContacts() {
        plan?.let {
            val planInvitees = it.invitedUserList
            // Each invitee is cast to Contact, which throws if one is not a Contact. The creator
            // is dropped, so the picker preselects everyone else who is already invited.
            val alreadySelected = planInvitees
                    .asSequence()
                    .map { invitee -> invitee as Contact }
                    .filter { contact -> contact.contactId != it.creator?.contactId }
                    .toMutableList()
                    .let { list -> list as ArrayList<Contact> }

            // The picker receives the plan id, a request built from the current plan and the
            // preselected contacts. Its result comes back with REQUEST_CODE_ADD_PARTICIPANT.
            startActivityForResult(
                    InviteContactListActivityIntentBuilder(it.planId, true, createPlanBuilder(),
                            null, alreadySelected, null,
                            true)
                            .build(activity),
                    REQUEST_CODE_ADD_PARTICIPANT)
        }
    }

    private fun inviteOtherApp() {
        // The outcome arrives in showPlanShareSuccess or showPlanShareFailed, with
        // showPlanShareLoading framing the request.
        presenter.sharePlan(plan!!.planId, "generic")
    }

    /**
     * The progress dialog cannot be cancelled, so it stays until the presenter reports false.
     */
    override fun showPlanShareLoading(shouldShow: Boolean) {
        if (shouldShow) {
            showDialog(
                    DialogHelper.getProgressDialog(activity)
                            .content(R.string.tpm_plan_share_progress)
                            .cancelable(false)
                            .build())
        } else {
            cancelDialog()
        }
    }

    /**
     * The throwable is not shown. The user always sees the default error title and message.
     */
    override fun showPlanShareFailed(e: Throwable?) {
        showDialog(
                DialogHelper.getErrorDialog(activity, R.string.tpm_error_default_title, R.string.tpm_error_default_message)
                        .build())
    }

    override fun showPlanShareSuccess(planShare: PlanShare) {
        // The message and the URL are joined by a newline into a single text for the share
        // chooser.
        ShareIntentHelper.shareText(activity!!, planShare.shareMessage + "\n" + planShare.shareUrl)
    }

    /**
     * Storing the loaded plan means later invites, the request builder and menu visibility all use
     * the latest data.
     */
    override fun onPlanLoaded(plan: Plan) {
        this.plan = plan
        adapter.participants = plan.invitedUserList

        updateActionBar()
    }

    override fun onPlanLoading(shouldShow: Boolean) {
        // Only a visible spinner is cleared. Loads started by the timer never turn it on.
        if (!shouldShow && view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
    }

    override fun onPlanLoadFailed(e: Throwable) {
        // Load failures show a generic snackbar. The list keeps its previous contents.
        SnackbarUtils.showError(view, R.string.tpm_error_default_message)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater!!.inflate(R.menu.tpm_menu_plan_participants, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)

        // The add item shows only when the plan says the connected user created it. A null plan
        // hides it.
        menu?.findItem(R.id.actionAddParticipant)?.isVisible = plan?.isCreatorConnectedUser ?: false
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The result from super is returned whether or not the add item was handled here.
        if (item!!.itemId == R.id.actionAddParticipant)
            onAddPlanParticipantClicked()

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, so a cancelled picker leaves the list unchanged.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CODE_ADD_PARTICIPANT -> {
                        // A share requested by the picker starts before the list update. If the
                        // result carries no plan, the return skips the update.
                        data?.let { if (InviteContactListActivity.getShouldInitiateShare(it)) inviteOtherApp() }

                        val planExtra = InviteContactListActivity.getPlanExtra(data) ?: return
                        adapter.participants = planExtra.invitedUserList
                    }
                }
            }
        }
    }

    /**
     * Copies the current plan into a new-plan request builder: its text, type, invitee contact
     * ids, place id when there is a place, and date. Throws IllegalStateException when there is no
     * plan.
     */
    private fun createPlanBuilder(): RequestNewPlan.Builder {
        val planMutable = plan ?: throw IllegalStateException("Plan not available")

        val newPlanBuilder = RequestNewPlan.Builder(planMutable.what)
        newPlanBuilder.planType(planMutable.planType)
        // Invitees without a contact id are dropped. For example, ids 4, null and 7 give [4, 7].
        newPlanBuilder.inviteesContactIdList(planMutable.invitedUserList.mapNotNull { it.contactId }.run { ArrayList<Int>(this) })
        planMutable.place?.let { newPlanBuilder.placeId(it.placeId) }
        newPlanBuilder.planDateTime(planMutable.planDateTime)

        return newPlanBuilder
    }
}
