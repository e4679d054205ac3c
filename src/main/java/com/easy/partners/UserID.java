package com.easy.partners;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * The signed-in client's key under Clients: LoginActivity signs in <username>@app-accounts.example,
 * so the key is the e-mail before the '@'.
 */
public class UserID {

    public String USER_ID;

    public UserID() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            USER_ID = user.getEmail().substring(0, user.getEmail().indexOf('@'));
        }
    }
}
