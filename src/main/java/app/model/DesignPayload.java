/*
 * Holds the channel count and step list that DesignExporter turns into JSON; the no-argument
 * constructor lets Jackson build one.
 */
package app.model;

import java.util.List;

public class DesignPayload {

    public Integer channels;

    public List<DesignStep> steps = null;

    public DesignPayload() {
        super();
    }

    public DesignPayload(Integer channels, Integer totalSteps, List<DesignStep> steps) {

        super();

        this.channels = channels;
        this.steps = steps;

    }

}
