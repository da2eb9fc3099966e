// Stand-in for the Urban Airship SDK's JsonException: thrown when text is not valid JSON.
package com.urbanairship.json;

public class JsonException extends Exception {

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
