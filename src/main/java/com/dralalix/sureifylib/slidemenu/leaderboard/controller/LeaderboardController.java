/*
 * Fetches the full leaderboard from the service and hands the result to the listener given at
 * construction. leaderBoardAPI shows a non-cancelable loading dialog and queues the request
 * through Retrofit. On each outcome it closes the dialog before calling the listener:
 * leaderboardData gets the body when it carries data, and leaderboardErrorData is called on an
 * HTTP error status or a network failure.
 */
package com.dralalix.sureifylib.slidemenu.leaderboard.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.datamodals.LeaderBoardDTO;
import com.dralalix.sureifylib.slidemenu.leaderboard.view.LeaderBoardFragment;
import com.dralalix.sureifylib.transport.RetroServiceManager;
import com.dralalix.sureifylib.transport.DralalixAPIClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderboardController {
    private Context mContext;
    private LeaderboardData leaderboardData;
    private LeaderBoardFragment leaderBoardFragment;
    /**
     * Receives the outcome of one fetch; at most one of its methods is called per request.
     */
    public interface LeaderboardData{
        void leaderboardData(LeaderBoardDTO data);
        void leaderboardErrorData();

    }
    public LeaderboardController(LeaderboardData leaderboardData,LeaderBoardFragment leaderBoardFragment,Context mContext){
        this.leaderboardData=leaderboardData;
        this.leaderBoardFragment=leaderBoardFragment;
        this.mContext = mContext;
    }

    public void leaderBoardAPI() {
        showProgress();
        DralalixAPIClient service = RetroServiceManager.getRetrofitGet(null).create(DralalixAPIClient.class);
        Call<LeaderBoardDTO> call = service.getLeaderBoardDetails();
        call.enqueue(new Callback<LeaderBoardDTO>() {
            @Override
            public void onResponse(Call<LeaderBoardDTO> call, Response<LeaderBoardDTO> response) {
                if (response.isSuccessful()) {
                    dismissProgressbar();
                    LeaderBoardDTO leaderBoardDTO = response.body();
                    // A successful reply whose data is null reaches neither listener method, so
                    // the only visible effect is that the dialog closes.
                    if (leaderBoardDTO.getData() != null) {
                        leaderBoardDTO.getData().getItems();
                        leaderboardData.leaderboardData(leaderBoardDTO);
                    }
                } else {
                    dismissProgressbar();
                    leaderboardData.leaderboardErrorData();
                }
            }

            @Override
            public void onFailure(Call<LeaderBoardDTO> call, Throwable t) {
                dismissProgressbar();
                Log.d("Error", String.valueOf(t.getMessage()));
                leaderboardData.leaderboardErrorData();

            }
        });
    }
    /**
     * Created on first use with mContext and reused by later fetches. It is non-cancelable, so the
     * user cannot close it while a request is running.
     */
    private ProgressDialog progressDialog;

    private void showProgress() {
        if(progressDialog==null){
            progressDialog = new ProgressDialog(mContext,
                    R.style.MyAlertDialogStyle);
        }
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");
        progressDialog.show();
    }

    /**
     * The isShowing check means a reply that finds the dialog already closed does nothing.
     */
    private void dismissProgressbar() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
