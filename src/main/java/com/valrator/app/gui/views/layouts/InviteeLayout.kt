/*
 * Shows a plan's participants as a single horizontal row of round bubbles, fitted to the view's
 * measured width. The Plan overload of setUserList drops the creator and repeated contacts, then
 * hands off to the planId overload. That overload stores the plan id and the de-duplicated list,
 * then calls updateLayout, which rebuilds every child view. If the width is still 0, the rebuild
 * waits for a global layout pass. The view is registered on the event bus only while attached to a
 * window, so plan status events for the stored planId can refresh the row.
 */
package com.valrator.app.gui.views.layouts

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sellevex.toolkit.helpers.UiHelper
import com.squareup.otto.Subscribe
import com.valrator.app.R
import com.valrator.app.gui.views.widgets.InviteeView
import com.valrator.app.ui.plan.participants.adapter.ParticipantComparator
import com.valrator.basemodule.bus.BusProvider
import com.valrator.model.bus.EventPlanStatusUpdated
import com.valrator.model.models.Contact
import com.valrator.model.models.Plan
import com.valrator.model.models.UserInvitee

class InviteeLayout : LinearLayout {

    private var planId: String? = null
    /**
     * Holds contacts in first-seen order by contactId; getUserList hands out a copy so callers
     * cannot change it.
     */
    private var mUserList: List<Contact> = ArrayList()
    fun getUserList(): ArrayList<Contact> = ArrayList(mUserList)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = HORIZONTAL
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isInEditMode) {
            return
        }
        // Registration is paired with the unregister in onDetachedFromWindow; both are skipped in
        // the layout editor preview.
        BusProvider.getBus().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (isInEditMode) {
            return
        }

        BusProvider.getBus().unregister(this)
    }

    /**
     * Width 0 means the view has not been measured, so there is nothing to fit.
     */
    private fun updateLayout(width: Int, showArrow: Boolean) {
        if (width == 0) {
            return
        }
        removeAllViews()

        // Every contact must be a UserInvitee, or this cast throws.
        val mutableList = mUserList.asSequence().map { it as UserInvitee }.toMutableList()
        mutableList.sortWith(ParticipantComparator())
        val participantsSize = mutableList.size
        val inviteeSize = context.resources.getDimensionPixelOffset(R.dimen.tpm_button_size_s)
        val margin = context.resources.getDimensionPixelOffset(R.dimen.tpm_margin_xs)
        val reservedSpace = inviteeSize + margin
        // Worked example: width 300, bubble 40 and margin 8 give 48 per slot and 6 slots, or 5
        // with the arrow; with 7 participants, 4 bubbles plus a "+3" counter are drawn.
        var maxItems = width / reservedSpace
        if (showArrow) {
            maxItems--
        }
        // When not every participant fits, the last slot shows a "+N" counter instead
        val isOverItemSize = maxItems < participantsSize
        var numberOfElements = if (maxItems >= participantsSize) {
            participantsSize
        } else {
            // One slot is given up to the counter; max(0, …) keeps the count from going negative
            // when no slot fits.
            Math.max(0, Math.min(participantsSize, maxItems) - 1)
        }

        for (i in 0 until numberOfElements) {
            val params = LinearLayout.LayoutParams(inviteeSize, inviteeSize)
            // Only gaps between items get a margin, so the first bubble sits flush left.
            if (i != 0) {
                params.leftMargin = margin
            }
            val contact = mutableList[i]
            val inviteeView = LayoutInflater.from(context)
                    .inflate(R.layout.tpm_layout_invitee_bubble, this, false) as InviteeView
            inviteeView.setUser(contact)
            this.addView(inviteeView, params)
        }

        if (isOverItemSize) {
            val params = LinearLayout.LayoutParams(inviteeSize, inviteeSize)
            params.leftMargin = margin

            val textView = TextView(context)
            textView.text = "+" + (participantsSize - numberOfElements)
            textView.background = ContextCompat.getDrawable(context, R.drawable.tmp_circle)
            textView.textSize = 15f
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.setGravity(Gravity.CENTER)
            textView.setTextColor(ContextCompat.getColor(context, R.color.tpm_primary))
            this.addView(textView, params)
        }


        // In the example this is (4 + 1) × 48 = 240, so the arrow gets the remaining 60px.
        val widthUsed = (numberOfElements + if (isOverItemSize) 1 else 0) * reservedSpace
        if (showArrow) {
            // The arrow fills whatever width is left, clamped to 0 when the row is full.
            val params = LinearLayout.LayoutParams(Math.max(0, width - widthUsed), inviteeSize)
            val inviteeView = LayoutInflater.from(context)
                    .inflate(R.layout.tpm_layout_invitee_arrow, this, false) as InviteeView
            this.addView(inviteeView, params)
        }
    }

    fun setUserList(plan: Plan, userList: List<Contact>, showArrow: Boolean = false, showPlanCreator: Boolean = false) {
        // The second overload removes repeated contactIds again, so the result is the same
        // whichever overload is called.
        val newList = userList
                .asSequence()
                .distinctBy { it.contactId }
                .filter { showPlanCreator || it.contactId != plan.creator.contactId }// The creator is left out unless asked for
                .toList()
        val planId = plan.planId
        setUserList(planId, newList, showArrow)
    }

    fun setUserList(planId: String, userList: List<Contact>, showArrow: Boolean = false) {
        val containedContacts = hashSetOf<Int?>()
        val newList = mutableListOf<Contact>()
        // Stored before the rebuild so that later bus events can be matched to this plan.
        this@InviteeLayout.planId = planId
        for (contact in userList) {
            if (containedContacts.add(contact.contactId)) {
                newList.add(contact)
            }
        }
        mUserList = newList

        if (width != 0) {
            updateLayout(width, showArrow)
        } else {
            // Width is read again inside the callback, after layout has given it a value.
            UiHelper.onGlobalLayout(this, object : UiHelper.OnGlobalLayoutListener.OnGlobalLayout {
                override fun onGlobalLayout(view: View) {
                    updateLayout(width, showArrow)
                }
            })
        }
    }

    @Subscribe
    fun onEventStatusEvent(event: EventPlanStatusUpdated) {
        // Events for other plans are ignored; a matching event always shows the arrow and includes
        // the creator.
        if (planId == event.plan.planId) {
            setUserList(event.plan, event.plan.attendeeListWithoutRefused.map { it as UserInvitee },
                    showArrow = true, showPlanCreator = true)
        }
    }
}
