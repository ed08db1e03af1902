package app.device;

import b.b.a.b.i;
import b.b.a.c.s;

import java.io.IOException;

public class JsonConverter {

    public s converter;

    public JsonConverter() {

        converter = new s(null, null, null);

    }

    /**
     * Returns null for null input, or when parsing throws IOException after printing the trace.
     */
    public Object fromJson(String json, Class<?> type) {

        try {
            return json == null ? null : converter.a(json, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns null when conversion throws, after printing the trace.
     */
    public String toJson(Object value) {

        try {
            return converter.a(value);
        } catch (i e) {
            e.printStackTrace();
            return null;
        }

    }

}
