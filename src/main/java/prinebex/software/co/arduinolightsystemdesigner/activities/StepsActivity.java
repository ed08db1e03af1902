/*
 * Edits one design's list of integer step values and its timing settings, then either plays it
 * back or returns it to the calling activity. onCreate fills the inputs from default preferences,
 * then overrides them from the intent extras. The adapter's steps list is the state shared by add,
 * delete, copy, move, clear, play and save, and each of them changes or reads it in place. Delay
 * inputs show the stored values times 100 and are divided by 100 on save and play. Playback
 * callbacks post their view updates to the activity's Handler, so the views change on the thread
 * that created it.
 */
package prinebex.software.co.arduinolightsystemdesigner.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.adapter.StepListAdapter;
import app.ui.adapter.StepListAdapter.StepAction;
import app.ui.adapter.StepListAdapter.StepActionListener;
import app.ui.dialog.PlaybackActivity;

import app.model.DesignStep;

import prinebex.software.co.arduinolightsystemdesigner.R;
import prinebex.software.co.arduinolightsystemdesigner.custom.components.LightPannel;
import prinebex.software.co.arduinolightsystemdesigner.custom.components.NumericUpDown;

import java.util.ArrayList;
import java.util.List;

public class StepsActivity extends PlaybackActivity implements View.OnClickListener {

    public ImageView addStepsButton;
    public ListView stepsList;
    public LightPannel lightPanel;
    public ImageView playButton;
    public NumericUpDown delayInput;
    public NumericUpDown iterationsInput;
    public NumericUpDown flickerCountInput;
    public NumericUpDown flickerDelayInput;
    public TextView statusText;

    public ImageView clearButton;
    public ImageView saveButton;

    /**
     * Read from the intent extras, and stays 0 when the activity starts without extras.
     */
    public int channels;
    public String mode;
    /**
     * Returned unchanged in the save result. The position parameters of the step listener and of
     * onStepActionSelected shadow this field.
     */
    public int position;

    /**
     * Created with the activity, so it posts to the thread that built it.
     */
    public Handler handler = new Handler();

    /**
     * Reacts to a step's menu action: delete asks for confirmation first, while copy and move pass
     * the options and the step value to showStepActionDialog with a picker title.
     */
    public StepActionListener stepMenuListener = new StepActionListener() {
        @Override
        public void onStepAction(final int position, StepAction action, String[] options, int step) {

            switch (action) {
                case DELETE:

                    AlertDialog.Builder builder = new AlertDialog.Builder(StepsActivity.this);

                    builder.setCancelable(false);

                    builder.setTitle("Delete Step!");
                    // position is zero-based, so the message shows it plus one.
                    builder.setMessage("Are you sure to delete the step " + (position + 1) + " ?");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            StepListAdapter adapter = getStepAdapter();
                            // remove(int) removes by index here, because position is an int and
                            // not an Integer.
                            adapter.steps.remove(position);
                            adapter.notifyDataSetChanged();

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                    break;

                case COPY:

                    showStepActionDialog(action, position, StepsActivity.this, options, "Copy to...", step);

                    break;

                case MOVE:

                    showStepActionDialog(action, position, StepsActivity.this, options, "Move to...", step);

                    break;

            }

        }

    };

