/*
 * Holds a user's email, name, profile picture and id as strings. It can be built empty and filled
 * through setters, or built from all four values at once.
 */
package com.easy.partners.FirebaseModels;

public class UserModel {

    private String Email;
    private String Name;
    private String ProfilePicture;
    private String UserId;

    public UserModel() {
    }

    /**
     * Arguments go in the order email, name, picture, id. All four are Strings, so a mix-up
     * compiles without error and stores values in the wrong fields.
     */
    public UserModel(String mEmail, String mName, String mProfilePicture, String mUserId) {
        Email = mEmail;
        Name = mName;
        ProfilePicture = mProfilePicture;
        UserId = mUserId;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
