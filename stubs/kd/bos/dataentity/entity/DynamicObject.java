// Stand-in for the platform's data object: its properties held by name.
package kd.bos.dataentity.entity;

import java.util.Map;
import java.util.TreeMap;

public class DynamicObject {
    private final Map<String, Object> values = new TreeMap<>();

    public DynamicObject() {
    }

    public DynamicObject(DynamicObject source) {
        values.putAll(source.values);
    }

    public Object get(String property) {
        return values.get(property);
    }

    public String getString(String property) {
        Object value = values.get(property);
        return value == null ? null : value.toString();
    }

    public long getLong(String property) {
        Object value = values.get(property);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public void set(String property, Object value) {
        values.put(property, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
