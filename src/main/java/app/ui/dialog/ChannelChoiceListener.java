/*
 * Applies a chosen channel count: MainActivity prepares for the change, the channel panel is set
 * to the new count and every saved design is cleared. The clear also reports a count of 0 and a
 * width of 9 to the design adapter's memory listener.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import prinebex.software.co.arduinolightsystemdesigner.activities.MainActivity;
import prinebex.software.co.arduinolightsystemdesigner.activities.MainActivity.ChannelsClickListener;

public class ChannelChoiceListener implements DialogInterface.OnClickListener {
    public final int channels;
    public final ChannelsClickListener owner;

    public ChannelChoiceListener(ChannelsClickListener owner, int channels) {
        this.owner = owner;
        this.channels = channels;
    }

    public void onClick(DialogInterface dialog, int which) {
        MainActivity.prepareForChannelChange(this.owner.activity);
        this.owner.activity.channelPanel.setChannels(this.channels);
        this.owner.activity.getDesignAdapter().clearDesigns();
    }
}
