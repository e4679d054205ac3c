package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthCredential: an e-mail and password pair. */
public class AuthCredential {

    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
