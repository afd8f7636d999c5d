package com.dralalix.sureifylib.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of GET slidemenu/info: {"data": {"slide_menu_info": [{"group_value_id", "label"}]}}. A
 * label (for example "New") is shown beside the menu entry with the same group_value_id.
 */
public class SlideMenuInfoData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("slide_menu_info")
        private ArrayList<SlideMenuInfo> slideMenuInfo;

        public ArrayList<SlideMenuInfo> getSlideMenuInfo() {
            return slideMenuInfo;
        }
    }

    public static class SlideMenuInfo {

        @SerializedName("group_value_id")
        private String groupValueId;

        @SerializedName("label")
        private String label;

        public String getGroupValueId() {
            return groupValueId;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
