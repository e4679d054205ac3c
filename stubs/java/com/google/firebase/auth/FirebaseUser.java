package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalServer;

/** Stand-in for Firebase Auth's FirebaseUser: a signed-in account of {@link LocalServer}. */
public class FirebaseUser {

    private final LocalServer server;
    private final String email;

    FirebaseUser(LocalServer server, String email) {
        this.server = server;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (email.equals(credential.email) && credential.password.equals(server.accounts.get(email))) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new Exception("wrong e-mail or password"));
    }

    /**
     * Always succeeds here; Firebase can refuse a weak password or a stale sign-in.
     */
    public Task<Void> updatePassword(String password) {
        server.accounts.put(email, password);
        return Tasks.forResult(null);
    }
}
