package dialog;

import android.content.Context;

public final class LiveIndexedSettingsView extends BaseDialog {
    /**
     * The theme goes straight to BaseDialog; this class adds no state.
     */
    public LiveIndexedSettingsView(Context context, int theme) {
        super(context, theme);
    }
}
