/*
 * Holds one server notification record as Gson maps it from JSON, with a loose JSON payload and
 * the read and unread counters kept as strings. getFormattedDate turns the raw sent date into
 * display text. equals and hashCode let two records be compared field by field, so a caller can
 * tell whether a record has changed between loads.
 */
package com.dralalix.sureifylib.slidemenu.notification.model;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Each serialized name matches the server's JSON key exactly, so renaming a field in Java does not
 * change the mapping.
 */
public class Notification {
    private String TAG = getClass().getSimpleName();

    @SerializedName("created_time")
    @Expose
    private String created_time;

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Kept as a raw JsonObject rather than a typed class, so any keys the server sends survive
     * parsing.
     */
    @SerializedName("payload")
    @Expose
    private JsonObject payload;

    @SerializedName("read_count")
    @Expose
    private String read_count;

    @SerializedName("sent_date")
    @Expose
    private String sent_date;

    @SerializedName("unread_count")
    @Expose
    private String unread_count;

    /**
     * Compared against 1 elsewhere, where any other value is shown as unread.
     */
    @SerializedName("web_read_status")
    @Expose
    private int web_read_status;

    public Notification(String created_time, int id, String message, JsonObject payload,
                        String read_count, String sent_date, String unread_count,
                        int web_read_status) {
        this.created_time = created_time;
        this.id = id;
        this.message = message;
        this.payload = payload;
        this.read_count = read_count;
        this.sent_date = sent_date;
        this.unread_count = unread_count;
        this.web_read_status = web_read_status;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonObject getPayload() {
        return payload;
    }

    public void setPayload(JsonObject payload) {
        this.payload = payload;
    }

    public String getRead_count() {
        return read_count;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public String getSent_date() {
        return sent_date;
    }

    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }

    public String getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(String unread_count) {
        this.unread_count = unread_count;
    }

    public int getWeb_read_status() {
        return web_read_status;
    }

    public void setWeb_read_status(int web_read_status) {
        this.web_read_status = web_read_status;
    }

    /**
     * Parses sent_date with the pattern "yyyy-MM-dd HH:mm:ss" and reprints it as a short month,
     * day, the word "at", and a 12-hour time with AM/PM, in English whatever the device locale. A
     * null or badly shaped sent_date makes parsing throw. The error is logged and the empty string
     * is returned, so callers always get a non-null string.
     */
    public String getFormattedDate() {
        String formattedDate = "";

        try {
            // Both formatters are created on each call, so nothing is shared between threads.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = dateFormat.parse(this.sent_date);
            dateFormat = new SimpleDateFormat("MMM dd 'at' hh:mm a", Locale.ENGLISH);
            formattedDate = dateFormat.format(date);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return formattedDate;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Notification)) return false;

        Notification other = (Notification) obj;
        // True only when every field matches. Strings go through Objects.equals, so two nulls
        // count as equal.
        return !(
                this.id != other.getId() ||
                        this.web_read_status != other.getWeb_read_status() ||
                        !Objects.equals(this.created_time, other.getCreated_time()) ||
                        !Objects.equals(this.sent_date, other.getSent_date()) ||
                        !Objects.equals(this.read_count, other.getRead_count()) ||
                        !Objects.equals(this.unread_count, other.getUnread_count()) ||
                        !Objects.equals(this.message, other.getMessage()) ||
                        !(this.payload == null ? other.payload == null : other.payload != null && (new JsonParser().parse(this.payload.toString())).equals((new JsonParser()).parse(other.payload.toString())))
        );

    }

    @Override
    public int hashCode() {
        return Objects.hash(created_time, id, message, payload,read_count, sent_date, unread_count, web_read_status);
    }

}
