/*
 * Stand-in for com.warkiz.widget.IndicatorSeekBar (the IndicatorSeekBar widget library, which no registry
 * serves), written from the project's calls: a SeekBar whose range is also set from float values
 * (setMin(float), setMax(float)); progress is set through SeekBar.setProgress(int).
 */
package com.warkiz.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds to a whole step. SeekBar keeps a minimum only from API 26; below it the minimum stays 0. */
    public void setMin(float min) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setMin(Math.round(min));
        }
    }

    /** Rounds to a whole step. */
    public void setMax(float max) {
        super.setMax(Math.round(max));
    }
}
