/*
 * Declares Retrofit endpoints, relative to the client's base URL, for challenge goals,
 * completions, participants, favourites, the activity log design and identification. Each method
 * returns an unexecuted Call, and the caller chooses execute() or enqueue(). Favourite and
 * identification bodies are raw RequestBody objects, so the caller sets their encoding.
 */
package com.dralalix.sureifylib.http.retrofit;

import com.dralalix.sureifylib.datamodals.CompletionsResponse;
import com.dralalix.sureifylib.datamodals.GoalResponse;
import com.dralalix.sureifylib.slidemenu.challenges.main.groupchallenges.participants.ParticipantsResponse;
import com.dralalix.sureifylib.slidemenu.dashboard.reportdata.ActivityLogDataModal;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DralalixAPIClient {


    @GET("challenges_v2/goals")
    Call<GoalResponse> getChallengeGoalData(@Query("challenge_ids[]") String challenge_id);

    @GET("challenges_v2/goals")
    Call<GoalResponse> getChallengeGoalHistoryData(@Query("challenge_ids[]") String challenge_id, @Query("show_past_challenges") String show_past_challenges);

    @GET("users/completions")
    Call<CompletionsResponse> getChallengeCompletionData(@Query("challenge_ids[]") String challenge_id);
    
    @GET("users/completions")
    Call<CompletionsResponse> getChallengeHistoryCompletionData(@Query("challenge_ids[]") String challenge_id, @Query("show_past_challenges") String show_past_challenges);

    @GET("challenge_policyholders")
    Call<ParticipantsResponse> getParticipants(@Query("limit") int limit, @Query("offset") int offset,
                                              @Query("challenge_id")String challenge_id, @Query("stage")String stage);

    @GET("challenge_policyholders")
    Call<ParticipantsResponse> getFavoriteParticipants(@Query("limit") int limit, @Query("offset") int offset,
                                                       @Query("challenge_id")String challenge_id, @Query("stage")String stage, @Query("return_only_favorites")Boolean return_only_favorites);

    @GET("challenge_policyholders")
    Call<ParticipantsResponse> getFriendParticipants(@Query("limit") int limit, @Query("offset") int offset,
                                                       @Query("challenge_id")String challenge_id, @Query("stage")String stage, @Query("return_only_friends")Boolean return_only_friends);

    @POST("favorites")
    Call<ResponseBody> favoriteParticipant(@Header("Content-Type") String contentType, @Body RequestBody body);

    @HTTP(method = "DELETE", path = "favorites", hasBody = true)
    Call<ResponseBody> deleteFavoriteParticipant(@Header("Content-Type") String contentType, @Body RequestBody body);

    /**
     * The query string is fixed inside the path, so this call takes no parameters.
     */
    @GET("api/users/activity/design?type=self_reported_data")
    Call<ActivityLogDataModal> getLogData();

    @POST("api/v3/carriers/1/identification")
    Call<String> emailValidate(@Body RequestBody body);

}
