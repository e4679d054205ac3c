package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's Query: a place in the stand-in's tree that listeners
 * watch. Every answer comes on the main looper.
 */
public class Query {

    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The whole tree is held in memory already, so there is nothing more to keep. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.post(() -> listener.onDataChange(
                new DataSnapshot(new DatabaseReference(database, path), database.read(path))));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(path, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(listener, true);
    }
}
