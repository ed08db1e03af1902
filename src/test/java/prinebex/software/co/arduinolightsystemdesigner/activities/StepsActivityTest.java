package prinebex.software.co.arduinolightsystemdesigner.activities;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StepsActivityTest {

    private StepsActivity start(Intent intent) {
        return Robolectric.buildActivity(StepsActivity.class, intent).setup().get();
    }

    private Intent newDesign(int channels) {
        return new Intent(RuntimeEnvironment.getApplication(), StepsActivity.class)
                .putExtra("channels", channels).putExtra("mode", "NEW");
    }

    @Test
    public void startsForANewDesign() {
        StepsActivity editor = start(newDesign(3));
        assertEquals("NEW", editor.mode);
        assertEquals(0, editor.getStepAdapter().getStepCount());
        assertEquals(View.VISIBLE, editor.lightPanel.light3.getVisibility());
        assertEquals(View.GONE, editor.lightPanel.light4.getVisibility());
        assertEquals(200, editor.delayInput.getValue());
    }

}
