package com.theartofdev.edmodo.cropper;

/** Stand-in for the Android Image Cropper library's CropImageView: only the guideline choice. */
public class CropImageView {

    public enum Guidelines {
        ON
    }
}
