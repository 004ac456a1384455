/*
 * Exposes the app's server endpoints as RxJava Observables by forwarding each call to a BaseApi
 * delegate taken from NetServer and sending the delegate's Observable through one shared pipeline.
 * That pipeline, observeValidResponse, applies AndroidSchedulerTransformer and then intercepts
 * errors. A RetrofitError whose body parses as an ErrorResponse with a reported error is replaced
 * by a ResponseError that getError builds from local codes. Anything else is re-emitted as it
 * arrived. The class is a lazily created singleton, so it is reached through getInstance, and
 * NetServer must be able to supply its BaseApi by the time of the first call.
 */
package com.valrator.model.net;

import android.support.annotation.Nullable;

import com.sellevex.toolkit.utils.ListUtils;
import com.valrator.basemodule.utils.AndroidSchedulerTransformer;
import com.valrator.model.models.Location;
import com.valrator.model.models.Place;
import com.valrator.model.models.UserAccount;
import com.valrator.model.net.error.RequestErrorMappingProvider;
import com.valrator.model.net.error.ResponseError;
import com.valrator.model.net.requests.ParamBoolean;
import com.valrator.model.net.requests.ParamDateTime;
import com.valrator.model.net.requests.ParamList;
import com.valrator.model.net.requests.ParamOrder;
import com.valrator.model.net.requests.ParamSearchFilter;
import com.valrator.model.net.requests.ProposePlanDateRequest;
import com.valrator.model.net.requests.ProposePlanPlaceRequest;
import com.valrator.model.net.requests.RequestCancel;
import com.valrator.model.net.requests.RequestComment;
import com.valrator.model.net.requests.RequestGcmRegistration;
import com.valrator.model.net.requests.RequestImport;
import com.valrator.model.net.requests.RequestJpegPicture;
import com.valrator.model.net.requests.RequestLogin;
import com.valrator.model.net.requests.RequestLoginFirebase;
import com.valrator.model.net.requests.RequestLogout;
import com.valrator.model.net.requests.RequestMutePlan;
import com.valrator.model.net.requests.RequestNewAccount;
import com.valrator.model.net.requests.RequestNewActivity;
import com.valrator.model.net.requests.RequestNewFirebaseAccount;
import com.valrator.model.net.requests.RequestNewPlan;
import com.valrator.model.net.requests.RequestPassword;
import com.valrator.model.net.requests.RequestPlaces;
import com.valrator.model.net.requests.RequestPlanCompletion;
import com.valrator.model.net.requests.RequestReplyFriendInvitation;
import com.valrator.model.net.requests.RequestSetPlanCalendarEvent;
import com.valrator.model.net.requests.RequestSharePlan;
import com.valrator.model.net.responses.ErrorResponse;
import com.valrator.model.net.responses.ResponseAccountSearch;
import com.valrator.model.net.responses.ResponseActivity;
import com.valrator.model.net.responses.ResponseActivityList;
import com.valrator.model.net.responses.ResponseActivityType;
import com.valrator.model.net.responses.ResponseCategoryList;
import com.valrator.model.net.responses.ResponseComment;
import com.valrator.model.net.responses.ResponseCommentList;
import com.valrator.model.net.responses.ResponseCommentPreview;
import com.valrator.model.net.responses.ResponseFriendList;
import com.valrator.model.net.responses.ResponseImport;
import com.valrator.model.net.responses.ResponseLocation;
import com.valrator.model.net.responses.ResponseLogin;
import com.valrator.model.net.responses.ResponseNoResult;
import com.valrator.model.net.responses.ResponsePicture;
import com.valrator.model.net.responses.ResponsePlace;
import com.valrator.model.net.responses.ResponsePlaceActivityList;
import com.valrator.model.net.responses.ResponsePlan;
import com.valrator.model.net.responses.ResponsePlanDatesList;
import com.valrator.model.net.responses.ResponsePlanList;
import com.valrator.model.net.responses.ResponsePlanPlaceList;
import com.valrator.model.net.responses.ResponsePlanShare;
import com.valrator.model.net.responses.ResponseQuota;
import com.valrator.model.net.responses.ResponseSearchPlaceList;
import com.valrator.model.net.responses.ResponseUsernameAvailability;

import java.util.HashMap;

import retrofit.RetrofitError;

import rx.Observable;

import timber.log.Timber;

/**
 * Implements BaseApi itself, so it can be passed anywhere a BaseApi is expected, while every
 * method adds the scheduling and error mapping of observeValidResponse on top of the delegate.
 */
