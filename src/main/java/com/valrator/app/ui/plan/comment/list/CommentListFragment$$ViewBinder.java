/*
 * Looks up the six views of the comment list fragment's inflated layout by resource id, stores
 * them in its fields in bind, and clears those fields again in unbind.
 */
package com.valrator.app.ui.plan.comment.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.valrator.app.R;
import com.valrator.app.gui.views.layouts.EmptyView;
import com.valrator.app.gui.views.layouts.ErrorView;
import com.valrator.app.ui.plan.comment.post.PostCommentView;

public class CommentListFragment$$ViewBinder<T extends CommentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent from
    // the layout, and castView does the same when the view has another type; every view here is
    // required.
    view = finder.findRequiredView(source, R.id.tpm_fragment_comments_post_comment_view, "field 'postCommentView'");
    target.postCommentView = (PostCommentView) finder.castView(view, R.id.tpm_fragment_comments_post_comment_view, "field 'postCommentView'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = (ProgressBar) finder.castView(view, R.id.loadingView, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.tpm_fragment_comments_error_view, "field 'errorView'");
    target.errorView = (ErrorView) finder.castView(view, R.id.tpm_fragment_comments_error_view, "field 'errorView'");
    view = finder.findRequiredView(source, R.id.tpm_fragment_comments_empty_view, "field 'emptyView'");
    target.emptyView = (EmptyView) finder.castView(view, R.id.tpm_fragment_comments_empty_view, "field 'emptyView'");
    // The list is found under the id contentView, so the layout must give its RecyclerView that
    // id.
    view = finder.findRequiredView(source, R.id.contentView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.contentView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tpm_fragment_plan_details_snack_bar_container, "field 'snackBarContainer'");
    target.snackBarContainer = (ViewGroup) finder.castView(view, R.id.tpm_fragment_plan_details_snack_bar_container, "field 'snackBarContainer'");
  }

  /**
   * Nulling each field drops the fragment's references to the old view tree; the fields stay
   * unusable until bind runs again on a new view.
   */
  @Override
  public void unbind(T target) {
    target.postCommentView = null;
    target.loadingView = null;
    target.errorView = null;
    target.emptyView = null;
    target.recyclerView = null;
    target.snackBarContainer = null;
  }
}
