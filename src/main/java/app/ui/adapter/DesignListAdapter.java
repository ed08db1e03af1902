/*
 * Provides the list rows for the saved designs and turns each row's delete, copy, move and play
 * buttons into DesignActionListener calls. getView tags every button with its row position, so one
 * shared click listener per action can tell which design was pressed and pass it on through
 * notifyAction. Copy, move and play also supply the "Design N" labels a chooser can offer.
 * addDesign, addDesigns and clearDesigns change the shared list, refresh the rows and then report
 * the count and getTotalWidth to the MemoryUsageListener.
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

import app.model.DesignStep;

import java.util.ArrayList;
import java.util.List;

public class DesignListAdapter extends ArrayAdapter<DesignStep> {
    /**
     * Same list the ArrayAdapter superclass was built with, so changes here are what the rows
     * show.
     */
    public ArrayList<DesignStep> designs;
    public Context context;
    public DesignActionListener actionListener;
    public MemoryUsageListener memoryListener;
    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The tag set in getView is the row position when that row was drawn.
            int position = (Integer) view.getTag();
            notifyAction(DesignListAdapter.this, position, DesignListAdapter.DesignAction.DELETE,
                    null, DesignListAdapter.this.getDesign(position));
        }
    };
    public View.OnClickListener copyClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            // Each label is the 1-based target slot, and the slot past the end is included so a
            // copy can be appended. With 3 designs and position 1, the targets are 0, 2 and 3,
            // giving "Design 1", "Design 3" and "Design 4". The array has room for size labels
            // because exactly one slot is skipped.
            int size = DesignListAdapter.this.designs.size();
            // names every slot except the source, including one past the end
            String[] names = new String[size];
            int index = 0;

            for(int target = 0; target < size + 1; ++target) {
                if(target != position) {
                    names[index] = "Design " + (target + 1);
                    ++index;
                }
            }

            notifyAction(DesignListAdapter.this, position, DesignListAdapter.DesignAction.COPY,
                    names, DesignListAdapter.this.getDesign(position));
        }
    };
    public View.OnClickListener moveClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            // Move and play offer only the existing slots other than the source, with no append
            // slot.
            String[] names = DesignListAdapter.this.getOtherDesignNames(position);
            notifyAction(DesignListAdapter.this, position, DesignListAdapter.DesignAction.MOVE,
                    names, DesignListAdapter.this.getDesign(position));
        }
    };
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            String[] names = DesignListAdapter.this.getOtherDesignNames(position);
            notifyAction(DesignListAdapter.this, position, DesignListAdapter.DesignAction.PLAY,
                    names, DesignListAdapter.this.getDesign(position));
        }
    };

    public DesignListAdapter(Context context, ArrayList<DesignStep> designs) {
        super(context, R.layout.item_designs_list, designs);
        this.designs = designs;
        this.context = context;
    }

    /**
     * Width the list would need if the candidate were added: one extra design in both terms, and
     * the candidate's step count taking part in the maximum. With 2 designs and a largest step
     * count of 4, this gives 3*5*2+9 = 39 plus 4*3 = 12, so 51.
     */
    public int getDesignWidth(DesignStep design) {
        int base = (this.getDesignCount() + 1) * 5 * 2 + 9;
        return base + (this.maxStepCount(designs, design) * (this.getDesignCount() + 1));
    }

    public void addDesign(DesignStep design) {
        designs.add(design);
        this.notifyDataSetChanged();
        this.notifyDesignCountChanged(this.getDesignCount());
    }

    /**
     * Each addDesign already refreshes and notifies, and one final refresh and report follows. An
     * empty list still produces one report.
     */
    public void addDesigns(List<DesignStep> list) {
        for(DesignStep design : list) {
            this.addDesign(design);
        }

        this.notifyDataSetChanged();
        this.notifyDesignCountChanged(this.getDesignCount());
    }

    public DesignStep getDesign(int position) {
        return designs.get(position);
    }

    public void clearDesigns() {
        designs.clear();
        this.notifyDataSetChanged();
        this.notifyDesignCountChanged(this.getDesignCount());
    }

    public int getDesignCount() {
        return designs.size();
    }

    /**
     * With 2 designs and a largest step count of 4, this gives 2*5*2+9 = 29 plus 4*2 = 8, so 37.
     * An empty list gives 9.
     */
    public int getTotalWidth() {
        int base = this.getDesignCount() * 5 * 2 + 9;
        return base + (this.maxStepCount(designs, null) * this.getDesignCount());
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled convertView is ignored, so no state
        // carries over from an earlier row.
        convertView = inflater.inflate(R.layout.item_designs_list, null);
        TextView delayView = convertView.findViewById(R.id.item_design_list_delay);
        TextView iterationsView = convertView.findViewById(R.id.item_design_list_iterations);
        TextView flickerCountView = convertView.findViewById(R.id.item_design_list_flicker_count);
        TextView flickerDelayView = convertView.findViewById(R.id.item_design_list_flicker_delay);
        TextView stepsView = convertView.findViewById(R.id.item_design_list_steps);
        TextView numberView = convertView.findViewById(R.id.item_designs_list_step_number);
        DesignStep design = designs.get(position);
        // The stored delays are multiplied by 100, the same factor PlaybackActivity uses to turn
        // them into sleep milliseconds.
        delayView.setText(String.valueOf(design.delay.intValue() * 100));
        iterationsView.setText(String.valueOf(design.iterations));
        flickerCountView.setText(String.valueOf(design.flickerCount));
        flickerDelayView.setText(String.valueOf(design.flickerDelay.intValue() * 100));
        stepsView.setText(String.valueOf(design.stepCount));
        numberView.setText(String.valueOf(position + 1));
        ImageView deleteButton = convertView.findViewById(R.id.item_designs_btn_delete);
        ImageView copyButton = convertView.findViewById(R.id.item_designs_btn_copy);
        ImageView moveButton = convertView.findViewById(R.id.item_designs_btn_move);
        ImageView playButton = convertView.findViewById(R.id.item_designs_btn_play);
        // The position tags are what the shared click listeners read back to identify the design.
        deleteButton.setTag(position);
        copyButton.setTag(position);
        moveButton.setTag(position);
        playButton.setTag(position);
        deleteButton.setOnClickListener(this.deleteClickListener);
        copyButton.setOnClickListener(this.copyClickListener);
        moveButton.setOnClickListener(this.moveClickListener);
        playButton.setOnClickListener(this.playClickListener);
        return convertView;
    }

    /**
     * A press does nothing unless an actionListener has been set.
     */
    public static void notifyAction(DesignListAdapter adapter, int position, DesignListAdapter.DesignAction action, String[] names, DesignStep design) {
        if(adapter.actionListener != null) {
            adapter.actionListener.onAction(position, action, names, design);
        }

    }

    /**
     * Returns 0 for an empty list when there is no candidate, and the candidate can only raise the
     * result.
     */
    public final int maxStepCount(List<DesignStep> list, DesignStep candidate) {
        int max = 0;

        for(DesignStep design : list) {
            max = max < design.stepCount?design.stepCount:max;
        }

        if(candidate != null && max < candidate.stepCount) {
            max = candidate.stepCount;
        }

        return max;
    }

    public String[] getOtherDesignNames(int position) {
        // With 3 designs and position 1, this returns "Design 1" and "Design 3".
        int size = this.designs.size();
        String[] names = new String[size - 1];
        int index = 0;

        for(int other = 0; other < size; ++other) {
            if(other != position) {
                names[index] = "Design " + (other + 1);
                ++index;
            }
        }

        return names;
    }

    // shows the design count and the estimated memory use on the main screen
    public final void notifyDesignCountChanged(int count) {
        // Without a listener the change goes unreported; otherwise the second argument is the
        // getTotalWidth of the current list.
        if(this.memoryListener != null) {
            this.memoryListener.onMemoryChanged(count, this.getTotalWidth());
        }

    }

    /**
     * currentDesignWidth receives getTotalWidth, not getDesignWidth.
     */
    public interface MemoryUsageListener {
        void onMemoryChanged(int designCount, int currentDesignWidth);
    }

    public interface DesignActionListener {
        void onAction(int position, DesignAction action, String[] values, DesignStep design);
    }

    public enum DesignAction {
        DELETE,
        COPY,
        MOVE,
        PLAY;
    }
}
