/*
 * Draws a horizontal bar: an optional rounded background, a rounded fill whose width is progress
 * times pixels per unit, an optional border and optional centred text, styled from color strings
 * and sizes read from XML. updateLayout derives that scale and the text position from the measured
 * size and max. It runs in init and in the setters, and again at the start of every onDraw, since
 * measured sizes are zero until the view is measured. Setters end with invalidate to request a
 * redraw.
 */
package prinebex.software.co.arduinolightsystemdesigner.custom.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import prinebex.software.co.arduinolightsystemdesigner.R;

public class ProgressBar extends View{
    public Paint paint;
    public String progressColor;
    public String backgroundColor;
    public String text;
    public String borderColor;
    public String textColor;
    public float textSize;
    public float strokeWidth;
    /**
     * Pixels for one unit of progress: width divided by max.
     */
    public float pixelsPerUnit;
    public float centerX;
    public float centerY;
    public float height,width;
    /**
     * Overwritten in init, where an unset progress becomes 0 and max stays 100.
     */
    public int max=100,progress=10;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    /**
     * Example: width 400 and max 100 give 4 pixels per unit, so progress 25 fills 100 pixels.
     * centerY is pushed down by a third of textSize because drawText puts the baseline, not the
     * middle, at y.
     */
    public final void updateLayout()
    {
        this.height = getMeasuredHeight();
        this.width = getMeasuredWidth();
        this.pixelsPerUnit = this.width / this.max;
        this.centerX=this.width / 2;
        this.centerY=this.height / 2;
        this.centerY=this.centerY + (this.textSize/3);
    }
    public final void init(Context context,AttributeSet attrs)
    {
        TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.ProgressBar,0,0);
        // the minimum is read but not used
        array.getInt(4,0);
        // Indices into R.styleable.ProgressBar: 0 background, 1 border, 2 stroke width, 3 max, 4
        // min, 5 progress color, 6 progress, 7 text, 8 text color, 9 text size.
        this.max=array.getInt(3,100);
        this.progress=array.getInt(6,0);
        this.text=array.getString(7);
        this.textColor=array.getString(8);
        this.backgroundColor=array.getString(0);
        this.progressColor=array.getString(5);
        // Used by Paint.setTextSize as raw pixels, not scaled for density.
        this.textSize=array.getFloat(9,30);
        this.borderColor=array.getString(1);
        this.strokeWidth=array.getFloat(2,10);
        array.recycle();
        updateLayout();
        invalidate();
    }
    public void setMax(int max)
    {
        this.max = max;
        updateLayout();
        invalidate();
    }

    public void setMin(int min)
    {
        updateLayout();
        invalidate();
    }

    public void setText(String text)
    {
        this.text=text;
        updateLayout();
        invalidate();
    }
    public void setProgressValue(int value)
    {
        this.progress=value;
        updateLayout();
        invalidate();
    }
    public int getPercentage()
    {
        // The double cast avoids integer division; 1 of 3 gives 33.3, returned as 33, and 2 of 3
        // returns 67.
        return (int)Math.round(((double)this.progress/this.max) * 100d);
    }
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Recomputed each draw so the scale follows the view's current measured size.
        updateLayout();
        paint = new Paint();
        RectF backgroundRect=new RectF(0,0,this.width,this.height);
        // A shape whose color is unset is not drawn, unset text is not drawn, and the text keeps
        // the paint's default color when its own is unset. parseColor rejects a malformed color.
        if (this.backgroundColor != null) {
            paint.setColor(Color.parseColor(this.backgroundColor));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(backgroundRect,10,10,this.paint);
        }
        // The fill grows from the left edge; progress 0 gives a zero-width rectangle.
        RectF progressRect = new RectF(0,0,(this.pixelsPerUnit * this.progress),this.height);
        if (this.progressColor != null) {
            paint.setColor(Color.parseColor(this.progressColor));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(progressRect,10,10,this.paint);
        }
        RectF border=new RectF(0,0,this.width,this.height);
        if (this.borderColor != null) {
            paint.setColor(Color.parseColor(this.borderColor));
            paint.setStrokeWidth(this.strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(border,10,10,this.paint);
        }
        // A fresh paint, so the border's stroke width and color don't carry over to the text.
        this.paint = new Paint();
        if (this.textColor != null) {
            paint.setColor(Color.parseColor(this.textColor));
        }
        paint.setTextSize(this.textSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        if (this.text != null) {
            canvas.drawText(this.text, this.centerX, this.centerY, this.paint);
        }
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adds nothing to the default View sizing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
