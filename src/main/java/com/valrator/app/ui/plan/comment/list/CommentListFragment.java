/*
 * Displays a plan's comments and lets the user post, delete and open poll screens from them. A
 * CommentListPresenter, created with the plan id and optional token, delivers initial, older and
 * new comment batches through the CommentMvpView callbacks, which swap between loading, empty,
 * error and list views. A PagePuller started in onViewCreated and stopped in onDestroyView drives
 * the presenter while the view exists. Otto events for a posted or deleted comment trigger a
 * new-comment load or a delete through a second presenter, DeleteCommentPresenter, attached
 * alongside the main one.
 */
package com.valrator.app.ui.plan.comment.list;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.sellevex.toolkit.utils.ListUtils;
import com.squareup.otto.Subscribe;
import com.valrator.app.R;
import com.valrator.app.bus.EventNewComment;
import com.valrator.app.bus.events.EventCommentDeleted;
import com.valrator.app.gui.activities.SingleFragmentActivity;
import com.valrator.app.gui.fragments.MvpFragment;
import com.valrator.app.gui.presenters.DeleteCommentPresenter;
import com.valrator.app.gui.pullers.PagePuller;
import com.valrator.app.gui.swipe.util.Attributes;
import com.valrator.app.gui.views.layouts.EmptyView;
import com.valrator.app.gui.views.layouts.ErrorView;
import com.valrator.app.gui.views.mvpviews.DeleteCommentMvpView;
import com.valrator.app.presentationmodels.PlanPresentation;
import com.valrator.app.ui.plan.comment.post.PostCommentView;
import com.valrator.app.ui.plan.doodles.place.PlaceDoodleActivityIntentBuilder;
import com.valrator.app.ui.plan.doodles.time.TimeDoodleActivityIntentBuilder;
import com.valrator.app.utils.DateTimeArgsBundler;
import com.valrator.app.utils.SnackbarUtils;
import com.valrator.model.models.Comment;
import com.valrator.model.models.Plan;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

import timber.log.Timber;

