// Stand-in for Google's native-templates TemplateView: a frame holding the call-to-action Button (id cta).
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Button callToAction = new Button(context);
        callToAction.setId(com.zi.merger.videocompressor.R.id.cta);
        addView(callToAction, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackground(styles.getMainBackgroundColor());
    }

    /** The ad stand-in never delivers an ad, so there is no content to show. */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
