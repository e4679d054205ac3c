/*
 * Holds one image value as a string, given through the constructor or setImage and read back
 * unchanged.
 */
package com.easy.partners.FirebaseModels;

public class GalleryModel {

    private String Image;

    public GalleryModel() {
    }

    public GalleryModel(String image) {
        Image = image;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
