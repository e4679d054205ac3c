/*
 * Holds one block-list entry: the Client id that UserProfile compares with USER_ID after getValue
 * builds the object from a snapshot.
 */
package com.easy.partners.FirebaseModels;

public class BlockListModel {

    private String Client;

    public BlockListModel() {
    }

    public BlockListModel(String mClient) {
        this.Client = mClient;
    }

    public String getClient() {
        return Client;
    }

    public void setClient(String client) {
        Client = client;
    }
}
