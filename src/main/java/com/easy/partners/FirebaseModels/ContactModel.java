/*
 * Wraps one string in Data, set by the constructor or setData and returned unchanged by getData.
 */
package com.easy.partners.FirebaseModels;

public class ContactModel {

    private String Data;

    public ContactModel() {
    }

    public ContactModel(String data) {
        Data = data;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
