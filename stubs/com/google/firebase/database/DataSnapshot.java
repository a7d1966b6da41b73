/*
 * Stand-in for firebase-database, which no registry here serves: the value at a path at one moment.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    /**
     * A stored object is built anew through the class's no-argument constructor and its setters.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) {
            return valueType.cast(value);
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Map.Entry<?, ?> property : ((Map<?, ?>) value).entrySet()) {
                String name = (String) property.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        // The stored object is passed to the setter as is; Firebase also fills
                        // public fields and converts values, such as a Long into a double
                        // property.
                        method.invoke(object, property.getValue());
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + valueType.getName(), e);
        }
    }
}
