/*
 * Binds each view field of a CommentView to the view with the matching resource id in the inflated
 * layout, and later clears those fields again.
 */
package com.valrator.app.ui.plan.comment.list;

import android.view.View;

import butterknife.ButterKnife;

import com.valrator.app.R;

public class CommentView$$ViewBinder<T extends com.valrator.app.ui.plan.comment.list.CommentView> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up seven views under the given source and assigns each one to its field; the quoted
   * field name is the text the finder uses to describe a view it cannot find.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tpm_item_comment_swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.tpm_item_comment_swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.tpm_item_comment_delete_action_layout, "field 'deleteActionLayout'");
    target.deleteActionLayout = finder.castView(view, R.id.tpm_item_comment_delete_action_layout, "field 'deleteActionLayout'");
    view = finder.findRequiredView(source, R.id.tpm_item_comment_delete_action_button, "field 'deleteActionButton'");
    target.deleteActionButton = finder.castView(view, R.id.tpm_item_comment_delete_action_button, "field 'deleteActionButton'");
    view = finder.findRequiredView(source, R.id.tpm_item_comment_content_text_view, "field 'messageTextView'");
    target.messageTextView = finder.castView(view, R.id.tpm_item_comment_content_text_view, "field 'messageTextView'");
    view = finder.findRequiredView(source, R.id.tpm_item_comment_date_text_view, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.tpm_item_comment_date_text_view, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.tpm_item_comment_user_image_view, "field 'userImageView'");
    target.userImageView = finder.castView(view, R.id.tpm_item_comment_user_image_view, "field 'userImageView'");
    // The contentView field is typed as a plain View, so the found view is assigned directly
    // without a cast.
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = view;
  }

  /**
   * Nulls all seven bound fields, so the target no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.swipeLayout = null;
    target.deleteActionLayout = null;
    target.deleteActionButton = null;
    target.messageTextView = null;
    target.dateTextView = null;
    target.userImageView = null;
    target.contentView = null;
  }
}
