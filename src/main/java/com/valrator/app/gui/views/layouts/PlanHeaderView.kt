/*
 * Fills a plan header's creator name, description, avatar, time and place into views that the
 * caller owns. Despite extending View, it draws nothing itself and acts as a controller for
 * widgets passed in through setView. Call setView and setColor before setPlan, since setPlan
 * writes to those widgets and uses the stored colours. Every widget is accessed null-safely, so a
 * missing one is simply skipped. setPlan and setIsCancelled share the stored plan and the
 * PlanPresentation that setPlan creates, which the time text needs.
 */
package com.valrator.app.gui.views.layouts

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View

import com.devspark.robototextview.widget.RobotoTextView
import com.sellevex.toolkit.ui.AppContext
import com.valrator.app.R
import com.valrator.app.gui.views.widgets.UserImageView
import com.valrator.app.gui.views.widgets.applyTextColorSpannable
import com.valrator.app.presentationmodels.PlanPresentation
import com.valrator.model.models.Plan

import org.apache.commons.lang3.StringUtils

class PlanHeaderView(context: Context?) : View(context) {

    private var nameTextView: RobotoTextView? = null
    private var descriptionTextView: RobotoTextView? = null
    private var userImageView: UserImageView? = null
    private var timeTextView: RobotoTextView? = null
    private var placeTextView: RobotoTextView? = null

    private var plan: Plan? = null

    private var primaryColor: Int = 0
    private var textSecondaryColor: Int = 0
    /**
     * All three colours stay 0 until setColor is called.
     */
    private var textDarkColor: Int = 0

    /**
     * Created afresh in each setPlan call; until then, date and time come out null.
     */
    private var planPresentation: PlanPresentation? = null

    fun setView(nameTextView: RobotoTextView?, descriptionTextView: RobotoTextView?, userImageView: UserImageView?, placeTextView: RobotoTextView, timeTextView: RobotoTextView) {
        this.nameTextView = nameTextView
        this.descriptionTextView = descriptionTextView
        this.userImageView = userImageView
        this.placeTextView = placeTextView
        this.timeTextView = timeTextView
    }

    fun setColor(primaryColor: Int, textSecondaryColor: Int, textDarkColor: Int) {
        this.primaryColor = primaryColor
        this.textSecondaryColor = textSecondaryColor
        this.textDarkColor = textDarkColor
    }

    fun setPlan(plan: Plan) {
        this.plan = plan
        planPresentation = PlanPresentation()

        val creatorName = plan.creator.displayName

        nameTextView?.text = creatorName
        // An empty creator name collapses the name view instead of leaving a blank line.
        nameTextView?.visibility = if (TextUtils.isEmpty(creatorName)) View.GONE else View.VISIBLE

        // A blank title, including whitespace only, is replaced by the no-title placeholder.
        val text = if (StringUtils.isBlank(plan.what)) context.getString(R.string.tpm_no_title) else plan.what
        descriptionTextView?.text = text
        userImageView?.setUser(plan.creator)


        updateTimeTextView(plan)
        updatePlaceTextView(this.plan, null)
    }

    fun setShowFullWhat(shouldShow: Boolean) {
        // Collapsed descriptions are capped at three lines.
        descriptionTextView?.maxLines = if (shouldShow) Int.MAX_VALUE else 3
    }

    fun updatePlaceTextView(plan: Plan?, distanceString: String?) {
        // Returns early so it can be called with the stored plan before setPlan has run.
        if (plan === null) {
            return
        }
        val place = plan.place
        if (place == null) {
                // With no place, a placeholder in normal weight is shown instead of a bold name.
                val string = context.getString(R.string.tpm_plan_creation_place_to_be_defined)
                placeTextView?.text = string
                placeTextView?.setTypeface(null, Typeface.NORMAL)
                return
            }
            placeTextView?.setTypeface(null, Typeface.BOLD)
            val placeName = place.name
            // The distance appears only when the caller supplies one; setPlan and setIsCancelled
            // always pass null.
            val placeString: String = if (distanceString == null) {
                context.getString(R.string.tpm_plan_time_place_format, placeName)
            } else {
                context.getString(R.string.tpm_plan_time_place_location_format, placeName, distanceString)
            }
        placeTextView?.applyTextColorSpannable(placeString, textDarkColor)
        }

    private fun updateTimeTextView(plan: Plan) {
        val relativeDate: String? = planPresentation?.getRelativeOnlyDate(plan.planType, plan.planDateTime, true)
        val relativeTime: String? = planPresentation?.getRelativeTimes(plan.planDateTime)
        val isTimeUndefined = plan.planDateTime == null
        // True when the relative date is one of the fixed labels (to be defined, now, ASAP, after
        // work, tonight); these labels are shown alone, with no clock time appended.
        val isSpecificTime: Boolean = (relativeDate.equals(context.getString(R.string.tpm_plan_time_to_be_defined), ignoreCase = false)
                or relativeDate.equals(context.getString(R.string.tpm_now), ignoreCase = false)
                or relativeDate.equals(context.getString(R.string.tpm_plan_creation_date_asap), ignoreCase = false)
                or relativeDate.equals(context.getString(R.string.tpm_plan_creation_date_after_work), ignoreCase = false)
                or relativeDate.equals(context.getString(R.string.tpm_plan_creation_date_tonight), ignoreCase = false)
                )
        // Any other date is followed by the clock time and shown in bold.
        val textTime = if (isSpecificTime) relativeDate else "$relativeDate $relativeTime"
        timeTextView?.typeface = if (isSpecificTime) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        // A label with no date set, such as "to be defined", uses the secondary colour; other
        // labels with a date use the dark colour.
        if (isSpecificTime && !isTimeUndefined) {
            timeTextView?.setTextColor(textDarkColor)
        } else {
            timeTextView?.setTextColor(textSecondaryColor)
        }
        timeTextView?.applyTextColorSpannable(textTime, textDarkColor)


    }

    /**
     * Cancelled plans are dimmed to half alpha and the time text is replaced by the cancelled
     * label. Un-cancelling refreshes the time and place text.
     */
    fun setIsCancelled(isCancelled: Boolean) {
        descriptionTextView?.setAlpha(if (isCancelled) 0.5f else 1.0f)
        userImageView?.setAlpha(if (isCancelled) 0.5f else 1.0f)

        if (isCancelled) {
            timeTextView?.text = AppContext.get().getString(R.string.tpm_plan_cancelled)
        } else {
        // With no stored plan, the time text is left as it is and the place call returns at once.
        plan?.let { updateTimeTextView(it) }
        updatePlaceTextView(plan, null)
        }
    }
}
