/*
 * Robolectric tests for the custom views, each built from the test application context with a null
 * or hand-built attribute set and checked through its public fields, clicks and draw call. They
 * cover how LightPannel maps a number and a channel count onto its eight lights, that a Light
 * which cannot be clicked keeps its state, that ProgressBar draws with no attributes, and how
 * NumericUpDown steps, wraps or stops at its limits and reports each click.
 */
package prinebex.software.co.arduinolightsystemdesigner.custom.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prinebex.software.co.arduinolightsystemdesigner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns light1 to light8 in that order, so index 0 is light1, the lowest bit in the test
     * below.
     */
    private boolean[] lights(LightPannel panel) {
        return new boolean[] {panel.light1.getValue(), panel.light2.getValue(), panel.light3.getValue(),
                panel.light4.getValue(), panel.light5.getValue(), panel.light6.getValue(),
                panel.light7.getValue(), panel.light8.getValue()};
    }

    @Test
    public void lightPannelShowsOnlyTheLowEightBits() {
        LightPannel panel = new LightPannel(context, null);
        // 261 is binary 1 0000 0101; only the low byte 0000 0101 shows, so light1 and light3 are
        // on and bit 8 is dropped.
        panel.setDeciamlValue(256 + 5);
        assertTrue(Arrays.equals(new boolean[] {true, false, true, false, false, false, false, false}, lights(panel)));
    }

    @Test
    public void lightPannelTakesEachLightsStateFromItsLayoutWithoutAValue() {
        // Only light3On is given, so every other light keeps its off default.
        LightPannel panel = new LightPannel(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.light3On, "true").build());
        assertTrue(panel.light3.getValue());
        assertFalse(panel.light1.getValue());
    }

    @Test
    public void lightPannelShowsOneToEightChannels() {
        LightPannel panel = new LightPannel(context, null);
        panel.setChannels(3);
        assertEquals(View.VISIBLE, panel.light3.getVisibility());
        assertEquals(View.GONE, panel.light4.getVisibility());
        assertEquals(View.GONE, panel.light8.getVisibility());
        // Nine is outside one to eight, and the assertion expects light4 to stay hidden rather
        // than all eight lights to show.
        panel.setChannels(9);
        assertEquals(View.GONE, panel.light4.getVisibility());
        panel.setChannels(8);
        assertEquals(View.VISIBLE, panel.light8.getVisibility());
    }

    @Test
    public void lightsThatCannotBeClickedKeepTheirState() {
        Light light = new Light(context, null);
        light.setCanClick(false);
        // A new Light starts off, so a click that toggled it would make the assertion below fail.
        light.performClick();
        assertFalse(light.getValue());
    }

    @Test
    public void progressBarDrawsWithoutItsColorsAndText() {
        ProgressBar bar = new ProgressBar(context, null);
        // Without a layout the view has no size to draw into; the test passes if draw completes
        // without throwing.
        bar.layout(0, 0, 200, 20);
        bar.draw(new Canvas(Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Sets the limits and step straight on the fields, bypassing the layout, and sets the value
     * last so it is stored after the limits.
     */
    private NumericUpDown input(int min, int max, int step, int value) {
        NumericUpDown input = new NumericUpDown(context, null);
        input.minValue = min;
        input.maxValue = max;
        input.step = step;
        input.setValue(value);
        return input;
    }

    @Test
    public void numericUpDownWrapsBetweenBothLimits() {
        // Plus at the maximum wraps to the minimum, and minus at the minimum wraps back to the
        // maximum.
        NumericUpDown input = input(1, 8, -1, 8);
        input.plusButton.performClick();
        assertEquals(1, input.getValue());
        input.minusButton.performClick();
        assertEquals(8, input.getValue());

        // only the current value is checked against the limit
        input = input(0, 10, 3, 9);
        // 9 is below 10, so 9 + 3 = 12 is allowed; from 12 the next plus wraps to the minimum, 0.
        input.plusButton.performClick();
        assertEquals(12, input.getValue());
        input.plusButton.performClick();
        assertEquals(0, input.getValue());
    }

    @Test
    public void numericUpDownStopsAtASingleLimitAndReportsEveryClick() {
        // A minimum of -1 marks it unset, so only the maximum limits this input.
        NumericUpDown input = input(-1, 5, -1, 5);
        final List<String> changes = new ArrayList<>();
        input.setValueChangedListener(new NumericUpDown.ValueChangedListener() {
            public void onValueChanged(int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        input.plusButton.performClick();
        input.minusButton.performClick();
        // Plus at 5 stays at 5 but still reports 5>5, so the listener fires even when the value
        // does not change.
        assertEquals(Arrays.asList("5>5", "5>4"), changes);

        // With the maximum unset, minus at the minimum stays at 2 while plus goes to 2 + 5 = 7.
        input = input(2, -1, 5, 2);
        input.minusButton.performClick();
        assertEquals(2, input.getValue());
        input.plusButton.performClick();
        assertEquals(7, input.getValue());

        // a field that no layout gave a number reads as -1
        input = new NumericUpDown(context, null);
        input.plusButton.performClick();
        assertEquals(0, input.getValue());
    }

}
