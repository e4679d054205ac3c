/*
 * Holds one delivery place as a string, passed in through the constructor or setPlace and read
 * back with getPlace.
 */
package com.easy.partners.FirebaseModels;

public class DeliveryPlacesModel {
    private String Place;

    public DeliveryPlacesModel() {
    }

    public DeliveryPlacesModel(String place) {
        Place = place;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }
}