public class ServerApi implements BaseApi {

    /**
     * Holds the single instance; it stays null until the first getInstance call creates it.
     */
    private static ServerApi sSharedInstance;

    /**
     * Delegate that performs the actual requests. It is read once in the constructor and kept for
     * the life of the singleton, so every wrapper method forwards to this same object.
     */
    private final BaseApi baseApi;

    /**
     * Private so that instances come only from getInstance.
     */
    private ServerApi() {
        baseApi = NetServer.getInstance().getBaseApi();
    }

    public static ServerApi getInstance() {
        // The first call builds the instance, which also pulls the delegate from NetServer; each
        // later call returns that same object.
        if (sSharedInstance == null) {
            sSharedInstance = new ServerApi();
        }

        return sSharedInstance;
    }

    /**
     * Turns a parsed error body into a ResponseError holding local codes from the field-related
     * mapping. It returns null when there is no body or when hasError() on the inner error is
     * false. In both null cases the caller passes the original exception on unchanged.
     */
    @Nullable
    private static ResponseError getError(ErrorResponse errorResponse) {
        // There is no parsed body, either because the response had none or because conversion
        // failed in observeValidResponse.
        if (errorResponse == null) {
            return null;
        }

        if (errorResponse.getError().hasError()) {
            final ResponseError responseError = new ResponseError();

            // The top-level code is boxed and may be absent. When it is null, setError is skipped
            // and the ResponseError keeps whatever top-level error its constructor leaves, while
            // the list below is still filled.
            final Integer errorCode = errorResponse.getError().getCode();

            if (errorCode != null) {
                // Translates the server's top-level code through the field-related mapping; for
                // example, a body with code 12 yields the local code that this mapping assigns to
                // 12.
                responseError.setError(RequestErrorMappingProvider.getFieldRelatedMapping().getLocalFromServerErrorCode(errorCode));
            }

            // Builds the error list by passing each server error info item's code through the same
            // field-related mapping used for the top-level code.
            responseError.setErrorList(ListUtils.createListObject(errorResponse.getError().getErrorInfoList(),
                    item -> RequestErrorMappingProvider.getFieldRelatedMapping().getLocalFromServerErrorCode(item.getCode())));

            return responseError;
        }
        // Reached when the inner error reports no error; the null makes observeValidResponse
        // re-emit the original exception.
        return null;
    }

    @Override
    public Observable<ResponseUsernameAvailability> checkUsernameAvailability(String pseudo) {
        // Like every endpoint below, this builds the delegate's Observable with the same arguments
        // and passes it through observeValidResponse. Subscribers get results through
        // AndroidSchedulerTransformer, and failures arrive either as a ResponseError or as the
        // original throwable.
        return observeValidResponse(baseApi.checkUsernameAvailability(pseudo));
    }

    @Override
    public Observable<ResponseLogin> login(RequestLogin login) {
        // The password login, loginFirebase, fetchAccount and both account-creation calls all
        // resolve to ResponseLogin, so one result handler can serve each of them.
        return observeValidResponse(baseApi.login(login));
    }

    @Override
    public Observable<ResponseLogin> loginFirebase(String provider, RequestLoginFirebase login) {
        // provider is forwarded unchanged beside the body; this wrapper adds no check on its
        // value.
        return observeValidResponse(baseApi.loginFirebase(provider, login));
    }

    @Override
    public Observable<ResponseNoResult> logout(RequestLogout logout) {
        return observeValidResponse(baseApi.logout(logout));
    }

    @Override
    public Observable<ResponseLogin> fetchAccount() {
        return observeValidResponse(baseApi.fetchAccount());
    }

    @Override
    public Observable<ResponseNoResult> deleteAccount() {
        return observeValidResponse(baseApi.deleteAccount());
    }

    @Override
    public Observable<ResponseLogin> createAccount(RequestNewAccount login) {
        return observeValidResponse(baseApi.createAccount(login));
    }

    @Override
    public Observable<ResponseLogin> createFirebaseAccount(String provider, RequestNewFirebaseAccount login) {
        return observeValidResponse(baseApi.createFirebaseAccount(provider, login));
    }

    @Override
    public Observable<Void> editAccount(UserAccount userAccount) {
        // This is the only endpoint here typed Observable<Void>; error mapping works the same
        // because observeValidResponse is generic over the element type.
        return observeValidResponse(baseApi.editAccount(userAccount));
    }