    @Override
    public void onStepActionSelected(StepAction action, int position, String value, int step) {

        // value must have a whole number as its second space-separated word; for example "Step 3"
        // gives targetPosition 3. Any other form throws.
        int targetPosition = Integer.valueOf(value.split(" ")[1]);

        int scrollPosition = 0;

        switch (action) {
            case COPY:

                StepListAdapter adapter = getStepAdapter();

                // Turns the one-based target into a list index, so 3 becomes 2.
                scrollPosition = targetPosition - 1;

                // Inserts the step value at the target index and shifts later
                // steps right. The index must lie within 0..size.
                adapter.steps.add(scrollPosition, step);

                adapter.notifyDataSetChanged();

                break;

            case MOVE:

                adapter = getStepAdapter();

                scrollPosition = targetPosition - 1;

                // The entry is removed before step is inserted, so the target index counts places
                // in the shortened list. Moving index 0 of [a,b,c] to "Step 3" gives [b,c] and
                // then inserts step at 2.
                adapter.steps.remove(position);

                adapter.notifyDataSetChanged();

                adapter.steps.add(scrollPosition, step);

                adapter.notifyDataSetChanged();

                break;

            default:

                // Unhandled actions return here, so the list does not scroll.
                return;

        }

        // Scrolls to the index where the step was inserted.
        stepsList.smoothScrollToPosition(scrollPosition);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == addStepsButton.getId()) {

            StepListAdapter adapter = getStepAdapter();

            // New steps start at value 0 and are added at the end; the list then scrolls to that
            // last index.
            adapter.steps.add(0);

            adapter.notifyDataSetChanged();

            stepsList.smoothScrollToPosition(adapter.getStepCount() - 1);

        } else if (v.getId() == playButton.getId()) {

            if (!playing) { // start playing

                playButton.setImageResource(R.mipmap.stop);

                stepsList.smoothScrollToPosition(0);

                // The whole edited list becomes one DesignStep whose values field is the adapter's
                // own list. Delay inputs are divided by 100 with integer division, so an input of
                // 250 plays as 2.
                DesignStep step = new DesignStep(delayInput.getValue() / 100, iterationsInput.getValue(), getStepAdapter().getStepCount(), flickerCountInput.getValue(), flickerDelayInput.getValue() / 100, getStepAdapter().steps);

                List<DesignStep> steps = new ArrayList<>();
                steps.add(step);

                startPlayback(steps);

            } else { // stop playing

                // The play icon comes back only in onPlaybackFinished, and nowhere in this branch.
                stopPlayback();

            }

        } else if (v.getId() == clearButton.getId()) {

            StepListAdapter adapter = getStepAdapter();

            // An empty list has nothing to clear, so no dialog is shown.
            if (adapter.getStepCount() <= 0) {
                return;
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setCancelable(false);

            builder.setTitle("Clear All Steps!");
            builder.setMessage("Are you sure to clear all steps ?");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    StepListAdapter adapter = getStepAdapter();
                    adapter.steps.clear();
                    adapter.notifyDataSetChanged();

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();

        } else if (v.getId() == saveButton.getId()) {

            StepListAdapter adapter = getStepAdapter();

            // An empty design is not offered for saving.
            if (adapter.getStepCount() <= 0) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setCancelable(false);

            builder.setTitle("Save Design!");
            builder.setMessage("Are you sure to save the design ?");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    StepListAdapter adapter = getStepAdapter();

                    Intent resultIntent = new Intent();

                    // Uses the same keys onCreate reads, with "steps" holding the count and
                    // "values" the adapter's list. The delays are scaled back down by 100 as in
                    // playback.
                    resultIntent.putExtra("delay", delayInput.getValue() / 100);
                    resultIntent.putExtra("iterations", iterationsInput.getValue());
                    resultIntent.putExtra("steps", adapter.getStepCount());
                    resultIntent.putExtra("flickerCount", flickerCountInput.getValue());
                    resultIntent.putExtra("flickerDelay", flickerDelayInput.getValue() / 100);
                    resultIntent.putExtra("mode", mode);
                    resultIntent.putExtra("position", position);
                    resultIntent.putIntegerArrayListExtra("values", adapter.steps);

                    // The result is set before finish so the caller receives RESULT_OK with these
                    // extras.
                    setResult(RESULT_OK, resultIntent);

                    stopPlayback();

                    finish();

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design);

        setTitle("Design Editor");

        addStepsButton = findViewById(R.id.design_btn_add_steps);
        stepsList = findViewById(R.id.list_steps);
        lightPanel = findViewById(R.id.design_light_pannel1);
        playButton = findViewById(R.id.design_btn_play);
        delayInput = findViewById(R.id.design_nud_delay);
        iterationsInput = findViewById(R.id.design_nud_iterations);
        flickerCountInput = findViewById(R.id.design_nud_flicker_count);
        flickerDelayInput = findViewById(R.id.design_nud_flicker_delay);
        statusText = findViewById(R.id.design_tv_play_status);
        clearButton = findViewById(R.id.design_btn_clear_steps);
        saveButton = findViewById(R.id.design_btn_save);

        // set default values

        delayInput.setValue(PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.preference_default_delay), 2) * 100);
        // With the delay line above, unset preferences give a delay of 2 (shown as 200), 5
        // iterations, 1 flicker, and a flicker delay of 1 (shown as 100).
        iterationsInput.setValue(PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.preference_default_iterations), 5));
        flickerCountInput.setValue(PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.preference_default_flicker_count), 1));
        flickerDelayInput.setValue(PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.preference_default_flicker_delay), 1) * 100);

        addStepsButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        repeatForever = false; // repeat playback forever

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            // A "delay" extra selects the full load of all settings and step values. Otherwise
            // only channels and mode are read, and the list starts empty.
            if (extras.containsKey("delay")) {

                int delay = extras.getInt("delay");
                int iterations = extras.getInt("iterations");
                int flickerCount = extras.getInt("flickerCount");
                int flickerDelay = extras.getInt("flickerDelay");
                channels = extras.getInt("channels");
                mode = extras.getString("mode");
                position = extras.getInt("position");
                // getIntegerArrayList returns null when the key is absent, and that value is
                // passed to the adapter as is.
                ArrayList<Integer> values = extras.getIntegerArrayList("values");

                // Stored delays are multiplied by 100 for the inputs, the reverse of the division
                // on save and play; 2 shows as 200.
                delayInput.setValue(delay * 100);
                iterationsInput.setValue(iterations);
                flickerCountInput.setValue(flickerCount);
                flickerDelayInput.setValue(flickerDelay * 100);

                lightPanel.setChannels(channels);

                StepListAdapter adapter = new StepListAdapter(this, values, channels);
                // Every branch attaches stepMenuListener so step menus reach this activity.
                adapter.actionListener = stepMenuListener;
                stepsList.setAdapter(adapter);

            } else {

                channels = extras.getInt("channels");
                mode = extras.getString("mode");

                lightPanel.setChannels(channels);

                StepListAdapter adapter = new StepListAdapter(this, new ArrayList<Integer>(), channels);
                adapter.actionListener = stepMenuListener;
                stepsList.setAdapter(adapter);

            }

        } else {

            // With no extras at all, channels stays 0 and mode stays null.
            StepListAdapter adapter = new StepListAdapter(this, new ArrayList<Integer>(), channels);
            adapter.actionListener = stepMenuListener;
            stepsList.setAdapter(adapter);

        }

    }

    /**
     * Casts the list's adapter. Every branch of onCreate sets a StepListAdapter, so this relies on
     * onCreate having run first.
     */
    public final StepListAdapter getStepAdapter() {

        return (StepListAdapter) stepsList.getAdapter();

    }

    @Override
    public void onFrameChanged(final int step, final int iteration, int designNumber) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Both counters are zero-based, so iteration 0 and step 2 show as "Iteration/Step:
                // 1/3".
                statusText.setText("Iteration/Step: " + (iteration + 1) + "/" + (step + 1));

                // The list follows the playing step only when this preference is on; it is off by
                // default.
                if (PreferenceManager.getDefaultSharedPreferences(StepsActivity.this).getBoolean(getString(R.string.preference_list_jump), false)) {
                    stepsList.smoothScrollToPosition(step);
                }

            }
        });

    }

    @Override
    public void onStepValue(final int value) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Shows the current step value on the light panel.
                lightPanel.setDeciamlValue(value);

            }
        });

    }

    @Override
    public void onPlaybackFinished() {

        handler.post(new Runnable() {
            @Override
            public void run() {

                playButton.setImageResource(R.mipmap.play);
                // Clears the status text along with restoring the play icon.
                statusText.setText("");

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Only a non-empty list asks for confirmation; an empty one closes at once.
        if (getStepAdapter().getStepCount() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setCancelable(false);

            builder.setTitle("Close!");
            builder.setMessage("Are you sure to close the design without saving ?");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    stopPlayback();
                    // StepsActivity.super calls the base behaviour from inside the listener, which
                    // skips this override and so does not prompt again.
                    StepsActivity.super.onBackPressed();

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }

    }

}
