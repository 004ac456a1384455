package com.valrator.app.ui.plan.comment.list.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hannesdorfmann.mosby3.mvp.layout.MvpLinearLayout;
import com.valrator.app.R;
import com.valrator.app.ui.plan.comment.list.CommentListActivityIntentBuilder;
import com.valrator.app.ui.plan.comment.list.CommentView;
import com.valrator.model.models.Comment;
import com.valrator.model.models.Plan;

import org.joda.time.DateTime;

/**
 * Plan details block with the latest comments of a plan, their total and how many are new. A tap
 * on it opens the plan's full comment list.
 */
public class CommentPreviewView extends MvpLinearLayout<CommentPreviewMvpView, CommentsPreviewPresenter>
        implements CommentPreviewMvpView {

    /**
     * Told whether a comment row has been swiped open.
     */
    public interface OpenSwipeViewListener {
        void onOpenSwipeView(boolean open);
    }

    private static final int PREVIEW_COUNT = 3;

    private TextView countTextView;
    private TextView newCountTextView;
    private ProgressBar progressBar;
    private LinearLayout commentsLayout;

    private Plan plan;
    @Nullable
    private String planToken;
    @Nullable
    private DateTime seenTilDateTime;

    public CommentPreviewView(Context context) {
        this(context, null);
    }

    public CommentPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.tpm_layout_comment_preview, this, true);
        if (isInEditMode()) {
            return;
        }
        countTextView = findViewById(R.id.tpm_layout_comment_preview_count_text_view);
        newCountTextView = findViewById(R.id.tpm_layout_comment_preview_new_text_view);
        progressBar = findViewById(R.id.tpm_layout_comment_preview_progress_bar);
        commentsLayout = findViewById(R.id.tpm_layout_comment_preview_comments_layout);
        setOnClickListener(v -> openCommentList());
    }

    /**
     * Loads the preview of the plan's comments. With a plan token the comments are read through
     * the token, for users who have not joined. Comments after seenTilDateTime count as new.
     * Calling it again for the same plan refreshes without the loading indicator.
     */
    public void setPlan(@NonNull Plan plan, @Nullable String planToken, @Nullable DateTime seenTilDateTime) {
        boolean isRefresh = this.plan != null && plan.getPlanId() != null
                && plan.getPlanId().equals(this.plan.getPlanId());
        this.plan = plan;
        this.planToken = planToken;
        this.seenTilDateTime = seenTilDateTime;
        // Before the view is attached there is no presenter yet; onAttachedToWindow loads then.
        if (getPresenter() != null) {
            load(isRefresh);
        }
    }

    private void load(boolean isRefresh) {
        getPresenter().setPlanId(plan.getPlanId());
        getPresenter().setPlanToken(planToken);
        getPresenter().loadCommentsPreview(seenTilDateTime, isRefresh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (plan != null && !isInEditMode()) {
            load(false);
        }
    }

    private void openCommentList() {
        if (plan == null) {
            return;
        }
        CommentListActivityIntentBuilder builder = new CommentListActivityIntentBuilder(plan);
        if (seenTilDateTime != null) {
            builder.seenTilDateTime(seenTilDateTime);
        }
        if (planToken != null) {
            builder.planToken(planToken);
        }
        getContext().startActivity(builder.build(getContext()));
    }

    @NonNull
    @Override
    public CommentsPreviewPresenter createPresenter() {
        return new CommentsPreviewPresenter(PREVIEW_COUNT);
    }

    @Override
    public void onCommentsLoad(boolean isLoading) {
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
    }

    /**
     * The rows are shown oldest first, like the full list. They cannot be swiped, since deleting
     * is done from the full list.
     */
    @Override
    public void onCommentsPreviewReady(@NonNull CommentsPreviewPresenter.CommentPreviewData comments) {
        countTextView.setText(String.valueOf(comments.getTotalResults()));
        newCountTextView.setText(getContext().getString(R.string.tpm_plan_comment_new_comment_format,
                comments.getNewResults()));
        newCountTextView.setVisibility(comments.getNewResults() > 0 ? VISIBLE : GONE);

        commentsLayout.removeAllViews();
        for (Comment comment : comments.getData()) {
            CommentView commentView = new CommentView(getContext());
            commentView.setComment(comment);
            commentView.enableSwipe(false);
            commentView.setCommentClickListener(c -> openCommentList());
            commentsLayout.addView(commentView);
        }
        commentsLayout.setVisibility(comments.getData().isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Keeps what was shown before and says that loading failed.
     */
    @Override
    public void onCommentsLoadFail(Throwable throwable) {
        newCountTextView.setText(R.string.tpm_error_default_message);
        newCountTextView.setVisibility(VISIBLE);
    }
}
