package prinebex.software.co.arduinolightsystemdesigner.preference;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;

import prinebex.software.co.arduinolightsystemdesigner.R;

/**
 * Settings screen. The list jump is stored as a boolean and the editor defaults as ints in saved
 * units, which is how MainActivity and StepsActivity read them.
 */
public class ApplicationPreferences extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

        CheckBoxPreference listJump = new CheckBoxPreference(this);
        listJump.setKey(getString(R.string.preference_list_jump));
        listJump.setTitle("List Jump");
        listJump.setSummary("The list follows the playing design or step");
        listJump.setDefaultValue(false);
        screen.addPreference(listJump);

        // The defaults are the ones StepsActivity falls back to.
        screen.addPreference(new IntPreference(this, R.string.preference_default_delay, "Default Delay (ms)", 2, 100));
        screen.addPreference(new IntPreference(this, R.string.preference_default_iterations, "Default Iterations", 5, 1));
        screen.addPreference(new IntPreference(this, R.string.preference_default_flicker_count, "Default Flicker Count", 1, 1));
        screen.addPreference(new IntPreference(this, R.string.preference_default_flicker_delay, "Default Flicker Delay (ms)", 1, 100));

        setPreferenceScreen(screen);
    }

    /**
     * Shows and edits the stored int times scale, as the editor shows it, and stores the typed
     * number divided by scale. So a delay typed as 300 is stored as 3.
     */
    public static class IntPreference extends EditTextPreference {

        public final int scale;

        public IntPreference(Context context, int key, String title, int defaultValue, int scale) {
            super(context);
            this.scale = scale;
            setKey(context.getString(key));
            setTitle(title);
            setDialogTitle(title);
            setDefaultValue(String.valueOf(defaultValue * scale));
            getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        @Override
        public String getPersistedString(String defaultReturnValue) {
            return String.valueOf(getPersistedInt(0) * scale);
        }

        @Override
        public boolean persistString(String value) {
            // An empty entry keeps the stored number.
            return value.isEmpty() || persistInt(Integer.parseInt(value) / scale);
        }

        @Override
        public CharSequence getSummary() {
            return getText();
        }

    }

}
