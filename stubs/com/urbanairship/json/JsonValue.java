// Stand-in for the Urban Airship SDK's JsonValue: an immutable JSON value (null, string, number,
// boolean, map or list) parsed with org.json. toString() gives the value as JSON text.
package com.urbanairship.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonValue {

    public static final JsonValue NULL = new JsonValue(null);

    /** null, String, Boolean, Number, JsonMap or an unmodifiable List of JsonValue. */
    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    /**
     * Parses JSON text; null or empty text gives NULL.
     */
    public static JsonValue parseString(String jsonString) throws JsonException {
        if (jsonString == null || jsonString.length() == 0) {
            return NULL;
        }
        try {
            return fromOrgJson(new JSONTokener(jsonString).nextValue());
        } catch (JSONException e) {
            throw new JsonException("Unable to parse string: " + jsonString, e);
        }
    }

    static JsonValue fromOrgJson(Object parsed) throws JSONException {
        if (parsed == JSONObject.NULL) {
            return NULL;
        }
        if (parsed instanceof JSONObject) {
            JSONObject object = (JSONObject) parsed;
            Map<String, JsonValue> map = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromOrgJson(object.get(key)));
            }
            return new JsonValue(new JsonMap(map));
        }
        if (parsed instanceof JSONArray) {
            JSONArray array = (JSONArray) parsed;
            List<JsonValue> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(fromOrgJson(array.get(i)));
            }
            return new JsonValue(Collections.unmodifiableList(list));
        }
        if (parsed instanceof String || parsed instanceof Boolean || parsed instanceof Number) {
            return new JsonValue(parsed);
        }
        throw new JSONException("Unsupported JSON value: " + parsed);
    }

    /**
     * The map this value holds, or an empty map when it holds something else.
     */
    public JsonMap optMap() {
        if (value instanceof JsonMap) {
            return (JsonMap) value;
        }
        return new JsonMap(null);
    }

    /**
     * The string this value holds, or defaultValue when it holds something else.
     */
    public String getString(String defaultValue) {
        if (value instanceof String) {
            return (String) value;
        }
        return defaultValue;
    }

    void write(JSONStringer stringer) throws JSONException {
        if (value == null) {
            stringer.value(JSONObject.NULL);
        } else if (value instanceof JsonMap) {
            ((JsonMap) value).write(stringer);
        } else if (value instanceof List) {
            stringer.array();
            for (Object item : (List<?>) value) {
                ((JsonValue) item).write(stringer);
            }
            stringer.endArray();
        } else {
            stringer.value(value);
        }
    }

    @Override
    public String toString() {
        if (value == null) {
            return "null";
        }
        // A lone string, number or boolean is not a whole document for JSONStringer.
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        if (value instanceof Boolean) {
            return value.toString();
        }
        try {
            if (value instanceof Number) {
                return JSONObject.numberToString((Number) value);
            }
            JSONStringer stringer = new JSONStringer();
            write(stringer);
            return stringer.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
