/*
 * Declares the app's REST API as a Retrofit 1 interface. Each method binds one HTTP verb and path
 * template to a call: @Path arguments fill URL segments, @Query arguments build the query string,
 * @Body arguments become the request body, and the decoded response is emitted through an RxJava
 * Observable. Methods are grouped by resource: the signed-in account, plans with their
 * invitations, proposed places, dates, votes and comments, then places, activities, contacts and
 * categories. Nothing here holds state, and Retrofit sends the request when the returned
 * Observable is subscribed.
 */
package com.valrator.model.net;

import android.support.annotation.Nullable;

import com.valrator.model.models.Location;
import com.valrator.model.models.Place;
import com.valrator.model.models.UserAccount;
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

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface BaseApi {
    String PARAM_LIMIT = "limit";
    String PARAM_PAGE = "page";
    String PARAM_LAT = "lat";
    String PARAM_LNG = "lng";
    String PARAM_PLAN_ID = "plan_id";
    String PARAM_PLACE_ID = "place_id";
    String PARAM_CONTACT_ID = "contact_id";
    String PARAM_ACTIVITY_ID = "activity_id";
    String PARAM_COMMENT_ID = "comment_id";
    String PARAM_FRIEND_USER_ID = "friend_user_id";

    /**
     * Authorization scheme prefix, kept with its trailing space so that prefix plus a token reads
     * "Bearer abc". The Authorization parameters of loginFirebase and createFirebaseAccount take
     * the complete header value, not the bare token.
     */
    String AUTH_BEARER = "Bearer ";

    /* account */

    @GET("/users/me")
    Observable<ResponseLogin> fetchAccount();

    /**
     * Like the other /users/me routes, this takes no user ID; "me" is the account the request is
     * authenticated as.
     */
    @GET("/users/me/quotas")
    Observable<ResponseQuota> fetchUserQuota();

    /**
     * The username is URL-encoded into a single path segment, so a slash or a space inside it
     * cannot change the route. Retrofit refuses a null path value instead of sending it.
     */
    @GET("/username/available/{username}")
    Observable<ResponseUsernameAvailability> checkUsernameAvailability(@Path("username") String query);

    @POST("/auth/login")
    Observable<ResponseLogin> login(@Body RequestLogin request);

    /**
     * Same verb and path as login. This variant adds an Authorization header and sends a
     * RequestLoginFirebase body instead of RequestLogin.
     */
    @POST("/auth/login")
    Observable<ResponseLogin> loginFirebase(@Header("Authorization") String authorization,
                                         @Body RequestLoginFirebase request);

    @POST("/auth/logout")
    Observable<ResponseNoResult> logout(@Body RequestLogout request);

    /**
     * Answers with the same ResponseLogin type as login and fetchAccount, so one decoding path
     * serves all three.
     */
    @POST("/users")
    Observable<ResponseLogin> createAccount(@Body RequestNewAccount request);

    /**
     * Shares POST /users with createAccount and differs only by the Authorization header and the
     * RequestNewFirebaseAccount body.
     */
    @POST("/users")
    Observable<ResponseLogin> createFirebaseAccount(@Header("Authorization") String authorization,
                                                    @Body RequestNewFirebaseAccount request);

    /**
     * The whole UserAccount model is the body. The result type is Void, so no response model is
     * decoded.
     */
    @PUT("/users/me")
    Observable<Void> editAccount(@Body UserAccount account);

    @DELETE("/users/me")
    Observable<ResponseNoResult> deleteAccount();

    @PUT("/users/me/password")
    Observable<ResponseNoResult> updatePassword(@Body RequestPassword request);

    /**
     * registerGcm and unregisterGcm share one path: PUT stores the registration carried in the
     * body, and DELETE removes it without a body.
     */
    @PUT("/users/me/notifications")
    Observable<ResponseNoResult> registerGcm(@Body RequestGcmRegistration request);

    @DELETE("/users/me/notifications")
    Observable<ResponseNoResult> unregisterGcm();

    /**
     * Sends the JPEG bytes directly as the request body with a fixed content type. The plan, place
     * and activity pictures below go instead as a multipart part named "picture".
     */
    @Headers("Content-Type : image/jpeg")
    @PUT("/users/me/picture")
    Observable<ResponsePicture> updateUserPicture(@Body RequestJpegPicture picture);

    /**
     * The int is written into the path as its decimal text, so collection 3 requests
     * /pictures/collections/3.
     */
    @GET("/pictures/collections/{collection}")
    Observable<ResponsePicture> fetchCollectionPictures(@Path("collection") int collection);

    /**
     * PUT stores the latest position, and fetchUserLastLocation reads it back from the same path.
     */
    @PUT("/users/me/location")
    Observable<ResponseNoResult> updateUserLocation(@Body Location location);

    @GET("/users/me/location")
    Observable<ResponseLocation> fetchUserLastLocation();
    /* plans */

    @GET("/plans")
    Observable<ResponsePlanList> fetchPlanList(@Query("limit") Integer limit,
                                               @Query("page") int page,
                                               @Query("past") ParamBoolean past,
                                               @Query("archived") ParamBoolean archived);

    /**
     * Plan IDs are Strings throughout this interface and are URL-encoded into the {plan_id}
     * segment.
     */
    @GET("/plans/{plan_id}")
    Observable<ResponsePlan> fetchPlan(@Path("plan_id") String planID);

    /**
     * Finds a plan by a token instead of its ID. connectToPlan and fetchPlanCommentsByToken
     * address the plan through the same token.
     */
    @GET("/plans-token/{token}")
    Observable<ResponsePlan> fetchPlanByToken(@Path("token") String token);

    @POST("/plans")
    Observable<ResponsePlan> createPlan(@Body RequestNewPlan plan);

    /**
     * Reuses RequestNewPlan as the body, so an update carries the same fields as creation,
     * addressed by plan_id.
     */
    @PUT("/plans/{plan_id}")
    Observable<ResponsePlan> updatePlan(@Path("plan_id") String planID,
                                        @Body RequestNewPlan plan);

    /**
     * Cancelling is a PATCH on the plan resource itself with a RequestCancel body, not a DELETE,
     * and no plan comes back.
     */
    @PATCH("/plans/{plan_id}")
    Observable<ResponseNoResult> cancelPlan(@Path("plan_id") String planID, @Body RequestCancel request);

    /**
     * Multipart upload where the JPEG travels as the part named "picture". updatePlacePicture and
     * updateActivityPicture use the same pattern on their own resources.
     */
    @Headers("Content-Type : multipart/form-data")
    @Multipart
    @PUT("/plans/{plan_id}/picture")
    Observable<ResponsePicture> updatePlanPicture(@Path("plan_id") String planID,
                                                  @Part("picture") RequestJpegPicture picture);

    @POST("/plans/{plan_id}/share")
    Observable<ResponsePlanShare> sharePlan(@Path("plan_id") String planID, @Body RequestSharePlan request);

    /**
     * Joins a plan through its token. The body is a free-form map whose entries become the body's
     * fields, so the compiler checks neither the key names nor the value types.
     */
    @POST("/plans-token/{token}/invitations")
    Observable<ResponseNoResult> connectToPlan(@Path("token") String token,
                                               @Body HashMap<String, Object> invitationReply);

    /**
     * Overloaded with the replyPlanInvitation below on the same PUT path. Java picks this one for
     * an Integer contact ID with a RequestReplyFriendInvitation body, and the other for a String
     * ID with a RequestPlanCompletion body. Both IDs render to the same path text: 42 and "42"
     * each give /plans/p/invitations/42.
     */
    @PUT("/plans/{plan_id}/invitations/{contact_id}")
    Observable<ResponseNoResult> replyPlanInvitation(@Path("plan_id") String planID,
                                                @Path("contact_id") Integer contactId,
                                                @Body RequestReplyFriendInvitation request);

    /**
     * Removes one contact's invitation. A null contactId is refused by Retrofit before anything is
     * sent, because path values cannot be null.
     */
    @DELETE("/plans/{plan_id}/invitations/{contact_id}")
    Observable<ResponseNoResult> removePlanInvitation(@Path("plan_id") String planID,
                                                      @Path("contact_id") Integer contactId);

    /**
     * The contact ID here is a String, while removePlanInvitation takes an Integer. Path
     * substitution renders both as the same text.
     */
    @PUT("/plans/{plan_id}/invitations/{contact_id}/delivered")
    Observable<ResponseNoResult> notifyInvitationReceived(@Path("plan_id") String planID,
                                          @Path("contact_id") String contactId,
                                          @Body HashMap<String, Object> notification);

    /**
     * "me" stands for the caller's own invitation on the plan. deletePlanUserLocation clears what
     * this stores.
     */
    @PUT("/plans/{plan_id}/invitations/me/location")
    Observable<ResponseNoResult> updatePlanUserLocation(@Path("plan_id") String planID,
                                              @Body Location location);

    /**
     * The String/RequestPlanCompletion overload. For the same ID it builds exactly the URL of the
     * Integer variant above, so only the body type differs.
     */
    @PUT("/plans/{plan_id}/invitations/{contact_id}")
    Observable<ResponseNoResult> replyPlanInvitation(@Path("plan_id") String planID,
                                                     @Path("contact_id") String contactId,
                                                     @Body RequestPlanCompletion request);

    /**
     * Muting is a POST with a RequestMutePlan body; unmutePlan undoes it with a DELETE on the same
     * path and no body.
     */
    @POST("/plans/{plan_id}/mute")
    Observable<ResponseNoResult> mutePlan(@Path("plan_id") String planID,
                                          @Body RequestMutePlan request);

    @DELETE("/plans/{plan_id}/mute")
    Observable<ResponseNoResult> unmutePlan(@Path("plan_id") String planID);

    @DELETE("/plans/{plan_id}/invitations/me/location")
    Observable<ResponseNoResult> deletePlanUserLocation(@Path("plan_id") String planID);

    /**
     * Stores the calendar event reference for the plan; deletePlanCalendarEventId removes it from
     * the same path.
     */
    @PUT("/plans/{plan_id}/calendar_event")
    Observable<ResponseNoResult> setPlanCalendarEventId(@Path("plan_id") String planID,
                                                        @Body RequestSetPlanCalendarEvent calendarEvent);

    @DELETE("/plans/{plan_id}/calendar_event")
    Observable<ResponseNoResult> deletePlanCalendarEventId(@Path("plan_id") String planID);

    /* places */

    @GET("/places/{place_id}")
    Observable<ResponsePlace> fetchPlace(@Path("place_id") String locationID);

    /**
     * Sends the whole Place model and gets the created place back. updatePlace PUTs the same model
     * type under an existing ID and returns no place.
     */
    @POST("/places")
    Observable<ResponsePlace> addPlace(@Body Place place);

    @PUT("/places/{place_id}")
    Observable<ResponseNoResult> updatePlace(@Path("place_id") String placeId, @Body Place place);

    /**
     * Every argument left null is dropped from the query string, so a call may carry a centre
     * point (lat, lng, radius), the sw and ne strings, paging, a filter, or any mix. For example,
     * q="cafe" with everything else null requests /places/search?q=cafe. Each value is written
     * with its toString(), so the text ParamSearchFilter produces is what reaches the server.
     */
    @GET("/places/search")
    Observable<ResponseSearchPlaceList> searchPlaces(@Query("q") String query,
                                                     @Query("lat") @Nullable Double latitude,
                                                     @Query("lng") @Nullable Double longitude,
                                                     @Query("radius") @Nullable Integer radius,
                                                     @Query("sw") @Nullable String southwest,
                                                     @Query("ne") @Nullable String northEast,
                                                     @Query("limit") @Nullable Integer limit,
                                                     @Query("page") @Nullable Integer page,
                                                     @Query("filter") @Nullable ParamSearchFilter filter);

    /**
     * limit and page are primitives and so are always sent. An int has no null, which means the
     * query cannot leave either out.
     */
    @GET("/places/{place_id}/activities")
    Observable<ResponsePlaceActivityList> fetchPlaceActivityList(@Path("place_id") String placeId,
                                                            @Query(PARAM_LIMIT) int limit,
                                                            @Query(PARAM_PAGE) int page);

    @Headers("Content-Type : multipart/form-data")
    @Multipart
    @PUT("/places/{place_id}/picture")
    Observable<ResponsePicture> updatePlacePicture(@Path("place_id") String placeID,
                                                   @Part("picture") RequestJpegPicture picture);

    /* place votes */

    @POST("/plans/{plan_id}/places")
    Observable<ResponseNoResult> proposePlace(@Path("plan_id") String planId, @Body ProposePlanPlaceRequest request);

    /**
     * The vote itself is a free-form map body. The {plan_place_id} placeholder is filled by the
     * argument named placeId.
     */
    @POST("/plans/{plan_id}/places/{plan_place_id}/votes")
    Observable<ResponseNoResult> voteForPlace(@Path("plan_id") String planId,
                                        @Path("plan_place_id") String placeId,
                                        @Body HashMap<String, Object> query);

    /**
     * Withdrawing uses DELETE on the same path with no body, so no separate vote ID is needed.
     */
    @DELETE("/plans/{plan_id}/places/{plan_place_id}/votes")
    Observable<ResponseNoResult> cancelVoteForPlace(@Path("plan_id") String planId,
                                        @Path("plan_place_id") String placeId);

    /* date votes */

    @POST("/plans/{plan_id}/dates")
    Observable<ResponseNoResult> proposeDate(@Path("plan_id") String planId, @Body ProposePlanDateRequest request);

    /**
     * Mirrors voteForPlace for proposed dates. The argument named placeId fills {plan_date_id}
     * here.
     */
    @POST("/plans/{plan_id}/dates/{plan_date_id}/votes")
    Observable<ResponseNoResult> voteForDate(@Path("plan_id") String planId,
                                        @Path("plan_date_id") String placeId,
                                        @Body HashMap<String, Object> query);

    /**
     * Date-vote counterpart of cancelVoteForPlace: DELETE on the vote path with no body.
     */
    @DELETE("/plans/{plan_id}/dates/{plan_date_id}/votes")
    Observable<ResponseNoResult> cancelVoteForDate(@Path("plan_id") String planId,
                                                   @Path("plan_date_id") String placeId);

    /* POST votes */

    @POST("/plans/{plan_id}/votes")
    Observable<ResponseNoResult> votePlanComment(@Path("plan_id") String planId,
                                            @Body HashMap<String, Object> query);

    /**
     * Removes the vote cast by votePlanComment at the same path; there is no body and no vote ID.
     */
    @DELETE("/plans/{plan_id}/votes")
    Observable<ResponseNoResult> cancelVotePlanComment(@Path("plan_id") String planId);

    /**
     * fetchPlanDates and fetchPlanPlaces list what proposeDate and proposePlace added to the plan.
     */
    @GET("/plans/{plan_id}/dates")
    Observable<ResponsePlanDatesList> fetchPlanDates(@Path("plan_id") String planId);

    @GET("/plans/{plan_id}/places")
    Observable<ResponsePlanPlaceList> fetchPlanPlaces(@Path("plan_id") String planId);

    /**
     * Returns the created comment as a ResponseComment, unlike the list-typed plan comment reads
     * below.
     */
    @POST("/plans/{plan_id}/comments")
    Observable<ResponseComment> postPlanComment(@Path("plan_id") String planId, @Body RequestComment comment);

    /**
     * limit is always sent. since and until bound the window, and either one is left out of the
     * query when it is null. Their query text comes from ParamDateTime.toString().
     */
    @GET("/plans/{plan_id}/comments")
    Observable<ResponseCommentList> fetchPlanCommentList(@Path("plan_id") String planId,
                                                         @Query("limit") int limit,
                                                         @Query("since") ParamDateTime since,
                                                         @Query("until") ParamDateTime until);

    /**
     * Like fetchPlanCommentList but with only a lower bound, so no until can be given.
     */
    @GET("/plans/{plan_id}/comments/preview")
    Observable<ResponseCommentPreview> fetchPlanCommentPreview(@Path("plan_id") String planId,
                                                         @Query("limit") int limit,
                                                         @Query("since") ParamDateTime since);

    /**
     * Plan comment IDs are ints, while activity comment IDs are Strings.
     */
    @GET("/plans/{plan_id}/comments/{comment_id}")
    Observable<ResponseCommentList> fetchPlanComment(@Path("plan_id") String planId, @Path("comment_id") int commentId);

    @DELETE("/plans/{plan_id}/comments/{comment_id}")
    Observable<ResponseCommentList> deletePlanComment(@Path("plan_id") String planId, @Path("comment_id") int commentId);

    /**
     * Token-based counterpart of fetchPlanCommentList. Here limit is an Integer, so null drops it
     * from the query, whereas the int limit there is always sent.
     */
    @GET("/plans-token/{token}/comments")
    Observable<ResponseCommentList> fetchPlanCommentsByToken(@Path("token") String token,
                                                             @Query("limit") Integer limit,
                                                             @Query("since") ParamDateTime since,
                                                             @Query("until") ParamDateTime until);

    /* activity votes */

    @POST("/activities/{activity_id}/vote")
    Observable<ResponseNoResult> voteActivity(@Path("activity_id") String activityId, @Body HashMap<String, Object> query);

    /**
     * Removes the vote sent by voteActivity; note the singular "vote" in this path, versus "votes"
     * on plans.
     */
    @DELETE("/activities/{activity_id}/vote")
    Observable<ResponseNoResult> unVoteActivity(@Path("activity_id") String activityId);

    /* activity comments */

    @GET("/activities/{activity_id}/comments")
    Observable<ResponseCommentList> fetchActivityCommentList(@Path(PARAM_ACTIVITY_ID) String activityId,
                                                          @Query(PARAM_LIMIT) int limit,
                                                          @Query(PARAM_PAGE) int page);

    /**
     * Returns the created comment as a ResponseComment.
     */
    @POST("/activities/{activity_id}/comments")
    Observable<ResponseComment> addActivityComment(@Path("activity_id") String activityId,
                                                   @Body RequestComment comment);

    /**
     * The argument named locationID fills {activity_id} through PARAM_ACTIVITY_ID, and commentID
     * fills {comment_id} through PARAM_COMMENT_ID.
     */
    @GET("/activities/{activity_id}/comments/{comment_id}")
    Observable<ResponseComment> fetchActivityComment(@Path(PARAM_ACTIVITY_ID) String locationID,
                                                     @Path(PARAM_COMMENT_ID) String commentID);

    /**
     * Same two path names as fetchActivityComment, but DELETE, and no comment model comes back.
     */
    @DELETE("/activities/{activity_id}/comments/{comment_id}")
    Observable<ResponseNoResult> deleteActivityComment(@Path(PARAM_ACTIVITY_ID) String locationID,
                                                     @Path(PARAM_COMMENT_ID) String commentID);

    /* activities */

    @GET("/activities")
    Observable<ResponseActivityList> fetchActivityList(@Query(PARAM_LAT) double latitude,
                                                       @Query(PARAM_LNG) double longitude,
                                                       @Query("radius") double radius,
                                                       @Query(PARAM_LIMIT) int limit,
                                                       @Query(PARAM_PAGE) int page,
                                                       @Query("categories") ParamList categories,
                                                       @Query("places") ParamList places);

    /**
     * The path name comes from PARAM_ACTIVITY_ID, as in the other activity reads.
     */
    @GET("/activities/{activity_id}")
    Observable<ResponseActivity> fetchActivity(@Path(PARAM_ACTIVITY_ID) String activityID);

    /**
     * Attaches places to an existing activity, with the places carried in a RequestPlaces body.
     */
    @POST("/activities/{activity_id}/places")
    Observable<ResponseNoResult> addActivityPlace(@Path("activity_id") String activityId,
                                                  @Body RequestPlaces request);

    /**
     * Creation and picture upload are separate calls: updateActivityPicture needs the activity_id
     * of an activity that already exists.
     */
    @POST("/activities")
    Observable<ResponseActivity> publishActivity(@Body RequestNewActivity activity);

    @Headers("Content-Type : multipart/form-data")
    @Multipart
    @PUT("/activities/{activity_id}/picture")
    Observable<ResponseActivity> updateActivityPicture(@Path("activity_id") String activityID,
                                                       @Part("picture") RequestJpegPicture picture);

    /**
     * All three filters are optional. With every argument null the request is plain
     * /activity_types.
     */
    @GET("/activity_types")
    Observable<ResponseActivityType> fetchActivityType(@Query("q") @Nullable String query,
                                                       @Query("lat") @Nullable Double latitude,
                                                       @Query("lng") @Nullable Double longitude);

    /* contacs */

    @GET("/users/me/contacts/last_met")
    Observable<ResponseFriendList> fetchLastMetUsers();

    @GET("/users/me/contacts")
    Observable<ResponseFriendList> fetchUserFriends(@Query("radius") @Nullable Integer radius,
                                                    @Query("lat") @Nullable Double latitude,
                                                    @Query("lng") @Nullable Double longitude,
                                                    @Query("order") @Nullable ParamOrder order,
                                                    @Query("limit") Integer limit,
                                                    @Query("page") @Nullable Integer page);

    /**
     * Sends the imported contacts in one RequestImport body and gets a ResponseImport back.
     */
    @POST("/users/me/contacts/import")
    Observable<ResponseImport> importUsers(@Body RequestImport importedContacts);

    /**
     * name and email are both query parameters and a null one is left out, so a search may use
     * either or both. page and limit are ints and always sent.
     */
    @GET("/users/search")
    Observable<ResponseAccountSearch> searchUser(@Query("name") String username,
                                                 @Query("email") String email,
                                                 @Query("page") int page,
                                                 @Query("limit") int limit);

    /* categories */

    @GET("/categories")
    Observable<ResponseCategoryList> fetchCategoryList();
}
