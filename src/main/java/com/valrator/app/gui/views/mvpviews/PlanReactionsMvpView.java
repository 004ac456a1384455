/*
 * Callbacks for showing or hiding the plan reaction buttons and for the result of posting a
 * comment. PlanReactionsView implements them.
 */
package com.valrator.app.gui.views.mvpviews;

import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.valrator.model.models.Comment;

public interface PlanReactionsMvpView extends MvpView {

    void toggleOnMyWay(final boolean enabled);

    void toggleIllBeLate(final boolean enabled);

    void toggleAllButtons(final boolean enabled);

    void onPostCommentSuccess(final Comment comment);

    void onPostCommentFailed(final Throwable e);
}
