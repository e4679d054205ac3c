package com.google.firebase.storage;

/** Stand-in for Firebase Storage's UploadTask: only its TaskSnapshot, which putBytes answers. */
public class UploadTask {

    public static class TaskSnapshot {

        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}
