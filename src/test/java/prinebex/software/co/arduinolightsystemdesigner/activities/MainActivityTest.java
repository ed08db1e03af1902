/*
 * Drives MainActivity end to end under Robolectric. Each test starts a fresh activity and acts
 * through its buttons, menu and list rows, answering dialogs and editor results with the Ui
 * helpers. Designs are told apart by their delay values, and memory use is read from the progress
 * bar text. Playback tests let the background thread pass its pauses on the Robolectric clock,
 * then idle the main looper until its UI updates have arrived.
 */
package prinebex.software.co.arduinolightsystemdesigner.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import app.dialog.AboutDialog;
import app.model.DesignStep;

import prinebex.software.co.arduinolightsystemdesigner.R;
import prinebex.software.co.arduinolightsystemdesigner.preference.ApplicationPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinebex.software.co.arduinolightsystemdesigner.activities.Ui.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt before every test, so no designs, channels or dialogs carry over between tests.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // setup() runs the full create, start and resume cycle, so the views and the design
        // adapter exist before any click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row(int position) {
        // Inflates a new row view for the position rather than finding a laid-out one, so its
        // buttons can be clicked without measuring the list.
        return main.getDesignAdapter().getView(position, null, main.designsList);
    }

    /**
     * The designs' delays, which the tests use to tell designs apart.
     */
    private List<Integer> delays() {
        List<Integer> delays = new ArrayList<>();
        for (DesignStep design : main.getDesignAdapter().designs) {
            delays.add(design.delay);
        }
        return delays;
    }

    /**
     * Only clicks minus, because lowering the channel count applies at once without a dialog; it
     * cannot raise the count.
     */
    private void channels(int count) {
        while (main.channelsInput.getValue() > count) {
            main.channelsInput.minusButton.performClick();
        }
    }

    @Test
    public void startsWithItsViews() {
        // A fresh screen starts at 8 channels with the eighth light shown, no designs and 0%
        // memory use.
        assertEquals(8, main.channelsInput.getValue());
        assertEquals(View.VISIBLE, main.channelPanel.light8.getVisibility());
        assertEquals(0, main.designsList.getAdapter().getCount());
        assertEquals("0", main.designsCountText.getText().toString());
        assertEquals("Arduino Memory Usage - 0%", main.progressBar.text);
    }

    @Test
    public void addsTheDesignThatTheEditorSaves() {
        // The add button starts StepsActivity for a result in NEW mode; the editor is built from
        // that very request, so it sees the same extras.
        main.addStepsButton.performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("NEW", request.getStringExtra("mode"));
        StepsActivity editor = Robolectric.buildActivity(StepsActivity.class, request).setup().get();
        editor.addStepsButton.performClick();
        editor.addStepsButton.performClick();
        // Save asks for confirmation first, and the editor's result intent is then fed back to
        // main as if the editor had returned.
        editor.saveButton.performClick();
        press(BUTTON_POSITIVE);
        answer(main, shadowOf(editor).getResultIntent());

        assertEquals(1, main.getDesignAdapter().getDesignCount());
        // Two add clicks in the editor give a two-step design, which alone shows as 1% memory use.
        assertEquals(2, (int) main.getDesignAdapter().getDesign(0).stepCount);
        assertEquals("1", main.designsCountText.getText().toString());
        assertEquals("Arduino Memory Usage - 1%", main.progressBar.text);
    }

    @Test
    public void refusesDesignsPastTheMemoryLimits() {
        // 250 steps of value 0 make one large design, so a few of them reach the memory limit
        // quickly.
        Integer[] steps = new Integer[250];
        Arrays.fill(steps, 0);
        addDesign(main, 1, 1, 1, 1, 1);
        addDesign(main, 2, 1, 1, 1, steps);
        // a total width of 529 still has room for a copy
        row(0).findViewById(R.id.item_designs_btn_copy).performClick();
        choose("Design 3");
        assertEquals(Arrays.asList(1, 2, 1), delays());

        // Four more large designs bring usage to 89%, still under the limit; the fifth add is
        // refused with a message and nothing is added.
        for (int i = 0; i < 4; i++) {
            addDesign(main, 3, 1, 1, 1, steps);
        }
        assertEquals("Arduino Memory Usage - 89%", main.progressBar.text);
        addDesign(main, 4, 1, 1, 1, steps);
        assertEquals("Can't add anymore. Device storage is full", message());
        // Copying the one-step design is refused as well, so the count stays at seven: two added,
        // one copy and four more.
        row(0).findViewById(R.id.item_designs_btn_copy).performClick();
        choose("Design 8");
        assertEquals("Can't copy anymore. Device storage is full", message());
        assertEquals(7, main.getDesignAdapter().getDesignCount());

        // A break goes in after the refusals, and the add button is still refused after it,
        // checking the limit before it starts any editor.
        main.addBreakButton.performClick();
        choose("All OFF");
        main.addStepsButton.performClick();
        assertEquals("Can't add anymore. Device storage is full", message());
        // only the permission request of the start is there, no editor
        assertNull(shadowOf(main).getNextStartedActivityForResult().intent.getComponent());
    }

    @Test
    public void editReplacesTheTappedDesign() {
        // The second design has delay 2 and two steps; clicking list item 1 opens the editor in
        // EDIT mode on it.
        addDesign(main, 1, 1, 1, 1, 3);
        addDesign(main, 2, 2, 1, 1, 5, 6);
        main.designsList.performItemClick(null, 1, 1);
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("EDIT", request.getStringExtra("mode"));

        StepsActivity editor = Robolectric.buildActivity(StepsActivity.class, request).setup().get();
        // The stored delay 2 shows as 200, since the editor shows delays in hundreds of
        // milliseconds; the plus click raises the saved delay to 3.
        assertEquals(200, editor.delayInput.getValue());
        assertEquals(2, editor.getStepAdapter().getStepCount());
        editor.delayInput.plusButton.performClick();
        // Fifty new steps follow the two existing ones, so the saved design has 52 steps and usage
        // rises to 6%.
        for (int i = 0; i < 50; i++) {
            editor.addStepsButton.performClick();
        }
        editor.saveButton.performClick();
        press(BUTTON_POSITIVE);
        answer(main, shadowOf(editor).getResultIntent());

        // The edited design replaces position 1 rather than being appended, and its original
        // values still lead the step list.
        assertEquals(Arrays.asList(1, 3), delays());
        assertEquals(Arrays.asList(5, 6), main.getDesignAdapter().getDesign(1).values.subList(0, 2));
        assertEquals("Arduino Memory Usage - 6%", main.progressBar.text);
    }

    @Test
    public void rowButtonsCopyMoveAndDeleteDesigns() {
        addDesign(main, 1, 1, 1, 1, 1);
        addDesign(main, 2, 1, 1, 1, 2);

        // Copy lists the other positions from Design 2 up to one past the end; choosing Design 3
        // appends a duplicate, giving delays 1, 2, 1.
        row(0).findViewById(R.id.item_designs_btn_copy).performClick();
        assertEquals("Copy to...", title());
        assertEquals(Arrays.asList("Design 2", "Design 3"), items());
        choose("Design 3");
        assertEquals(Arrays.asList(1, 2, 1), delays());

        // Move lists only the other existing positions; moving the third design to Design 1 puts
        // it at the top and shifts the rest down, giving 1, 1, 2.
        row(2).findViewById(R.id.item_designs_btn_move).performClick();
        assertEquals(Arrays.asList("Design 1", "Design 2"), items());
        choose("Design 1");
        assertEquals(Arrays.asList(1, 1, 2), delays());

        // Delete names the design by its 1-based number and removes it only after confirmation,
        // updating the count text too.
        row(2).findViewById(R.id.item_designs_btn_delete).performClick();
        assertEquals("Are you sure to delete the design 3 ?", message());
        press(BUTTON_POSITIVE);
        assertEquals(Arrays.asList(1, 1), delays());
        assertEquals("2", main.designsCountText.getText().toString());
    }

    @Test
    public void playsAllDesignsRepeatingUntilStopped() throws Exception {
        // Delay 1 stands for 100 ms; the second design has two steps and two iterations.
        addDesign(main, 1, 1, 1, 1, 3);
        addDesign(main, 1, 2, 1, 1, 5, 6);
        List<String> status = record(main.playStatusText);

        // Play switches the button to the stop image, sets playing, and holds a wake lock for the
        // run.
        main.playButton.performClick();
        assertTrue(main.playing);
        assertEquals(R.mipmap.stop, image(main.playButton));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // playFor lets the thread pass 1000 ms of paused time, more than one whole pass.
        playFor(1000);
        // Stopping releases the wake lock at once, but the play image only returns when the
        // thread's update reaches the main looper, hence the until.
        main.playButton.performClick();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        until(() -> image(main.playButton) == R.mipmap.play);

        // one pass is 5 steps of 100 ms, and it starts over
        assertEquals(Arrays.asList("Design/Iteration/Step: 1/1/1", "Design/Iteration/Step: 2/1/1",
                "Design/Iteration/Step: 2/1/2", "Design/Iteration/Step: 2/2/1", "Design/Iteration/Step: 2/2/2",
                "Design/Iteration/Step: 1/1/1"), status.subList(0, 6));
        // After stopping, the status text is cleared and the lights are off.
        assertEquals("", main.playStatusText.getText().toString());
        assertFalse(main.channelPanel.light1.getValue());
    }

    @Test
    public void rowPlayButtonReplaysFromItsDesign() throws Exception {
        addDesign(main, 1, 1, 1, 1, 3);
        addDesign(main, 1, 1, 1, 1, 5);
        List<String> status = record(main.playStatusText);

        // Play on row 1 starts at the second design and then wraps round to the first.
        row(1).findViewById(R.id.item_designs_btn_play).performClick();
        playFor(300);
        main.playButton.performClick();
        // Waits for the empty status that marks the end of playback before reading the log.
        until(() -> !status.isEmpty() && status.get(status.size() - 1).isEmpty());

        assertEquals(Arrays.asList("Design/Iteration/Step: 2/1/1", "Design/Iteration/Step: 1/1/1"), status.subList(0, 2));
    }

    @Test
    public void clearsDesignsAndAddsBreaks() {
        // With three channels All ON becomes value 7, binary 111, and All OFF becomes 0, each as a
        // one-step design.
        channels(3);
        main.addBreakButton.performClick();
        choose("All ON");
        addDesign(main, 3, 1, 1, 1, 1);
        main.addBreakButton.performClick();
        choose("All OFF");

        DesignStep on = main.getDesignAdapter().getDesign(0), off = main.getDesignAdapter().getDesign(2);
        assertEquals(Arrays.asList(7), on.values);
        assertEquals(5, (int) on.delay);
        assertEquals(Arrays.asList(0), off.values);
        assertEquals(3, (int) off.delay);
        assertEquals("3", main.designsCountText.getText().toString());

        // Clear asks first, then empties the list and resets the count text to 0.
        main.clearDesignsButton.performClick();
        assertEquals("Clear All Designs!", title());
        press(BUTTON_POSITIVE);
        assertEquals(0, main.getDesignAdapter().getDesignCount());
        assertEquals("0", main.designsCountText.getText().toString());
    }

    @Test
    public void channelsChangeThePanelAndAHigherCountAsksFirst() {
        addDesign(main, 1, 1, 1, 1, 1);
        // Lowering channels applies at once, hides light 8 and keeps the designs.
        main.channelsInput.minusButton.performClick();
        assertEquals(View.GONE, main.channelPanel.light8.getVisibility());
        assertEquals(1, main.getDesignAdapter().getDesignCount());

        main.channelsInput.plusButton.performClick();
        assertEquals("Change Channels!", title());
        // Declining leaves the count at 7, light 8 hidden and the design kept.
        press(BUTTON_NEGATIVE);
        assertEquals(7, main.channelsInput.getValue());
        assertEquals(View.GONE, main.channelPanel.light8.getVisibility());
        assertEquals(1, main.getDesignAdapter().getDesignCount());

        main.channelsInput.plusButton.performClick();
        // Accepting the higher count shows light 8 again and clears the designs, as the count of 0
        // shows.
        press(BUTTON_POSITIVE);
        assertEquals(8, main.channelsInput.getValue());
        assertEquals(View.VISIBLE, main.channelPanel.light8.getVisibility());
        assertEquals("0", main.designsCountText.getText().toString());
    }

    @Test
    public void newStartsOverOnEightChannels() {
        // New, once confirmed, resets the channels to 8 and clears the designs, even when starting
        // from three channels.
        channels(3);
        addDesign(main, 1, 1, 1, 1, 1);
        shadowOf(main).clickMenuItem(R.id.main_menu_new_design);
        assertEquals("New Designs!", title());
        press(BUTTON_POSITIVE);

        assertEquals(8, main.channelsInput.getValue());
        assertEquals(View.VISIBLE, main.channelPanel.light8.getVisibility());
        assertEquals(0, main.getDesignAdapter().getDesignCount());
    }

    @Test
    public void settingsStoreWhatTheEditorAndTheListRead() {
        // Settings starts as a plain activity, not for a result.
        shadowOf(main).clickMenuItem(R.id.main_menu_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplicationPreferences.class.getName(), intent.getComponent().getClassName());

        ApplicationPreferences settings = Robolectric.buildActivity(ApplicationPreferences.class, intent).setup().get();
        // Item 1 is the default delay preference, after the list jump checkbox at item 0.
        settings.getListView().performItemClick(null, 1, 1);
        assertEquals("Default Delay (ms)", title());
        ((CheckBoxPreference) settings.findPreference("preference_list_jump")).setChecked(true);
        ((EditTextPreference) settings.findPreference("preference_default_delay")).setText("300");
        ((EditTextPreference) settings.findPreference("preference_default_iterations")).setText("7");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        assertTrue(preferences.getBoolean("preference_list_jump", false));
        // The delay typed as 300 is stored as 3 and the iterations as 7, since their scale is 1;
        // the untouched flicker delay is stored as its default of 1.
        assertEquals(3, preferences.getInt("preference_default_delay", 0));
        assertEquals(7, preferences.getInt("preference_default_iterations", 0));
        assertEquals(1, preferences.getInt("preference_default_flicker_delay", 0));
        // The summary shows the stored 1 times its scale of 100.
        assertEquals("100", settings.findPreference("preference_default_flicker_delay").getSummary());
    }

    @Test
    public void aboutShowsItsDialogAndTheChangeLog() {
        // About opens an AboutDialog with its title shown; the change log button opens a further
        // dialog, and OK closes the About dialog.
        shadowOf(main).clickMenuItem(R.id.main_menu_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        TextView title = about.findViewById(android.R.id.title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Light Show Designer", title.getText().toString());

        about.findViewById(R.id.btn_view_changelog).performClick();
        assertEquals("Change Log", title());
        about.findViewById(R.id.btnOk).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void backAsksToExit() {
        // Back asks before exiting, and the negative button keeps the activity running.
        main.onBackPressed();
        assertEquals("Exit!", title());
        assertEquals("Are you sure to exit from the software ?", message());
        press(BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
    }

}
