/*
 * Declares the Retrofit endpoint contract for the library. Each method maps to one HTTP request
 * relative to the Retrofit base URL and returns an unexecuted Call that the caller must execute or
 * enqueue. Responses are converted into the datamodal types, or returned raw as ResponseBody or
 * JsonObject where no model is declared. Shared headers are not declared here. Methods that send a
 * body instead take their Content-Type as an explicit header argument, alongside a prebuilt
 * RequestBody.
 */
package com.dralalix.sureifylib.transport;

import com.dralalix.sureifylib.config.DralalixConfig;
import com.dralalix.sureifylib.config.model.SlideMenuInfoData;
import com.dralalix.sureifylib.datamodals.ActivityLogDataModal;
import com.dralalix.sureifylib.datamodals.BeneficiaryDeleteData;
import com.dralalix.sureifylib.datamodals.CompletionsResponse;
import com.dralalix.sureifylib.datamodals.DashboardHighightDTO;
import com.dralalix.sureifylib.datamodals.GoalResponse;
import com.dralalix.sureifylib.datamodals.LeaderBoardDTO;
import com.dralalix.sureifylib.datamodals.LexisAnswersResponseDTO;
import com.dralalix.sureifylib.datamodals.ParticipantsResponse;
import com.dralalix.sureifylib.datamodals.PostSuccessDTO;
import com.dralalix.sureifylib.datamodals.PrimaryBeneficiaryDTO;
import com.dralalix.sureifylib.datamodals.ProfileDetailsViewDTO;
import com.dralalix.sureifylib.datamodals.ProfileOutDataDTO;
import com.dralalix.sureifylib.datamodals.ProfilePostDataDTO;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DralalixAPIClient {

    /**
     * The carrier id fills the {id} path segment, while the config endpoints below hard-code
     * carrier 1 in the path.
     */
    @GET("api/v3/carriers/{id}/dashboard/highlights")
    Call<DashboardHighightDTO> getHighlightsData(@Path("id") int id);


    /**
     * Both goal methods hit the same path; the history variant only adds the show_past_challenges
     * query parameter.
     */
    @GET("challenges_v2/goals")
    Call<GoalResponse> getChallengeGoalData(@Query("challenge_ids[]") String challenge_ids);

    @GET("challenges_v2/goals")
    Call<GoalResponse> getChallengeGoalHistoryData(@Query("challenge_ids[]") String challenge_ids, @Query("show_past_challenges") String show_past_challenges);

    @GET("users/completions")
    Call<CompletionsResponse> getChallengeHistoryCompletionData(@Query("challenge_ids[]") String challenge_ids,
                                                                @Query("show_past_challenges") String show_past_challenges);

    @GET("users/completions")
    Call<CompletionsResponse> getChallengeCompletionData(@Query("challenge_ids[]") String challenge_ids);

    /**
     * limit and offset are sent unchanged for paging, and stage carries the given type string.
     */
    @GET("challenge_policyholders")
    Call<ParticipantsResponse> getParticipants(@Query("limit") int limit, @Query("offset") int offset, @Query("challenge_id") String challengeId, @Query("stage") String type);

    /**
     * Retrofit drops a query parameter whose value is null, so a null friends flag produces the
     * same request as getParticipants.
     */
    @GET("challenge_policyholders")
    Call<ParticipantsResponse> getFriendParticipants(@Query("limit") int limit, @Query("offset") int offset, @Query("challenge_id") String challengeId, @Query("stage") String constant, @Query("return_only_friends") Boolean friends);

    @GET("challenge_policyholders")
    Call<ParticipantsResponse> getFavoriteParticipants(@Query("limit") int limit, @Query("offset") int offset, @Query("challenge_id") String challengeId, @Query("stage") String constant, @Query("return_only_favorites") Boolean favorites);

    @HTTP(method = "DELETE", hasBody = true, path = "api/v1/checklists")
    Call<ResponseBody> deleteChecklistItem(@Header("Content-Type") String contentType, @Body RequestBody body);

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under any
     * path in the base URL.
     */
    @HTTP(method = "DELETE", hasBody = true, path = "/api/v2/beneficiaries")
    Call<BeneficiaryDeleteData> deleteBenefeciaryData(@Header("Content-Type") String contentType, @Body RequestBody body);

    @POST("favorites")
    Call<ResponseBody> favoriteParticipant(@Header("Content-Type") String contentType, @Body RequestBody body);

    @HTTP(method = "DELETE", hasBody = true, path = "favorites")
    Call<ResponseBody> deleteFavoriteParticipant(@Header("Content-Type") String s, @Body RequestBody body);

    @GET("api/v2/leaderboard")
    Call<LeaderBoardDTO> getLeaderBoardDetails();

    @GET("api/v2/leaderboard")
    Call<LeaderBoardDTO> getLeaderBoardByType(@Query("type") String type);

    /**
     * The type query is fixed inside the path string, so this call always requests
     * self_reported_data.
     */
    @GET("api/users/activity/design?type=self_reported_data")
    Call<ActivityLogDataModal> getLogData();

    /**
     * The dashboard, onboarding and slide menu configs all decode into the same
     * DralalixConfig.ConfigResponse type.
     */
    @GET("api/v3/carriers/1/dashboard/config")
    Call<DralalixConfig.ConfigResponse> getDashboardConfig();

    @GET("api/v3/carriers/1/onboarding/config")
    Call<DralalixConfig.ConfigResponse> getOnboardingConfig();

    @GET("api/v3/carriers/1/slidemenu/config")
    Call<DralalixConfig.ConfigResponse> getMenuConfig();

    @GET("api/v3/carriers/1/slidemenu/info")
    Call<SlideMenuInfoData> getMenuInfoConfig();

    /**
     * Returned as a raw Gson JsonObject, so callers must read its fields by name.
     */
    @GET("api/v3/carriers/1/payments/config")
    Call<JsonObject> getAutopayConfig();

    @GET("api/v2/lexisnexis/profile")
    Call<ProfileDetailsViewDTO> getProfileDetails();

/**
 * encoded = true inserts bucket and slug into the path without percent-encoding, so a slug
 * containing slashes adds path segments. The Authorization value is supplied per call here.
 */
@GET("api/v1/video/staywell/closedcaption/en/{bucket}/{slug}")
    Call<ResponseBody> fetchVideoCaptions(@Path(value = "bucket", encoded = true) String bucket, @Path(value = "slug", encoded = true) String slug, @Header("Authorization") String auth_key);


    /**
     * Uses the same profile path as getProfileDetails, with a screen number added as a query
     * parameter.
     */
    @GET("api/v2/lexisnexis/profile")
    Call<ProfileDetailsViewDTO> getSecondTimeProfileDetails(@Query("screen") int screen);

    @GET("api/v2/lexisnexis/questions")
    Call<ProfileOutDataDTO> getQuestionsData();

    /**
     * The v4 and v2 beneficiary screen endpoints both decode into the same PrimaryBeneficiaryDTO
     * shape.
     */
    @GET("api/v4/beneficiaries/screens")
    Call<PrimaryBeneficiaryDTO> getBeneficiaryDetails(@Query("policy_id") String policyID);

    @GET("api/v2/beneficiaries/screens")
    Call<PrimaryBeneficiaryDTO> getBeneficiaryDetailsOther(@Query("policy_id") String policyID);

    @POST("api/v2/beneficiaries")
    Call<PostSuccessDTO> postBeneficiaryDetails(@Header("Content-Type") String contentType, @Body RequestBody body);


    @POST("api/v2/lexisnexis/profile")
    Call<ProfilePostDataDTO> submitProfileDetails(@Header("Content-Type") String contentType, @Body RequestBody body);

    @POST("api/v2/lexisnexis/verify")
    Call<LexisAnswersResponseDTO> postQuestionDetails(@Header("Content-Type") String contentType, @Body RequestBody body);

    /**
     * Sends client id, secret and grant type as a form body. encoded = true means the caller must
     * pass values that are already URL-encoded.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<ResponseBody> getAuthToken(@Field(value = "client_id", encoded = true) String clientId, @Field(value = "client_secret", encoded = true) String client_secret, @Field(value = "grant_type", encoded = true) String grant_type);


    @POST("api/v3/carriers/1/dashboard/highlights/view")
    Call<DashboardHighightDTO> postFeedbackHighlightView(@Header("Content-Type") String contentType, @Body RequestBody body);



}
