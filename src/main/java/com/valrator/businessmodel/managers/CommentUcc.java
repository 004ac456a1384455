/*
 * Contract for reading a plan's comments: a short preview, or a list limited by count and an
 * optional time window, addressed either by plan id or by plan token.
 */
package com.valrator.businessmodel.managers;

import android.support.annotation.Nullable;

import com.valrator.model.net.responses.ResponseCommentList;
import com.valrator.model.net.responses.ResponseCommentPreview;

import org.joda.time.DateTime;

import rx.Observable;

public interface CommentUcc {
    Observable<ResponseCommentPreview> fetchPreviewForPlan(String planId,
                                                           int lastCommentCount,
                                                           @Nullable DateTime since);

    /**
     * Either timestamp bound may be left null, giving a window open on that side at the call
     * level.
     */
    Observable<ResponseCommentList> fetchCommentForPlan(String planId,
                                                        int commentCount,
                                                        @Nullable DateTime afterTimeStamp,
                                                        @Nullable DateTime beforeTimeStamp);


    /**
     * Same query as fetchCommentForPlan but keyed by plan token instead of plan id.
     */
    Observable<ResponseCommentList> fetchCommentForPlanByToken(String planToken, int commentCount, @Nullable DateTime afterTimeStamp, @Nullable DateTime beforeTimeStamp);
}
