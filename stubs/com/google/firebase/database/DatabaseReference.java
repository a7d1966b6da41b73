/*
 * Stand-in for firebase-database, which no registry here serves: a path in the in-memory tree of
 * FirebaseDatabase. A write stores an object's bean properties (getters not marked @Exclude), and
 * every listener on a path at, above or under the written one hears of it.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] keys;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.keys = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> parent = database.root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = parent.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                parent.put(keys[i], child);
            }
            parent = (Map<String, Object>) child;
        }
        Object stored = toStored(value);
        if (stored == null) {
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.put(keys[keys.length - 1], stored);
        }
        String path = getPath();
        for (Subscription subscription : new ArrayList<>(database.subscriptions)) {
            String other = subscription.reference.getPath();
            if (path.startsWith(other + "/") || other.startsWith(path + "/") || other.equals(path)) {
                // Listeners are called synchronously inside setValue, before the Task is returned;
                // Firebase on Android delivers events later, on the main thread.
                subscription.listener.onDataChange(subscription.reference.snapshot());
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // The value arrives at once, inside this call; Firebase calls back later, on the main
        // thread.
        listener.onDataChange(snapshot());
    }

    /**
     * Hears the value now and after every change until the listener is removed.
     */
    public void addValueEventListener(ValueEventListener listener) {
        database.subscriptions.add(new Subscription(this, listener));
        listener.onDataChange(snapshot());
    }

    public void removeEventListener(ValueEventListener listener) {
        for (Subscription subscription : new ArrayList<>(database.subscriptions)) {
            if (subscription.listener == listener) {
                database.subscriptions.remove(subscription);
            }
        }
    }

    private String getPath() {
        return String.join("/", keys);
    }

    private DataSnapshot snapshot() {
        Object value = database.root;
        for (String key : keys) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return new DataSnapshot(value);
    }

    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> properties = new TreeMap<>();
        try {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                // Only get-prefixed getters are stored; Firebase also stores public fields and
                // is-prefixed boolean getters.
                if (name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                        && method.getParameterTypes().length == 0
                        && !Modifier.isStatic(method.getModifiers())
                        && !method.isAnnotationPresent(Exclude.class)) {
                    Object property = toStored(method.invoke(value));
                    if (property != null) {
                        properties.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), property);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
        return properties;
    }

    static class Subscription {
        final DatabaseReference reference;
        final ValueEventListener listener;

        Subscription(DatabaseReference reference, ValueEventListener listener) {
            this.reference = reference;
            this.listener = listener;
        }
    }
}
