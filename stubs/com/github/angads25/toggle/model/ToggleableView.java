// Stand-in for angads25's ToggleableView: a framework Switch reporting through OnToggledListener.
package com.github.angads25.toggle.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.github.angads25.toggle.interfaces.OnToggledListener;

/**
 * Built on the framework Switch, whereas the library's ToggleableView is a plain custom View.
 */
public class ToggleableView extends Switch {
    public ToggleableView(Context context) {
        super(context);
    }

    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnToggledListener(OnToggledListener listener) {
        setOnCheckedChangeListener((button, isChecked) -> listener.onSwitched(this, isChecked));
    }
}
