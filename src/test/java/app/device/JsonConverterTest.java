/*
 * Checks that JsonConverter reports each failure as null rather than throwing: null input,
 * truncated JSON, and an object it cannot turn into JSON.
 */
package app.device;

import org.junit.Test;

import app.model.DesignPayload;

import static org.junit.Assert.assertNull;

public class JsonConverterTest {

    @Test
    public void failedConversionsGiveNull() {
        JsonConverter converter = new JsonConverter();
        assertNull(converter.fromJson(null, DesignPayload.class));
        assertNull(converter.fromJson("{\"channels\":", DesignPayload.class));
        assertNull(converter.toJson(new Object()));
    }

}
