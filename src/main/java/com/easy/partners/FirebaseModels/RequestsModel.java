/*
 * Pairs a UID with an IsSeen value, both stored as strings.
 */
package com.easy.partners.FirebaseModels;

public class RequestsModel {

    private String UID;
    /**
     * IsSeen is text rather than a boolean, so callers compare it as a string.
     */
    private String IsSeen;

    public RequestsModel() {
    }

    public RequestsModel(String UID, String isSeen) {
        this.UID = UID;
        IsSeen = isSeen;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getIsSeen() {
        return IsSeen;
    }

    public void setIsSeen(String isSeen) {
        IsSeen = isSeen;
    }
}
