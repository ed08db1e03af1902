package prinebex.software.co.arduinolightsystemdesigner.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Dialogs, pickers and editor results as the user meets them under Robolectric.
 */
final class Ui {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static void choose(String item) {
        shadowOf(dialog()).clickOnItem(Arrays.asList(shadowOf(dialog()).getItems()).indexOf(item));
        idle();
    }

    /**
     * Answers the activity's last startActivityForResult with data, as the started screen would.
     */
    static Intent answer(Activity activity, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        idle();
        return request;
    }

    /**
     * Adds a design from the add button with the result that the editor saves for it.
     */
    static void addDesign(MainActivity main, int delay, int iterations, int flickerCount, int flickerDelay, Integer... values) {
        main.addStepsButton.performClick();
        answer(main, new Intent().putExtra("delay", delay).putExtra("iterations", iterations)
                .putExtra("steps", values.length).putExtra("flickerCount", flickerCount)
                .putExtra("flickerDelay", flickerDelay).putExtra("mode", "NEW").putExtra("position", 0)
                .putIntegerArrayListExtra("values", new ArrayList<>(Arrays.asList(values))));
    }

}
