/*
 * Shows one comment as a swipeable list row: the author's name in bold ahead of the message, the
 * author image, and a creation time that is shown relatively. The layout is inflated and its views
 * are bound in the constructor, and callers then set the listeners and call setComment. The click
 * and swipe handlers read the comment and listener fields only when an event fires, so those can
 * be set in any order. While the window is visible, a timer rewrites the time label every 30
 * seconds. Swiping the row open or closed is reported to the open-swipe listener, and the delete
 * button's handler comes from outside.
 */
package com.valrator.app.ui.plan.comment.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.valrator.app.R;
import com.valrator.app.gui.swipe.SimpleSwipeListener;
import com.valrator.app.gui.swipe.SwipeLayout;
import com.valrator.app.gui.views.widgets.UserImageView;
import com.valrator.app.ui.plan.comment.list.preview.CommentPreviewView;
import com.valrator.app.utils.DateUtils;
import com.valrator.basemodule.utils.AndroidSchedulerTransformer;
import com.valrator.model.models.Comment;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;

import timber.log.Timber;

public class CommentView extends LinearLayout {

    @Bind(R.id.contentView)
    View contentView;
    @Bind(R.id.tpm_item_comment_swipe_layout)
    SwipeLayout swipeLayout;
    @Bind(R.id.tpm_item_comment_delete_action_layout)
    LinearLayout deleteActionLayout;
    @Bind(R.id.tpm_item_comment_delete_action_button)
    Button deleteActionButton;
    @Bind(R.id.tpm_item_comment_content_text_view)
    TextView messageTextView;
    @Bind(R.id.tpm_item_comment_date_text_view)
    TextView dateTextView;
    @Bind(R.id.tpm_item_comment_user_image_view)
    UserImageView userImageView;

    /**
     * Null until the window first becomes visible; it keeps the last subscription even after it
     * has been unsubscribed.
     */
    @Nullable
    private Subscription timeUpdatesSubscription;
    private Comment comment;
    private CommentClickListener commentClickListener;

