/*
 * Shows an 8-bit number on eight lamps, light1 being the least significant bit. Every lamp reports
 * clicks to one shared listener, which rereads all lamp states, builds a number whose decimal
 * digits stand for bits, converts it with parseBinaryDigits and passes the result with the panel's
 * position to the registered ValueChangesListener. init inflates the layout and finds the lamps.
 * It then applies XML clickability, per-lamp states, the channel count and finally an optional
 * whole value. setDeciamlValue works the other way, writing a number's bits onto the lamps without
 * raising any change event.
 */
package prinebex.software.co.arduinolightsystemdesigner.custom.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import prinebex.software.co.arduinolightsystemdesigner.R;

public class LightPannel extends LinearLayout {
    /**
     * Filled by findLights and used without null checks everywhere else, so the layout must be
     * inflated and searched before any other call.
     */
    public Light light1, light2, light3, light4, light5, light6, light7, light8;
    public ValueChangesListener valueChangesListener;
    /**
     * Passed unchanged with every reported value; 0 until setPosition is called.
     */
    public int position;
    /**
     * As a field initializer it exists before the constructor body runs, so findLights can hand
     * this one instance to all eight lamps. The clicked lamp's own state is ignored: all eight are
     * reread, so the result always describes the whole panel, hidden lamps included.
     */
    public Light.LightClickedListener lightClickedListener=new Light.LightClickedListener() {
        @Override
        public void onLightClicked(boolean value) {
            // every light adds one binary digit, light1 being the lowest
            int decimal=0;
            if (light1.getValue()) {
                decimal++;
            }
            // Example: lights 1 and 3 on build 101, which parseBinaryDigits turns into 5; all
            // eight on build 11111111, still inside int range, giving 255.
            decimal+=light2.getValue()?10:0;
            decimal+=light3.getValue()?100:0;
            decimal+=light4.getValue()?1000:0;
            decimal+=light5.getValue()?10000:0;
            decimal+=light6.getValue()?100000:0;
            decimal+=light7.getValue()?1000000:0;
            decimal+=light8.getValue()?10000000:0;
            // Without a listener the computed value is dropped.
            if (valueChangesListener!=null) {
                valueChangesListener.onLightValuesChanged(position,parseBinaryDigits(decimal));
            }
        }
    };

    public LightPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LightPannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LightPannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public interface ValueChangesListener
    {
        void onLightValuesChanged(int position, int value);
    }

