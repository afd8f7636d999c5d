package com.dralalix.sureifylib.slidemenu.products.service.model;

import com.google.gson.annotations.SerializedName;

/**
 * One stage of the application tracker's "logs" array, with the same status codes as SubStageTrack.
 */
public class StageTrack {

    public static int COMPLETED = 99001;
    public static int IN_PROGRESS = 99002;
    public static int NOT_STARTED = 99003;

    @SerializedName("stage_name")
    public String stage_name;

    @SerializedName("req_status")
    public int status;

    public int getStatus() {
        return status;
    }
}
