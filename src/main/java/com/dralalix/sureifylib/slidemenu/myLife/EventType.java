/*
 * A mutable holder of string ids, a name and raw query JSON, filled through setters rather than a
 * parser. eventType, carrierId, rowStatus and userLifeEventId have setters but no getters in this
 * class.
 */
package com.dralalix.sureifylib.slidemenu.myLife;

/**
 * One kind of life event (an entry of a category in GET users/lifeevent) or, when edited from
 * ViewEventDetail, one of the user's events; AddLifeEventCategoriesActivity.chooseActivity opens
 * AddLifeEvent from it.
 */
public class EventType {
    private String id;
    private String eventId;
    private String subEventId;
    private String eventName;
    /**
     * Kept as raw JSON text; nothing here parses it.
     */
    private String queriesJSON;
    private String eventType;
    private String carrierId;
    private String rowStatus;
    private String userLifeEventId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSubEventId() {
        return subEventId;
    }

    public void setSubEventId(String subEventId) {
        this.subEventId = subEventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getQueriesJSON() {
        return queriesJSON;
    }

    public void setQueriesJSON(String queriesJSON) {
        this.queriesJSON = queriesJSON;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public void setRowStatus(String rowStatus) {
        this.rowStatus = rowStatus;
    }

    public void setUserLifeEventId(String userLifeEventId) {
        this.userLifeEventId = userLifeEventId;
    }
}