    public final void init(Context context, AttributeSet attrs)
    {
        // Inflation must come first, since findLights searches the inflated children.
        inflate(context, R.layout.light_pannel_layout, this);
        // Indices into R.styleable.LightPannel: 0 is the decimal value (-1 when unset), 1 the
        // channel count (default 8), 2 canClick, and 3 to 10 the states of light1 to light8.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LightPannel, 0, 0);
        boolean canClick = a.getBoolean(2, true);
        boolean light1Value = a.getBoolean(3, false);
        boolean light2Value = a.getBoolean(4, false);
        boolean light3Value = a.getBoolean(5, false);
        boolean light4Value = a.getBoolean(6, false);
        boolean light5Value = a.getBoolean(7, false);
        boolean light6Value = a.getBoolean(8, false);
        boolean light7Value = a.getBoolean(9, false);
        boolean light8Value = a.getBoolean(10, false);
        int value = a.getInt(0, -1);
        int channels = a.getInt(1, 8);
        // All attributes are copied into locals before recycling, and none is applied until the
        // lamps are found.
        a.recycle();
        findLights();
        light1.setCanClick(canClick);
        light2.setCanClick(canClick);
        light3.setCanClick(canClick);
        light4.setCanClick(canClick);
        light5.setCanClick(canClick);
        light6.setCanClick(canClick);
        light7.setCanClick(canClick);
        light8.setCanClick(canClick);
        // Light.setValue sends no notification, so these starting states produce no
        // onLightValuesChanged call.
        light1.setValue(light1Value);
        light2.setValue(light2Value);
        light3.setValue(light3Value);
        light4.setValue(light4Value);
        light5.setValue(light5Value);
        light6.setValue(light6Value);
        light7.setValue(light7Value);
        light8.setValue(light8Value);
        setLightVisibility(channels);
        // Runs last, and only when value is set. It clears every light and then sets bits from
        // value, so the lights end up showing value; without it they keep their own states.
        if (value >= 0) {
            setDeciamlValue(value);
        }
    }
    public final void findLights()
    {
        light1 = findViewById(R.id.light_pannel_light1);
        light2 = findViewById(R.id.light_pannel_light2);
        light3 = findViewById(R.id.light_pannel_light3);
        light4 = findViewById(R.id.light_pannel_light4);
        light5 = findViewById(R.id.light_pannel_light5);
        light6 = findViewById(R.id.light_pannel_light6);
        light7 = findViewById(R.id.light_pannel_light7);
        light8 = findViewById(R.id.light_pannel_light8);
        light1.setLightClickedListener(lightClickedListener);
        light2.setLightClickedListener(lightClickedListener);
        light3.setLightClickedListener(lightClickedListener);
        light4.setLightClickedListener(lightClickedListener);
        light5.setLightClickedListener(lightClickedListener);
        light6.setLightClickedListener(lightClickedListener);
        light7.setLightClickedListener(lightClickedListener);
        light8.setLightClickedListener(lightClickedListener);
    }
    /**
     * Shows the first channels lamps and hides the rest, e.g. 3 shows light1 to light3. Counts
     * outside 1 to 8, such as 0 or 9, return without changing any visibility.
     */
    private void setLightVisibility(int channels)
    {
        if (channels==1)
        {
            light1.setVisibility(VISIBLE);
            light2.setVisibility(GONE);
            light3.setVisibility(GONE);
            light4.setVisibility(GONE);
            light5.setVisibility(GONE);
            light6.setVisibility(GONE);
            light7.setVisibility(GONE);
        }
        else if (channels==2) {
            light1.setVisibility(VISIBLE);
            light2.setVisibility(VISIBLE);
            light3.setVisibility(GONE);
            light4.setVisibility(GONE);
            light5.setVisibility(GONE);
            light6.setVisibility(GONE);
            light7.setVisibility(GONE);
        }
        else if (channels==3) {
            light1.setVisibility(VISIBLE);
            light2.setVisibility(VISIBLE);
            light3.setVisibility(VISIBLE);
            light4.setVisibility(GONE);
            light5.setVisibility(GONE);
            light6.setVisibility(GONE);
            light7.setVisibility(GONE);
        }
        else if (channels==4) {
            light1.setVisibility(VISIBLE);
            light2.setVisibility(VISIBLE);
            light3.setVisibility(VISIBLE);
            light4.setVisibility(VISIBLE);
            light5.setVisibility(GONE);
            light6.setVisibility(GONE);
            light7.setVisibility(GONE);
        }
        else if (channels==5) {
            light1.setVisibility(VISIBLE);
            light2.setVisibility(VISIBLE);
            light3.setVisibility(VISIBLE);
            light4.setVisibility(VISIBLE);
            light5.setVisibility(VISIBLE);
            light6.setVisibility(GONE);
            light7.setVisibility(GONE);
        }
        else if (channels==6) {
            light1.setVisibility(VISIBLE);
            light2.setVisibility(VISIBLE);
            light3.setVisibility(VISIBLE);
            light4.setVisibility(VISIBLE);
            light5.setVisibility(VISIBLE);
            light6.setVisibility(VISIBLE);
            light7.setVisibility(GONE);
        }
        else if (channels==7) {
            light1.setVisibility(VISIBLE);
            light2.setVisibility(VISIBLE);
            light3.setVisibility(VISIBLE);
            light4.setVisibility(VISIBLE);
            light5.setVisibility(VISIBLE);
            light6.setVisibility(VISIBLE);
            light7.setVisibility(VISIBLE);
        }
        else if (channels==8) {
            light1.setVisibility(VISIBLE);
            light2.setVisibility(VISIBLE);
            light3.setVisibility(VISIBLE);
            light4.setVisibility(VISIBLE);
            light5.setVisibility(VISIBLE);
            light6.setVisibility(VISIBLE);
            light7.setVisibility(VISIBLE);
            light8.setVisibility(VISIBLE);
            // Returning here skips the shared hide below.
            return;
        }
        else {
            return;
        }
        // Shared final step for counts 1 to 7.
        light8.setVisibility(GONE);
    }
    // reads a number written with binary digits (e.g. 101) and returns its value (5)
    public int parseBinaryDigits(int _input) {
        // digit counter
        int counter = 0;

        // holder
        double sum = 0;

        // looping through the digits
        while (_input!=0) {
            // get unit for digit
            // number 101 would give 1 here at first iteration
            double unit = _input % 10;

            // convert digit to decimal
            // for 101 in first iteration
            // this would convert 2^0 * 1 = 1
            // for 101 in second iteration
            // this would convert 2^1 * 0 = 0
            // for 101 in third iteration
            // this would convert 2^2 * 1 = 4

            sum += unit * Math.pow(2, counter);

            // that was last digit, get rid of it
            // for 101 it would yield to 10 after this
            _input = _input/10;

            // we had one digit
            counter++;
        }

        // Digits other than 0 and 1 are not rejected: a 2 in the lowest place adds 2. The double
        // sum is cast back, which is exact for the eight-digit inputs the panel builds.
        return (int)sum;
    }
    public void setValueChangesListener(ValueChangesListener vl)
    {
        valueChangesListener = vl;
    }
    public int getPosition()
    {
        return position;
    }
    public void setPosition(int position)
    {
        this.position = position;
    }
    /**
     * Clears all eight lamps first so missing high bits end up off, then takes bits lowest first
     * as remainders of repeated division by 2. Example: 6 gives remainders 0, 1, 1, lighting
     * light2 and light3. Bits past the eighth are consumed without a lamp, so 257 shows as 1; zero
     * or a negative value leaves all lamps off. No listener is notified.
     */
    public void setDeciamlValue(int value)
    {
        light1.setValue(false);
        light2.setValue(false);
        light3.setValue(false);
        light4.setValue(false);
        light5.setValue(false);
        light6.setValue(false);
        light7.setValue(false);
        light8.setValue(false);
        int count=0;
        while(value>0)
        {
            int reminder=value%2;
            value/=2;
            count++;
            if (count==1)
            {
                light1.setValue(reminder==1);
            }
            else if (count==2)
            {
                light2.setValue(reminder==1);
            }
            else if (count==3)
            {
                light3.setValue(reminder==1);
            }
            else if (count==4)
            {
                light4.setValue(reminder==1);
            }
            else if (count==5)
            {
                light5.setValue(reminder==1);
            }
            else if (count==6)
            {
                light6.setValue(reminder==1);
            }
            else if (count==7)
            {
                light7.setValue(reminder==1);
            }
            else if (count==8)
            {
                light8.setValue(reminder==1);
            }
        }
    }
    /**
     * Same rules as the XML channel count; hidden lamps keep their states.
     */
    public void setChannels(int value)
    {
        setLightVisibility(value);
    }
}
