// Stand-in for smarteist's SliderView: a ViewPager that moves to the next page every scroll time.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library's slider, no page indicator is drawn. Each tick wraps by modulo, so with 3
 * pages page 2 moves to page 0, and an empty adapter just reschedules the next tick.
 */
public class SliderView extends FrameLayout {
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int scrollTimeInSec = 2;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setScrollTimeInSec(int time) {
        scrollTimeInSec = time;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
