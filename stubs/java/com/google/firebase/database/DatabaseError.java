package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's DatabaseError. The in-memory stand-in has no rules
 * that could refuse a read, so it never cancels a listener; FirebaseUI still names this type.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message, null);
    }
}
