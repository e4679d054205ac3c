package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthResult: the app reads only whether the sign-in succeeded. */
public class AuthResult {
}
