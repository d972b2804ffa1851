/*
 * Wraps a deferred channel selection as a Runnable: a target, a position, a payload and a
 * task-type code are captured when the task is built and acted on only when run is called, on
 * whatever thread executes it.
 */
package app.compat;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

public final class EventDispatchTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int taskType;
    public final int position;

    public EventDispatchTask(Object target, int position, Object payload, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.position = position;
        this.payload = payload;
    }

    /**
     * Sets the same fields as the other constructor with the position and payload parameters
     * swapped, so callers can pass those two arguments in either order.
     */
    public EventDispatchTask(Object target, Object payload, int position, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.position = position;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object payload = this.payload;
        int position = this.position;
        // Only type 0 acts: target must be a LivePlayActivity and payload a LiveChannelItem or the
        // casts throw ClassCastException; any other code returns with no effect.
        switch (this.taskType) {
            case 0:
                String currentText = LivePlayActivity.progressText;
                ((LivePlayActivity) target).selectChannel((LiveChannelItem) payload, position, null);
                return;
        }
    }
}
