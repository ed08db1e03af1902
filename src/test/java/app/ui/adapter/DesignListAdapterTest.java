/*
 * Checks the width arithmetic of DesignListAdapter under Robolectric, which supplies the
 * application Context the adapter is built with.
 */
package app.ui.adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.DesignStep;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DesignListAdapterTest {

    /**
     * Only the step count, the third constructor argument, varies, since the widths below depend
     * on it.
     */
    private DesignStep design(int steps) {
        return new DesignStep(1, 1, steps, 1, 1, new ArrayList<Integer>());
    }

    @Test
    public void widthsCountTheDesignsAndTheLongestOne() {
        DesignListAdapter adapter = new DesignListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<DesignStep>());
        assertEquals(9, adapter.getTotalWidth());

        adapter.designs.add(design(2));
        adapter.designs.add(design(4));
        // The totals read as designs times 10, plus 9, plus the longest step count times designs:
        // two designs with the longest at 4 give 20 + 9 + 8 = 37.
        assertEquals(2 * 10 + 9 + 4 * 2, adapter.getTotalWidth());
        // getDesignWidth gives the total as if the design were added as a third one: the longest
        // count stays 4 for a one-step design but becomes 6 for a six-step one.
        assertEquals(3 * 10 + 9 + 4 * 3, adapter.getDesignWidth(design(1)));
        assertEquals(3 * 10 + 9 + 6 * 3, adapter.getDesignWidth(design(6)));
    }

}
