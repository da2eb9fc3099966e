// Stand-in for the Urban Airship SDK's ActionValue: the JSON value given to one push action;
// toString() gives it as JSON text (a string value comes out quoted, with '/' escaped).
package com.urbanairship.actions;

import com.urbanairship.json.JsonValue;

public class ActionValue {

    private final JsonValue jsonValue;

    public ActionValue(JsonValue jsonValue) {
        this.jsonValue = jsonValue;
    }

    @Override
    public String toString() {
        return jsonValue.toString();
    }
}