    private CommentPreviewView.OpenSwipeViewListener openSwipeViewListener;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.tpm_list_item_comment, this, true);
        // In the layout editor, setup stops after inflation, so the fields stay unbound and no
        // listeners are attached.
        if (isInEditMode()) {
            return;
        }

        // Binding must follow inflation, and it must come before the listener setup below, which
        // dereferences swipeLayout and contentView.
        ButterKnife.bind(this, this);

        setOrientation(VERTICAL);
        // The row fills the parent's width, wraps its height and takes a layout weight of 1.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                if (openSwipeViewListener != null)
                    openSwipeViewListener.onOpenSwipeView(true);

                // When the row opens, the delete icon inside the swipe layout plays a 500 ms shake
                // after a 100 ms delay.
                YoYo.with(Techniques.Tada)
                        .duration(500)
                        .delay(100)
                        .playOn(layout.findViewById(R.id.tpm_item_comment_delete_action_image_view));

            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (openSwipeViewListener != null)
                    openSwipeViewListener.onOpenSwipeView(false);
            }
        });

        // The click passes whatever comment is current at that moment, which is null if setComment
        // has not been called yet.
        contentView.setOnClickListener(v -> {
            Timber.d("Comment clicked");
            if (commentClickListener != null) {
                Timber.d("commentClickListener != null");
                commentClickListener.onCommentClicked(comment);
            }
        });
    }

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Compares whole seconds, so a time in the current second or in the future counts as now. For
     * example, with now at 10,999 ms (10 s), a time of 10,200 ms (10 s) is now, but 9,900 ms (9 s)
     * is not.
     */
    private boolean isNow(DateTime dateTime) {
        long now = DateTime.now().getMillis() / 1000;
        long time = dateTime.getMillis() / 1000;

        return time >= now;
    }

    /**
     * A null author user is treated as having empty names. The date
     * is refreshed first, and any leading author name is stripped from the text so the name is not
     * shown twice.
     */
    public void setComment(Comment comment) {
        this.comment = comment;
        updateDateTimeView();

        // The short name is the one shown in bold; the full display name is used only to strip
        // system-message prefixes.
        String authorName = comment.getAuthorUser() == null ? "" : comment.getAuthorUser().getShortDisplayName();
        String authorDisplayName = comment.getAuthorUser() == null ? "" : comment.getAuthorUser().getDisplayName();
        String commentMessage = comment.getCommentMessage();


        // A system message that starts with the full display name loses it. For example, with
        // display name "Anna Berg", the message "Anna Berg joined the plan" becomes "joined the
        // plan".
        if (!authorDisplayName.isEmpty() && commentMessage.startsWith(authorDisplayName) && comment.isSystemMessage()) {
            commentMessage = commentMessage.substring(authorDisplayName.length(), commentMessage.length()).trim();
        }

        // For any message, a leading short name is removed, because the name is added again below.
        // For example, with short name "Anna", the message "Anna says hi" becomes "says hi" and
        // then "Anna says hi" with "Anna" bold.
        if (!authorName.isEmpty() && commentMessage.startsWith(authorName)) {
            commentMessage = commentMessage.substring(authorName.length(), commentMessage.length()).trim();
        }

        // When the author name is empty, trimming drops the leading space, so the message starts
        // at the first character.
        String fullMessage = authorName + " " + commentMessage;
        fullMessage = fullMessage.trim();


        Context context = contentView.getContext();
        Spannable span = new SpannableString(fullMessage);
        int color = comment.isSystemMessage() ? R.color.tpm_text_dark_hint : R.color.tpm_text_dark;
        // System messages take the hint color across the whole text; other messages take the dark
        // text color.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), 0, fullMessage.length(), 0);
        // The bold range is the first authorName.length() characters, which is the prepended name;
        // with an empty name the range is empty.
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, authorName.length(), 0);

        messageTextView.setText(span);
        userImageView.setUser(comment.getAuthorUser());
        // INVISIBLE rather than GONE keeps the image's space, so the text stays in the same place
        // whether or not there is an author.
        userImageView.setVisibility(comment.getAuthorUser() == null ? INVISIBLE : VISIBLE);
    }

    private void updateDateTimeView() {
        // The timer can tick before setComment has been called, so a missing comment leaves the
        // label unchanged.
        if (comment == null) return;

        CharSequence chars = isNow(comment.getCreatedDateTime())
                ? getResources().getText(R.string.tpm_now)
                : DateUtils.printRelativeString(comment.getCreatedDateTime());

        dateTextView.setText(chars);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any running timer is cancelled first, so repeated VISIBLE events never leave two timers
        // running. The new timer first fires after 1 second and then every 30 seconds.
        if (visibility == VISIBLE) {
            cancelTimeUpdates();
            timeUpdatesSubscription = Observable.interval(1, 30, TimeUnit.SECONDS)
                    .compose(new AndroidSchedulerTransformer<>())
                    .subscribe(x -> updateDateTimeView());
        } else {
            cancelTimeUpdates();
        }
    }

    private void cancelTimeUpdates() {
        if (timeUpdatesSubscription != null) {
            timeUpdatesSubscription.unsubscribe();
        }
    }

    /**
     * Detaching also stops the timer, which covers rows removed while their window is still
     * visible.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimeUpdates();
    }

    /**
     * The handler goes on the bound delete button, so this works only after construction has bound
     * the views.
     */
    public void setDeleteButtonListener(View.OnClickListener listener) {
        deleteActionButton.setOnClickListener(listener);
    }

    public SwipeLayout getSwipeLayout() {
        return swipeLayout;
    }

    public void setOpenSwipeViewListener(CommentPreviewView.OpenSwipeViewListener listener) {
        this.openSwipeViewListener = listener;
    }

    /**
     * Turns swiping of the row on or off; the delete action is reachable only by swiping.
     */
    public void enableSwipe(boolean enable) {
        swipeLayout.setSwipeEnabled(enable);
    }

}
