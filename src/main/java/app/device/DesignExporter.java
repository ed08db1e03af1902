/*
 * Wraps a channel count and a list of design steps in a DesignPayload and turns it into JSON with
 * its own JsonConverter.
 */
package app.device;

import app.model.DesignPayload;
import app.model.DesignStep;

import java.util.List;

public class DesignExporter {

    public static DesignExporter instance;

    public JsonConverter serializer;

    public DesignExporter() {

        serializer = new JsonConverter();

    }

    public String serialize(int channels, int totalSteps, List<DesignStep> steps) {

        DesignPayload payload = new DesignPayload(channels, totalSteps, steps);

        // The result is null when Jackson fails, since toJson catches the error.
        return serializer.toJson(payload);
    }

}
