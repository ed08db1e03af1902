/*
 * Converts between JSON text and Java objects with one Jackson ObjectMapper per instance. Both
 * directions print the stack trace and return null on failure, so callers must treat null as an
 * error.
 */
package app.device;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonConverter {

    public ObjectMapper converter;

    public JsonConverter() {

        converter = new ObjectMapper();

    }

    public Object fromJson(String json, Class<?> type) {

        try {
            // A null input returns null without calling Jackson.
            return json == null ? null : converter.readValue(json, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    public String toJson(Object value) {

        try {
            return converter.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }

    }

}
