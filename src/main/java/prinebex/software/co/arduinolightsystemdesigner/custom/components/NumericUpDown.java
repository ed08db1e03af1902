/*
 * A counter widget whose minus and plus image buttons change an integer that lives only as the
 * text of a TextView, each change reported as an old and new pair to one listener. init inflates
 * the layout, reads limits, step and styling from XML, finds the views and applies the styling.
 * onClick parses the current text, moves it by step, wrapping or holding at the optional limits,
 * writes the result back and then notifies. A negative min, max or step counts as unset.
 */
package prinebex.software.co.arduinolightsystemdesigner.custom.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import prinebex.software.co.arduinolightsystemdesigner.R;

public class NumericUpDown extends LinearLayout implements View.OnClickListener {
    public ImageView minusButton;
    public ImageView plusButton;
    public TextView valueText;
    /**
     * Negative means this limit is unset; the same holds for maxValue.
     */
    public int minValue;
    public int maxValue;
    /**
     * Amount per click; zero or negative falls back to 1.
     */
    public int step;
    public String label;
    public ValueChangedListener valueChangedListener;

    public NumericUpDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public NumericUpDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public NumericUpDown(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    public final void init(Context context, AttributeSet attrs)
    {
        inflate(context, R.layout.numeric_up_down_layout, this);
        TypedArray attributes=context.obtainStyledAttributes(attrs, R.styleable.NumericUpDown,0,0);
        // Indices into R.styleable.NumericUpDown: 0 max, 1 min, 2 step, 3 background, 4 width, 5
        // text color, 6 text size, 7 label. The -1 defaults mean unset.
        minValue = attributes.getInt(1, -1);
        maxValue=attributes.getInt(0, -1);
        label=attributes.getString(7);
        String textColor=attributes.getString(5);
        String background=attributes.getString(3);
        int width=attributes.getInt(4,100);
        float textSize=attributes.getFloat(6, 20);
        step=attributes.getInt(2,-1);
        attributes.recycle();
        // Must follow inflate, since the views are looked up in the inflated layout.
        findViews();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
        // color attribute fails construction.
        if (textColor!=null && !textColor.isEmpty()) {
            valueText.setTextColor(Color.parseColor(textColor));
        }
        if (background!=null && !background.isEmpty()) {
            valueText.setBackgroundColor(Color.parseColor(background));
        }
        // setWidth takes pixels, while setTextSize(float) takes scaled pixels.
        valueText.setWidth(width);
        valueText.setTextSize(textSize);
        // Clicks read this text through getValue, so it must hold an integer or be empty (-1)
        // before the first click, or a NumberFormatException is thrown.
        valueText.setText(label);
    }
    public final void findViews()
    {
        minusButton = findViewById(R.id.numericupdown_minus);
        minusButton.setOnClickListener(this);
        plusButton = findViewById(R.id.numericupdown_plus);
        plusButton.setOnClickListener(this);
        valueText = findViewById(R.id.numericupdown_text);
    }
    public interface ValueChangedListener {
        void onValueChanged(int oldValue, int newValue);
    }
    /**
     * -1 stands for both empty text and a real -1, so callers cannot tell them apart.
     */
    public int getValue() {
        int returnValue=-1;
        if (!valueText.getText().toString().isEmpty()) {
            returnValue=Integer.valueOf(valueText.getText().toString());
        }
        return returnValue;
    }
    /**
     * Writes text only: no limit check and no listener call.
     */
    public void setValue(int value) {
        valueText.setText(String.valueOf(value));
    }
    @Override
    public void onClick(View v) {
        int currentValue=-1;
        int value=-1;
        // Buttons are matched by view id; a click from any other view returns below, before the
        // text or the listener is touched.
        if (v.getId() == plusButton.getId()) {
            currentValue=getValue();
            value=currentValue;
            // Example with min 0, max 10 and step 1: 3 becomes 4 and 10 wraps to 0. With only max
            // set, a click at max keeps the value yet still notifies.
            if (this.maxValue >= 0) {
                if (this.minValue >= 0) {
                    // with both limits set, stepping past the maximum wraps to the minimum
                    value = this.minValue;
                    if (currentValue < this.maxValue) {
                        if (this.step <= 0) {
                            value = currentValue + 1;
                        } else {
                            value = currentValue + this.step;
                        }
                    }
                } else {
                    if (currentValue < this.maxValue) {
                        if (this.step <= 0) {
                            value = currentValue + 1;
                        } else {
                            value = currentValue + this.step;
                        }
                    }
                }
            } else {
                // With no max the value grows without limit.
                if (this.step <= 0) {
                    value = currentValue + 1;
                } else {
                    value = currentValue + this.step;
                }
            }
        }
        else if (v.getId() == minusButton.getId()) {
            currentValue = getValue();
            value=currentValue;
            // Mirror of the plus branch: with min 0, max 10 and step 1, 0 wraps to 10. With no min
            // the value can go below zero.
            if (this.minValue >= 0) {
                if (this.maxValue >= 0) {
                    // with both limits set, stepping past the minimum wraps to the maximum
                    value = this.maxValue;
                    if (currentValue > this.minValue) {
                        if (this.step <= 0) {
                            value = currentValue - 1;
                        } else {
                            value = currentValue - this.step;
                        }
                    }
                } else {
                    if (currentValue > this.minValue) {
                        if (this.step <= 0) {
                            value = currentValue - 1;
                        } else {
                            value = currentValue - this.step;
                        }
                    }
                }
            }
            else {
                if (this.step <= 0) {
                    value = currentValue - 1;
                } else {
                    value = currentValue - this.step;
                }
            }
        }
        else {
            return;
        }
        // The listener gets old and new values, which are equal when a limit held the value.
        valueText.setText(String.valueOf(value));
        notifyValueChanged(currentValue,value);
    }
    public void setValueChangedListener(ValueChangedListener listerner)
    {
        valueChangedListener=listerner;
    }
    public final void notifyValueChanged(int oldValue,int newValue)
    {
        if ( this.valueChangedListener != null) {
            this.valueChangedListener.onValueChanged(oldValue, newValue);
        }
    }
}
