package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage, a server: files are kept under a local folder, which the system
 * property "stubs.storage" names (default stubs-storage under java.io.tmpdir).
 */
public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("stubs.storage",
                new File(System.getProperty("java.io.tmpdir"), "stubs-storage").getPath())));
    }
}
