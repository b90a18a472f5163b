// Stand-in for white's HorizontalProgressView: the framework's horizontal ProgressBar, tinted by setReachBarColor.
package com.white.progressview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HorizontalProgressView extends ProgressBar {
    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReachBarColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    /** The stand-in draws no percentage text, so there is nothing to colour. */
    public void setTextColor(int color) {
    }
}
