/*
 * Typed view of a push payload with five string fields. equals and hashCode use the same fields,
 * so equal payloads hash alike and can be used as keys in hash-based collections. toString prints
 * every field for logging.
 */
package com.dralalix.sureifylib.slidemenu.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Payload {

    /**
     * The JSON key contains a hyphen, which cannot be a Java identifier, so the annotation is what
     * links it to this field.
     */
    @SerializedName("content-available")
    @Expose
    private String contentAvailable;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Kept as a string like every other field here, so any numeric meaning is left to the caller.
     */
    @SerializedName("page_number")
    @Expose
    private String pageNumber;

    @SerializedName("push_notification_id")
    @Expose
    private String pushNotificationId;

    @SerializedName("userID")
    @Expose
    private String userID;

    public Payload(String contentAvailable, String message, String pageNumber, String pushNotificationId, String userID) {
        this.contentAvailable = contentAvailable;
        this.message = message;
        this.pageNumber = pageNumber;
        this.pushNotificationId = pushNotificationId;
        this.userID = userID;
    }

    public String getContentAvailable() {
        return contentAvailable;
    }

    public void setContentAvailable(String contentAvailable) {
        this.contentAvailable = contentAvailable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPushNotificationId() {
        return pushNotificationId;
    }

    public void setPushNotificationId(String pushNotificationId) {
        this.pushNotificationId = pushNotificationId;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Reading the fields through the getters means a subclass that overrides them is compared by
     * those values instead.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Payload)) return false;
        Payload payload = (Payload) o;
        return Objects.equals(getContentAvailable(), payload.getContentAvailable()) && Objects.equals(getMessage(), payload.getMessage()) && Objects.equals(getPageNumber(), payload.getPageNumber()) && Objects.equals(getPushNotificationId(), payload.getPushNotificationId()) && Objects.equals(getUserID(), payload.getUserID());
    }

    /**
     * Uses the same five values as equals, so two payloads that are equal always get the same
     * hash.
     */
    @Override
    public int hashCode() {

        return Objects.hash(getContentAvailable(), getMessage(), getPageNumber(), getPushNotificationId(), getUserID());
    }

    @Override
    public String toString() {
        return "Payload{" +
                "contentAvailable='" + contentAvailable + '\'' +
                ", message='" + message + '\'' +
                ", pageNumber='" + pageNumber + '\'' +
                ", pushNotificationId='" + pushNotificationId + '\'' +
                ", userID='" + userID + '\'' +
                '}';
    }
}