    @Override
    public Observable<ResponseNoResult> updatePassword(RequestPassword password) {
        return observeValidResponse(baseApi.updatePassword(password));
    }

    @Override
    public Observable<ResponseLocation> fetchUserLastLocation() {
        return observeValidResponse(baseApi.fetchUserLastLocation());
    }

    @Override
    public Observable<ResponseNoResult> updateUserLocation(Location location) {
        return observeValidResponse(baseApi.updateUserLocation(location));
    }

    @Override
    public Observable<ResponsePicture> updateUserPicture(RequestJpegPicture picture) {
        // updateUserPicture, updatePlacePicture and updatePlanPicture all send a
        // RequestJpegPicture and resolve to ResponsePicture, while updateActivityPicture returns
        // ResponseActivity instead.
        return observeValidResponse(baseApi.updateUserPicture(picture));
    }

    @Override
    public Observable<ResponseAccountSearch> searchUser(String username, String email, int page, int limit) {
        // page and limit are primitive ints, so unlike the nullable parameters elsewhere they are
        // always passed to the delegate with a value.
        return observeValidResponse(baseApi.searchUser(username, email, page, limit));
    }

    @Override
    public Observable<ResponseImport> importUsers(RequestImport importUsers) {
        return observeValidResponse(baseApi.importUsers(importUsers));
    }

    @Override
    public Observable<ResponseFriendList> fetchUserFriends(@Nullable Integer offset, @Nullable Double latitude, @Nullable Double longitude, @Nullable ParamOrder order, Integer activityId, @Nullable Integer limit) {
        // Nullable arguments are forwarded as null with no defaults substituted here; activityId
        // carries no @Nullable mark, unlike the others.
        return observeValidResponse(baseApi.fetchUserFriends(offset, latitude, longitude, order, activityId, limit));
    }

    @Override
    public Observable<ResponseFriendList> fetchLastMetUsers() {
        return observeValidResponse(baseApi.fetchLastMetUsers());
    }

    @Override
    public Observable<ResponseQuota> fetchUserQuota() {
        return observeValidResponse(baseApi.fetchUserQuota());
    }

    @Override
    public Observable<ResponseSearchPlaceList> searchPlaces(@Nullable String token, @Nullable Double lat, @Nullable Double lon, @Nullable Integer bbox, @Nullable String city, @Nullable String country, @Nullable Integer filterLocalKmCount, @Nullable Integer offset, ParamSearchFilter filter) {
        // All nine arguments go to the delegate in the same order; filter is the only one not
        // marked @Nullable.
        return observeValidResponse(baseApi.searchPlaces(token, lat, lon, bbox, city, country, filterLocalKmCount, offset, filter));
    }

    @Override
    public Observable<ResponsePlace> addPlace(Place place) {
        return observeValidResponse(baseApi.addPlace(place));
    }

    @Override
    public Observable<ResponsePlace> fetchPlace(String placeId) {
        return observeValidResponse(baseApi.fetchPlace(placeId));
    }

    @Override
    public Observable<ResponseNoResult> updatePlace(String placeId, Place place) {
        return observeValidResponse(baseApi.updatePlace(placeId, place));
    }

    @Override
    public Observable<ResponsePicture> updatePlacePicture(String placeId, RequestJpegPicture picture) {
        return observeValidResponse(baseApi.updatePlacePicture(placeId, picture));
    }

    @Override
    public Observable<ResponsePlaceActivityList> fetchPlaceActivityList(String placeId, int limit, int offset) {
        // limit comes before offset in this signature and in the delegate call. Because both are
        // int, swapping them at a call site would not be caught by the compiler;
        // fetchActivityCommentList uses the same order.
        return observeValidResponse(baseApi.fetchPlaceActivityList(placeId, limit, offset));
    }

    @Override
    public Observable<ResponseActivityList> fetchActivityList(double locLon, double locLat, double filterLocalKmCount, int offset, int limit, ParamList field_activity_matching, ParamList category_label) {
        // Longitude precedes latitude here, in the same order the delegate receives them. All
        // three numeric location arguments are primitive doubles, so none can be left out.
        return observeValidResponse(baseApi.fetchActivityList(locLon, locLat, filterLocalKmCount, offset, limit, field_activity_matching, category_label));
    }

    @Override
    public Observable<ResponseActivity> publishActivity(RequestNewActivity requestNewActivity) {
        return observeValidResponse(baseApi.publishActivity(requestNewActivity));
    }

