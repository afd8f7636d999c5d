/*
 * Parses a reply's "data" array into a list of Data entries. Data is also Parcelable, so an entry
 * can travel in an Intent or Bundle. The Parcel constructor and writeToParcel must handle the
 * fields in the same order.
 */
package com.dralalix.sureifylib.slidemenu.autopay.service.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The policy configuration reply: the billing frequencies a policy can be paid at.
 */
public class PaymentFrequency {

    /**
     * Null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data implements Parcelable {

        @SerializedName("key")
        @Expose
        private Integer key;

        @SerializedName("value")
        @Expose
        private String value;

        @SerializedName("premium")
        @Expose
        private String premium;

        @SerializedName("next_billing_date")
        @Expose
        private String nextBillingDate;

        protected Data(Parcel in) {
            // Reads a presence byte first. A zero byte means key was null and no int follows.
            key = in.readByte() == 0 ? null : in.readInt();
            value = in.readString();
            premium = in.readString();
            nextBillingDate = in.readString();
        }

        /**
         * Android calls this to rebuild entries from a Parcel, through the protected constructor.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public Integer getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getPremium() {
            return premium;
        }

        public String getNextBillingDate() {
            return nextBillingDate;
        }

        @Override
        public int describeContents() {
            // The entry holds no file descriptors, so there are no special contents to report.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // For key 3 this writes byte 1 and then the int 3; for null it writes only byte 0,
            // matching the read side.
            if (key == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(key);
            }
            dest.writeString(value);
            dest.writeString(premium);
            dest.writeString(nextBillingDate);
        }
    }
}
