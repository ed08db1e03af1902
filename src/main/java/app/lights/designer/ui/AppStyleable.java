package app.lights.designer.ui;

import prinebex.software.co.arduinolightsystemdesigner.R;

/**
 * The custom views' attribute arrays, read by index. res/values/attrs.xml declares each one's
 * attributes in the index order that its reader gives.
 */
public class AppStyleable {

    public static final int[] Light = R.styleable.Light;
    public static final int[] LightPannel = R.styleable.LightPannel;
    public static final int[] NumericUpDown = R.styleable.NumericUpDown;
    public static final int[] ProgressBar = R.styleable.ProgressBar;

}
