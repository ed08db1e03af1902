/*
 * Provides the list rows for one design's steps, each step being an integer value shown and edited
 * in a LightPannel with the given channel count. Panel edits write straight back into the shared
 * steps list at the panel's row position. The delete, copy and move buttons carry their row
 * position as a tag, and their shared listeners turn a press into a StepActionListener call, with
 * "Step N" labels for copy and move.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import prinebex.software.co.arduinolightsystemdesigner.R;
import prinebex.software.co.arduinolightsystemdesigner.custom.components.LightPannel;

import java.util.ArrayList;

public class StepListAdapter extends ArrayAdapter<Integer> {
    public ArrayList<Integer> steps;
    public Context context;
    public int channels;
    public StepListAdapter.StepActionListener actionListener;
    /**
     * Shared by every row's panel: stores the clicked panel's value at its row position.
     */
    public LightPannel.ValueChangesListener valueChangeListener = new LightPannel.ValueChangesListener() {
        public void onLightValuesChanged(int position, int value) {
            // The position comes from the setPosition call in getView. Writing to the list does
            // not refresh the rows, and the panel already shows the new value.
            steps.set(position, value);
        }
    };
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = (Integer)view.getTag();
            notifyAction(StepListAdapter.this, position, StepListAdapter.StepAction.DELETE,
                    null, StepListAdapter.this.getStep(position));
        }
    };
    public View.OnClickListener copyClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = (Integer)view.getTag();
            // The loop includes the slot past the end so a copy can be appended. With 2 steps and
            // position 0, the targets are 1 and 2, giving "Step 2" and "Step 3".
            int size = steps.size();
            // names every slot except the source, including one past the end
            String[] names = new String[size];
            int index = 0;

            for(int target = 0; target < size+1; ++target) {
                if(target != position) {
                    names[index] = "Step " + (target + 1);
                    ++index;
                }
            }

            notifyAction(StepListAdapter.this, position, StepListAdapter.StepAction.COPY,
                    names, StepListAdapter.this.getStep(position));
        }
    };
    public View.OnClickListener moveClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = (Integer)view.getTag();
            // Move lists only the existing slots other than the source. With 3 steps and position
            // 2, the labels are "Step 1" and "Step 2".
            int size = steps.size();
            String[] names = new String[size - 1];
            int index = 0;

            for(int other = 0; other < size; ++other) {
                if(other != position) {
                    names[index] = "Step " + (other + 1);
                    ++index;
                }
            }

            notifyAction(StepListAdapter.this, position, StepListAdapter.StepAction.MOVE,
                    names, StepListAdapter.this.getStep(position));
        }
    };

    public StepListAdapter(Context context, ArrayList<Integer> steps, int channels) {
        super(context, R.layout.item_steps_list, steps);
        this.steps = steps;
        this.context = context;
        this.channels = channels;
    }

    public int getStepCount() {
        return this.steps.size();
    }

    /**
     * Unboxes the stored Integer into an int.
     */
    public int getStep(int position) {
        return steps.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, so each panel receives its value, position, channel
        // count and listener afresh.
        convertView = inflater.inflate(R.layout.item_steps_list, null);
        LightPannel panel = convertView.findViewById(R.id.item_steps_light_pannel1);
        panel.setDeciamlValue(this.steps.get(position));
        // This position is the index valueChangeListener writes to when this panel's value
        // changes.
        panel.setPosition(position);
        panel.setChannels(this.channels);
        panel.setValueChangesListener(this.valueChangeListener);
        TextView numberView = convertView.findViewById(R.id.item_steps_list_step_number);
        numberView.setText(String.valueOf(position + 1));
        ImageView deleteButton = convertView.findViewById(R.id.item_steps_btn_delete);
        ImageView copyButton = convertView.findViewById(R.id.item_steps_btn_copy);
        ImageView moveButton = convertView.findViewById(R.id.item_steps_btn_move);
        deleteButton.setTag(position);
        copyButton.setTag(position);
        moveButton.setTag(position);
        deleteButton.setOnClickListener(this.deleteClickListener);
        copyButton.setOnClickListener(this.copyClickListener);
        moveButton.setOnClickListener(this.moveClickListener);
        return convertView;
    }

    /**
     * A press does nothing unless an actionListener has been set.
     */
    public static void notifyAction(StepListAdapter adapter, int position, StepListAdapter.StepAction action, String[] names, int step) {
        if(adapter.actionListener != null) {
            adapter.actionListener.onStepAction(position, action, names, step);
        }

    }

    public interface StepActionListener {
        void onStepAction(int position, StepAction action, String[] options, int step);
    }

    public enum StepAction {
        DELETE,
        COPY,
        MOVE;
    }
}
