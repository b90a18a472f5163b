/*
 * Plain FrameLayout that exposes the three standard view constructors so layouts can inflate it.
 * It adds no drawing, measuring or touch handling of its own.
 */
package com.zi.merger.videocompressor.advertisement_template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container for the Facebook native-banner row in ads_fb_native_banner.
 */
public class AdvertisementView extends FrameLayout {

    public AdvertisementView(Context context) {
        super(context);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
