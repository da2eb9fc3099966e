// Stand-in for the Urban Airship SDK's CustomEvent and CustomEvent.Builder: a named event with
// string/number properties, tracked by handing it to UAirship's Analytics.
package com.urbanairship.analytics;

import com.urbanairship.UAirship;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Properties are frozen in insertion order at create(); only String and long properties can be
 * added here, while the SDK's Builder also takes boolean and double ones.
 */
public class CustomEvent {

    private final String eventName;
    private final Map<String, Object> properties;

    private CustomEvent(Builder builder) {
        eventName = builder.eventName;
        properties = Collections.unmodifiableMap(new LinkedHashMap<>(builder.properties));
    }

    public CustomEvent track() {
        UAirship.shared().getAnalytics().addEvent(this);
        return this;
    }

    @Override
    public String toString() {
        return "CustomEvent{" + eventName + ", " + properties + "}";
    }

    public static class Builder {
        private final String eventName;
        private final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, long value) {
            properties.put(name, value);
            return this;
        }

        public CustomEvent create() {
            return new CustomEvent(this);
        }
    }
}