    @Override
    public Observable<ResponseActivity> fetchActivity(String activityId) {
        return observeValidResponse(baseApi.fetchActivity(activityId));
    }

    @Override
    public Observable<ResponseActivity> updateActivityPicture(String activityId, RequestJpegPicture requestNewActivity) {
        return observeValidResponse(baseApi.updateActivityPicture(activityId, requestNewActivity));
    }

    @Override
    public Observable<ResponseNoResult> addActivityPlace(String activityId, RequestPlaces placeList) {
        return observeValidResponse(baseApi.addActivityPlace(activityId, placeList));
    }

    @Override
    public Observable<ResponseCommentList> fetchActivityCommentList(String activityId, int limit, int offset) {
        return observeValidResponse(baseApi.fetchActivityCommentList(activityId, limit, offset));
    }

    @Override
    public Observable<ResponseComment> addActivityComment(String activityId, RequestComment requestComment) {
        return observeValidResponse(baseApi.addActivityComment(activityId, requestComment));
    }

    @Override
    public Observable<ResponseComment> fetchActivityComment(String activityId, String activityCommentId) {
        return observeValidResponse(baseApi.fetchActivityComment(activityId, activityCommentId));
    }

    @Override
    public Observable<ResponseNoResult> deleteActivityComment(String activityId, String activityCommentId) {
        return observeValidResponse(baseApi.deleteActivityComment(activityId, activityCommentId));
    }

    @Override
    public Observable<ResponseNoResult> voteActivity(String activityId, HashMap<String, Object> vote) {
        // The vote map is handed to the delegate as it stands; this layer neither builds nor
        // inspects it.
        return observeValidResponse(baseApi.voteActivity(activityId, vote));
    }

    @Override
    public Observable<ResponseNoResult> unVoteActivity(String activityId) {
        return observeValidResponse(baseApi.unVoteActivity(activityId));
    }

    @Override
    public Observable<ResponseActivityType> fetchActivityType(String activityId, Double longitude, Double latitude) {
        return observeValidResponse(baseApi.fetchActivityType(activityId, longitude, latitude));
    }

    @Override
    public Observable<ResponsePlan> createPlan(RequestNewPlan plan) {
        // createPlan and updatePlan both take RequestNewPlan and return ResponsePlan; the update
        // form adds the planId of the plan being changed.
        return observeValidResponse(baseApi.createPlan(plan));
    }

    @Override
    public Observable<ResponsePlanShare> sharePlan(String planId, RequestSharePlan friends) {
        return observeValidResponse(baseApi.sharePlan(planId, friends));
    }

    @Override
    public Observable<ResponseNoResult> setPlanCalendarEventId(String planId, RequestSetPlanCalendarEvent calendarEvent) {
        return observeValidResponse(baseApi.setPlanCalendarEventId(planId, calendarEvent));
    }

    @Override
    public Observable<ResponseNoResult> deletePlanCalendarEventId(String planId) {
        return observeValidResponse(baseApi.deletePlanCalendarEventId(planId));
    }

    @Override
    public Observable<ResponsePlanList> fetchPlanList(Integer updatedSince, int status, ParamBoolean withAttachedPlaces, ParamBoolean includeSharedPlans) {
        // updatedSince is boxed and may be null, while status is a primitive int that is always
        // passed.
        return observeValidResponse(baseApi.fetchPlanList(updatedSince, status, withAttachedPlaces, includeSharedPlans));
    }

    @Override
    public Observable<ResponsePlan> fetchPlan(String planId) {
        return observeValidResponse(baseApi.fetchPlan(planId));
    }

    @Override
    public Observable<ResponseNoResult> cancelPlan(String planId, RequestCancel requestCancel) {
        return observeValidResponse(baseApi.cancelPlan(planId, requestCancel));
    }

    @Override
    public Observable<ResponsePlan> updatePlan(String planId, RequestNewPlan plan) {
        return observeValidResponse(baseApi.updatePlan(planId, plan));
    }

    @Override
    public Observable<ResponsePlanPlaceList> fetchPlanPlaces(String planId) {
        return observeValidResponse(baseApi.fetchPlanPlaces(planId));
    }

    @Override
    public Observable<ResponseNoResult> proposePlace(String planId, ProposePlanPlaceRequest proposePlanPlaceRequest) {
        return observeValidResponse(baseApi.proposePlace(planId, proposePlanPlaceRequest));
    }

