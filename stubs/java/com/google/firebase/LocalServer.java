package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase servers (Realtime Database and Auth): the state that the stand-ins of
 * com.google.firebase.database and com.google.firebase.auth share. It belongs to the running
 * application, so a new application starts again from the seed: the JSON file that the system
 * property "stubs.seed" names (default stubs/seed.json), {"accounts": {e-mail: password},
 * "database": {tree}}. Answers are posted to the main looper, never given inside the call.
 */
public final class LocalServer {

    private static LocalServer current;

    private final Application application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Map<String, String> accounts = new HashMap<>();
    public final Map<String, Object> database = new TreeMap<>();

    private LocalServer(Application application) {
        this.application = application;
        File seed = new File(System.getProperty("stubs.seed", "stubs/seed.json"));
        if (!seed.exists()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            JSONObject accountsJson = json.optJSONObject("accounts");
            if (accountsJson != null) {
                for (Iterator<String> keys = accountsJson.keys(); keys.hasNext(); ) {
                    String email = keys.next();
                    accounts.put(email, accountsJson.getString(email));
                }
            }
            JSONObject tree = json.optJSONObject("database");
            if (tree != null) {
                database.putAll(fromJson(tree));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the seed " + seed, e);
        }
    }

    /** The server of the running application, made from the seed when the application is new. */
    public static LocalServer get() {
        Application application = ActivityThread.currentApplication();
        if (current == null || current.application != application) {
            current = new LocalServer(application);
        }
        return current;
    }

    public void post(Runnable answer) {
        mainHandler.post(answer);
    }

    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> node = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                value = fromJson((JSONObject) value);
            }
            node.put(key, value);
        }
        return node;
    }
}
