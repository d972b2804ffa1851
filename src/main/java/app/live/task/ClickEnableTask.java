package app.live.task;

import android.view.View;

/** Posted after a debounced row click: makes the row clickable again. */
public final class ClickEnableTask implements Runnable {
    public final View view;
    public final int type;

    public ClickEnableTask(View view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }
}
