// Stand-in for warkiz's SeekParams: the new progress and whether the user made the change.
package com.warkiz.widget;

public class SeekParams {
    public int progress;
    public boolean fromUser;

    SeekParams(int progress, boolean fromUser) {
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
