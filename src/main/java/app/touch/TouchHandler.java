/*
 * Contract for touch-event receivers that can be enabled, activated and reset.
 */
package app.touch;

import android.view.MotionEvent;

public interface TouchHandler {
    public void setEnabled(boolean enabled);

    public void setActive(boolean active);

    public void onTouchEvent(MotionEvent evt);

    public void reset();
}
