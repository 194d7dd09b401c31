/*
 * Parameters for creating a deal reservation: a server URL, a user, a travel destination id, and
 * the entity and deal ids the reservation targets.
 */
package com.bin.android.task;

public class EntityDealReservationCreateTaskParms {
    private String serverUrl;
    /**
     * The user is a plain String; nothing here checks its form.
     */
    private String user;
    private String travelDestinationId;
    /**
     * Long wrappers that stay null until set, so unboxing either into a long before it is set
     * throws NullPointerException.
     */
    private Long entityId;
    private Long dealId;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTravelDestinationId() {
        return travelDestinationId;
    }

    public void setTravelDestinationId(String travelDestinationId) {
        this.travelDestinationId = travelDestinationId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getDealId() {
        return dealId;
    }

    public void setDealId(Long dealId) {
        this.dealId = dealId;
    }
}
