/*
 * Exercises StepsActivity, the step editor, under Robolectric, each test starting it from an
 * intent like MainActivity's with channels, mode and optional design extras. A step is an int
 * whose bits are the lights, so lights 1 and 3 give 5 and light 8 gives 128. Playback tests wait
 * on the background thread through the Ui helpers, and HeldEditor pauses that thread at a chosen
 * step so that a stopped playback and a new one overlap.
 */
package prinebex.software.co.arduinolightsystemdesigner.activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prinebex.software.co.arduinolightsystemdesigner.R;
import prinebex.software.co.arduinolightsystemdesigner.custom.components.LightPannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinebex.software.co.arduinolightsystemdesigner.activities.Ui.*;

@RunWith(RobolectricTestRunner.class)
public class StepsActivityTest {

    /**
     * setup() runs the full lifecycle, so the views and the step adapter are ready.
     */
    private StepsActivity start(Intent intent) {
        return Robolectric.buildActivity(StepsActivity.class, intent).setup().get();
    }

    private Intent newDesign(int channels) {
        // A bare NEW-mode intent; without design extras the editor falls back to the defaults from
        // settings.
        return new Intent(RuntimeEnvironment.getApplication(), StepsActivity.class)
                .putExtra("channels", channels).putExtra("mode", "NEW");
    }

    private View row(StepsActivity editor, int position) {
        // Inflates a new row for the position, so its lights and buttons can be clicked without
        // laying out the list.
        return editor.getStepAdapter().getView(position, null, editor.stepsList);
    }

    @Test
    public void startsForANewDesign() {
        // Three channels hide light 4; the delay shows 200, the default of 2 in hundreds of
        // milliseconds.
        StepsActivity editor = start(newDesign(3));
        assertEquals("NEW", editor.mode);
        assertEquals(0, editor.getStepAdapter().getStepCount());
        assertEquals(View.VISIBLE, editor.lightPanel.light3.getVisibility());
        assertEquals(View.GONE, editor.lightPanel.light4.getVisibility());
        assertEquals(200, editor.delayInput.getValue());
    }

    @Test
    public void stepsAreSetFromTheirLightsAndCopiedMovedAndDeleted() {
        StepsActivity editor = start(newDesign(3));
        // Both new steps start with all lights off, value 0.
        editor.addStepsButton.performClick();
        editor.addStepsButton.performClick();
        LightPannel lights = row(editor, 0).findViewById(R.id.item_steps_light_pannel1);
        assertEquals(View.GONE, lights.light4.getVisibility());
        // Lights 1 and 3 set bits 0 and 2 of the first step: 1 + 4 = 5.
        lights.light1.performClick();
        lights.light3.performClick();
        assertEquals(Arrays.asList(5, 0), editor.getStepAdapter().steps);

        // Copy lists the other positions up to one past the end; Step 3 appends a duplicate.
        row(editor, 0).findViewById(R.id.item_steps_btn_copy).performClick();
        assertEquals("Copy to...", title());
        assertEquals(Arrays.asList("Step 2", "Step 3"), items());
        choose("Step 3");
        assertEquals(Arrays.asList(5, 0, 5), editor.getStepAdapter().steps);

        // Moving step 1 to Step 2 swaps it with its neighbour: 5, 0, 5 becomes 0, 5, 5.
        row(editor, 0).findViewById(R.id.item_steps_btn_move).performClick();
        choose("Step 2");
        assertEquals(Arrays.asList(0, 5, 5), editor.getStepAdapter().steps);

        // Delete names the step by its 1-based number and removes it after confirmation.
        row(editor, 1).findViewById(R.id.item_steps_btn_delete).performClick();
        assertEquals("Are you sure to delete the step 2 ?", message());
        press(BUTTON_POSITIVE);
        assertEquals(Arrays.asList(0, 5), editor.getStepAdapter().steps);
    }

    @Test
    public void playsTheDesignItsIterationsAndFollowsWithTheList() throws Exception {
        // List jump on, so the list should scroll to the playing step.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_list_jump", true).commit();
        // Two iterations of two steps with delay 1: value 1 lights only light 1, then value 2 only
        // light 2.
        StepsActivity editor = start(newDesign(8).putExtra("delay", 1).putExtra("iterations", 2)
                .putExtra("flickerCount", 2).putExtra("flickerDelay", 1)
                .putExtra("values", new ArrayList<>(Arrays.asList(1, 2))));
        List<String> status = record(editor.statusText);

        // The editor's playback ends by itself after the set iterations, so the test waits for
        // playing to turn false.
        editor.playButton.performClick();
        assertEquals(R.mipmap.stop, image(editor.playButton));
        until(() -> !editor.playing);

        // Status runs through each iteration and step in order and ends empty when playback
        // finishes.
        assertEquals(Arrays.asList("Iteration/Step: 1/1", "Iteration/Step: 1/2", "Iteration/Step: 2/1",
                "Iteration/Step: 2/2", ""), status);
        assertEquals(R.mipmap.play, image(editor.playButton));
        // With list jump on, position 1, the last step played, is the last scroll target, and
        // light 2 is off again afterwards.
        assertEquals(1, shadowOf(editor.stepsList).getSmoothScrolledPosition());
        assertFalse(editor.lightPanel.light2.getValue());
    }

