package prinebex.software.co.arduinolightsystemdesigner.activities;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsWithItsViews() {
        assertEquals(8, main.channelsInput.getValue());
        assertEquals(View.VISIBLE, main.channelPanel.light8.getVisibility());
        assertEquals(0, main.designsList.getAdapter().getCount());
        assertEquals("0", main.designsCountText.getText().toString());
        assertEquals("Arduino Memory Usage - 0%", main.progressBar.text);
    }

}
