/*
 * Builds a comment input row with a send button and a progress bar for a single plan. Typing
 * enables the send button only while the text is non-empty, and it clears any shown error. A click
 * passes through postCommentDelegate, logs an analytics event when the user is not the plan's
 * creator, and then asks the presenter to post. The presenter's callbacks swap the button and the
 * progress bar, set an error message, or clear the input and post an EventNewComment on the bus.
 * setPlan must be called before any click does anything.
 */
package com.valrator.app.ui.plan.comment.post

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import com.amplitude.api.Amplitude
import com.hannesdorfmann.mosby3.mvp.layout.MvpLinearLayout
import com.rengwuxian.materialedittext.MaterialEditText
import com.valrator.app.R
import com.valrator.app.bus.EventNewComment
import com.valrator.app.ui.plan.PlanInteractionDelegate
import com.valrator.app.utils.amplitude.AmplitudeEventData
import com.valrator.app.utils.amplitude.AmplitudeHelper
import com.valrator.basemodule.bus.BusProvider
import com.valrator.model.models.Comment
import com.valrator.model.models.Plan
import kotlin.properties.Delegates

class PostCommentView : MvpLinearLayout<PostCommentMvpView, PostCommentPresenter>, PostCommentMvpView {

    private var plan: Plan? = null

    private var commentEditText: MaterialEditText by Delegates.notNull()
    private var commentProgressBar: ProgressBar by Delegates.notNull()
    private var commentSendButton: ImageButton by Delegates.notNull()

    /**
     * The default delegate runs the action at once and returns true. A replacement delegate can
     * decide whether the action runs.
     */
    var postCommentDelegate: PlanInteractionDelegate = object : PlanInteractionDelegate {
        override fun canInteractWithPlan(action: () -> Unit): Boolean {
            action.invoke()
            return true
        }
    }

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet,
                defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.tpm_layout_post_comment, this, true)

        // The layout is still inflated for the editor preview, but the view lookups and listeners
        // are skipped, so the notNull fields stay unset in edit mode.
        if (isInEditMode) {
            return
        }

        commentEditText = findViewById(R.id.tpm_layout_post_comment_edit_text)
        commentProgressBar = findViewById(R.id.tpm_layout_post_comment_progress_bar)
        commentSendButton = findViewById(R.id.tpm_layout_post_comment_send_button)

        commentEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) { }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Each edit passes an empty action to the delegate, so a replacement delegate sees
                // the user begin typing. The Boolean it returns is ignored, so the edit goes ahead
                // either way.
                postCommentDelegate.canInteractWithPlan({})
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // For example, deleting the last character disables the send button. Clearing the
                // error here removes the message set by onPostCommentFailed.
                commentSendButton.isEnabled = commentEditText.text!!.isNotEmpty()
                commentEditText.error = null
            }
        })
        commentSendButton.setOnClickListener { onClickSendComment() }
        // The text watcher only reacts to changes, so the initial button state is set here.
        commentSendButton.isEnabled = commentEditText.text!!.isNotEmpty()
    }

    fun setPlan(plan: Plan) {
        this.plan = plan
    }

    private fun onClickSendComment() {
        // With no plan set, the click is ignored.
        plan ?: return

        postCommentDelegate.canInteractWithPlan {
            if (!plan!!.isCreatorConnectedUser) {
                // Logs the comment length as a string, for example "12" for a comment of twelve
                // characters.
                Amplitude.getInstance().logEvent("ReceiveInvitation – Post comment",
                        AmplitudeHelper.buildEventProperties(
                                AmplitudeEventData("NumberCharacters", commentEditText.text.toString().length.toString())
                        )
                );
            }
            presenter.postComment(plan!!.planId, commentEditText.text.toString())
        }
    }

    override fun createPresenter(): PostCommentPresenter {
        return PostCommentPresenter()
    }

    override fun onPostCommentProgress(shouldShow: Boolean) {
        // While a post is in flight, the input is locked and the spinner takes the send button's
        // place.
        commentEditText.isEnabled = !shouldShow
        commentSendButton.visibility = if (shouldShow) View.GONE else View.VISIBLE
        commentProgressBar.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun onPostCommentFailed(throwable: Throwable) {
        commentEditText.error = context.getString(R.string.tpm_error_default_message)
    }

    override fun onPostCommentSuccess(comment: Comment) {
        // Clearing the text fires the text watcher, which disables the send button and calls the
        // delegate again.
        commentEditText.setText("")
        // The !! relies on setPlan having been called, which any click that reaches the presenter
        // requires.
        BusProvider.getBus().post(EventNewComment(comment, plan!!.planId))
    }
}