@FragmentWithArgs
public class CommentListFragment extends MvpFragment<CommentMvpView, CommentListPresenter> implements CommentMvpView,
		DeleteCommentMvpView, CommentClickListener {

	/**
	 * Required argument; createPresenter, updateActionBar and the event handlers all read it
	 * without a null check.
	 */
	@Arg Plan plan;
	@Bind(R.id.tpm_fragment_comments_post_comment_view) PostCommentView postCommentView;
	@Bind(R.id.loadingView) ProgressBar loadingView;
	@Bind(R.id.tpm_fragment_comments_error_view) ErrorView errorView;
	@Bind(R.id.tpm_fragment_comments_empty_view) EmptyView emptyView;
	@Bind(R.id.contentView) RecyclerView recyclerView;
	@Bind(R.id.tpm_fragment_plan_details_snack_bar_container) ViewGroup snackBarContainer;

	private PagePuller pagePuller;
	private CommentListAdapter commentAdapter;
	private LinearLayoutManager recyclerLayoutManager;
	private DeleteCommentPresenter deleteCommentPresenter;
	/**
	 * Handed to the adapter in onCreate, and replaced there when the connected user posts a
	 * comment on this plan.
	 */
	@Arg(required = false, bundler = DateTimeArgsBundler.class) DateTime seenTilDateTime;
	/**
	 * Optional; a user who has not joined the plan reads its comments through this token.
	 */
	@Arg(required = false) String planToken;

	/**
	 * The adapter is built once per fragment instance rather than per view, so onViewCreated can
	 * attach the same adapter to each new RecyclerView.
	 */
	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commentAdapter = new CommentListAdapter();
		// Tapping load-more asks for older comments; the result arrives in onOlderCommentsLoaded
		// and the loading state in onCommentsOlderLoad.
		commentAdapter.setOnClickLoadListener(() -> getPresenter().loadMoreComments());
		commentAdapter.setSeenDateTime(seenTilDateTime);
		commentAdapter.setMode(Attributes.Mode.Single);
		commentAdapter.setCommentClickListener(this);
	}

	@Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(recyclerLayoutManager);
		recyclerView.setAdapter(commentAdapter);

		updateActionBar();
		postCommentView.setPlan(plan);
		// The initial load runs on every view creation, and tapping errorView repeats the same
		// call.
		getPresenter().loadComments(false);
		errorView.setOnClickListener(v -> getPresenter().loadComments(false));
		// The puller is created per view and stopped in onDestroyView, so each view has exactly
		// one running puller.
		pagePuller = new PagePuller(7, getPresenter(), PagePuller.Strategy.STREAM);
		pagePuller.startPulling();
	}

	/**
	 * The host activity must be a SingleFragmentActivity, or the cast below throws
	 * ClassCastException.
	 */
	private void updateActionBar() {
		PlanPresentation planPresentation = new PlanPresentation();
		String planCreationTimeAgo = planPresentation.getRelativeTimeCountDays(plan.getCreatedDateTime());
		((SingleFragmentActivity) getActivity()).setExpandableActionBar(
				plan.getCreator().getDisplayName(),
				plan.getCreator().getInitials(),
				plan.getWhat(),
				plan.getCreator().getPictureUrl(),
				plan.getCreatedDateTime(),
				planCreationTimeAgo);
	}

	/**
	 * The delete presenter is created lazily and set to null on detach, so each attach gets a
	 * fresh instance with this fragment as its view.
	 */
	@Override protected void onAttachPresenter() {
		super.onAttachPresenter();
		if(deleteCommentPresenter == null)
			deleteCommentPresenter = new DeleteCommentPresenter();
		attach(deleteCommentPresenter, this);
	}

	@Override protected void onDetachPresenter() {
		super.onDetachPresenter();
		deleteCommentPresenter = null;
	}

	@Override public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The null check covers a configuration change arriving while no view is bound; otherwise
		// the list jumps to its last item.
		if(recyclerView!=null)
			recyclerView.scrollToPosition(commentAdapter.getItemCount() - 1);
	}

	/**
	 * Any new-comment event reloads new comments, but only the connected user's own comment on
	 * this plan moves the seen marker to that comment's creation time.
	 */
	@Subscribe
	public void onEventPostComment(EventNewComment newCommentEvent){
		getPresenter().loadNewComments(true);
		if((newCommentEvent.getComment().getAuthorUser().isConnectedUser() && plan.getPlanId().equals(newCommentEvent.getPlanId()))) {
			commentAdapter.setSeenDateTime(newCommentEvent.getComment().getCreatedDateTime());
		}
	}

	/**
	 * Stopping the puller before super tears the view down keeps it from delivering results into
	 * views that are being released.
	 */
	@Override public void onDestroyView() {
		pagePuller.stopPulling();
		super.onDestroyView();
	}

	@NonNull @Override public CommentListPresenter createPresenter() {
		CommentListPresenter presenter = new CommentListPresenter(30);
		presenter.setPlanId(plan.getPlanId());
		// The token is passed only when present, leaving the presenter without one for members of
		// the plan.
		if (planToken != null) {
			presenter.setPlanToken(planToken);
		}
		return presenter;
	}

	@Override protected int getFragmentLayout() {
		return R.layout.tpm_fragment_comments;
	}

	/**
	 * The batch replaces the adapter data. Load-more stays visible while the adapter holds fewer
	 * than totalItems, e.g. 30 of 45 shows it and 45 of 45 hides it; an empty batch also hides it.
	 */
	@Override public void onCommentsLoaded(final List<Comment> data, final int totalItems) {
		commentAdapter.setData(data);
		recyclerView.scrollToPosition(commentAdapter.getItemCount() - 1);
		boolean moreToLoad = !ListUtils.isEmpty(data) && commentAdapter.getData().size() != totalItems;
		showContent(data);
		commentAdapter.setShowLoadMore(moreToLoad);
	}

	@Override public void onOlderCommentsLoaded(final List<Comment> data, final int totalItems) {
		commentAdapter.addOlderComments(data);
		// The end counts as reached on an empty batch or once the adapter size equals totalItems,
		// e.g. 60 of 60.
		boolean endReached = ListUtils.isEmpty(data) || commentAdapter.getData().size() == totalItems;
		commentAdapter.setShowLoadMore(!endReached);
		// Scrolls to position data.size() - 1, e.g. 29 for a batch of 30.
		if (!ListUtils.isEmpty(data))
			recyclerView.smoothScrollToPosition(data.size() - 1);
	}

	@Override
	public void onNewCommentsLoaded(final List<Comment> data, final int totalItems, final boolean isMineComment) {
		// An empty batch returns before any scroll or snackbar.
		if(ListUtils.isEmpty(data))
			return;

		// Measured before adding, so it records whether the user was already at the last item.
		boolean isOnBottom = recyclerLayoutManager.findLastVisibleItemPosition() == commentAdapter.getItemCount() - 1;
		commentAdapter.addNewComments(data);
		// The first comments of an empty plan replace the empty view.
		showContent(commentAdapter.getData());
		// Measured after adding, to see whether the new last item is already on screen.
		boolean isNewMessageVisible = recyclerLayoutManager.findLastVisibleItemPosition() == commentAdapter.getItemCount() - 1;

		// The list follows to the end for the user's own comment, or when the user was at the
		// bottom and the new items pushed the last one out of view.
		if(isMineComment || (isOnBottom && !isNewMessageVisible))
			recyclerView.scrollToPosition(commentAdapter.getItemCount() - 1);

		// The snackbar counts the comments in this batch, not the total.
		SnackbarUtils.showInfoInto(
				snackBarContainer,
				getString(R.string.tpm_plan_comment_new_comment_format, data.size()));
	}

	/**
	 * Failures raise a snackbar and show errorView, which retries the load when tapped.
	 */
	@Override public void onCommentsLoadFail(final Throwable error) {
		SnackbarUtils.showErrorInto(snackBarContainer, R.string.tpm_error_default_message);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * A failed older load only shows a snackbar; the loaded list stays visible.
	 */
	@Override public void onCommentsOlderLoadFail(final Throwable error) {
		SnackbarUtils.showErrorInto(snackBarContainer, R.string.tpm_error_default_message);
	}

	/**
	 * The initial load uses the full-screen spinner, while older loads show their spinner inside
	 * the adapter.
	 */
	@Override public void onCommentsLoad(final boolean isLoading) {
		showLoading(isLoading);
	}

	@Override public void onCommentsOlderLoad(final boolean isLoading) {
		commentAdapter.setLoading(isLoading);
	}

	/**
	 * New-comment loads show no progress, and their failures below show nothing either.
	 */
	@Override public void onCommentsNewLoad(final boolean isLoading) {

	}

	@Override public void onCommentsNewLoadFail(final Throwable error) {

	}

	/**
	 * Shows the empty view for an empty list and the RecyclerView otherwise, and hides both the
	 * error view and the spinner.
	 */
	private void showContent(List<Comment> data) {
		emptyView.setVisibility(ListUtils.isEmpty(data) ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(ListUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Starting a load hides every other view; finishing hides only the spinner and leaves
	 * showContent or onCommentsLoadFail to choose what appears.
	 */
	private void showLoading(boolean isLoading) {
		if (isLoading) {
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
		}
		loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDeleteCommentProgress(final boolean isInProgress) {
	}

	@Override
	public void onDeleteCommentFailed(final Throwable t) {
		SnackbarUtils.showError(getView(), R.string.tpm_error_default_message);
	}

	@Override
	public void onDeleteCommentSuccess(final List<Comment> comments) {
		commentAdapter.deleteComment();
		SnackbarUtils.showSuccess(getView(), R.string.tpm_comment_deleted);
	}

	@Subscribe
	public void onCommentDeleted(EventCommentDeleted event){
		// The delete request uses this fragment's plan id with the comment id carried by the
		// event.
		deleteCommentPresenter.deleteComment(plan.getPlanId(), event.getCommentId());
	}

	@Override public void onCommentClicked(@NotNull final Comment comment) {
		// Tapping an ordinary comment does nothing beyond a debug log.
		if(!comment.isSystemMessage()) {
			Timber.d("Comment clicked is not a system message");
			return;
		}

		// Date-related system messages open the time poll and place-related ones open the place
		// poll; any other type is ignored.
		switch (comment.getSystemMessageType()){
			case "change_date":
			case "add_date_vote":
			case "add_date":
				Intent timePollIntent = new TimeDoodleActivityIntentBuilder(plan).build(getActivity());
				startActivity(timePollIntent);
				break;
			case "add_place_vote":
			case "change_place":
			case "add_place":
				Intent placePollIntent = new PlaceDoodleActivityIntentBuilder(plan).build(getActivity());
				startActivity(placePollIntent);
				break;
		}
	}
}
