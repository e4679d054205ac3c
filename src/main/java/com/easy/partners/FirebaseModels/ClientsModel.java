/*
 * Holds a client's name as a string. It can be built empty or from the name, which then reads back
 * through getClientName.
 */
package com.easy.partners.FirebaseModels;

public class ClientsModel {
    private String ClientName;

    public ClientsModel(String name) {
        ClientName = name;
    }

    public ClientsModel() {
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }
}
