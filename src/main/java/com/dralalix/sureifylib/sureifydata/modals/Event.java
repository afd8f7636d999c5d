/*
 * Holds one tracked app event as plain mutable fields: access token, event name, page, timestamp
 * string, session id, a new-token flag string, a push status int and a device JSON string. The
 * three constructors differ only in how many of these they take. The first defaults the new-token
 * flag to "0" and push status to 0, and the second defaults only push status to 0. No constructor
 * sets the event id, so it stays 0 until set_eventID is called. Getters and setters read and write
 * the fields directly, with no validation.
 */
package com.dralalix.sureifylib.sureifydata.modals;

public class Event {

    /**
     * _eventID has no constructor argument; it starts at 0 and changes only through set_eventID.
     */
    int _eventID,_pushStatus;
    /**
     * Date-time and the new-token flag are kept as strings, so no parsing or format check happens
     * in this class.
     */
    String _eventName, _eventDateTime, _pageName, _sessID, _accessToken, _isNewToken;

    String _deviceJSON;

    /**
     * Leaves every String field null and both ints 0, so callers must fill the fields through the
     * setters.
     */
    public Event() {
    }

    /**
     * Marks the event as carrying no new token ("0") and a push status of 0.
     */
    public Event( String accessToken, String eventName, String pageName, String eventDateTime, String sessionID, String deviceJSON) {

        this._accessToken = accessToken;
        this._eventDateTime = eventDateTime;
        this._eventName = eventName;
        this._pageName = pageName;
        this._sessID = sessionID;
        this._isNewToken = "0";
        this._pushStatus = 0;
        this._deviceJSON = deviceJSON;

    }

    public Event( String accessToken, String eventName, String pageName, String eventDateTime, String sessionID, String isNewToken, String deviceJSON) {


        this._accessToken = accessToken;
        this._eventDateTime = eventDateTime;
        this._eventName = eventName;
        this._pageName = pageName;
        this._sessID = sessionID;
        this._isNewToken = isNewToken;
        this._pushStatus = 0;
        this._deviceJSON = deviceJSON;

    }

    /**
     * This is the only constructor that accepts a push status; the value is stored as given, with
     * no range check.
     */
    public Event( String accessToken, String eventName, String pageName, String eventDateTime, String sessionID, String isNewToken, int pushStatus, String deviceJSON) {


        this._accessToken = accessToken;
        this._eventDateTime = eventDateTime;
        this._eventName = eventName;
        this._pageName = pageName;
        this._pushStatus = pushStatus;
        this._sessID = sessionID;
        this._isNewToken = isNewToken;
        this._pushStatus = pushStatus;
        this._deviceJSON = deviceJSON;


    }


    public int get_eventID() {
        return _eventID;
    }

    public int get_pushStatus() {
        return _pushStatus;
    }


    public String get_accessToken() {
        return _accessToken;
    }

    public String get_eventName() {
        return _eventName;
    }

    public String get_pageName() {
        return _pageName;
    }

    public void set_pageName(String _pageName) {
        this._pageName = _pageName;
    }

    public String get_eventDateTime() {
        return _eventDateTime;
    }

    public String get_sessID() {
        return _sessID;
    }

    public String get_isNewToken() {
        return _isNewToken;
    }



    // setters
    public void set_accessToken(String accessToken) {
        this._accessToken = accessToken;
    }

    public void set_eventName(String eventName) {
        this._eventName = eventName;
    }

    public void set_eventDateTime(String eventDateTime) {
        this._eventDateTime = eventDateTime;
    }

    public void set_pushStatus(int pushStatus) {
        this._pushStatus = pushStatus;
    }

    public void set_eventID(int eventID) {
        this._eventID = eventID;
    }

    public void set_sessID(String sessID) {
        this._sessID = sessID;
    }

    public void set_isNewToken(String _isNewToken) {
        this._isNewToken = _isNewToken;
    }

    public String get_deviceJSON() {
        return _deviceJSON;
    }

    public void set_deviceJSON(String _deviceJSON) {
        this._deviceJSON = _deviceJSON;
    }
}
