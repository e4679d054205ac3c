package com.google.firebase.database;

import com.google.firebase.LocalServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database: one in-memory tree of strings, numbers and maps, held
 * by {@link LocalServer}. Children stay in key order; a write tells the listeners of that node,
 * of its parents and of its children, on the main looper.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final LocalServer server;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;

    private FirebaseDatabase(LocalServer server) {
        this.server = server;
    }

    public static FirebaseDatabase getInstance() {
        LocalServer server = LocalServer.get();
        if (instance == null || instance.server != server) {
            instance = new FirebaseDatabase(server);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * Unlike DatabaseReference.child here and unlike Firebase, this does not refuse a path with
     * '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        return path.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
    }

    /** The value at path under node: a String, number, Boolean or map, or null where none is. */
    static Object at(Object node, String path) {
        if (path.isEmpty()) {
            return node;
        }
        for (String key : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy in which every map is a new TreeMap and empty maps and nulls are left out. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(entry.getValue());
                if (child != null) {
                    copy.put(String.valueOf(entry.getKey()), child);
                }
            }
            return copy.isEmpty() ? null : copy;
        }
        // A number comes back as the type it was written with, whereas Firebase reads whole
        // numbers back as Long and others as Double.
        return value;
    }

    Object read(String path) {
        return copy(at(server.database, path));
    }

    /** Push keys are unique and sort in the order they were made. */
    String pushKey() {
        // Keys here are a dash and at least twelve base-36 digits of a strictly rising counter,
        // unlike Firebase's 20-character push IDs, which end in random characters.
        lastPushTime = Math.max(lastPushTime + 1, System.currentTimeMillis() * 1000);
        StringBuilder key = new StringBuilder(Long.toString(lastPushTime, 36));
        while (key.length() < 12) {
            key.insert(0, '0');
        }
        return "-" + key;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        Object before = copy(server.database);
        value = copy(value);
        String[] keys = path.split("/");
        if (path.isEmpty()) {
            server.database.clear();
            if (value instanceof Map) {
                server.database.putAll((Map<String, Object>) value);
            }
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = server.database;
            for (int i = 0; i < keys.length - 1; i++) {
                parents.add(node);
                Object child = node.get(keys[i]);
                if (!(child instanceof Map)) {
                    if (value == null) {
                        return;
                    }
                    child = new TreeMap<String, Object>();
                    node.put(keys[i], child);
                }
                node = (Map<String, Object>) child;
            }
            if (value == null) {
                node.remove(keys[keys.length - 1]);
                // A node left without children is gone, as in Firebase.
                for (int i = keys.length - 2; i >= 0 && node.isEmpty(); i--) {
                    node = parents.get(i);
                    node.remove(keys[i]);
                }
            } else {
                node.put(keys[keys.length - 1], value);
            }
        }
        tellListeners(before);
    }

    private void tellListeners(Object before) {
        for (Registration registration : new ArrayList<>(registrations)) {
            Object old = at(before, registration.path);
            Object now = read(registration.path);
            if (!Objects.equals(old, now)) {
                tell(registration, old, now);
            }
        }
    }

    /** Tells a value listener the node as it is now, a child listener how its children changed. */
    private void tell(Registration registration, Object old, Object now) {
        if (!registration.children) {
            DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, registration.path), now);
            deliver(registration, () -> ((ValueEventListener) registration.listener).onDataChange(snapshot));
        } else {
            tellChildListener(registration, children(old), children(now));
        }
    }

    private void tellChildListener(Registration registration, Map<String, Object> old, Map<String, Object> now) {
        ChildEventListener listener = (ChildEventListener) registration.listener;
        DatabaseReference parent = new DatabaseReference(this, registration.path);
        for (Map.Entry<String, Object> entry : old.entrySet()) {
            if (!now.containsKey(entry.getKey())) {
                DataSnapshot removed = new DataSnapshot(parent.child(entry.getKey()), entry.getValue());
                deliver(registration, () -> listener.onChildRemoved(removed));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> entry : now.entrySet()) {
            DataSnapshot child = new DataSnapshot(parent.child(entry.getKey()), entry.getValue());
            String previousKey = previous;
            if (!old.containsKey(entry.getKey())) {
                deliver(registration, () -> listener.onChildAdded(child, previousKey));
            } else if (!old.get(entry.getKey()).equals(entry.getValue())) {
                deliver(registration, () -> listener.onChildChanged(child, previousKey));
            }
            previous = entry.getKey();
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
    }

    /** FirebaseUI's FirebaseArray is both kinds of listener, so the kind is told apart here. */
    void addListener(String path, Object listener, boolean children) {
        Registration registration = new Registration(path, listener, children);
        registrations.add(registration);
        tell(registration, null, read(path));
    }

    /**
     * Removes the listener from every path, whereas Firebase removes it only from the query it is
     * called on.
     */
    void removeListener(Object listener, boolean children) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.children == children) {
                it.remove();
            }
        }
    }

    void post(Runnable answer) {
        server.post(answer);
    }

    /** An answer reaches a listener only while it is still registered. */
    private void deliver(Registration registration, Runnable answer) {
        server.post(() -> {
            if (registrations.contains(registration)) {
                answer.run();
            }
        });
    }

    private static final class Registration {
        final String path;
        final Object listener;
        final boolean children;

        Registration(String path, Object listener, boolean children) {
            this.path = path;
            this.listener = listener;
            this.children = children;
        }
    }
}
