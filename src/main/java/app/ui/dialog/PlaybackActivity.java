/*
 * Plays a list of designs on a background thread, sending each step value through the onStepValue
 * hook with sleeps of 100 ms units between values and flickers. The activity and the task share
 * playing, playbackTask and currentDesignIndex. A stop clears playing, and a new start replaces
 * playbackTask, and the running task checks both through isCurrent between steps. Starts take a
 * wake lock that stopPlayback releases. The activity also builds uncancelable choice dialogs that
 * forward a picked label to overridable hooks.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import app.device.WakeLockManager;
import app.model.DesignStep;
import app.ui.adapter.DesignListAdapter;
import app.ui.adapter.StepListAdapter;

import java.util.List;

public class PlaybackActivity extends AppCompatActivity {
    /**
     * Points at the design being played. The task advances it, it is reset to 0 after each full
     * pass, and startPlaybackAt sets where playback begins.
     */
    public int currentDesignIndex = 0;
    public boolean playing;
    public boolean repeatForever;
    public PlaybackTask playbackTask;

    /**
     * Runs on its own thread and shares playing and currentDesignIndex with the activity. A stop,
     * or a later start that replaces this task, is seen only at the next check.
     */
    public class PlaybackTask implements Runnable {
        public List<DesignStep> designs;
        public int repeatCount = 1;

        public PlaybackTask(List<DesignStep> designs) {
            this.designs = designs;
            // repeatForever is read only here, so changing it later has no effect on a task
            // already running.
            if (PlaybackActivity.this.repeatForever) {
                // effectively repeats until playback is stopped
                this.repeatCount = 1000000;
            }

        }

        public boolean isCurrent() {
            // False once stopPlayback has cleared playing or another start has replaced this task.
            return PlaybackActivity.this.playing && PlaybackActivity.this.playbackTask == this;
        }

        public void run() {
            for(int repeat = 0; repeat < this.repeatCount; ++repeat) {
                // Starts from the current index rather than 0, so startPlaybackAt can begin
                // mid-list. An index at or past the end skips straight to the reset.
                while(PlaybackActivity.this.currentDesignIndex < this.designs.size()) {
                    DesignStep design = this.designs.get(PlaybackActivity.this.currentDesignIndex);

                    for(int iteration = 0; iteration < design.iterations; ++iteration) {
                        for(int valueIndex = 0; valueIndex < design.values.size(); ++valueIndex) {
                            PlaybackActivity.this.onFrameChanged(valueIndex, iteration, PlaybackActivity.this.currentDesignIndex);
                            int value = design.values.get(valueIndex);
                            // Each value then blinks flickerCount times, on and off for
                            // flickerDelay*100 ms each. With flickerCount 3 and flickerDelay 2,
                            // that is three 200 ms on/off pairs, 1200 ms in all, before the normal
                            // delay.
                            if (design.flickerCount > 1) {
                                for(int flicker = 0; flicker < design.flickerCount; ++flicker) {
                                    PlaybackActivity.this.onStepValue(value);
                                    SystemClock.sleep(design.flickerDelay * 100);
                                    PlaybackActivity.this.onStepValue(0);
                                    SystemClock.sleep(design.flickerDelay * 100);
                                    // Each break leaves only one loop, so the same check is
                                    // repeated at every enclosing level to unwind the whole
                                    // nesting.
                                    if (!this.isCurrent()) {
                                        break;
                                    }
                                }
                            } else {
                                PlaybackActivity.this.onStepValue(value);
                            }

                            if (!this.isCurrent()) {
                                break;
                            }

                            // The value stays on the output for delay*100 ms before the next one.
                            SystemClock.sleep(design.delay * 100);
                        }

                        if (!this.isCurrent()) {
                            break;
                        }
                    }

                    if (!this.isCurrent()) {
                        break;
                    }

                    // The index advances only after a design has fully played, so an interrupted
                    // design is not skipped past.
                    ++PlaybackActivity.this.currentDesignIndex;
                }

                // A replaced task ends here and leaves the index, the output and playing to the
                // task that replaced it.
                if (PlaybackActivity.this.playbackTask != this) {
                    return;
                }
                PlaybackActivity.this.currentDesignIndex = 0;
                // A stop ends the repeats here and still reaches the closing steps below, unlike a
                // replaced task.
                if (!PlaybackActivity.this.playing) {
                    break;
                }
            }

            // Runs on the playback thread: the output is set to 0, onPlaybackFinished is called,
            // and playing is cleared.
            PlaybackActivity.this.onStepValue(0);
            PlaybackActivity.this.onPlaybackFinished();
            PlaybackActivity.this.playing = false;
        }
    }

    public void onFrameChanged(int valueIndex, int iteration, int designIndex) {
    }

    public void onPlaybackFinished() {
    }

    public void onStepValue(int value) {
    }

    /**
     * playbackTask is assigned before the thread starts, so an older task still running sees the
     * replacement at its next check and returns without touching the output. Each start acquires
     * the wake lock again.
     */
    public void startPlayback(List<DesignStep> designs) {
        WakeLockManager.getInstance().acquireWakeLock(this);
        PlaybackTask task = new PlaybackTask(designs);
        this.playbackTask = task;
        this.playing = true;
        this.currentDesignIndex = 0;
        (new Thread(task)).start();
    }

    /**
     * With a startIndex past the end and a single repeat, nothing plays: the index resets to 0 and
     * playback finishes at once.
     */
    public void startPlaybackAt(List<DesignStep> designs, int startIndex) {
        WakeLockManager.getInstance().acquireWakeLock(this);
        PlaybackTask task = new PlaybackTask(designs);
        this.playbackTask = task;
        this.playing = true;
        this.currentDesignIndex = startIndex;
        (new Thread(task)).start();
    }

    public void stopPlayback() {
        // The task sees this only at its next check, which can come a full delay sleep later.
        this.playing = false;
        WakeLockManager manager = WakeLockManager.getInstance();
        PowerManager.WakeLock wakeLock = manager.wakeLock;
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Clearing the field means a later stop finds no lock to release.
        manager.wakeLock = null;
    }

    public void showDesignActionDialog(final DesignListAdapter.DesignAction action, final int position, Context context, final String[] options, String title, final DesignStep design) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The hook receives the chosen label, such as "Design 3", rather than a slot
                // index.
                PlaybackActivity.this.onDesignActionSelected(action, position, options[which], design);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onDesignActionSelected(DesignListAdapter.DesignAction action, int position, String option, DesignStep design) {
    }

    public void showStepActionDialog(final StepListAdapter.StepAction action, final int position, Context context, final String[] options, String title, final int step) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be dismissed by back or an outside touch, only by picking an option or
        // Cancel.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The hook receives the chosen label, such as "Step 2", with the source position
                // and step value.
                PlaybackActivity.this.onStepActionSelected(action, position, options[which], step);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onStepActionSelected(StepListAdapter.StepAction action, int position, String option, int step) {
    }

    public void showMessage(String title, String message, int icon) {
        // Uses this activity as the context, and OK only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
