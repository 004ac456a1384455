/*
 * Lazily created singleton that implements the comment contract by turning optional DateTime
 * bounds into request parameters and handing each query to the server API. It keeps no fields
 * besides the instance itself. Each call looks up ServerApi anew and returns its observable with
 * no further mapping.
 */
package com.valrator.businessmodel.managers;

import android.support.annotation.Nullable;

import com.valrator.model.net.ServerApi;
import com.valrator.model.net.requests.ParamDateTime;
import com.valrator.model.net.responses.ResponseCommentList;
import com.valrator.model.net.responses.ResponseCommentPreview;

import org.joda.time.DateTime;

import rx.Observable;

public class PlanCommentManager implements CommentUcc {

    private static PlanCommentManager sSharedInstance;

    public static PlanCommentManager getInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new PlanCommentManager();
        }
        return sSharedInstance;
    }

    private PlanCommentManager() {

    }

    @Override
    public Observable<ResponseCommentPreview> fetchPreviewForPlan(String planId, int lastCommentCount, @Nullable DateTime since) {

        // A null since is passed through as null rather than wrapped; for example,
        // fetchPreviewForPlan(id, 3, null) calls the API with count 3 and a null time parameter.
        ParamDateTime paramDateTime = (since != null) ? new ParamDateTime(since) : null;
        return ServerApi.getInstance().fetchPlanCommentPreview(planId, lastCommentCount, paramDateTime);
    }

    @Override
    public Observable<ResponseCommentList> fetchCommentForPlan(String planId, int commentCount,
                                                               @Nullable DateTime afterTimeStamp,
                                                               @Nullable DateTime beforeTimeStamp) {

        // The after bound becomes the since parameter and the before bound the until parameter,
        // each wrapped only when present.
        ParamDateTime paramSince = (afterTimeStamp != null) ? new ParamDateTime(afterTimeStamp) : null;
        ParamDateTime paramUntil = (beforeTimeStamp != null) ? new ParamDateTime(beforeTimeStamp) : null;

        return ServerApi.getInstance().fetchPlanCommentList(planId, commentCount, paramSince, paramUntil);
    }

    @Override
    public Observable<ResponseCommentList> fetchCommentForPlanByToken(String planToken, int commentCount, @Nullable DateTime afterTimeStamp, @Nullable DateTime beforeTimeStamp) {
        // Same conversion as fetchCommentForPlan; only the endpoint differs, taking the plan token
        // in place of an id.
        ParamDateTime paramSince = (afterTimeStamp != null) ? new ParamDateTime(afterTimeStamp) : null;
        ParamDateTime paramUntil = (beforeTimeStamp != null) ? new ParamDateTime(beforeTimeStamp) : null;

        return ServerApi.getInstance().fetchPlanCommentsByToken(planToken, commentCount, paramSince, paramUntil);
    }
}
