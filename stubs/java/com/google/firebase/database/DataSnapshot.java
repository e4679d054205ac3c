package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database's DataSnapshot: the value of one place of the
 * stand-in's tree at the time it was read.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.at(value, FirebaseDatabase.normalize(path)));
    }

    public boolean exists() {
        return value != null;
    }

    /** A leaf's String, number or Boolean; a node's map; null where nothing is. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /**
     * A model made with its no-argument constructor, each child handed to the setter named after
     * its key (setCategoryName for "CategoryName").
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        try {
            T model = valueType.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : FirebaseDatabase.children(value).entrySet()) {
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals("set" + entry.getKey()) && method.getParameterTypes().length == 1) {
                        boolean text = method.getParameterTypes()[0] == String.class;
                        method.invoke(model, text ? String.valueOf(entry.getValue()) : entry.getValue());
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("cannot make " + valueType.getName() + " from " + ref.path, e);
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.children(value).entrySet()) {
            children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
