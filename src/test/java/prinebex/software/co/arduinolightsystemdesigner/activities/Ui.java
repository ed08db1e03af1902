package prinebex.software.co.arduinolightsystemdesigner.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

/**
 * Dialogs, pickers and editor results as the user meets them under Robolectric.
 */
final class Ui {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until done holds, while a playback thread runs.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("Timed out");
    }

    /**
     * Lets a playback thread run through at least millis of its pauses; they pass on the
     * Robolectric clock without real waiting.
     */
    static void playFor(long millis) throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; SystemClock.uptimeMillis() - start < millis; i++) {
            if (i == 5000) {
                fail("Playback did not pause");
            }
            Thread.sleep(1);
        }
    }

    /**
     * Every text that view shows from now on, in order.
     */
    static List<String> record(TextView view) {
        final List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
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

    static List<String> items() {
        List<String> items = new ArrayList<>();
        for (CharSequence item : shadowOf(dialog()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    static void choose(String item) {
        shadowOf(dialog()).clickOnItem(items().indexOf(item));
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
