package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalServer;

/**
 * Stand-in for Firebase Auth, a sign-in service: the accounts are the e-mail and password pairs
 * of {@link LocalServer}; a wrong pair makes the task unsuccessful.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final LocalServer server;
    private FirebaseUser currentUser;

    private FirebaseAuth(LocalServer server) {
        this.server = server;
    }

    public static FirebaseAuth getInstance() {
        LocalServer server = LocalServer.get();
        if (instance == null || instance.server != server) {
            instance = new FirebaseAuth(server);
        }
        return instance;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(server.accounts.get(email))) {
            return Tasks.forException(new Exception("wrong e-mail or password"));
        }
        currentUser = new FirebaseUser(server, email);
        return Tasks.forResult(new AuthResult());
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
