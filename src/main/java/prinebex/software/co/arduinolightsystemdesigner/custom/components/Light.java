/*
 * A text view used as a two-state lamp: its background is the on or off drawable, and a click,
 * when allowed, flips the state and reports the new state to at most one listener. The
 * attribute-based constructors take clickability, drawables and starting state from XML, falling
 * back to the packaged on and off images. setValue changes the state silently, while onClick
 * notifies.
 */
package prinebex.software.co.arduinolightsystemdesigner.custom.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import prinebex.software.co.arduinolightsystemdesigner.R;

public class Light extends AppCompatTextView implements View.OnClickListener {

    /**
     * Null when built with only a Context, since in this class only readAttributes fills them.
     */
    public Drawable onDrawable;
    public Drawable offDrawable;
    public boolean on;
    public boolean canClick;
    public Typeface typeface;
    public LightClickedListener clickListener;

    /**
     * No attributes are read here, so canClick keeps its false default and clicks do nothing until
     * setCanClick(true) is called.
     */
    public Light(Context context) {
        super(context);
        applyTypeface();
        this.setOnClickListener(this);
    }

    public Light(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
        this.setOnClickListener(this);
    }

    public Light(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
        this.setOnClickListener(this);
    }

    public interface LightClickedListener {
        void onLightClicked(boolean value);
    }

    /**
     * The XML default for canClick is true. setValue runs only after both drawables are resolved,
     * so the first background already matches the starting state.
     */
    public final void readAttributes(Context context,AttributeSet attrs)
    {
        TypedArray array=context.obtainStyledAttributes(attrs,R.styleable.Light,0,0);
        try
        {
            // Indices into R.styleable.Light: 0 is canClick, 1 the off drawable, 2 the on
            // drawable, 3 the starting state.
            canClick=array.getBoolean(0,true);
            boolean value=array.getBoolean(3,false);
            onDrawable = array.getDrawable(2);
            offDrawable = array.getDrawable(1);
            if (onDrawable == null) {
                onDrawable=context.getDrawable(R.mipmap.on);
            }
            if (offDrawable == null) {
                offDrawable=context.getDrawable(R.mipmap.off);
            }
            setValue(value);
        }
        finally
        {
            // In finally so the TypedArray is returned even if a drawable lookup throws.
            array.recycle();
        }
        applyTypeface();
    }


    public final void applyTypeface()
    {
        super.setTypeface(typeface);
    }
    public boolean getValue() {
        return on;
    }
    /**
     * Example: an off light becomes on, shows onDrawable and its listener receives true.
     */
    @Override
    public void onClick(View v) {
        if (canClick) {
            Drawable light = null;
            if (this.on) {
                this.on=false;
                light=offDrawable;
            } else {
                this.on=true;
                light = onDrawable;
            }
            setBackground(light);
            notifyChange(this.on);
        }
    }
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
    public void setLightClickedListener(LightClickedListener listener)
    {
        clickListener = listener;
    }
    /**
     * Sends no notification, so state set in code, such as by a panel writing a number, never
     * reaches onLightClicked.
     */
    public void setValue(boolean state)
    {
        this.on = state;
        setBackground(this.on?this.onDrawable:this.offDrawable);
    }

    public final void notifyChange(boolean value) {
        if (this.clickListener!=null) {
            clickListener.onLightClicked(value);
        }
    }
}
