package mobi.telnevik.android;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame layout whose pressed look is held while highlighted, and cleared after a delay otherwise.
 */
final class PressedStateFrameLayout extends FrameLayout {

    private boolean pressed = false;
    private Runnable pendingReset;
    final ManageDictionariesAdapter adapter;

    public PressedStateFrameLayout(ManageDictionariesAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
    }

    /**
     * Sets the highlighted state of the layout. When the layout is highlighted,
     * all calls to setPressed(false) will be ignored.
     * 
     * @param pressed
     *            Desired highlighted state
     */
    public void setHighlighted(boolean pressed) {
        this.pressed = pressed;
        // Cancels a pending delayed clear so it cannot undo the state set here.
        if (pendingReset != null) {
            adapter.activity.handler.removeCallbacks(pendingReset);
        }

        super.setPressed(pressed);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Reapplies the highlight when window focus returns.
        if (hasWindowFocus && pressed) {
            setPressed(true);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void setPressed(boolean pressed) {
        // While highlighted, setPressed(false) acts as setPressed(true).
        if (this.pressed)
            pressed = true;

        if (pendingReset != null) {
            adapter.activity.handler.removeCallbacks(pendingReset);
        }

        // Clearing the pressed state is delayed, so it stays visible briefly.
        if (!pressed && isPressed()) {
            if (pendingReset == null) {
                pendingReset = new Runnable() {
                    @Override
                    public void run() {
                        PressedStateFrameLayout.super.setPressed(false);
                    }
                };
            }
            // Clears after 500 ms. The one Runnable is reused, so a single removeCallbacks cancels
            // it.
            adapter.activity.handler.postDelayed(pendingReset, 500);
        } else {
            super.setPressed(pressed);
        }
    }
}
