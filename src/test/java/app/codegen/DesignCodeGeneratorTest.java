package app.codegen;

import org.junit.Test;

import app.model.DesignStep;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class DesignCodeGeneratorTest {

    private final DesignCodeGenerator generator = new DesignCodeGenerator();

    @Test
    public void extractsOneValuePerDesignWithDelaysTimes100() {
        List<DesignStep> designs = Arrays.asList(new DesignStep(2, 3, 4, 5, 6, null), new DesignStep(1, 7, 8, 9, 0, null));
        assertArrayEquals(new int[] {4, 8}, generator.extractValues(designs, "steps"));
        assertArrayEquals(new int[] {200, 100}, generator.extractValues(designs, "delay"));
        assertArrayEquals(new int[] {3, 7}, generator.extractValues(designs, "iteration"));
        assertArrayEquals(new int[] {5, 9}, generator.extractValues(designs, "flickerCount"));
        assertArrayEquals(new int[] {600, 0}, generator.extractValues(designs, "flickerDelay"));
        assertArrayEquals(new int[] {0, 0}, generator.extractValues(designs, "colour"));
    }

    @Test
    public void joinsValuesWithCommas() {
        assertEquals("", generator.joinValues(new int[0]));
        assertEquals("7", generator.joinValues(new int[] {7}));
        assertEquals("200, 300, 1", generator.joinValues(new int[] {200, 300, 1}));
    }

}
