/*
 * Holds one playable sequence: its delay, iterations, step count, flicker count and delay, and the
 * list of step values. The list is stored by reference, and the no-argument constructor serves
 * Jackson.
 */
package app.model;

import java.util.ArrayList;

public class DesignStep {

    public Integer delay, iterations, stepCount, flickerCount, flickerDelay;

    public ArrayList<Integer> values = null;

    public DesignStep() {
        super();
    }

    public DesignStep(Integer delay, Integer iterations, Integer stepCount, Integer flickerCount, Integer flickerDelay, ArrayList<Integer> values) {

        super();

        this.delay = delay;
        this.iterations = iterations;
        this.stepCount = stepCount;
        this.flickerCount = flickerCount;
        this.flickerDelay = flickerDelay;
        this.values = values;

    }

}