    @Override
    public Observable<ResponseNoResult> voteForPlace(String planId, String placeId, HashMap<String, Object> vote) {
        return observeValidResponse(baseApi.voteForPlace(planId, placeId, vote));
    }

    @Override
    public Observable<ResponseNoResult> cancelVoteForPlace(String planId, String placeId) {
        return observeValidResponse(baseApi.cancelVoteForPlace(planId, placeId));
    }

    @Override
    public Observable<ResponsePlanDatesList> fetchPlanDates(String planId) {
        return observeValidResponse(baseApi.fetchPlanDates(planId));
    }

    @Override
    public Observable<ResponseNoResult> proposeDate(String planId, ProposePlanDateRequest proposePlanDateRequest) {
        return observeValidResponse(baseApi.proposeDate(planId, proposePlanDateRequest));
    }

    @Override
    public Observable<ResponseNoResult> voteForDate(String planId, String date, HashMap<String, Object> vote) {
        return observeValidResponse(baseApi.voteForDate(planId, date, vote));
    }

    @Override
    public Observable<ResponseNoResult> cancelVoteForDate(String planId, String date) {
        return observeValidResponse(baseApi.cancelVoteForDate(planId, date));
    }

    @Override
    public Observable<ResponseNoResult> updatePlanUserLocation(String planId, Location location) {
        return observeValidResponse(baseApi.updatePlanUserLocation(planId, location));
    }

    @Override
    public Observable<ResponseNoResult> deletePlanUserLocation(String planId) {
        return observeValidResponse(baseApi.deletePlanUserLocation(planId));
    }

    @Override
    public Observable<ResponsePicture> updatePlanPicture(String planId, RequestJpegPicture picture) {
        return observeValidResponse(baseApi.updatePlanPicture(planId, picture));
    }

    @Override
    public Observable<ResponseNoResult> replyPlanInvitation(String planId, Integer invitationId, RequestReplyFriendInvitation requestReply) {
        // Overloaded with the next method. An Integer invitation id with a
        // RequestReplyFriendInvitation body selects this one, and a String id with a
        // RequestPlanCompletion body selects the other. Java resolves the choice at compile time
        // from the argument types.
        return observeValidResponse(baseApi.replyPlanInvitation(planId, invitationId, requestReply));
    }

    @Override
    public Observable<ResponseNoResult> replyPlanInvitation(String planId, String invitationId, RequestPlanCompletion requestPlanCompletion) {
        return observeValidResponse(baseApi.replyPlanInvitation(planId, invitationId, requestPlanCompletion));
    }

    @Override
    public Observable<ResponseNoResult> notifyInvitationReceived(String planId, String invitationId, HashMap<String, Object> emptyObject) {
        // emptyObject becomes the request body as given; this layer does not build it.
        return observeValidResponse(baseApi.notifyInvitationReceived(planId, invitationId, emptyObject));
    }

    @Override
    public Observable<ResponseNoResult> removePlanInvitation(String planId, Integer invitationId) {
        // invitationId is an Integer here, matching the first replyPlanInvitation overload rather
        // than the String form.
        return observeValidResponse(baseApi.removePlanInvitation(planId, invitationId));
    }

    @Override
    public Observable<ResponseCommentPreview> fetchPlanCommentPreview(String planId, int limit, ParamDateTime lastUpdate) {
        return observeValidResponse(baseApi.fetchPlanCommentPreview(planId, limit, lastUpdate));
    }

    @Override
    public Observable<ResponseCommentList> fetchPlanCommentList(String planId, int offset, ParamDateTime lastUpdate, ParamDateTime startFrom) {
        // lastUpdate and startFrom are ParamDateTime values forwarded untouched, and offset is a
        // primitive int that is always passed.
        return observeValidResponse(baseApi.fetchPlanCommentList(planId, offset, lastUpdate, startFrom));
    }

    @Override
    public Observable<ResponseComment> postPlanComment(String planId, RequestComment requestComment) {
        return observeValidResponse(baseApi.postPlanComment(planId, requestComment));
    }

    @Override
    public Observable<ResponseCommentList> fetchPlanComment(String planId, int commentId) {
        // This method and deletePlanComment both take an int comment id and are typed
        // ResponseCommentList, while votePlanComment below takes its id as a String.
        return observeValidResponse(baseApi.fetchPlanComment(planId, commentId));
    }