    /**
     * The editor with each playback thread held at its first step of value 1, as if it were still
     * in that step's delay, until the test lets it go.
     */
    public static class HeldEditor extends StepsActivity {
        /**
         * One gate per hold, both with no permits: the first playback and the replay each block on
         * their own gate.
         */
        final List<Semaphore> gates = Arrays.asList(new Semaphore(0), new Semaphore(0));
        /**
         * Hands each blocked thread to the test so it can join it later.
         */
        final BlockingQueue<Thread> held = new LinkedBlockingQueue<>();
        /**
         * Counts the holds, so value-1 steps pass straight through once both gates are used.
         */
        int holds;

        @Override
        public void onStepValue(int value) {
            // super is called before blocking, so the step's own work is done while the thread
            // waits.
            super.onStepValue(value);
            if (value == 1 && holds < gates.size()) {
                Semaphore gate = gates.get(holds++);
                held.add(Thread.currentThread());
                // An interrupt does not wake this wait; only the test's release does.
                gate.acquireUninterruptibly();
            }
        }
    }

    @Test
    public void aReplayAfterAStopIsNotEndedByTheStoppedPlayback() throws Exception {
        HeldEditor editor = Robolectric.buildActivity(HeldEditor.class, newDesign(8).putExtra("delay", 1)
                .putExtra("iterations", 1).putExtra("flickerCount", 1).putExtra("flickerDelay", 1)
                .putExtra("values", new ArrayList<>(Arrays.asList(1, 2)))).setup().get();
        List<String> status = record(editor.statusText);
        // Play, then stop and play again while the first thread is held at its first step, so two
        // playback threads exist at once.
        editor.playButton.performClick();
        Thread stopped = editor.held.take();
        editor.playButton.performClick();
        editor.playButton.performClick();
        Thread replay = editor.held.take();

        // The stopped thread is released first and finishes while the replay is still held; the
        // one empty status, at the very end, shows its finish neither cleared the status nor ended
        // the replay.
        editor.gates.get(0).release();
        stopped.join();
        editor.gates.get(1).release();
        replay.join();
        // Delivers the status updates both threads posted to the main looper.
        idle();
        assertEquals(Arrays.asList("Iteration/Step: 1/1", "Iteration/Step: 1/1", "Iteration/Step: 1/2", ""), status);
    }

    @Test
    public void clearsStepsAndSavesTheDesign() {
        // Clear asks first and then empties the steps.
        StepsActivity editor = start(newDesign(8));
        editor.addStepsButton.performClick();
        editor.clearButton.performClick();
        assertEquals("Clear All Steps!", title());
        press(BUTTON_POSITIVE);
        assertEquals(0, editor.getStepAdapter().getStepCount());

        editor.addStepsButton.performClick();
        editor.addStepsButton.performClick();
        ((LightPannel) row(editor, 1).findViewById(R.id.item_steps_light_pannel1)).light8.performClick();
        // Delay 2 plus one gives 3, and flicker delay goes from its default of 1 to 2; iterations
        // keep the default of 5.
        editor.delayInput.plusButton.performClick();
        editor.flickerDelayInput.plusButton.performClick();
        editor.saveButton.performClick();
        assertEquals("Save Design!", title());
        press(BUTTON_POSITIVE);

        // Saving finishes with RESULT_OK and returns the design in saved units, with light 8 on
        // the second step as 128.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(3, result.getIntExtra("delay", 0));
        assertEquals(2, result.getIntExtra("flickerDelay", 0));
        assertEquals(5, result.getIntExtra("iterations", 0));
        assertEquals(2, result.getIntExtra("steps", 0));
        assertEquals(Arrays.asList(0, 128), result.getIntegerArrayListExtra("values"));
        assertEquals("NEW", result.getStringExtra("mode"));
    }

    @Test
    public void backAsksFirstOnlyWithSteps() {
        // With no steps back closes at once; with a step it asks first and stays open until
        // confirmed.
        StepsActivity empty = start(newDesign(8));
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        StepsActivity editor = start(newDesign(8));
        editor.addStepsButton.performClick();
        editor.onBackPressed();
        assertEquals("Close!", title());
        assertFalse(editor.isFinishing());
        press(BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aNewDesignStartsFromTheSettings() {
        // Defaults stored in saved units: delay 4 and flicker delay 2 show times 100, while
        // iterations and flicker count show as stored.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("preference_default_delay", 4).putInt("preference_default_iterations", 9)
                .putInt("preference_default_flicker_count", 3).putInt("preference_default_flicker_delay", 2).commit();
        StepsActivity editor = start(newDesign(8));
        assertEquals(400, editor.delayInput.getValue());
        assertEquals(9, editor.iterationsInput.getValue());
        assertEquals(3, editor.flickerCountInput.getValue());
        assertEquals(200, editor.flickerDelayInput.getValue());
    }

}
