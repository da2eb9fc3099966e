// Stand-in for the Urban Airship SDK's JsonMap: an immutable map of names to JsonValues.
package com.urbanairship.json;

import org.json.JSONException;
import org.json.JSONStringer;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonMap implements Iterable<Map.Entry<String, JsonValue>> {

    private final Map<String, JsonValue> map;

    public JsonMap(Map<String, JsonValue> map) {
        this.map = map == null ? Collections.<String, JsonValue>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    /**
     * The value under key, or JsonValue.NULL when there is none.
     */
    public JsonValue opt(String key) {
        JsonValue value = map.get(key);
        return value == null ? JsonValue.NULL : value;
    }

    @Override
    public Iterator<Map.Entry<String, JsonValue>> iterator() {
        return map.entrySet().iterator();
    }

    void write(JSONStringer stringer) throws JSONException {
        stringer.object();
        for (Map.Entry<String, JsonValue> entry : map.entrySet()) {
            stringer.key(entry.getKey());
            entry.getValue().write(stringer);
        }
        stringer.endObject();
    }
}
