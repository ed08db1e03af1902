/*
 * Unit tests for DesignCodeGenerator that call its value extraction and value joining directly on
 * one shared generator, with no Android runtime involved.
 */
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
    public void anUnknownParamGivesZeros() {
        // Both designs have null value lists, and the name is not one the generator knows, so it
        // gives one zero per design and the array length still follows the design count.
        List<DesignStep> designs = Arrays.asList(new DesignStep(2, 3, 4, 5, 6, null), new DesignStep(1, 7, 8, 9, 0, null));
        assertArrayEquals(new int[] {0, 0}, generator.extractValues(designs, "colour"));
    }

    @Test
    public void joinsNoValueOrOneWithoutSeparators() {
        // An empty array gives an empty string and a single value gives just that number, so no
        // separator is added before or after a lone value.
        assertEquals("", generator.joinValues(new int[0]));
        assertEquals("7", generator.joinValues(new int[] {7}));
    }

}