    @Override
    public Observable<ResponseCommentList> deletePlanComment(String planId, int commentId) {
        return observeValidResponse(baseApi.deletePlanComment(planId, commentId));
    }

    @Override
    public Observable<ResponseNoResult> votePlanComment(String commentId, HashMap<String, Object> emptyObject) {
        return observeValidResponse(baseApi.votePlanComment(commentId, emptyObject));
    }

    @Override
    public Observable<ResponseNoResult> cancelVotePlanComment(String commentId) {
        return observeValidResponse(baseApi.cancelVotePlanComment(commentId));
    }

    @Override
    public Observable<ResponseCategoryList> fetchCategoryList() {
        return observeValidResponse(baseApi.fetchCategoryList());
    }

    @Override
    public Observable<ResponsePicture> fetchCollectionPictures(int tag) {
        return observeValidResponse(baseApi.fetchCollectionPictures(tag));
    }

    @Override
    public Observable<ResponsePlan> fetchPlanByToken(String planToken) {
        // Token-based calls identify a plan by planToken rather than planId;
        // fetchPlanCommentsByToken and connectToPlan below take the same token.
        return observeValidResponse(baseApi.fetchPlanByToken(planToken));
    }

    @Override
    public Observable<ResponseCommentList> fetchPlanCommentsByToken(String planToken, Integer limit,
                                                                                  ParamDateTime updatedSince, ParamDateTime upToDate) {
        // limit is boxed here, unlike the primitive limits elsewhere, so a null limit reaches the
        // delegate unchanged.
        return observeValidResponse(baseApi.fetchPlanCommentsByToken(planToken, limit, updatedSince, upToDate));
    }

    @Override
    public Observable<ResponseNoResult> connectToPlan(String planToken, HashMap<String, Object> emptyObject) {
        return observeValidResponse(baseApi.connectToPlan(planToken, emptyObject));
    }

    @Override
    public Observable<ResponseNoResult> mutePlan(String planId, RequestMutePlan muteDuration) {
        return observeValidResponse(baseApi.mutePlan(planId, muteDuration));
    }

    @Override
    public Observable<ResponseNoResult> unmutePlan(String planId) {
        return observeValidResponse(baseApi.unmutePlan(planId));
    }

    @Override
    public Observable<ResponseNoResult> registerGcm(RequestGcmRegistration request) {
        return observeValidResponse(baseApi.registerGcm(request));
    }

    @Override
    public Observable<ResponseNoResult> unregisterGcm() {
        return observeValidResponse(baseApi.unregisterGcm());
    }


    /**
     * Shared pipeline for every call: applies the scheduler transformer, then replaces server
     * failures whose body maps to one with a ResponseError. Successful emissions pass through
     * unchanged.
     */
    private <T> Observable<T> observeValidResponse(Observable<T> observable) {
        // Composed before onErrorResumeNext, so the handler below sees errors as they come out of
        // the transformer.
        return observable.compose(new AndroidSchedulerTransformer<>())
                .onErrorResumeNext(throwable -> {
                    // Every error is logged before inspection, including ones that end up
                    // re-emitted unchanged.
                    Timber.e(throwable, "doOnError");
                    // Only a RetrofitError is inspected for a server body; any other throwable
                    // goes straight to the final re-emit.
                    if (throwable instanceof RetrofitError) {
                        RetrofitError error = (RetrofitError) throwable;
                        // getBodyAs returns null when there is no response or no body. A body that
                        // cannot be converted to ErrorResponse makes it throw instead, and that
                        // case is treated like a missing body.
                        ErrorResponse errorResponse;
                        try {
                            errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        } catch (RuntimeException e) {
                            errorResponse = null;
                        }
                        // Logs the parsed body, which is null when it was absent or could not be
                        // converted.
                        Timber.e("response : %s", errorResponse);
                        // For example, an error response whose body reports an error with a code
                        // yields a ResponseError, while a body whose inner error reports none
                        // yields null.
                        ResponseError responseError = getError(errorResponse);
                        Timber.e(responseError, "error");
                        if (responseError != null) {
                            // Replaces the failure, so subscribers see a ResponseError rather than
                            // the RetrofitError; this code does not attach the original exception
                            // to it.
                            return Observable.error(responseError);
                        }
                    }
                    // Re-emitted as it arrived for non-Retrofit errors and for Retrofit errors
                    // whose body yields no ResponseError, so subscribers must handle both kinds.
                    return Observable.error(throwable);
                });
    }
}
