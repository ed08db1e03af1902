package app.ui.dialog;

import android.content.DialogInterface;

import prinebex.software.co.arduinolightsystemdesigner.activities.MainActivity.ChannelsClickListener;

/**
 * Writes the fixed value chosen in a dialog into the owning activity's channelsInput.
 */
public class LevelChoiceListener implements DialogInterface.OnClickListener {
    public final ChannelsClickListener owner;
    public final int value;

    public LevelChoiceListener(ChannelsClickListener owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.channelsInput.setValue(this.value);
    }
}
