package app.device;

import org.junit.Test;

import app.model.DesignPayload;
import app.model.DesignStep;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonConverterTest {

    @Test
    public void designsGoToJsonAndBack() {
        DesignExporter exporter = new DesignExporter();
        String json = exporter.serialize(3, 1, Arrays.asList(new DesignStep(2, 3, 2, 1, 4, new ArrayList<>(Arrays.asList(7, 0)))));

        DesignPayload payload = (DesignPayload) exporter.serializer.fromJson(json, DesignPayload.class);
        assertEquals(3, (int) payload.channels);
        DesignStep design = payload.steps.get(0);
        assertEquals(Arrays.asList(2, 3, 2, 1, 4), Arrays.asList(design.delay, design.iterations,
                design.stepCount, design.flickerCount, design.flickerDelay));
        assertEquals(Arrays.asList(7, 0), design.values);
    }

    @Test
    public void failedConversionsGiveNull() {
        JsonConverter converter = new JsonConverter();
        assertNull(converter.fromJson(null, DesignPayload.class));
        assertNull(converter.fromJson("{\"channels\":", DesignPayload.class));
        assertNull(converter.toJson(new Object()));
    }

}
